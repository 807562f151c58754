package ncsa.tools.events.types;

import java.io.Serializable;

/**
 * Superclass of event headers and header comparators: an event key and a timestamp.
 */
public abstract class LocalEventBase implements Serializable {

    /**
     * Fixed, so serialized forms stay readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 1040L;

    protected String key;
    /**
     * Boxed, so a timestamp that was never set stays null.
     */
    protected Long timestamp;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = Long.valueOf(timestamp);
    }
}
