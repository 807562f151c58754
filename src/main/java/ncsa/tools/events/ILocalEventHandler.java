package ncsa.tools.events;

import ncsa.tools.events.exceptions.EventHandlingException;
import ncsa.tools.events.types.events.LocalEvent;

/**
 * Receives events handed on by the shared event support.
 */
public interface ILocalEventHandler {

    /**
     * Called from the shared support's queue thread, not from the thread that raised the event.
     */
    public void handleEvent(LocalEvent event) throws EventHandlingException;
}
