/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common.util;

import ncsa.tools.common.UserFacing;
import ncsa.tools.common.exceptions.DeserializationException;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class XmlUtils {

	/**
	 * Parses the XML and initialises the bean from its root element.
	 */
	public static void deserializeUserFacingBean(String xml, UserFacing bean)
		throws DeserializationException
	{
		try {
			bean.initializeFromElement(DocumentHelper.parseText(xml).getRootElement());
		}
		catch (DocumentException e) {
			throw new DeserializationException("could not parse " + xml, e);
		}
	}
}
