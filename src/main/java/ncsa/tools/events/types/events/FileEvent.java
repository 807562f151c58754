/*
 * Info-level event about a file. Location, logical name, date-time, size and format are kept as
 * payload properties, each in a single-value and a comma-joined list form. The location is also
 * copied into the OBJECT header, while PREDICATE and status live only in the header, and the
 * constructor sets both. The private toString helpers flatten arrays on write, and toArray and
 * toLongArray split them on read, so an element containing a comma does not survive a round trip.
 */
package ncsa.tools.events.types.events;

import java.io.File;
import java.io.Serializable;

import ncsa.tools.common.types.Property;
import ncsa.tools.common.types.uri.FileMetadata;
import ncsa.tools.events.INewNode;

import org.dom4j.Element;

/**
 * The FileEvent represents a local event specific to a file.
 */
public class FileEvent 
extends LocalEvent
implements INewNode, Serializable
{
	private static final long serialVersionUID = 1045L;
	
	public final static String TAG_SELF = "file-event";
	
	/**
	 * Status values for the status header; getStatus falls back to PRODUCED when the header is
	 * absent.
	 */
	public final static String PRODUCED = "PRODUCED";
	public final static String CONSUMED = "CONSUMED";
	public final static String TRANSFERRED = "TRANSFERRED";
	/**
	 * Header property name that setBulk writes with the value true and isBulk checks.
	 */
	public static final String BULK_EVENT = "BULK_EVENT";

	// TAGS used by FileEvent
	private final static String TAG_LOC = "location";
	private final static String TAG_LOC_LIST = "location-list";
	private final static String TAG_LOGICAL = "logical-name";
	private final static String TAG_LOGICAL_LIST = "logical-name-list";
	private final static String TAG_DATETIME = "date-time";
	private final static String TAG_DATETIME_LIST = "date-time-list";
	private final static String TAG_SIZE = "size";
	private final static String TAG_SIZE_LIST = "size-list";
	private final static String TAG_FORMAT = "format";
	private final static String TAG_FORMAT_LIST = "format-list";
	private final static String TAG_STATUS = "status";
	
	public FileEvent()
	{
		this(null, null, null);
	}
	
	public FileEvent(String key)
	{
		this(key, null, null);
	}
	
	public FileEvent(String key, String topic)
	{
		this(key, topic, null);
	}
	
	/**
	 * Fills in the various elements from the metadata, if any, and sets the
	 * PREDICATE and status header properties.
	 */
	public FileEvent(String key, FileMetadata fmd)
	{
		this(key, null, fmd);
	}

	/**
	 * Fills in the various elements from the metadata, if any, and sets the
	 * PREDICATE and status header properties.
	 */
	public FileEvent(String key, String topic, FileMetadata fmd)
	{
		super(key, topic);
		// When metadata is given, its URI and timestamp must be non-null or the dereference
		// throws; the size is stored as decimal text.
		if (fmd != null)
		{
			setLocation(fmd.getUri().toString());
			setDateTime(fmd.getTimestamp().getDate());
			setSize(fmd.getSize());
		}
		  
		// These run after the metadata step, so every new event starts with status PRODUCED
		// whether or not metadata was given; setStatus changes it later.
		addHeaderProperty("PREDICATE", File.class.getName() + ":/file");
		addHeaderProperty(TAG_STATUS, PRODUCED);
	}

	public Element asElement()
	{
		Element element = super.asElement();
		element.setName(TAG_SELF);
		return element;
	}
	
	/**
	 * Joins with commas and no spaces, e.g. {"a","b"} becomes "a,b". Null stays null, and an empty
	 * array becomes the empty string, which toArray turns back into an empty array.
	 */
	private static String toString(String[] list)
	{
		if (list == null)
			return null;
		if (list.length == 0)
			return "";
		
		// else, it's comma-delimited
		StringBuffer buf = new StringBuffer(list[0]);
		for (int i=1; i<list.length; i++)
			buf.append(",").append(list[i]);
		
		return buf.toString();
	}
	
	/**
	 * Same joining for longs, e.g. {10,20} becomes "10,20".
	 */
	private static String toString(long[] list)
	{
		if (list == null)
			return null;
		if (list.length == 0)
			return "";
		
		// else, it's comma-delimited
		StringBuffer buf = new StringBuffer(list[0] + "");
		for (int i=1; i<list.length; i++)
			buf.append(",").append(list[i]);
		
		return buf.toString();
	}
	
	/**
	 * Inverse of the joiner. String.split drops trailing empty strings, so "a,b," yields two
	 * elements and "," alone yields none.
	 */
	private static String[] toArray(String str)
	{
		if (str == null)
			return null;
		if (str.length() == 0)
			return new String[0];
		
		// else, it's comma-delimited
		if (str.indexOf(",") < 0)
		    return new String[] { str };
		
		return str.split(",");
	}
	
	/**
	 * Each token must parse as a long or NumberFormatException propagates, e.g. "10,20" gives
	 * {10,20} while "10, 20" fails on the space.
	 */
	private static long[] toLongArray(String str)
	{
		if (str == null)
			return null;
		if (str.length() == 0)
			return new long[0];
		
		// else, it's comma-delimited
		if (str.indexOf(",") < 0)
		    return new long[] { Long.parseLong(str) };
		
		String[] list = str.split(",");
		long[] longList = new long[list.length];
		for (int i=0; i<longList.length; i++)
			longList[i] = Long.parseLong(list[i]);
		
		return longList;
	}
	
	/**
	 * Ignored; the OBJECT header is written by setLocation instead.
	 */
	public void setObjectUri(String objectUri)
	{
	}

	/**
	 * Stores the location twice, in the payload for getLocation and as the OBJECT header for
	 * getObjectUri.
	 */
	public void setLocation(String location)
	{
		payloadProperties.put(TAG_LOC, new Property(TAG_LOC, location));
		addHeaderProperty("OBJECT", location);
	}
	
	public void setLocationList(String[] location)
	{
		payloadProperties.put(TAG_LOC_LIST, new Property(TAG_LOC_LIST, toString(location)));
	}

	public void setLogicalName(String logicalName)
	{
		payloadProperties.put(TAG_LOGICAL, new Property(TAG_LOGICAL, logicalName));
	}

	public void setLogicalNameList(String[] logicalName)
	{
		payloadProperties.put(TAG_LOGICAL_LIST, new Property(TAG_LOGICAL_LIST, toString(logicalName)));
	}
	

	public void setDateTime(String dateTime)
	{
		payloadProperties.put(TAG_DATETIME, new Property(TAG_DATETIME, dateTime));
	}
	

	public void setDateTimeList(String[] dateTime)
	{
		payloadProperties.put(TAG_DATETIME_LIST, new Property(TAG_DATETIME_LIST, toString(dateTime)));
	}
	

	public void setSize(long size)
	{
		// Stored as decimal text, which getSize parses back with Long.parseLong.
		payloadProperties.put(TAG_SIZE, new Property(TAG_SIZE, size + ""));
	}

	public void setSizeList(long[] size)
	{
		payloadProperties.put(TAG_SIZE_LIST, new Property(TAG_SIZE_LIST, toString(size)));
	}
	

	public void setFormat(String format)
	{
		payloadProperties.put(TAG_FORMAT, new Property(TAG_FORMAT, format));
	}

	public void setFormatList(String[] format)
	{
		payloadProperties 
			.put(TAG_FORMAT_LIST, new Property(TAG_FORMAT_LIST, toString(format)));
	}

	/**
	 * Writes the status header that the constructor set to PRODUCED; StatusEvent keeps its status
	 * in the payload instead.
	 */
	public void setStatus(String status)
	{
		addHeaderProperty(TAG_STATUS, status);
	}

	public void setPredicateUri(String predicate)
	{
	}
	
	public void setBulk(boolean b) 
	{
		// Passing false does nothing, so this call cannot clear a bulk header already set.
		if (b) addHeaderProperty(new Property(BULK_EVENT, "true", "boolean"));
	}
	public boolean isBulk() 
	{
		// Reads the header map directly, and only the exact text true counts as bulk.
		Property prop = (Property) headerProperties.get(BULK_EVENT);
		if (prop != null && "true".equals(prop.getValue())) return true;
		return false;
	}
	
	public int getLevel()
	{
		return INFO;
	}
	

	// ====================================================================
	// accessors
	
	public String getLocation()
	{
		Property prop = (Property) payloadProperties.get(TAG_LOC);
		return (prop == null) ? null : prop.getValue();
	}
	
	public String[] getLocationList()
	{
		Property prop = (Property) payloadProperties.get(TAG_LOC_LIST);
		return (prop == null) ? null : toArray(prop.getValue());
	}
	
	public String getLogicalName()
	{
		Property prop = (Property) payloadProperties.get(TAG_LOGICAL);
		return (prop == null) ? null : prop.getValue();
	}
	
	public String[] getLogicalNameList()
	{
		Property prop = (Property) payloadProperties.get(TAG_LOGICAL_LIST);
		return (prop == null) ? null : toArray(prop.getValue());
	}
	
	public String getDateTime()
	{
		Property prop = (Property) payloadProperties.get(TAG_DATETIME);
		return (prop == null) ? null : prop.getValue();
	}
	
	public String[] getDateTimeList()
	{
		Property prop = (Property) payloadProperties.get(TAG_DATETIME_LIST);
		return (prop == null) ? null : toArray(prop.getValue());
	}
	
	public String getFormat()
	{
		Property prop = (Property) payloadProperties.get(TAG_FORMAT);
		return (prop == null) ? null : prop.getValue();
	}
	
	public String[] getFormatList()
	{
		Property prop = (Property) payloadProperties.get(TAG_FORMAT_LIST);
		return (prop == null) ? null : toArray(prop.getValue());
	}
	
	/**
	 * Retrieves the size associated with this file, or -1 if none is set.
	 */
	public long getSize()
	{
		Property prop = (Property) payloadProperties.get(TAG_SIZE);
		// -1 marks an absent size; a stored value that is not a valid long throws
		// NumberFormatException.
		return (prop == null) ? -1 : Long.parseLong(prop.getValue());
	}

	/**
	 * Retrieves the list of sizes associated with this event.
	 */
	public long[] getSizeList()
	{
		Property prop = (Property) payloadProperties.get(TAG_SIZE_LIST);
		return (prop == null) ? null : toLongArray(prop.getValue());
	}
	

	public String getObjectUri()
	{
		Property prop = getHeaderProperty("OBJECT");
		return prop == null ? null : prop.getValue();
	}

	public String getPredicateUri()
	{
		Property prop = getHeaderProperty("PREDICATE");
		return prop == null ? null : prop.getValue();
	}
	
	public String getStatus()
	{
		Property prop = getHeaderProperty(TAG_STATUS);
		// Defaults to PRODUCED, the same status the constructor sets.
		return (prop == null) ? PRODUCED : prop.getValue();
	}
}
