/*
 * Info-level property event whose object and predicate URIs are stored in and read from the OBJECT
 * and PREDICATE header properties, unlike the base event and file event, whose setters ignore
 * them. Its XML root is renamed to node-event.
 */
package ncsa.tools.events.types.events;

import java.io.Serializable;

import ncsa.tools.common.types.Property;
import ncsa.tools.events.INewNode;

import org.dom4j.Element;

public class NodeEvent
		extends PropertyEvent
		implements INewNode, Serializable
{
	private static final long serialVersionUID = 1047L;
	
 	public static final String TAG_SELF = "node-event";

	public NodeEvent()
	{
		// The topic is null, so LocalEvent.asElement omits the topic attribute and toString shows
		// the default topic.
		this(null, null);
	}
	
	public NodeEvent(String key)
	{
		this(key, null);
	}
	
	public NodeEvent(String key, String topic)
	{
		super(key, topic);
	}

	public Element asElement()
	{
		Element element = super.asElement();
		element.setName(TAG_SELF);
		return element;
	}

	public void setObjectUri(String objectUri)
	{
		addHeaderProperty("OBJECT", objectUri);
	}

	public void setPredicateUri(String predicateUri)
	{
		addHeaderProperty("PREDICATE", predicateUri);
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
	
	public int getLevel()
	{
		return INFO;
	}
}
