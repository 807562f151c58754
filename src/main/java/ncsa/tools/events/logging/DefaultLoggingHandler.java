package ncsa.tools.events.logging;

import ncsa.tools.events.ILocalEventHandler;
import ncsa.tools.events.types.events.LocalEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DefaultLoggingHandler implements ILocalEventHandler {
	private static final Logger logger = Logger.getLogger(DefaultLoggingHandler.class);
	
	public void handleEvent(LocalEvent event) {
		
		// Forces INFO only for this call, then restores the previous level, which may be null. The
		// logger is shared, so one call at a time.
		synchronized (logger) {
			Level prevLevel = logger.getLevel();
			logger.setLevel(Level.INFO);
			logger.info(event.toString());
			logger.setLevel(prevLevel);
		}
	}
}
