/*
 * Starts a real OSGi framework and drives EventsActivator's start and stop by hand with the
 * framework's bundle context. The test checks that start makes the activator the default, and that
 * stop clears the default and shuts the shared support down, so the next getSupport call makes a
 * new one.
 */
package ncsa.tools.events.osgi;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import ncsa.tools.events.util.LocalEventSupport;

import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class EventsActivatorTest {

	@Test
	public void startsInTheFrameworkAndShutsTheSupportDownOnStop() throws Exception {
		Map config = new HashMap();
		config.put(Constants.FRAMEWORK_STORAGE, "target/osgi-test");
		// Storage is cleaned on first init, so state left from an earlier test run is not reused.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			EventsActivator activator = new EventsActivator();
			activator.start(framework.getBundleContext());
			assertSame(activator, EventsActivator.getDefault());
			// The support is fetched between start and stop, so the later assertNotSame compares
			// with the instance that stop must have shut down.
			LocalEventSupport support = LocalEventSupport.getSupport();
			activator.stop(framework.getBundleContext());
			assertNull(EventsActivator.getDefault());
			assertNotSame(support, LocalEventSupport.getSupport());
		}
		finally {
			// Runs in finally, so the framework stops even when an assertion fails.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
