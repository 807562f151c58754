/*
 * Small working replacement for the maker's ncsa.tools.common library, which can't be had.
 * Only what the events plug-in calls.
 */
package ncsa.tools.common.types.uri;

import java.net.URI;

import ncsa.tools.common.util.SystemUtils;

/**
 * What is known of a file: where it is, when it was last changed and its size in bytes.
 */
public class FileMetadata {

	private URI uri;
	private Timestamp timestamp;
	private long size;

	public FileMetadata(URI uri, long lastModified, long size) {
		this.uri = uri;
		this.timestamp = new Timestamp(lastModified);
		this.size = size;
	}

	public URI getUri() {
		return uri;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public long getSize() {
		return size;
	}

	/**
	 * A point in time, in milliseconds, given as date text.
	 */
	public static class Timestamp {

		private long millis;

		public Timestamp(long millis) {
			this.millis = millis;
		}

		public String getDate() {
			return SystemUtils.getDateString(millis);
		}
	}
}
