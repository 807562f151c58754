/*
 * Abstract base for the debug, progress and status events. It reads the OBJECT and PREDICATE
 * header properties but ignores calls to set them, so any values it returns were put in the header
 * by some other route.
 */
package ncsa.tools.events.types.events;

import java.io.Serializable;

import ncsa.tools.common.types.Property;
import ncsa.tools.events.INewNode;

/**
 * EventEvent is the base class of the hierarchy of object-related events.
 */
public abstract class EventEvent 
		extends LocalEvent
		implements INewNode, Serializable
{
	private static final long serialVersionUID = 1044L;
	
	public EventEvent(String key, String topic)
	{
		super(key, topic);
	}
	
	/**
	 * Does nothing, so a value passed here is never seen by getObjectUri.
	 */
	public void setObjectUri(String objectUri)
	{
	}

	public void setPredicateUri(String predicateUri)
	{
	}

	public String getObjectUri()
	{
		Property prop = getHeaderProperty("OBJECT");
		return prop == null ? null : prop.getValue();
	}

	public String getPredicateUri()
	{
		Property prop = getHeaderProperty("PREDICATE");
		return prop == null ? null : prop.getValue();
	}
}
