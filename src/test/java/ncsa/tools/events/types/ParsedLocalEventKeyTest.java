/*
 * Tests ParsedLocalEventKey: splitting a key URI into a base subject and query properties, writing
 * it back in normal form, adding properties, and deciding from the key's level which event types
 * pass.
 */
package ncsa.tools.events.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ncsa.tools.events.types.events.DebugEvent;
import ncsa.tools.events.types.events.ErrorEvent;
import ncsa.tools.events.types.events.ProgressEvent;

import org.junit.Test;

public class ParsedLocalEventKeyTest {

	@Test
	public void splitsNormalisesAndDecides() {
		// The trailing slash is dropped from the base, and "flag" has no value, so it reads as
		// null and is left out when the key is written back. The remaining properties are written
		// sorted by name: level, user, workflow.
		ParsedLocalEventKey key = new ParsedLocalEventKey("urn:run/?workflow=wf1&user=ann&flag&level=PROGRESS");
		assertEquals("urn:run", key.getBaseSubjectUri());
		assertEquals("ann", key.getPropertyValue("user"));
		assertNull(key.getPropertyValue("flag"));
		assertEquals("urn:run?level=PROGRESS&user=ann&workflow=wf1", key.toString());
		key.addProperty("node", "n1");
		assertEquals("urn:run?level=PROGRESS&node=n1&user=ann&workflow=wf1", key.toURI().toString());
		// PROGRESS gives level 3, at which a progress event passes and a debug event does not.
		assertEquals(3, key.getLevel());
		assertTrue(key.shouldSend(new ProgressEvent()));
		assertFalse(key.shouldSend(new DebugEvent()));
	}

	@Test
	public void keyWithoutLevelPassesOnlyErrors() {
		// A key with no level gives 0, at which only the error event of the two passes.
		ParsedLocalEventKey key = new ParsedLocalEventKey("urn:run?user=ann");
		assertEquals(0, key.getLevel());
		assertTrue(key.shouldSend(new ErrorEvent()));
		assertFalse(key.shouldSend(new ProgressEvent()));
	}

	@Test
	public void addingToAKeyWithoutQueryKeepsItsBase() {
		ParsedLocalEventKey key = new ParsedLocalEventKey("urn:run");
		key.addProperty("user", "bob");
		assertEquals("urn:run?user=bob", key.toString());
		// A null key has no base, so adding a property gives just the query text with no "?".
		key = new ParsedLocalEventKey((String) null);
		key.addProperty("user", "bob");
		assertEquals("user=bob", key.toString());
	}
}
