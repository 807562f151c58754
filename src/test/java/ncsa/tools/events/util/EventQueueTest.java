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

	@Test
	public void handsOnInOrderAndDrainsAfterHalt() throws Exception {
		final List handled = new CopyOnWriteArrayList();
		final CountDownLatch firstTaken = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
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
		LocalEvent[] events = { new StatusEvent("a"), new StatusEvent("b"), new StatusEvent("c") };
		Thread thread = new Thread(queue);
		thread.start();
		queue.enqueue(events[0]);
		firstTaken.await(5, TimeUnit.SECONDS);
		queue.enqueue(events[1]);
		queue.enqueue(events[2]);
		queue.halt();
		release.countDown();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals(Arrays.asList(events), handled);
	}
}
