/*
 * Tests ExceptionWrapper, which carries an exception's message, its causes' messages and its stack
 * trace as text through an XML element. It also tests ErrorEvent, which keeps such a wrapper, both
 * through XML and through its text line. A last case covers the error paths: no exception, only a
 * message, and stored text that is not XML.
 */
package ncsa.tools.events.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;

import ncsa.tools.common.exceptions.DeserializationException;
import ncsa.tools.common.types.Property;
import ncsa.tools.events.types.events.ErrorEvent;

import org.junit.Test;

public class ExceptionWrapperTest {

	/**
	 * A chain three deep. The angle brackets in the top message must survive XML escaping.
	 * IllegalStateException built from a cause takes that cause's toString as its message, which
	 * gives the first of the expected cause messages.
	 */
	private static final Throwable FAILURE =
		new RuntimeException("top <level>", new IllegalStateException(new IOException("disk full")));

	@Test
	public void keepsMessagesAndTraceThroughXml() {
		ExceptionWrapper copy = new ExceptionWrapper(new ExceptionWrapper(FAILURE).asElement());
		assertEquals("top <level>", copy.getMessage());
		assertEquals(Arrays.asList("java.io.IOException: disk full", "disk full"), copy.getMessages());
		assertTrue(copy.getStackTrace().contains("Caused by: java.io.IOException: disk full"));
		// FAILURE is built while the class is initialised, so its trace holds a <clinit> frame of
		// this test class.
		assertTrue(copy.getStackTrace().contains("ExceptionWrapperTest.<clinit>"));
	}

	@Test
	public void errorEventStoresTheExceptionAlsoThroughItsTextLine() throws Exception {
		ErrorEvent event = new ErrorEvent(this, "urn:run?user=ann", "runs", "failed", FAILURE);
		ErrorEvent copy = new ErrorEvent();
		copy.initializeFromElement(event.asElement());
		assertEquals("top <level>", copy.getException().getMessage());

		String line = event.toString();
		copy = new ErrorEvent();
		// The text line holds " ERROR " just before the part that initializeFromToString reads;
		// adding 7 skips the word and both of its spaces.
		copy.initializeFromToString(new StringBuffer(line.substring(line.indexOf(" ERROR ") + 7)));
		assertEquals("failed", copy.getMessage());
		// Comparing with the trace of a fresh wrapper shows that the whole stack trace survives
		// the text line.
		assertEquals(new ExceptionWrapper(FAILURE).getStackTrace(), copy.getException().getStackTrace());
	}

	@Test
	public void exceptionErrorPaths() throws Exception {
		ErrorEvent event = new ErrorEvent();
		// With nothing set, getException still gives a wrapper, whose message is null, rather than
		// null itself.
		assertNull(event.getException().getMessage());
		event.setError("only a message");
		assertEquals("only a message", event.getException().getMessage());
		assertNull(event.getException().getStackTrace());
		// The payload property "exception" holds the wrapper's XML, so putting plain text there
		// makes getException throw DeserializationException.
		event.getPayloadProperties().put("exception", new Property("exception", "not xml"));
		try {
			event.getException();
			fail("text that isn't XML was read");
		}
		catch (DeserializationException expected) {
		}
	}
}
