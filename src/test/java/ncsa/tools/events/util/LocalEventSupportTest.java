/*
 * Tests the shared LocalEventSupport end to end. Events sent through Debug must reach both the
 * default logging handler, whose output is caught through a log4j appender, and an added handler
 * before shutDown returns. shutDown must also return promptly when the support's thread is idle.
 */
package ncsa.tools.events.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ncsa.tools.events.ILocalEventHandler;
import ncsa.tools.events.logging.DefaultLoggingHandler;
import ncsa.tools.events.types.events.ErrorEvent;
import ncsa.tools.events.types.events.LocalEvent;
import ncsa.tools.events.types.events.ProgressEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LocalEventSupportTest {

	private static final String KEY = "urn:run?user=ann";

	@Test
	public void debugEventsReachEveryHandlerBeforeShutDownReturns() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
		// The appender's pattern is the message and a newline, so the capture holds each event's
		// text line as the default handler logs it.
		Logger.getLogger(DefaultLoggingHandler.class).addAppender(appender);
		final List handled = new CopyOnWriteArrayList();
		LocalEventSupport support = LocalEventSupport.getSupport();
		support.addHandler(new ILocalEventHandler() {
			public void handleEvent(LocalEvent event) {
				handled.add(event);
			}
		});
		// Until shutDown, every getSupport call gives the same instance.
		assertSame(support, LocalEventSupport.getSupport());
		try {
			Debug.info(this, KEY, "hello");
			Debug.progress(this, KEY, "started", "go");
			Debug.error(this, KEY, "failed", new IllegalStateException("broken"));
			Debug.normal(this, KEY, "runs", "detail");
			// shutDown returns once all queued events are handed on, so the asserts below need no
			// waiting. It sits inside try so that the appender is always removed.
			support.shutDown();
		}
		finally {
			Logger.getLogger(DefaultLoggingHandler.class).removeAppender(appender);
		}
		assertEquals(4, handled.size());
		assertEquals("started", ((ProgressEvent) handled.get(1)).getProgressType());
		assertEquals("broken", ((ErrorEvent) handled.get(2)).getException().getMessage());
		// The text of one event can span lines, so the capture is split only where a newline is
		// followed by an uppercase letter or "n", which gives one piece for each event.
		String[] lines = log.toString().split("\\r?\\n(?=[A-Zn])");
		assertEquals(4, lines.length);
		// Debug.info is logged as a PROPERTY line whose message property holds the text, and
		// Debug.normal as a DEBUG line carrying its topic.
		assertTrue(lines[0].startsWith("PROPERTY ") && lines[0].contains("(name=message, value=hello)"));
		assertTrue(lines[3].contains(" DEBUG ") && lines[3].contains(" runs ["));
		// shutDown cleared the shared instance, so the next getSupport call makes a new one.
		assertNotSame(support, LocalEventSupport.getSupport());
	}

	@Test(timeout = 10000)
	public void shutDownNeitherHangsNorWaitsOutTheMinute() throws Exception {
		// Clears any support left by an earlier test. The next support's thread gets 300 ms to
		// start and wait for events, so its shutDown must wake a waiting thread, and the timeout
		// fails the test if it hangs.
		LocalEventSupport.getSupport().shutDown();
		LocalEventSupport idle = LocalEventSupport.getSupport();
		Thread.sleep(300);
		idle.shutDown();
	}
}
