/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common;

public class NCSAConstants {

	public static final String LINE_SEP = System.getProperty("line.separator");
}
