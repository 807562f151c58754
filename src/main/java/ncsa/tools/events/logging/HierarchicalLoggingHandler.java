/*
 * Appends each event's text as one line to a .log file whose path is built from the event key's
 * property values, so events fan out into nested directories under the base directory. handleEvent
 * is synchronized, which serializes the writes and the rolling state that getTop and the filter
 * share. When no properties are configured, or the key lacks the first one, the event goes to a
 * single top log that is rolled by size and pruned of old backups. With enforceLevel set, events
 * the key's level rejects are dropped before any file work.
 */
package ncsa.tools.events.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import ncsa.tools.common.NCSAConstants;
import ncsa.tools.events.IEventLevelObserver;
import ncsa.tools.events.ILocalEventHandler;
import ncsa.tools.events.exceptions.EventHandlingException;
import ncsa.tools.events.types.ParsedLocalEventKey;
import ncsa.tools.events.types.events.LocalEvent;

/**
 * Logs events in a hierarchical directory structure based on 
 * event properties
 */
public class HierarchicalLoggingHandler implements ILocalEventHandler, IEventLevelObserver {
	
	public static final String DEFAULT_TOP_LOG = "service";
	private static final long MB = 1024 * 1024;
	/**
	 * Size limit in whole megabytes; at the default 0, an existing top log is rolled on every
	 * write to it.
	 */
	private int maxFileSizeInMB;
	/**
	 * How many recent backup indexes survive pruning; the filter deletes indexes below currIndex
	 * minus this value.
	 */
	private int maxBackupIndex;
	private int currIndex = 0;
	private String baseDir;
	private String topLog = DEFAULT_TOP_LOG;
	/**
	 * Ordered names of key properties, each value found becoming one path level: user=u1 and
	 * workflow=w2 give baseDir/u1/w2.log.
	 */
	private List properties;
	private boolean enforceLevel = false;
	private DeletableLogFilter filter = new DeletableLogFilter();

	
	/*
	 * (non-Javadoc)
	 * @see ncsa.tools.events.ILocalEventHandler#handleEvent(ncsa.tools.events.types.events.LocalEvent)
	 */
	synchronized public void handleEvent(LocalEvent event)
			throws EventHandlingException {
		try {
			ParsedLocalEventKey parsedKey = new ParsedLocalEventKey(event.getKey());
			// The key's level is compared with the event's own level; a key without a level
			// property counts as 0.
			if (enforceLevel && !parsedKey.shouldSend(event)) {
				// filter out event as per the current level
				return;
			}
					
			File out = null;
			if (properties != null && properties.size() != 0) {
				// log to properties defined hierarchy
				
				Iterator itr = properties.iterator();

				// Only the first property chooses between hierarchy and top log; a later missing
				// one just stops the descent, so user=u1 without workflow logs to baseDir/u1.log.
				String p = parsedKey.getPropertyValue((String) itr.next());
				if (p != null) {
					out = new File(baseDir, p);
					while(itr.hasNext()) {
						p = parsedKey.getPropertyValue((String) itr.next());
						if (p == null) {
							break;
						}
						out = new File(out, p);
					}
					// Property values come from the key and may hold "..", so the resolved path
					// must stay under the base directory; a null baseDir is checked against the
					// working directory.
					File base = new File(baseDir == null ? "" : baseDir);
					if (!isWithin(base, new File(out + ".log"))) {
						throw new EventHandlingException("log path outside of base directory: " + out);
					}
				}
				else {
					out = getTop();
				}
			}
			else {
				// log to a single file
				out = getTop();
			}
			// Parent is null when out has no directory part, such as a null baseDir with one
			// property value; the catch below absorbs the resulting exception.
			File parent = out.getParentFile();
	
			try {
				parent.mkdirs();
			} catch(Throwable t) {
				// there may be no parent directory
			}
			
			// Append mode; the file is opened and closed for each event, so no handle is held
			// between calls.
			FileWriter writer = new FileWriter(out + ".log", true);
			try {
				writer.write(event.toString());
				writer.write(NCSAConstants.LINE_SEP);
				writer.flush();
			} finally {
				writer.close();
			}
		} catch(Throwable t) {
			// Every failure, the path check included, is rewrapped here, with the real reason kept
			// as the cause.
			throw new EventHandlingException("LocalEvent logger, handleEvent", t);
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks first; the added trailing separator stops /logs
	 * from matching /logs2/x.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Rolls the top log when its whole-megabyte size reaches the limit. With limit 5, a 5.2 MB
	 * file counts as 5 and becomes service.0.log. Then old backups are pruned. currIndex starts at
	 * 0 for each instance and passes over backups already there, so none is overwritten.
	 */
	private File getTop() throws Throwable {
		File base = new File(this.baseDir);
		File top = new File(base, this.topLog);
		File topLogFile = new File(top + ".log");
		if (topLogFile.exists() && ((int) (topLogFile.length() / MB)) >= maxFileSizeInMB) {
			while (new File(top + "." + currIndex + ".log").exists()) {
				currIndex++;
			}
			if (!topLogFile.renameTo(new File(top + "." + (currIndex++) + ".log"))) {
				throw new IOException("could not roll " + topLogFile);
			}
			// Pruning runs only right after a roll and only in the base directory; with currIndex
			// 3 and maxBackupIndex 1, backups 0 and 1 are deleted and 2 is kept.
			File[] files = base.listFiles(filter);
			for(int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		// Returns the base name without ".log"; the caller appends the extension.
		return top;
	}
	
	
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public void setTopLog(String topLog) {
		this.topLog = topLog;
	}

	public void setProperties(List properties) {
		this.properties = properties;
	}

	public boolean getEnforceLevel() {
		return enforceLevel;
	}
	
	public void setEnforceLevel(boolean value) {
		this.enforceLevel = value;
	}
	
	public String getBaseDir() {
		return baseDir;
	}

	public String getTopLog() {
		return topLog;
	}

	public void setMaxBackupIndex(int maxBackupIndex) {
		this.maxBackupIndex = maxBackupIndex;
	}

	public void setMaxFileSizeInMB(int maxFileSizeInMB) {
		this.maxFileSizeInMB = maxFileSizeInMB;
	}
	
	private class DeletableLogFilter implements FilenameFilter {

		/**
		 * Matches names containing the configured topLog. For "service.3.log" it drops ".log" and
		 * tests "3".
		 */
		public boolean accept(File dir, String name) {
			// A plain substring test, so any file whose name contains topLog goes on to the index
			// check.
			if (name.indexOf(topLog) < 0) {
				return false;
			}
			name = name.substring(0, name.lastIndexOf("."));
			int li = name.lastIndexOf(".");
			// The live "service.log" becomes "service", has no dot left and is kept.
			if (li < 0 || li + 1 >= name.length()) {
				return false;
			}
			String idx = name.substring(li + 1);
			try {
				if (Integer.parseInt(idx) < currIndex - maxBackupIndex) {
					return true;
				}
				else {
					return false;
				}
			}
			catch (Throwable p) {
				// A non-numeric last segment, as in "a.b.log", means the file is kept.
				return false;
			}
		}
		
	}
}
