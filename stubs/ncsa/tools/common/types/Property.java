/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common.types;

import java.io.Serializable;

import ncsa.tools.common.UserFacing;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * A named value with an optional type and category. Its element is
 * <property name=".." type=".." category=".." value=".."/>, and its text is
 * "(name=.., type=.., category=.., value=..) ", each part left out when null. The value comes
 * last, so it may hold anything, commas and balanced parentheses included.
 */
public class Property implements UserFacing, Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG_PROPERTY = "property";
	private static final String TAG_NAME = "name";
	private static final String TAG_TYPE = "type";
	private static final String TAG_CATEGORY = "category";
	private static final String TAG_VALUE = "value";
	private static final String SEP = ", ";

	private String name;
	private String value;
	private String type;
	private String category;

	public Property() { }

	public Property(String name, String value) {
		this(name, value, null, null);
	}

	public Property(String name, String value, String type) {
		this(name, value, type, null);
	}

	public Property(String name, String value, String type, String category) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.category = category;
	}

	/**
	 * Reads the text that toString writes.
	 */
	public Property(String text) {
		String rest = text.trim();
		rest = rest.substring(1, rest.length() - 1);
		while (rest.length() > 0) {
			if (rest.startsWith(TAG_VALUE + "=")) {
				value = rest.substring(TAG_VALUE.length() + 1);
				return;
			}
			int end = rest.indexOf(SEP);
			String part = end < 0 ? rest : rest.substring(0, end);
			rest = end < 0 ? "" : rest.substring(end + SEP.length());
			int eq = part.indexOf("=");
			String field = part.substring(0, eq);
			String fieldValue = part.substring(eq + 1);
			if (TAG_NAME.equals(field)) {
				name = fieldValue;
			}
			else if (TAG_TYPE.equals(field)) {
				type = fieldValue;
			}
			else if (TAG_CATEGORY.equals(field)) {
				category = fieldValue;
			}
		}
	}

	public Element asElement() {
		Element element = new DefaultElement(TAG_PROPERTY);
		addAttribute(element, TAG_NAME, name);
		addAttribute(element, TAG_TYPE, type);
		addAttribute(element, TAG_CATEGORY, category);
		addAttribute(element, TAG_VALUE, value);
		return element;
	}

	public void initializeFromElement(Element element) {
		name = element.attributeValue(TAG_NAME);
		type = element.attributeValue(TAG_TYPE);
		category = element.attributeValue(TAG_CATEGORY);
		value = element.attributeValue(TAG_VALUE);
	}

	private static void addAttribute(Element element, String attribute, String text) {
		if (text != null) {
			element.addAttribute(attribute, text);
		}
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("(");
		append(buf, TAG_NAME, name);
		append(buf, TAG_TYPE, type);
		append(buf, TAG_CATEGORY, category);
		append(buf, TAG_VALUE, value);
		return buf.append(") ").toString();
	}

	private static void append(StringBuffer buf, String field, String text) {
		if (text != null) {
			buf.append(buf.length() > 1 ? SEP : "").append(field).append("=").append(text);
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
