/*
 * Signals event payload problems; as a subclass of EventHandlingException it is caught wherever
 * handling failures are, and each constructor passes its arguments up.
 */
package ncsa.tools.events.exceptions;

public class EventPayloadException extends EventHandlingException {
	
	private static final long serialVersionUID = 2005L;
    
	public EventPayloadException() { }
   public EventPayloadException(String message, Throwable cause) {
      super(message, cause);
   }

   public EventPayloadException(String message) {
      super(message);
   }
   
   public EventPayloadException(Throwable cause) {		
      super(cause);
   }
}
