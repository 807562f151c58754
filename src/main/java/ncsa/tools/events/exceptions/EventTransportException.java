/*
 * Transport-level event failure and a kind of EventHandlingException, so callers catching that
 * type also receive it; constructors forward message and cause unchanged.
 */
package ncsa.tools.events.exceptions;

public class EventTransportException extends EventHandlingException {
	
	private static final long serialVersionUID = 2006L;
	
	public EventTransportException() { }
	public EventTransportException(String message, Throwable cause) {
		super(message, cause);
	}

	public EventTransportException(String message) {
		super(message);
	}
	
	public EventTransportException(Throwable cause) {		
		super(cause);
	}
}
