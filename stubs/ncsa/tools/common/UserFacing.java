/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common;

import org.dom4j.Element;

/**
 * A bean that is written to and read back from a dom4j element.
 */
public interface UserFacing {

	public Element asElement();

	public void initializeFromElement(Element element);
}
