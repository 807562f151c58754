/*
 * Runs the plug-in inside an OSGi framework got through ServiceLoader, then uses the event support
 * straight from the class path as a caller would, and prints the log files that result. main calls
 * runInHost first and logAsACaller second. runInHost installs every jar in target/bundles and the
 * plug-in jar, starts all bundles, prints each one's state, stops the plug-in bundle alone and
 * then the framework. logAsACaller registers a hierarchical logging handler, sends four events
 * through Debug, shuts the support down so every queued event has been written, and then prints
 * each file under the base directory.
 */
package ncsa.tools.events.example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Stream;

import ncsa.tools.events.logging.HierarchicalLoggingHandler;
import ncsa.tools.events.osgi.EventsActivator;
import ncsa.tools.events.util.Debug;
import ncsa.tools.events.util.LocalEventSupport;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Runs the plug-in in an Equinox host, then uses it as a caller would. Needs the jar and the
 * bundles that "mvn package" writes under target/.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// getResource gives null when log4j.properties is not beside this class, and toString
		// would then throw a NullPointerException before anything runs.
		System.setProperty("log4j.configuration", Example.class.getResource("log4j.properties").toString());
		runInHost();
		// The first argument, when given, is the base directory for the logs; otherwise
		// target/example-logs is used.
		logAsACaller(args.length > 0 ? args[0] : "target/example-logs");
	}

	private static void runInHost() throws Exception {
		Map config = new HashMap();
		config.put(Constants.FRAMEWORK_STORAGE, "target/example-osgi");
		// Storage is cleaned on the framework's first init, so bundles installed by an earlier run
		// do not carry over.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// the JRE's StAX packages, at the version the dom4j bundle imports them
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "javax.xml.stream;version=1.0.0,"
			+ "javax.xml.stream.events;version=1.0.0,javax.xml.stream.util;version=1.0.0");
		// Takes the first FrameworkFactory on the class path; next() throws NoSuchElementException
		// when there is none.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		File[] jars = new File("target/bundles").listFiles();
		// listFiles gives null when target/bundles is missing, and sort then throws. Sorting keeps
		// the install order the same from run to run.
		Arrays.sort(jars);
		for (int i = 0; i < jars.length; i++) {
			context.installBundle(jars[i].toURI().toString());
		}
		// plugin[0] needs at least one jar in target whose name matches the pattern; with none the
		// index is out of range.
		File[] plugin = new File("target").listFiles((dir, name) -> name.matches("ncsa\\.tools\\.events-.*\\.jar"));
		Bundle events = context.installBundle(plugin[0].toURI().toString());
		Bundle[] bundles = context.getBundles();
		// Every bundle is installed before any is started, so each one can resolve against all the
		// others.
		for (int i = 0; i < bundles.length; i++) {
			bundles[i].start();
		}
		for (int i = 0; i < bundles.length; i++) {
			System.out.println(bundles[i].getSymbolicName() + " " + state(bundles[i]));
		}
		// Only the events bundle is stopped, so its printed state shows what stopping the
		// activator leaves behind while the framework is still running.
		events.stop();
		System.out.println(EventsActivator.PLUGIN_ID + " after stop: " + state(events));
		framework.stop();
		// Waits at most 10 seconds for the framework to finish stopping.
		framework.waitForStop(10000);
	}

	private static void logAsACaller(String baseDir) throws Exception {
		HierarchicalLoggingHandler handler = new HierarchicalLoggingHandler();
		handler.setBaseDir(baseDir);
		// Key properties are read in this order: "urn:run?user=ann&workflow=wf1" goes to
		// ann/wf1.log, a key with only a user goes to bob.log, and one with no user goes to
		// service.log.
		handler.setProperties(Arrays.asList(new String[] { "user", "workflow" }));
		// Each file may grow to 10 MB before it rolls, and at most 3 backups are kept.
		handler.setMaxFileSizeInMB(10);
		handler.setMaxBackupIndex(3);
		LocalEventSupport.getSupport().addHandler(handler);

		String caller = "example";
		Debug.info(caller, "urn:run?user=ann&workflow=wf1", "workflow started");
		Debug.progress(caller, "urn:run?user=ann&workflow=wf1", "step", "half way");
		Debug.error(caller, "urn:run?user=bob", "transfer failed", new IllegalStateException("disk full"));
		Debug.info(caller, "urn:run", "service up");
		// shutDown returns only after the queue thread has handed on everything queued, so the
		// files are complete before they are read below.
		LocalEventSupport.getSupport().shutDown();

		try (Stream<Path> files = Files.walk(Paths.get(baseDir))) {
			// Paths are sorted so the printed order is the same on every run.
			for (Iterator iter = files.filter(Files::isRegularFile).sorted().iterator(); iter.hasNext();) {
				Path log = (Path) iter.next();
				System.out.println("== " + log);
				System.out.println(new String(Files.readAllBytes(log)));
			}
		}
	}

	/**
	 * States other than these three, such as STARTING, STOPPING or UNINSTALLED, are printed as
	 * their number.
	 */
	private static String state(Bundle bundle) {
		switch (bundle.getState()) {
			case Bundle.ACTIVE:
				return "ACTIVE";
			case Bundle.RESOLVED:
				return "RESOLVED";
			case Bundle.INSTALLED:
				return "INSTALLED";
			default:
				return "state " + bundle.getState();
		}
	}
}
