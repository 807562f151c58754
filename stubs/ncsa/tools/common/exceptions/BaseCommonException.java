/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common.exceptions;

/**
 * Checked base of the plug-in's exceptions.
 */
public class BaseCommonException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseCommonException() { }

	public BaseCommonException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseCommonException(String message) {
		super(message);
	}

	public BaseCommonException(Throwable cause) {
		super(cause);
	}
}
