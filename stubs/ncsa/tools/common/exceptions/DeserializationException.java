/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common.exceptions;

/**
 * Thrown when text can't be read back into a bean.
 */
public class DeserializationException extends BaseCommonException {

	private static final long serialVersionUID = 1L;

	public DeserializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
