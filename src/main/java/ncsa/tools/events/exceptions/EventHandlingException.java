/*
 * Exception for event-handling failures, built on BaseCommonException; EventPayloadException and
 * EventTransportException extend it, and its four constructors only delegate upward.
 */
package ncsa.tools.events.exceptions;

import ncsa.tools.common.exceptions.BaseCommonException;

public class EventHandlingException extends BaseCommonException {
	
	private static final long serialVersionUID = 2004L;
	public EventHandlingException() { }
	public EventHandlingException(String message, Throwable cause) {
		super(message, cause);
	}
	public EventHandlingException(String message) {
		super(message);
	}
	public EventHandlingException(Throwable cause) {		
		super(cause);
	}

}
