/*
 * Status-level event that keeps a status string as the payload property status, with a
 * status-event root element. Unlike the file event's header-based status, this one lives in the
 * body, and getStatus returns null rather than a default when it is absent.
 */
package ncsa.tools.events.types.events;

import java.io.Serializable;

import ncsa.tools.common.types.Property;

import org.dom4j.Element;

public class StatusEvent 
extends EventEvent
implements Serializable
{
	private static final long serialVersionUID = 1050L;
	
	public static final String TAG_SELF = "status-event";

	public static final String TAG_JOB_ID = "external-job-id";

	private static final String TAG_STATUS = "status";


	public StatusEvent()
	{
		this(null, null, null);
	}	
	
	public StatusEvent(String key)
	{
		this(key, null, null);
	}
	
	/**
	 * The second argument is the status, not the topic, so the topic stays null.
	 */
	public StatusEvent(String key, String status)
	{
		this(key, null, status);
	}

	public StatusEvent(String key, String topic, String status)
	{
		super(key, topic);

		setStatus(status);
	}	
		
	public Element asElement()
	{
		Element element = super.asElement();
		element.setName(TAG_SELF);
		return element;
	}
	
	public String getStatus()
	{
		Property property = (Property) payloadProperties.get(TAG_STATUS);
		return property == null ? null : property.getValue();
	}

	public void setStatus(String status)
	{
		payloadProperties.put(TAG_STATUS, new Property(TAG_STATUS, status));
	}

	public int getLevel()
	{
		return STATUS;
	}
}
