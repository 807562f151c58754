/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {

	/**
	 * @return the stack trace as printed by printStackTrace, causes included.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
