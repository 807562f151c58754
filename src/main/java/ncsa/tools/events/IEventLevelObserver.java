package ncsa.tools.events;

/**
 * A handler that may drop events above the level named in their key.
 */
public interface IEventLevelObserver {

    /**
     * True means events above the level named in their key are dropped.
     */
    public boolean getEnforceLevel();

    public void setEnforceLevel(boolean value);
}
