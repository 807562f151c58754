/*
 * Eclipse plugin activator that stores the live instance in a static field when constructed, for
 * getDefault. On bundle stop it shuts down the shared LocalEventSupport, clears that field and
 * then stops the superclass.
 */
package ncsa.tools.events.osgi;

import ncsa.tools.events.util.LocalEventSupport;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class.
 */
public class EventsActivator extends Plugin {
    
    private static final Logger logger = Logger.getLogger(EventsActivator.class);

    //The plug-in ID
    public static final String PLUGIN_ID = "ncsa.tools.events";

    private static EventsActivator plugin;

    public EventsActivator() {
        super();
        plugin = this;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        
    }


    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        logger.debug("calling LocalEventSupport.getSupport().shutDown()");
        // Shutdown runs before super.stop, while the bundle is still active.
        LocalEventSupport.getSupport().shutDown();
        // From here on getDefault returns null.
        plugin = null;
        super.stop(context);
    }

    public static EventsActivator getDefault() {
        return plugin;
    }

}
