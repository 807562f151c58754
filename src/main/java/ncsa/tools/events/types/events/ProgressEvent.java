/*
 * Progress-level event that carries a progress type and a message as the payload properties
 * progress-type and message, written with a progress-event root element. Every constructor
 * delegates to the four-argument one, which stores both properties even when their values are
 * null.
 */
package ncsa.tools.events.types.events;

import java.io.Serializable;

import ncsa.tools.common.types.Property;

import org.dom4j.Element;

/**
 * ProgressEvent is the base class of the hierarchy of progress-related events.
 */
public class ProgressEvent 
extends EventEvent
implements Serializable
{
	private static final long serialVersionUID = 1048L;
	
	public static final String TAG_SELF = "progress-event";

	protected static final String TAG_PROGRESS_TYPE = "progress-type";
	
	protected static final String TAG_MESSAGE = "message";
	
	
	public ProgressEvent()
	{
		this(null, null, null, null);
	}
	
	public ProgressEvent(String key)
	{
		this(key, null, null, null);
	}
	
	public ProgressEvent(String key, String topic)
	{
		this(key, topic, null, null);
	}

	/**
	 * The three arguments are key, progress type and message, not a topic, so the topic is left
	 * null.
	 */
	public ProgressEvent(String key, String progressType, String message)
	{
		this(key, null, progressType, message);
	}
	
	public ProgressEvent(String key, String topic, String progressType, String message)
	{
		super(key, topic);
		
		setProgressType(progressType);
		setMessage(message);
	}
	
	public Element asElement()
	{
		Element element = super.asElement();
		element.setName(TAG_SELF);
		return element;
	}

	public int getLevel()
	{
		return PROGRESS;
	}
	

	// ====================================================================
	// accessors
	
	public String getProgressType()
	{
		Property property = (Property) payloadProperties.get(TAG_PROGRESS_TYPE);
		return property == null ? null : property.getValue();
	}
	
	/**
	 * Retrieves the message associated with this event.
	 */
	public String getMessage()
	{
		// Returns null when the entry is absent, which can happen only if the payload map was
		// replaced through setPayloadProperties.
		Property message = (Property) payloadProperties.get(TAG_MESSAGE);
		return (message == null) ? null : message.getValue();
	}
	
	public void setMessage(String message)
	{
		payloadProperties.put(TAG_MESSAGE, new Property(TAG_MESSAGE, message));
	}
	
	public void setProgressType(String progressType)
	{
		// Replaces any earlier progress type, because the payload is keyed by name.
		payloadProperties.put(TAG_PROGRESS_TYPE, new Property(TAG_PROGRESS_TYPE, progressType));
	}
}
