/*
 * Tests LocalEventFilter and its header comparators. The cases cover a full round trip through the
 * filter's XML text, the refusal of comparator symbols outside the known set both when adding and
 * when reading XML, and the values read back when the topic is null and the connections are
 * cleared.
 */
package ncsa.tools.events.types.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import ncsa.tools.events.types.filters.LocalEventHeaderComparator.PropertyComparator;

import org.dom4j.DocumentHelper;
import org.junit.Test;

public class LocalEventFilterTest {

	@Test
	public void filterRoundTripsThroughXml() throws Exception {
		LocalEventFilter filter = new LocalEventFilter();
		filter.setConnections(new ArrayList(Arrays.asList("jms", "local")));
		filter.setTopic("runs");
		LocalEventHeaderComparator comparator = new LocalEventHeaderComparator();
		comparator.setKey("urn:run?user=ann");
		comparator.setTimestamp(1700000000123L);
		// The timestamp comparator comes back as written, ">=", while property comparators come
		// back by name, "==" as EQ and "<>" as NE.
		comparator.setTimestampComparator(">=");
		comparator.addPropertyComparison("user", "ann", "==");
		// The four-argument form names the value's type; the three-argument form used for user
		// reads back as java.lang.String.
		comparator.addPropertyComparison("size", "10", "long", "<>");
		// A comparison with a null value is not kept: after the round trip, node has no
		// comparison.
		comparator.addPropertyComparison("node", null);
		filter.addHeaderComparator(comparator);

		LocalEventFilter copy = new LocalEventFilter();
		// toString gives the filter as XML text, so it is parsed back here.
		copy.initializeFromElement(DocumentHelper.parseText(filter.toString()).getRootElement());
		assertEquals(Arrays.asList("jms", "local"), copy.getConnections());
		assertEquals("runs", copy.getTopic());
		LocalEventHeaderComparator read = (LocalEventHeaderComparator) copy.getHeaderComparators().get(0);
		assertEquals("urn:run?user=ann", read.getKey());
		assertEquals(">=", read.getTimestampComparator());
		PropertyComparator user = read.getPropertyComparison("user");
		assertEquals("EQ", user.getComparator());
		assertEquals("java.lang.String", user.getType());
		assertEquals("ann", user.getValue());
		assertEquals("NE", read.getPropertyComparison("size").getComparator());
		assertEquals("long", read.getPropertyComparison("size").getType());
		assertNull(read.getPropertyComparison("node"));
		// The copy writes the same text as the source, so the XML form is stable.
		assertEquals(filter.toString(), copy.toString());
	}

	@Test
	public void unknownComparatorsAreRefused() throws Exception {
		LocalEventHeaderComparator comparator = new LocalEventHeaderComparator();
		try {
			// Comparators are symbols such as "==" and "<>", so the word "eq" is refused with
			// IllegalArgumentException.
			comparator.addPropertyComparison("user", "ann", "eq");
			fail("eq was taken");
		}
		catch (IllegalArgumentException expected) {
		}
		try {
			// The same refusal applies when an unknown symbol, here "~", is read from XML.
			comparator.initializeFromElement(DocumentHelper.parseText("<header-comparator><property-comparator"
				+ " comparator=\"~\"><property name=\"user\" value=\"ann\"/></property-comparator></header-comparator>")
				.getRootElement());
			fail("~ was read");
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void missingTopicAndNoConnections() throws Exception {
		LocalEventFilter filter = new LocalEventFilter();
		// A null topic reads back as "UNSPECIFIED", and noRemote leaves an empty connection list
		// rather than null.
		filter.setTopic(null);
		filter.noRemote();
		LocalEventFilter copy = new LocalEventFilter();
		copy.initializeFromElement(filter.asElement());
		assertEquals("UNSPECIFIED", copy.getTopic());
		assertEquals(0, copy.getConnections().size());
	}
}
