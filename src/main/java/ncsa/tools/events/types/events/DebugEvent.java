/*
 * Debug-level event that keeps a free-text message in the payload and, when given, the string form
 * of an originating object in the header. Its XML form is the parent's element, with the root
 * renamed to debug-event.
 */
package ncsa.tools.events.types.events;

import java.io.Serializable;

import ncsa.tools.common.types.Property;

import org.dom4j.Element;

/**
 * DebugEvent is the base class of the hierarchy of debug-related events.
 */
public class DebugEvent 
extends EventEvent
implements Serializable
{
	private static final long serialVersionUID = 1042L;

	public static final String TAG_SELF = "debug-event";

	private static final String TAG_MESSAGE = "message";


	public DebugEvent()
	{
		// Even with all nulls, a message property is stored with a null value, because setMessage
		// always puts an entry; no instance header is added.
		this(null, null, null, null);
	}
	
	public DebugEvent(Object instance, String key, String topic, String message)
	{
		super(key, topic);
		
		setMessage(message);
		// Only the object's toString text is kept, as the instance header.
		if (instance != null)
			setInstance(instance.toString());
	}
	
	public Element asElement()
	{
		Element element = super.asElement();
		element.setName(TAG_SELF);
		return element;
	}

	public String toString()
	{
		// The instance prefix reads "null" when no instance header was ever set.
		return getInstance() + " *** " + super.toString();
	}
	
	public int getLevel()
	{
		return DEBUG;
	}

	// ====================================================================
	// accessors
	
	/**
	 * Retrieves the message associated with this event.
	 */
	public String getMessage()
	{
		Property message = (Property) payloadProperties.get(TAG_MESSAGE);
		return (message == null) ? null : message.getValue();
	}
	
	public void setMessage(String message)
	{
		payloadProperties.put(TAG_MESSAGE, new Property(TAG_MESSAGE, message));
	}
}
