/*
 * Tests ConnectionMap, which maps a connection name to a sender or receiver class name and makes a
 * new object for each request. Sender and Receiver are public static nested classes with the
 * default constructor, so the map can make them from their names alone.
 */
package ncsa.tools.events.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ncsa.tools.events.ILocalEventReceiver;
import ncsa.tools.events.ILocalEventSender;
import ncsa.tools.events.exceptions.EventSupportException;

import org.junit.Test;

public class ConnectionMapTest {

	public static class Sender implements ILocalEventSender {
	}

	public static class Receiver implements ILocalEventReceiver {
	}

	@Test
	public void createsOneForEachRequest() throws Exception {
		ConnectionMap map = new ConnectionMap();
		map.addSenderMapping("local", Sender.class.getName());
		map.addReceiverMapping("local", Receiver.class.getName());
		ILocalEventSender sender = map.getSender("local");
		assertTrue(sender instanceof Sender);
		// A second request for the same name gives a different object.
		assertNotSame(sender, map.getSender("local"));
		assertTrue(map.getReceiver("local") instanceof Receiver);
	}

	@Test
	public void unmappedOrUnmadeGivesEventSupportException() {
		ConnectionMap map = new ConnectionMap();
		// Four failing cases: "jms" is mapped for neither kind, "wrong" names a class that is not
		// a sender, and "missing" names a class that does not exist. Each must end in
		// EventSupportException.
		map.addSenderMapping("wrong", Receiver.class.getName());
		map.addReceiverMapping("missing", "no.such.Receiver");
		String[][] requests = { { "sender", "jms" }, { "sender", "wrong" }, { "receiver", "jms" },
			{ "receiver", "missing" } };
		for (int i = 0; i < requests.length; i++) {
			try {
				if ("sender".equals(requests[i][0])) {
					map.getSender(requests[i][1]);
				}
				else {
					map.getReceiver(requests[i][1]);
				}
				// fail throws an AssertionError, which the catch below does not take, so a request
				// that succeeds fails the test.
				fail(requests[i][0] + " for " + requests[i][1] + " was made");
			}
			catch (EventSupportException expected) {
			}
		}
	}
}
