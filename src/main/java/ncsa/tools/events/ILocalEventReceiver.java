package ncsa.tools.events;

/**
 * Receives events over a connection; implementations come from the plug-ins that contribute them.
 */
public interface ILocalEventReceiver {
}
