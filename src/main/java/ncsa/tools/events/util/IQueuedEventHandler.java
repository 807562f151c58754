/*
 * The callback that EventQueue's run loop passes each dequeued event to.
 */
package ncsa.tools.events.util;

import ncsa.tools.events.exceptions.EventHandlingException;
import ncsa.tools.events.types.events.LocalEvent;

public interface IQueuedEventHandler
{
	public void handleEventFromQueue(LocalEvent event) 
			throws EventHandlingException;
}
