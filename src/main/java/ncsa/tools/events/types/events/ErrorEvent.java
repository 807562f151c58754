/*
 * Error-level event that adds an exception to the debug event's message and instance. The
 * exception is kept in the payload, under the name exception, as the XML text of an
 * ExceptionWrapper. setError and setThrowable both build a wrapper and pass it to setException,
 * and getException parses that text back into a new wrapper.
 */
package ncsa.tools.events.types.events;

import java.io.Serializable;

import ncsa.tools.common.exceptions.DeserializationException;
import ncsa.tools.common.types.Property;
import ncsa.tools.common.util.XmlUtils;
import ncsa.tools.events.types.ExceptionWrapper;

import org.dom4j.Element;

public class ErrorEvent 
extends DebugEvent
implements Serializable
{
	private static final long serialVersionUID = 1043L;

    public static final String TAG_SELF = "error-event";
	
	public ErrorEvent()
	{
		this(null, null, null, null, null);
	}
	
	public ErrorEvent(Object instance, String key, String topic, String message, Throwable ex)
	{
		super(instance, key, topic, message);
		
		setThrowable(ex);
	}
	
	public Element asElement()
	{
		Element element = super.asElement();
		element.setName(TAG_SELF);
		return element;
	}

	public int getLevel()
	{
		return ERROR;
	}
	
	
	/* 
	   The following accessors/mutators manage a ExceptionWrapper object.
	 */
	
	public void setError(String message)
	{
		ExceptionWrapper ex = new ExceptionWrapper();
		ex.setMessage(message);
		setException(ex);
	}

	public void setThrowable(Throwable ex)
	{
		// A null throwable leaves any exception already stored untouched.
		if (ex == null)
			return;
		
		setException(new ExceptionWrapper(ex));
	}
			
	public void setException(ExceptionWrapper ex)
	{
		// The wrapper must be non-null, since it is turned into XML text right away; later changes
		// to that wrapper object do not reach the stored text.
		payloadProperties.put("exception", new Property("exception", ex.asElement().asXML()));
	}

	/**
	 * Retrieves the ExceptionWrapper object associated with this event.
	 * If none found, returns an empty ExceptionWrapper object (never
	 * returns a null!)
	 */
	public ExceptionWrapper getException() throws DeserializationException
	{
		// This empty wrapper is returned unchanged when no property or a null value is stored;
		// otherwise the stored XML is deserialized into it.
		ExceptionWrapper ex = new ExceptionWrapper();
		
		Property exProperty = (Property) payloadProperties.get("exception");
		if (exProperty == null)
			return ex;	// empty exception
		
		String exStr = exProperty.getValue();
		if (exStr != null)
			XmlUtils.deserializeUserFacingBean(exStr, ex);
		
		return ex;
	}
}
