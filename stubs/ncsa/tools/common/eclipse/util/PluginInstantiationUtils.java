/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls. It stands in for the Eclipse extension-registry lookup.
 */
package ncsa.tools.common.eclipse.util;

public class PluginInstantiationUtils {

	/**
	 * Creates the named class with its no-argument constructor. The extension point that would
	 * contribute the class in a full Eclipse host is not consulted.
	 */
	public static Object getInstance(String className, String extensionPointId) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
