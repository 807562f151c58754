package ncsa.tools.events.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ncsa.tools.common.Stoppable;
import ncsa.tools.events.types.events.LocalEvent;

import org.apache.log4j.Logger;

/**
 * Threading model is to send an event to the queue and return immediately.  If
 * the queue is full, then the caller will block as a way to regulate the size
 * of the queue.
 */
public class EventQueue implements Runnable, Stoppable
{
	private final Logger logger = Logger.getLogger(EventQueue.class);
	/**
	 * Waits wake up at least once a minute to recheck the running flag.
	 */
	private static final long WAIT = 60000L;
	
	/**
	 * The default limit means enqueue effectively never blocks.
	 */
	private int max = Integer.MAX_VALUE;
	private List queue;
	private boolean running = false;
	
	private IQueuedEventHandler delegate;
	
	public EventQueue() {
		this.queue = new ArrayList();
	}
	
	public void run() 
	{
		// Setting the flag here means enqueue does not block on a full queue until run has
		// started.
		this.running = true;
		LocalEvent action;
		boolean isRunning = this.running;
		while (isRunning) {
			 action = dequeue();
			 if (action != null) {
				 try {
				 	this.delegate.handleEventFromQueue(action);
				 }
				 catch (Throwable e) {
				 	logger.error("could not process " + action, e);
				 }
			 }
			 else {
				 logger.warn("dequeued action was null");
			 }
			 synchronized (this.queue) {
			 	isRunning = this.running;
			 }
		}
		
		// After halt, events still queued are handled in order while the lock is held, so enqueue
		// calls block until draining ends.
		synchronized (this.queue) {
			Iterator actions = this.queue.iterator();
			while (actions.hasNext()) {
				action = (LocalEvent) actions.next();
			 	try {
					this.delegate.handleEventFromQueue(action);
				}
			 	catch (Throwable e) {
			 		logger.error("could not process " + action, e);
			 	}
			}
		}
	}
	
	public void halt() 
	{
		synchronized (this.queue) {
			this.running = false;
		}
	}
	
	public void enqueue(LocalEvent action) 
	{
		synchronized (this.queue) {
			// Blocks while full; once halted it stops waiting, and the event is added only if
			// there is room.
			while (this.running && this.queue.size() >= this.max) {
				try {
					this.queue.wait(WAIT);
				}
				catch (InterruptedException e) {
					// cancelled: keeps the interrupt and stops waiting, so a full queue drops the event
					Thread.currentThread().interrupt();
					break;
				}
			}
			if (this.queue.size() < this.max) {
				this.queue.add(action);
			}
			// otherwise the event is dropped
			this.queue.notifyAll();
		}
	}
	
	private LocalEvent dequeue() 
	{
		LocalEvent action = null;
		synchronized (this.queue) {
			while (this.running && this.queue.isEmpty()) {
				try {
					this.queue.wait(WAIT);
				} catch (InterruptedException e) {
					// ignore
				}
			}
			if (!this.queue.isEmpty()) {
				// Handed out in the order they were added.
				action = (LocalEvent) this.queue.remove(0);
				// wakes producers waiting for room
				this.queue.notifyAll();
			}
		}
		return action;
	}
	
	/**
	 * Zero or negative makes every enqueue drop its event.
	 */
	public void setQueueLimit(int value) {
		this.max = value;
	}
	
	public void setDelegate(IQueuedEventHandler delegate) {
		this.delegate = delegate;
	}

}
