/*
 * Tests the hierarchical logging handler against a temporary folder. The cases cover where each
 * event's file goes according to the key's properties, rolling and pruning when the size limit is
 * zero, backups kept across two handler instances, dropping of events above the key's level, and
 * refusing a path that leaves the base directory. Every test builds its handler through handler(),
 * which fixes the properties as user then workflow and allows one backup.
 */
package ncsa.tools.events.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import ncsa.tools.events.exceptions.EventHandlingException;
import ncsa.tools.events.types.events.DebugEvent;
import ncsa.tools.events.types.events.StatusEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HierarchicalLoggingHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The property order matters: the values become folder levels and the last one names the file.
	 * The third case in the first test shows that a key with a workflow but no user still goes to
	 * service.log.
	 */
	private HierarchicalLoggingHandler handler(int maxFileSizeInMB) {
		HierarchicalLoggingHandler handler = new HierarchicalLoggingHandler();
		handler.setBaseDir(folder.getRoot().getPath());
		handler.setProperties(Arrays.asList("user", "workflow"));
		handler.setMaxFileSizeInMB(maxFileSizeInMB);
		handler.setMaxBackupIndex(1);
		return handler;
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()));
	}

	@Test
	public void writesEachEventInTheFoldersOfItsKey() throws Exception {
		HierarchicalLoggingHandler handler = handler(10);
		handler.handleEvent(new StatusEvent("urn:run?user=ann&workflow=wf1", "running"));
		handler.handleEvent(new StatusEvent("urn:run?user=bob", "queued"));
		handler.handleEvent(new StatusEvent("urn:run?workflow=wf1", "lost"));
		assertTrue(read("ann/wf1.log").contains("value=running"));
		assertTrue(read("bob.log").contains("value=queued"));
		assertTrue(read("service.log").contains("value=lost"));
	}

	@Test
	public void rollsTheTopLogAndPrunesOldBackups() throws Exception {
		// A limit of 0 MB makes each write after the first roll the file. With one backup allowed,
		// three events leave step2 in service.log, step1 in service.1.log, and step0 pruned, so
		// exactly two files remain.
		HierarchicalLoggingHandler handler = handler(0);
		for (int i = 0; i < 3; i++) {
			handler.handleEvent(new StatusEvent("urn:run", "step" + i));
		}
		String[] names = folder.getRoot().list();
		Arrays.sort(names);
		assertEquals(Arrays.asList("service.1.log", "service.log"), Arrays.asList(names));
		assertTrue(read("service.1.log").contains("value=step1"));
		assertTrue(read("service.log").contains("value=step2"));
	}

	@Test
	public void aNewHandlerKeepsTheBackupsOfTheLastRun() throws Exception {
		// Two handlers in turn write twice each to the same folder. The asserts show that the
		// second handler keeps the first run's backups, which hold run0 in service.0.log and
		// service.1.log, and that its own backup goes on to service.2.log.
		for (int run = 0; run < 2; run++) {
			HierarchicalLoggingHandler handler = handler(0);
			handler.setMaxBackupIndex(5);
			handler.handleEvent(new StatusEvent("urn:run", "run" + run));
			handler.handleEvent(new StatusEvent("urn:run", "run" + run));
		}
		assertTrue(read("service.0.log").contains("value=run0"));
		assertTrue(read("service.1.log").contains("value=run0"));
		assertTrue(read("service.2.log").contains("value=run1"));
	}

	@Test
	public void enforcedLevelDropsEventsAboveTheKeysLevel() throws Exception {
		HierarchicalLoggingHandler handler = handler(10);
		// The key names level STATUS, so the debug event is dropped and no file is made at all,
		// while the status event is written.
		handler.setEnforceLevel(true);
		handler.handleEvent(new DebugEvent(null, "urn:run?user=ann&level=STATUS", null, "noise"));
		assertFalse(new File(folder.getRoot(), "ann.log").exists());
		handler.handleEvent(new StatusEvent("urn:run?user=ann&level=STATUS", "kept"));
		assertTrue(read("ann.log").contains("value=kept"));
	}

	@Test
	public void refusesAPathOutsideTheBaseDirectory() throws Exception {
		try {
			// A user of ".." would put the workflow file in the parent of the base directory. The
			// handler must throw EventHandlingException, and the check after the catch confirms
			// that no file was written there.
			handler(10).handleEvent(new StatusEvent("urn:run?user=..&workflow=escaped", "out"));
			fail("wrote outside the base directory");
		}
		catch (EventHandlingException expected) {
		}
		assertFalse(new File(folder.getRoot().getParentFile(), "escaped.log").exists());
	}
}
