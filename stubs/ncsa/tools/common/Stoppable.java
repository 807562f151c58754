/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common;

/**
 * Something running that can be told to stop.
 */
public interface Stoppable {

	public void halt();
}
