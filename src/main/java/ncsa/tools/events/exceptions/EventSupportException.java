/*
 * Exception for event support failures that extends BaseCommonException directly, not
 * EventHandlingException, so catching handling failures does not catch it.
 */
package ncsa.tools.events.exceptions;

import ncsa.tools.common.exceptions.BaseCommonException;

public class EventSupportException extends BaseCommonException {
	private static final long serialVersionUID = 2006L;
	public EventSupportException() { }
	public EventSupportException(String message, Throwable cause) {
		super(message, cause);
	}
	public EventSupportException(String message) {
		super(message);
	}
	public EventSupportException(Throwable cause) {		
		super(cause);
	}
}
