/*
 * Tests the two stored forms of the seven LocalEvent types, the XML element and the one-line text,
 * and checks that each reads back into an empty event of the same type. filled puts the same
 * header and payload on any type, so every copy is checked against known values. allTypes is
 * called afresh for each source, so the copies start empty and are never the same objects as the
 * sources. Further cases cover the progress type, text that spans lines, and FileEvent's metadata
 * constructor, lists and defaults.
 */
package ncsa.tools.events.types.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;

import ncsa.tools.common.types.Property;
import ncsa.tools.common.types.uri.FileMetadata;
import ncsa.tools.events.types.LocalEventHeader;

import org.dom4j.Element;
import org.junit.Test;

public class LocalEventTest {

	/**
	 * The header properties come from the key's query, as the read of the user header property
	 * after the XML round trip shows.
	 */
	private static final String KEY = "urn:run?user=ann&workflow=wf1";

	/**
	 * The order here matches the element names in eachTypeRoundTripsThroughXml and the indexes
	 * used in both round-trip loops.
	 */
	private static LocalEvent[] allTypes() {
		return new LocalEvent[] { new DebugEvent(), new ErrorEvent(), new FileEvent(), new NodeEvent(),
			new ProgressEvent(), new PropertyEvent(), new StatusEvent() };
	}

	private static LocalEvent filled(LocalEvent event) {
		event.setKey(KEY);
		event.setTopic("runs");
		event.setTimestamp(1700000000123L);
		event.setProducer("urn:producer");
		// The value holds parentheses and a comma, so the text round trip shows that such
		// characters come back unchanged.
		event.getPayloadProperties().put("note", new Property("note", "a (b, c)"));
		return event;
	}

	@Test
	public void eachTypeRoundTripsThroughXml() throws Exception {
		String[] names = { "debug-event", "error-event", "file-event", "node-event", "progress-event",
			"property-event", "status-event" };
		LocalEvent[] copies = allTypes();
		for (int i = 0; i < copies.length; i++) {
			// A second allTypes call gives a source that is separate from copies[i].
			Element element = filled(allTypes()[i]).asElement();
			assertEquals(names[i], element.getName());
			LocalEvent copy = copies[i];
			copy.initializeFromElement(element);
			assertEquals("runs", copy.getTopic());
			assertEquals(KEY, copy.getKey());
			assertEquals("urn:producer", copy.getProducer());
			assertEquals("ann", copy.getHeaderProperty("user").getValue());
			assertEquals("a (b, c)", ((Property) copy.getPayloadProperties().get("note")).getValue());
			// Equal XML text for the copy and the source shows that reading loses nothing and adds
			// nothing.
			assertEquals(element.asXML(), copy.asElement().asXML());
		}
	}

	@Test
	public void eachTypeRoundTripsThroughItsTextLine() {
		LocalEvent[] copies = allTypes();
		for (int i = 0; i < copies.length; i++) {
			LocalEvent event = filled(allTypes()[i]);
			String line = event.toString();
			// typeWord turns, for example, StatusEvent into STATUS. The line is cut after that
			// word and one space, which is where initializeFromToString begins reading.
			String word = typeWord(event);
			LocalEvent copy = copies[i];
			copy.initializeFromToString(new StringBuffer(line.substring(line.indexOf(word) + word.length() + 1)));
			// The timestamp is checked through the header element's attribute, since the copy
			// offers it only there.
			assertEquals(1700000000123L, Long.parseLong(copy.asElement().element(LocalEventHeader.TAG_HEADER)
				.attributeValue("timestamp")));
			assertEquals(KEY, copy.getKey());
			assertEquals("runs", copy.getTopic());
			assertEquals(event.getHeaderProperties().keySet(), copy.getHeaderProperties().keySet());
			assertEquals("urn:producer", copy.getProducer());
			assertEquals("a (b, c)", ((Property) copy.getPayloadProperties().get("note")).getValue());
			// Writing the copy gives back the very same line, so the text form is stable.
			assertEquals(line, copy.toString());
		}
	}

	@Test
	public void textWithAnEmptyHeaderReadsBack() {
		LocalEvent event = filled(new StatusEvent());
		// Clearing the header properties checks that a line with an empty header list still reads
		// back.
		event.getHeaderProperties().clear();
		String line = event.toString();
		StatusEvent copy = new StatusEvent();
		// The line begins with the type word and a space, so that prefix is cut off before
		// reading.
		copy.initializeFromToString(new StringBuffer(line.substring("STATUS ".length())));
		assertEquals("runs", copy.getTopic());
		assertEquals("a (b, c)", ((Property) copy.getPayloadProperties().get("note")).getValue());
	}

	@Test
	public void progressTypeSetIsTypeReadAlsoAfterXml() {
		// The arguments are the key, the progress type and the message.
		ProgressEvent event = new ProgressEvent(KEY, "started", "go");
		ProgressEvent copy = new ProgressEvent();
		copy.initializeFromElement(event.asElement());
		assertEquals("started", event.getProgressType());
		assertEquals("started", copy.getProgressType());
		assertEquals("go", copy.getMessage());
	}

	@Test
	public void textReadingStopsAtTheLineOfTheNextEvent() {
		PropertyEvent first = new PropertyEvent(KEY, "runs");
		// The message holds a newline, so the reader must tell a line inside a property from the
		// line of the next event.
		first.addPayloadProperty("message", "line one\nline two");
		String next = new StatusEvent(KEY, "done").toString();
		String text = first.toString() + "\n" + next;
		StringBuffer buf = new StringBuffer(text.substring("PROPERTY ".length()));
		PropertyEvent copy = new PropertyEvent();
		copy.initializeFromToString(buf);
		assertEquals("line one\nline two", copy.getPayloadProperty("message").getValue());
		// After reading, the buffer holds exactly the next event's line, so the first event and
		// the newline after it were both consumed.
		assertEquals(next, buf.toString());
	}

	@Test
	public void fileEventFromMetadata() {
		// From the metadata come the location, which is also the object URI, the size and the
		// date; the predicate URI is the fixed "java.io.File:/file" and the status defaults to
		// PRODUCED.
		FileEvent event = new FileEvent(KEY, new FileMetadata(URI.create("file:/data/in.txt"), 1700000000123L, 2048));
		assertEquals("file:/data/in.txt", event.getLocation());
		assertEquals("file:/data/in.txt", event.getObjectUri());
		assertEquals("java.io.File:/file", event.getPredicateUri());
		assertEquals(2048, event.getSize());
		// Only the prefix is checked, because 1700000000123 ms falls on 2023-11-14 or 2023-11-15
		// depending on the time zone.
		assertTrue(event.getDateTime().startsWith("2023-11-1"));
		assertEquals(FileEvent.PRODUCED, event.getStatus());
		assertFalse(event.isBulk());

		// Status, bulk and the lists are set and then read back through XML, and the single size
		// of 2048 is still kept beside the size list.
		event.setStatus(FileEvent.TRANSFERRED);
		event.setBulk(true);
		event.setLocationList(new String[] { "a", "b" });
		event.setSizeList(new long[] { 10, 20 });
		FileEvent copy = new FileEvent();
		copy.initializeFromElement(event.asElement());
		assertEquals(FileEvent.TRANSFERRED, copy.getStatus());
		assertTrue(copy.isBulk());
		assertArrayEquals(new String[] { "a", "b" }, copy.getLocationList());
		assertArrayEquals(new long[] { 10, 20 }, copy.getSizeList());
		assertEquals(2048, copy.getSize());
	}

	@Test
	public void fileEventListsAndDefaults() {
		FileEvent event = new FileEvent(KEY);
		// A size that was never set reads as -1, and a list that was never set reads as null.
		assertEquals(-1, event.getSize());
		assertNull(event.getLocationList());
		// An empty list reads back as an empty array, not as null.
		event.setLogicalNameList(new String[0]);
		assertArrayEquals(new String[0], event.getLogicalNameList());
		// Reading splits on commas, so "x," becomes the two entries "x" and "", and three entries
		// come back.
		event.setDateTimeList(new String[] { "x,", "y" });
		assertArrayEquals(new String[] { "x", "", "y" }, event.getDateTimeList());
		event.setFormat("csv");
		event.setFormatList(new String[] { "csv", "txt" });
		assertEquals("csv", event.getFormat());
		assertArrayEquals(new String[] { "csv", "txt" }, event.getFormatList());
	}

	private static String typeWord(LocalEvent event) {
		String name = event.getClass().getSimpleName();
		// The simple class name must contain "Event"; otherwise lastIndexOf gives -1 and substring
		// throws.
		return name.substring(0, name.lastIndexOf("Event")).toUpperCase();
	}
}
