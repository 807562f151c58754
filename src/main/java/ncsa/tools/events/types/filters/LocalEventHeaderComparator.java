/*
 * Holds the criteria for matching an event header: a key and timestamp stored in fields inherited
 * from LocalEventBase, a timestamp comparator string, and PropertyComparator entries in a map
 * keyed by property name. asElement writes the key, timestamp and timestamp comparator as
 * attributes and each property comparison as a child element, and initializeFromElement reads them
 * back. The nested PropertyComparator pairs a Property with a comparator normalized to EQ, NE, GE,
 * GT, LE or LT, and a type normalized so that null or "string" becomes "java.lang.String". The map
 * is a TreeMap, so comparisons are written in name order and a second comparison for the same name
 * replaces the first.
 */
package ncsa.tools.events.types.filters;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ncsa.tools.common.UserFacing;
import ncsa.tools.common.types.Property;
import ncsa.tools.events.types.LocalEventBase;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class LocalEventHeaderComparator extends LocalEventBase
	implements UserFacing, Serializable
{
	private static final long serialVersionUID = 1052L;

	public static final String TAG_SELF = "header-comparator";
	public static final String NULL_VALUE = "NULL";
	public static final String NOT_NULL = "NOT_NULL";
	
	/**
	 * The timestamp comparator is stored as an attribute with this name and is kept as given,
	 * without the normalization applied to property comparators.
	 */
	protected static final String TAG_TCOMPARATOR = "timestamp-comparator";
	
	private String timestampComparator;
	/**
	 * Stays null until a comparison is added or loaded. Keys are property names, so there is at
	 * most one comparison per name.
	 */
	private Map propertyComparators;

	public Element asElement() {
		Element self = new DefaultElement(TAG_SELF);
		
		if (this.key != null) {
			self.addAttribute("key", this.key);
		}
		
		if (this.timestamp != null) {
			self.addAttribute("timestamp", this.timestamp.toString());
		}
		
		if (this.timestampComparator != null) {
			self.addAttribute(TAG_TCOMPARATOR, this.timestampComparator);
		}
		
		if (this.propertyComparators != null &&
				this.propertyComparators.size() > 0) {
			for (Iterator it = 
				this.propertyComparators.keySet().iterator(); it.hasNext();) {
				String propName = (String) it.next();
				PropertyComparator propComparator =
					(PropertyComparator) this.propertyComparators.get(propName);
				// A comparison whose property value is null is not written, so it is lost when the
				// element is read back.
				if (propComparator.getValue() != null) {
					self.add(propComparator.asElement());
				}
			}
		}
		
		return self;
	}

	public void initializeFromElement(Element element) {
		Attribute attr;

		// A missing attribute leaves the current field as it is instead of clearing it, so loading
		// into a used object can keep old values.
		attr = element.attribute("key");
		if (attr != null) {
			this.key = attr.getValue();
		}
		
		attr = element.attribute("timestamp");
		if (attr != null) {
			// Long.valueOf throws NumberFormatException on text that is not a whole number, for
			// example "12a".
			this.timestamp = Long.valueOf(attr.getValue());
		}
		
		attr = element.attribute(TAG_TCOMPARATOR);
		if (attr != null) {
			this.timestampComparator = attr.getValue();
		}
		
		List propertyElements = element.elements(PropertyComparator.TAG_PCOMPARATOR);
		// If there are no property-comparator children, the existing map is kept. Otherwise a new
		// map replaces it.
		if (propertyElements != null && propertyElements.size() > 0) {
			this.propertyComparators = new TreeMap();
			for (Iterator it = propertyElements.iterator(); it.hasNext();) {
				PropertyComparator propComparator =
					new PropertyComparator();
				propComparator.initializeFromElement((Element) it.next());
				// TreeMap with natural ordering throws NullPointerException on a null key, so a
				// property-comparator element that has no property child or no name fails here.
				this.propertyComparators.put(
					propComparator.getName(), propComparator);
			}
		}
		
	}
	public void addPropertyComparison(String name, String value) {
		// A null type becomes java.lang.String in setProperty, and a null comparator becomes EQ in
		// setComparator.
		addPropertyComparison(name, value, null, null);
	}
	
	public void addPropertyComparison(Property property, String comparator) 
	{
		addPropertyComparison(
			property.getName(), property.getValue(), property.getType(), 
			comparator);
	}

	
	public void addPropertyComparison(String name, String value,
		String comparator) 
	{
		addPropertyComparison(name, value, null, comparator);
	}

	public void addPropertyComparison(String name, String value, String type,
		String comparator) 
	{
		PropertyComparator propertyComparator = new PropertyComparator();
		propertyComparator.setProperty(new Property(name, value, type));
		propertyComparator.setComparator(comparator);
		if (this.propertyComparators == null) {
			this.propertyComparators = new TreeMap();
		}
		// Putting the same name again replaces the earlier comparison.
		this.propertyComparators.put(name, propertyComparator);
	}
	
	public void addPropertyComparator(PropertyComparator propertyComparator) {
		if (this.propertyComparators == null) {
			this.propertyComparators = new TreeMap();
		}
		this.propertyComparators.put(
			propertyComparator.getName(), propertyComparator);
	}
	
	public PropertyComparator getPropertyComparison(String propName) {
		// Throws NullPointerException if nothing has been added or loaded, because the map is
		// still null. Returns null for a name that is not present.
		return (PropertyComparator) this.propertyComparators.get(propName);
	}
	
	public void setTimestampComparator(String comparator) {
		this.timestampComparator = comparator;
	}
	
	public String getTimestampComparator() {
		return this.timestampComparator;
	}
	
	public Map getPropertyComparators()
	{
		return propertyComparators;
	}

	public void setPropertyComparators(Map propertyComparators)
	{
		this.propertyComparators = propertyComparators;
	}

	/**
	 * One comparison: the Property to compare against and a comparator code that is always one of
	 * the six normalized values once setComparator has run.
	 */
	public static class PropertyComparator implements UserFacing
	{
		private static final String TAG_PCOMPARATOR = "property-comparator";
		
		private Property property;
		private String comparator;
		
		public void initializeFromElement(Element element) {
			String name = null;
			String type = null;
			String value = null;
			// Reads the name, type and value attributes of the first "property" child. Without
			// that child, any earlier property is kept.
			Element pel = element.element("property");
			Attribute attr = null;
			
			if (pel != null) {
				attr = pel.attribute("name");
				if (attr != null) {
					name = attr.getValue();
				}
				
				attr = pel.attribute("type");
				if (attr != null) {
					type = normalizeType(attr.getValue());
				}
				else {
					type = normalizeType(null);
				}
				
				attr = pel.attribute("value");
				if (attr != null) {
					value = attr.getValue();
				}
				
				this.property = new Property(name, value, type);
			}
			
			attr = element.attribute("comparator");
			if (attr != null) {
				setComparator(attr.getValue());
			}
			else {
				// A missing comparator attribute resets the comparator to EQ through the null
				// branch of setComparator.
				setComparator(null);
			}
			
		}
		
		public Element asElement() {
			Element self = DocumentHelper.createElement(TAG_PCOMPARATOR);
			
			if (this.comparator != null) {
				self.addAttribute("comparator", this.comparator);
			}
			
			if (this.property != null) {
				self.add(this.property.asElement());
			}
			
			return self;
		}
		
		public void setProperty(Property property) {
			// Changes the type on the Property object passed in. A null property throws
			// NullPointerException.
			property.setType(normalizeType(property.getType()));
			this.property = property;
		}
		
		public void setComparator(String comparator) 
			throws IllegalArgumentException
		{
			// Aliases map to one code, for example "==" to EQ, "<>" to NE and ">=" to GE. Matching
			// is case-sensitive, so "eq" throws IllegalArgumentException.
			if (comparator == null || "EQ".equals(comparator) ||
				"EQUALS".equals(comparator) || "=".equals(comparator) ||
				"==".equals(comparator))
			{
				this.comparator = "EQ";
			}
			else if ("NE".equals(comparator) || "NEQUALS".equals(comparator)
				|| "!=".equals(comparator) || "<>".equals(comparator))
			{
				this.comparator = "NE";
			}
			else if ("GE".equals(comparator) || ">=".equals(comparator)) {
				this.comparator = "GE";
			}
			else if ("GT".equals(comparator) || ">".equals(comparator)) {
				this.comparator = "GT";
			}
			else if ("LE".equals(comparator) || "<=".equals(comparator)) {
				this.comparator = "LE";
			}
			else if ("LT".equals(comparator) || "<".equals(comparator)) {
				this.comparator = "LT";
			}
			else {
				throw new IllegalArgumentException(
					"unrecognized comparator: " + comparator);
			}
		}
		
		public String getComparator() {
			return this.comparator;
		}
		
		public String getName() {
			// This getter and the two below return null when no property has been set or loaded.
			return this.property == null ? null : this.property.getName();
		}
		
		public String getType() {
			return this.property == null ? null : this.property.getType();
		}
		
		public String getValue() {
			return this.property == null ? null : this.property.getValue();
		}
		
		private String normalizeType(String type) {
			String retVal = type;
			// Only null, "string" and "java.lang.String" are changed. Other type names such as
			// "int" pass through unchanged.
			if (type == null || "string".equals(type) ||
				"java.lang.String".equals(type)) 
			{
				retVal = "java.lang.String";
			}
			return retVal;
		}
	}
	
}
