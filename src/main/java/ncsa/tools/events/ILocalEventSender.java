package ncsa.tools.events;

/**
 * Sends events over a connection; implementations come from the plug-ins that contribute them.
 */
public interface ILocalEventSender {
}
