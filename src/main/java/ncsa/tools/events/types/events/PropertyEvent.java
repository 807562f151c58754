/*
 * Info-level event with an open-ended payload: callers add and fetch arbitrary named properties,
 * and the XML root is renamed to property-event.
 */
package ncsa.tools.events.types.events;

import java.io.Serializable;

import ncsa.tools.common.types.Property;

import org.dom4j.Element;

public class PropertyEvent
		extends LocalEvent
		implements Serializable
{
	private static final long serialVersionUID = 1049L;
	
	public static final String TAG_SELF = "property-event";

	public PropertyEvent()
	{
		this (null, null);
	}
	
	public PropertyEvent(String key)
	{
		this (key, null);
	}
	
	public PropertyEvent(String key, String topic)
	{
		super(key, topic);
	}
	
	public Element asElement()
	{
		Element element = super.asElement();
		element.setName(TAG_SELF);
		return element;
	}

	public void addPayloadProperty(String name, String value)
	{
		// A later call with the same name replaces the earlier property, and the TreeMap created
		// in LocalEvent keeps the entries sorted by name in the XML and toString output.
		payloadProperties.put(name, new Property(name, value));
	}

	public void addPayloadProperty(Property prop)
	{
		payloadProperties.put(prop.getName(), prop);
	}

	/**
	 * Retrieves the indicated property.
	 */
	public Property getPayloadProperty(String name)
	{
		return (Property) payloadProperties.get(name);
	}

	public int getLevel()
	{
		return INFO;
	}
}
