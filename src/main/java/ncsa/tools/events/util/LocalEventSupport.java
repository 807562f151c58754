package ncsa.tools.events.util;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ncsa.tools.events.ILocalEventHandler;
import ncsa.tools.events.exceptions.EventHandlingException;
import ncsa.tools.events.logging.DefaultLoggingHandler;
import ncsa.tools.events.types.events.LocalEvent;

/**
 * The shared event support: events handed in are put on an EventQueue, whose own daemon thread
 * hands each of them to every registered handler in turn.
 */
public class LocalEventSupport implements IQueuedEventHandler
{
	/**
	 * How long shutDown waits for the queue thread before it halts and wakes it again.
	 */
	private static final long JOIN_WAIT = 100L;

	/**
	 * Guarded by the class lock. shutDown clears it, so the next getSupport builds a new support.
	 */
	private static LocalEventSupport support;

	/**
	 * Copy-on-write, so a handler added while the queue thread walks the list doesn't disturb that
	 * walk.
	 */
	private final List handlers = new CopyOnWriteArrayList();
	private final EventQueue queue = new EventQueue();
	private final Thread thread = new Thread(queue, "LocalEventSupport");

	private LocalEventSupport()
	{
		// The logging handler is always first, so each event is logged before any added handler
		// sees it.
		handlers.add(new DefaultLoggingHandler());
		queue.setDelegate(this);
		// Daemon, so a support that is never shut down doesn't keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * @return the one shared support, made on first use and made anew after a shutDown.
	 */
	public static synchronized LocalEventSupport getSupport()
	{
		if (support == null) {
			support = new LocalEventSupport();
		}
		return support;
	}

	public void addHandler(ILocalEventHandler handler)
	{
		handlers.add(handler);
	}

	/**
	 * Queues the event and returns at once.
	 */
	public void handleEvent(LocalEvent event) throws EventHandlingException
	{
		queue.enqueue(event);
	}

	public void handleEventFromQueue(LocalEvent event) throws EventHandlingException
	{
		// An exception from one handler keeps the handlers after it from seeing this event.
		for (Iterator iter = handlers.iterator(); iter.hasNext();) {
			((ILocalEventHandler) iter.next()).handleEvent(event);
		}
	}

	/**
	 * Halts the queue and returns once its thread has handed on what was queued and ended. The
	 * halt is repeated, since one that comes before the thread runs is lost, and the interrupt
	 * wakes a thread that is waiting for events.
	 */
	public void shutDown()
	{
		synchronized (LocalEventSupport.class) {
			// Clears the shared one only if it is still this instance, so an older support can't
			// unset a newer one.
			if (support == this) {
				support = null;
			}
		}
		while (thread.isAlive()) {
			queue.halt();
			thread.interrupt();
			try {
				thread.join(JOIN_WAIT);
			}
			catch (InterruptedException e) {
				// Keep the caller's interrupt status and stop waiting, even if the thread is still
				// alive.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
