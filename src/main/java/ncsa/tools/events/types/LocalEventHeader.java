/*
 * Abstract event header holding a key, a creation timestamp and a name-sorted map of properties,
 * written to and read from a dom4j event-header element. Setting a key parses it as a URI-like
 * string and copies its base subject URI and each query parameter into the header properties, so
 * the key's parts can be looked up by name. Properties stored through addHeaderProperty are tagged
 * with the event-header category, and reading from XML keeps only properties that carry it.
 * EVENT_CLASS, the concrete subclass name, is added on construction and again whenever the map is
 * replaced.
 */
package ncsa.tools.events.types;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ncsa.tools.common.UserFacing;
import ncsa.tools.common.types.Property;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * Superclass for all local event headers
 */
public abstract class LocalEventHeader extends LocalEventBase implements UserFacing, Serializable {
    
    private static final long serialVersionUID = 1041L;
    public static final String TAG_HEADER = "event-header";
    
    /**
     * Keyed by property name, so output order is alphabetical and adding a name again replaces the
     * old entry.
     */
    protected Map headerProperties = new TreeMap();

    /**
     * bean constructor
     */    
    protected LocalEventHeader() {
        // With a null key, setKey stores it and returns before parsing, so only EVENT_CLASS is
        // added.
        this(null);
    }
    
    protected LocalEventHeader(String key) {
        // Runs before EVENT_CLASS is added; the map already exists because field initializers run
        // before this constructor body.
        setKey(key);
        timestamp = Long.valueOf(System.currentTimeMillis());
        addHeaderProperty("EVENT_CLASS", this.getClass().getName());        
    }

    public Element asElement() {
        Element header = new DefaultElement(TAG_HEADER);
        if (key != null) {
            header.addAttribute("key", key);
        }
        if (timestamp != null) {
            header.addAttribute("timestamp", timestamp.toString());
        }
        if (headerProperties.size() > 0) {
            for (Iterator iter = headerProperties.keySet().iterator(); iter.hasNext();) {
                String name = (String) iter.next();
                Property p = (Property) headerProperties.get(name);
                header.add(p.asElement());
            }
        }
        return header;
    }

    public void initializeFromElement(Element element) {
        Attribute attr = element.attribute("key");
        if (attr != null) {
            setKey(attr.getValue());
        }
        attr = element.attribute("timestamp");
        if (attr != null) {
            // A non-numeric timestamp attribute makes Long.valueOf throw NumberFormatException.
            timestamp = Long.valueOf(attr.getValue());
        }
        // Replaced, not merged: properties set by setKey above or by the constructor, EVENT_CLASS
        // included, are lost unless the element carries them.
        headerProperties = new TreeMap();
        List elements = element.elements("property");
        if (elements != null) {
            if (elements.size() > 0) {
                for (Iterator iter = elements.iterator(); iter.hasNext();) {
                    Element e = (Element) iter.next();
                    Property p = new Property();
                    p.initializeFromElement(e);
                    if (TAG_HEADER.equals(p.getCategory())) {
                        headerProperties.put(p.getName(), p);
                    }
                }
            }
        }
    }

    public void setKey(String key) {
        // Properties from an earlier key stay in the map; only names present in the new key are
        // overwritten.
        super.setKey(key);
        if (key == null) {
            return;
        }
        ParsedLocalEventKey parsedKey = new ParsedLocalEventKey(key);
        
        // Add standard, possibly derived properties
        addHeaderProperty(ParsedLocalEventKey.TAG_BASEURI, parsedKey.getBaseSubjectUri());
        
        Map props = parsedKey.getProperties();
        if (props != null) {
            for (Iterator iter = props.values().iterator(); iter.hasNext();) {
                Property prop = (Property) iter.next();
                // This overload sets each parsed Property's category to event-header on the object
                // itself before storing it.
                addHeaderProperty(prop);
            }
        }
    }

    public String toString() {
        return asElement().asXML();
    }

    public void addHeaderProperty(String name, String value) {
        headerProperties.put(name, new Property(name, value, null, TAG_HEADER));
    }

    public void addHeaderProperty(Property p) {
        p.setCategory(TAG_HEADER);
        headerProperties.put(p.getName(), p);
    }
    
    public Property getHeaderProperty(String name) {
        return (Property) headerProperties.get(name);
    }
    
    /**
     * @return Returns the headerProperties.
     */
    public Map getHeaderProperties() {
        return headerProperties;
    }
    
    /**
     * @param headerProperties The headerProperties to set.
     */
    public void setHeaderProperties(Map headerProperties) {
        this.headerProperties = headerProperties;
        // EVENT_CLASS and the key-derived properties are put into the supplied map itself, which
        // is kept as the live map.
        addHeaderProperty("EVENT_CLASS", this.getClass().getName());
        if (key != null) {
            setKey(key);
        }
    }
    
}
