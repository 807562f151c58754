package ncsa.tools.events.types;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import ncsa.tools.common.types.Property;
import ncsa.tools.events.types.events.LocalEvent;

/**
 * Tool class to help dealing with URI keys in events.
 */
public class ParsedLocalEventKey {

    public static final String TAG_BASEURI = "baseSubjectUri";
    public static final String TAG_USER = "user";
    public static final String TAG_GROUP = "groupId";
    public static final String TAG_WORKFLOW = "workflow";
    public static final String TAG_NODE = "node";
    public static final String TAG_NODE_INDEX = "nodeIndex";
    public static final String TAG_SCRIPT = "script";
    public static final String TAG_TASK = "task";
    public static final String TAG_EVENT_LEVEL = "level";
    public static final String TAG_METADATA_TO = "metadataTo";

    protected String inputUri;
    
    protected String baseSubjectUri;
    protected Map properties;

    /**
     * Copy constructor
     */
    public ParsedLocalEventKey(ParsedLocalEventKey other) {
        // Copies the properties map but shares the Property objects in it.
        inputUri = other.inputUri;
        baseSubjectUri = other.baseSubjectUri;
        if (other.properties != null) {
            properties = new TreeMap(other.properties);
        }
    }
    
    /**
     * Construct from URI as string
     * @param uri
     */
    public ParsedLocalEventKey(String uri) {
        // No parsing here. A null uri gives a key whose string form is empty.
        inputUri = uri;
    }

    /**
     * Construct from URI
     * @param uri
     */
    public ParsedLocalEventKey(URI uri) {
        if (uri != null) {
            inputUri = uri.toString();
        }
    }
    
    /**
     * Convert to a URI
     * @return URI, or null if the key is not a valid URI
     */
    public URI toURI() {
        URI out = null;
        try {
            // With no base, toString returns only the query, so the result may be a relative URI.
            out = new URI(toString());
        }
        catch(URISyntaxException use) {
            // Silently ignore syntax exceptions
        }
        return out;
    }
    
    /**
     * Convert to string
     * @return String
     */
    public String toString() {
        if (baseSubjectUri == null) {
            init();
            if (baseSubjectUri == null)
                return propertiesAsQuery();
        }
        return baseSubjectUri + "?" + propertiesAsQuery();
    }
    
    /**
     * Normalize given uri
     * @return The normalized uri
     */
    public static String normalized(String uri) {
        ParsedLocalEventKey parsedKey = new ParsedLocalEventKey(uri);
        return parsedKey.toString();
    }

    /**
     * Runs whenever a field is still null, so keys without a query re-parse on each lookup. Only
     * one trailing slash is removed.
     */
    protected void init() {
        if (inputUri != null) {
            int q = inputUri.indexOf("?");
            if (q >= 0) {
                baseSubjectUri = inputUri.substring(0, q);
                parseQuery(inputUri.substring(q + 1));
            }
            else {
                baseSubjectUri = inputUri;
            }
        }
        if (baseSubjectUri != null && baseSubjectUri.endsWith("/")) {
            baseSubjectUri = baseSubjectUri.substring(0, baseSubjectUri.length() - 1);
        }
    }

    protected void parseQuery(String query) {
        // Splits on every "&" and "=", with no decoding. "a=b=c" keeps only "b". "flag" gets a
        // null value. A repeated name keeps its last value.
        String[] pairs = query.split("&");
        if (pairs.length > 0) {
            properties = new TreeMap();
            for (int i = 0; i < pairs.length; i++) {
                String[] np = pairs[i].split("=");
                String name = null;
                String value = null;
                if (np.length > 0) {
                    name = np[0];
                    if (np.length > 1) {
                        value = np[1];
                    }
                    properties.put(name, new Property(name, value));
                }
            }
        }
    }
    
    /**
     * Pairs come out in name order, and properties with a null value are left out.
     */
    protected String propertiesAsQuery() {
        StringBuffer sb = new StringBuffer();
        if (properties == null) {
            return sb.toString();
        }
        Iterator iter = properties.keySet().iterator();
        if (iter.hasNext()) {
            String key = (String) iter.next();
            String value = ((Property) properties.get(key)).getValue();
            if (value != null) {
                sb.append(key).append("=").append(value);
            }
        }
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = ((Property) properties.get(key)).getValue();
            if (value != null) {
                sb.append(sb.length() > 0 ? "&" : "").append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Add a property to this key object.
     * 
     * @param key Key to add.
     * @param value Value associated with that key.
     */
    public void addProperty(String key, String value) {
        // init runs first so that parsed query properties are kept. The new value replaces any
        // property of the same name.
        if (properties == null) {
            init();
        }
        if (properties == null) {
            properties = new TreeMap();
        }
        Property np = new Property(key, value);
        properties.put(key, np);
    }
    
    /**
     * @param key Property key
     * @return corresponding property value
     */
    public String getPropertyValue(String key) {
        if (properties == null) {
            init();
        }
        if (properties == null) {
            return null;
        }
        Property p = (Property) properties.get(key);
        return (p == null) ? null : p.getValue();
    }
    
    /**
     * @return Returns the baseUri.
     */
    public String getBaseSubjectUri() {
        if (baseSubjectUri == null) {
            init();
        }
        return baseSubjectUri;
    }

    /**
     * @return Returns the properties.
     */
    public Map getProperties() {
        if (properties == null) {
            init();
        }
        // Null when the key has no query and nothing was added.
        return properties;
    }
    
    /**
     * @return the event level name
     */
    public String getLevelName() {
        return getPropertyValue(TAG_EVENT_LEVEL);
    }
    
    /**
     * @return the numeric event level
     */
    public int getLevel() {
        // A key without a level property counts as level 0.
        return getLevelName() == null ? 0 : LocalEvent.getLevel(getLevelName());
    }
    
    /**
     * See if this event should be sent based on its level, compared
     * with the current level in this map
     * @param event event
     * @return true if event should be sent
     */
    public boolean shouldSend(LocalEvent event) {
        // True when the key's level is at least the event's. A key at level 3 passes events at
        // level 3 or below.
        return getLevel() >= event.getLevel();
    }

}
