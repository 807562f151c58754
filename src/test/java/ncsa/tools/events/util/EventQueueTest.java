/*
 * Tests EventQueue running on its own thread, with a delegate that records every event it is
 * handed. The delegate counts down firstTaken and then blocks until release, so a test can hold
 * the consumer on its first event while it queues more events or halts the queue.
 */
package ncsa.tools.events.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ncsa.tools.events.types.events.LocalEvent;
import ncsa.tools.events.types.events.StatusEvent;

import org.junit.Test;

public class EventQueueTest {

	private final List handled = new CopyOnWriteArrayList();
	private final CountDownLatch firstTaken = new CountDownLatch(1);
	/**
	 * Counted down only once; from then on every delegate call returns at once.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	/**
	 * A queue whose delegate records each event and holds the first until release.
	 */
	private EventQueue queue() {
		EventQueue queue = new EventQueue();
		queue.setDelegate(new IQueuedEventHandler() {
			public void handleEventFromQueue(LocalEvent event) {
				handled.add(event);
				firstTaken.countDown();
				try {
					release.await();
				}
				catch (InterruptedException e) {
				}
			}
		});
		return queue;
	}

	@Test
	public void handsOnInOrderAndDrainsAfterHalt() throws Exception {
		EventQueue queue = queue();
		LocalEvent[] events = { new StatusEvent("a"), new StatusEvent("b"), new StatusEvent("c") };
		Thread thread = new Thread(queue);
		thread.start();
		queue.enqueue(events[0]);
		// Waits until the consumer is holding the first event, so b and c are queued and the halt
		// comes while it is busy. The assertion shows that a halted queue still hands on what it
		// holds, in order.
		firstTaken.await(5, TimeUnit.SECONDS);
		queue.enqueue(events[1]);
		queue.enqueue(events[2]);
		queue.halt();
		release.countDown();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals(Arrays.asList(events), handled);
	}

	@Test
	public void aFullQueueTakesMoreOnceItsConsumerFreesRoom() throws Exception {
		final EventQueue queue = queue();
		// With a limit of 1, event a is taken and held, and b fills the queue. Event c then blocks
		// its producer until release lets the consumer take b and frees room.
		queue.setQueueLimit(1);
		Thread consumer = new Thread(queue);
		consumer.start();
		queue.enqueue(new StatusEvent("a"));
		firstTaken.await(5, TimeUnit.SECONDS);
		queue.enqueue(new StatusEvent("b"));
		Thread producer = new Thread() {
			public void run() {
				queue.enqueue(new StatusEvent("c"));
			}
		};
		producer.start();
		// Stops polling once the producer waits with a timeout inside enqueue, or once it has
		// already ended.
		while (producer.isAlive() && producer.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(10);
		}
		release.countDown();
		producer.join(5000);
		assertFalse(producer.isAlive());
		// The halt is followed by an interrupt, which wakes a consumer that is waiting on an empty
		// queue.
		queue.halt();
		consumer.interrupt();
		consumer.join(5000);
		assertEquals(3, handled.size());
	}
}
