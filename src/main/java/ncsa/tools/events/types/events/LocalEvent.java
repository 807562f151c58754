package ncsa.tools.events.types.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ncsa.tools.common.types.Property;
import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.events.types.LocalEventHeader;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/* 
 * LocalEvent is the base class of the hierarchy of events.
 */
public abstract class LocalEvent 
		extends LocalEventHeader
		implements Serializable
{
	private static final long serialVersionUID = 1046L;
	
	/**
	 * Lower numbers are more severe. getLevel(String) and getLevelName map names to these values,
	 * and anything unknown maps to DEBUG.
	 */
	public final static int ERROR    = 0;
	public final static int INFO     = 1;
	public final static int STATUS   = 2;
	public final static int PROGRESS = 3;
	public final static int DEBUG = 10;
	
	public static final String EXT_PT = "ncsa.tools.common.elementType";
	
	public static final String TAG_EVENT = "local-event";
	public static final String TAG_TOPIC  = "topic";
 	public static final String TAG_BODY   = "body";
	public static final String TAG_CLASS  = "EVENT_CLASS";
	
	public static final String DEFAULT_TOPIC  = "UNSPECIFIED";

 	private static final String TAG_INSTANCE  = "instance";

	protected String topic;
 	
 	protected Map payloadProperties;
	
	
	public LocalEvent()
	{
		// Only these constructors apply DEFAULT_TOPIC. Subclass constructors pass their topic
		// through, so theirs may be null.
		this(null, DEFAULT_TOPIC);
	}
	
	public LocalEvent(String key)
	{
		this(key, DEFAULT_TOPIC);
	}
	
	public LocalEvent(String key, String topic)
	{
		super(key);
 		this.topic = topic;
 		// The TreeMap keeps payload properties sorted by name, so getBody and toString emit them
 		// in key order.
 		payloadProperties = new TreeMap();
	}
	
	/**
	 * Reads the layout written by toString. Each step removes its tokens from the front of buf, so
	 * the calls must stay in this order.
	 */
	public void initializeFromToString(StringBuffer buf)
	{
		readTimestamp(buf);
		readKey(buf);
		readTopic(buf);
		readHeader(buf);
		readBody(buf);
	}

	/**
	 * Subclasses need to implement this method, based on the severity
	 * of the event, to assign and return the correct value. 
	 */
 	public abstract int getLevel();

	/**
	 * Returns the <local-event> element.
	 * 
	 * <local-event topic="topic">
	 *   <event-header>
	 *   ...
	 *   </event-header>
	 *   <body>
	 *     <property .../>
	 *		...
	 *   </body>
	 * </local-event>
 	 *
 	 */
	public Element asElement()
	{
		Element element = new DefaultElement(TAG_EVENT);
		if (topic != null)
			element.addAttribute(TAG_TOPIC, topic);
		 
		// The header element goes before the body. initializeFromElement looks for it as the
		// "event-header" child.
		element.add(super.asElement());
		
		element.add(getBody());
		return element;
	}
	
	/**
	 * Fill in the topic and properties of this event.
	 */
 	public void initializeFromElement(Element element)
	{
		Attribute topicAttr = element.attribute(TAG_TOPIC);
 		if (topicAttr != null)
			topic = topicAttr.getValue();
		else
			topic = null;

		super.initializeFromElement(element.element(TAG_HEADER));

		Element body = element.element(TAG_BODY);
		// Without a body element the current payload properties are kept.
		if (body != null)
			setBody(body);
	}
	
	public Map getPayloadProperties()
	{
 		return payloadProperties;
	}
	
	public void setPayloadProperties(Map props)
	{
 		// The given map is kept as is, not copied. getBody expects String keys and Property
 		// values.
 		this.payloadProperties = props;
	}

	public Element getBody()
	{
		Element body = new DefaultElement(TAG_BODY);

		// add each of the properties to the body
		if (payloadProperties.size() > 0)
		{
			Iterator iter = payloadProperties.keySet().iterator();
			while (iter.hasNext())
			{
				String propName = (String) iter.next();
				Property prop = (Property) payloadProperties.get(propName);
				body.add(prop.asElement());
			}
		}
		return body;
	}

 	
	public void setBody(Element body)
	{
		// Replaces the payload rather than merging into it.
		payloadProperties = new TreeMap();
		List items = body.elements("property");
		if (items == null || items.size() <= 0)
			return;
		
		Iterator iter = items.iterator();
		while (iter.hasNext())
		{
			Element element = (Element) iter.next();
			Property prop = new Property();
			prop.initializeFromElement(element);
			// Properties in the "event-header" category are skipped so header data does not end up
			// in the payload.
			if (!TAG_HEADER.equals(prop.getCategory()))
				payloadProperties.put(prop.getName(), prop);
		}
	}
	
	/**
	 * Returns a string representation of the event.
	 * @see LocalEvent#initializeFromToString(StringBuffer)
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		String name = getClass().getName();
 		// The simple class name without its "Event" suffix, upper-cased, e.g. FileEvent gives
 		// "FILE". The name must contain "Event".
 		buf.append(name.substring(name.lastIndexOf(".") + 1, name.lastIndexOf("Event")).toUpperCase()).append(" ");
		// With no timestamp, raw current milliseconds are printed. getTimestamp parses that back
		// as a number.
		if (timestamp != null)
			buf.append(SystemUtils.getDateString(timestamp.longValue()));
		else
			buf.append(System.currentTimeMillis());
		buf.append(" ");
		buf.append(key).append(" ");
		// A null topic prints as DEFAULT_TOPIC, so parsing the text back gives "UNSPECIFIED", not
		// null.
		if (topic != null)
			buf.append(topic);
		else
		    buf.append(DEFAULT_TOPIC);
		// Header properties go inside brackets, then payload properties. readHeader and readBody
		// rely on this layout.
		buf.append(" [");
		Iterator iter = headerProperties.values().iterator();
	  
		while (iter.hasNext())
			buf.append(iter.next());
		buf.append("] ");
		iter = payloadProperties.values().iterator();
	  
		while (iter.hasNext())
			buf.append(iter.next());
	  
		return buf.toString();
	}
	
	// topic is space-delimited
	private void readTopic(StringBuffer buf)
	{
		setTopic(nextSpaceDelimited(buf));
	}
	
	// key is space-delimited
	private void readKey(StringBuffer buf)
	{
		setKey(nextSpaceDelimited(buf));
	} 
	

	// timestamp is either a number or a date string made of two space-delimited tokens
	private void readTimestamp(StringBuffer buf)
	{
		String tsString = nextSpaceDelimited(buf);
		try
		{
		    setTimestamp(Long.parseLong(tsString));
		}
		catch (NumberFormatException ex)
		{
		    // not a number, so it's a date string
		    // A date string spans two tokens, so the second token is taken as well.
		    tsString += " " + nextSpaceDelimited(buf);
		    setTimestamp(SystemUtils.getTimeInMillis(tsString));
		}
	}

	/**
	 * Parses the bracketed header properties and removes them from the buffer.
	 */
	private void readHeader(StringBuffer buf)
	{
		int begin = buf.indexOf("[");
		int end = buf.indexOf("]");
		// Without a '[' the buffer is left untouched and no header properties are added.
		if (begin < 0)
			return;
		
		String[] props = splitIntoProperties(new StringBuffer(buf.substring(begin+1, end)));
		for (int i=0; i<props.length; i++)
			addHeaderProperty(new Property(props[i]));

		// removes through the ] and the following space
		buf.delete(0, end+2);
	}
	
	private void readBody(StringBuffer buf)
	{
		String[] props = splitIntoProperties(buf);
		// Replaces any existing payload with the parsed properties.
		payloadProperties = new TreeMap();
		for (int i=0; i<props.length; i++)
		{
			Property prop = new Property(props[i]);
			payloadProperties.put(prop.getName(), prop);
		}
	}
	
	/**
	 * @return a string which is the space-delimited prefix of the buffer.  The buffer
	 *         is altered so that the returned token, as well as the delimiter, are removed.
	 */
	private String nextSpaceDelimited(StringBuffer buf)
	{
		String str;
		
		// buf must contain a space, otherwise substring fails. For "abc def" this returns "abc"
		// and leaves "def".
		int index = buf.indexOf(" ");
		str = buf.substring(0, index);
		buf.delete(0, index+1);
		return str;
	}
	

	// splits the buffer into parenthesized properties, removing the consumed part
	private String[] splitIntoProperties(StringBuffer buf)
	{
		// parenCount keeps nested parentheses in one property. Text outside parentheses joins the
		// next property before the trim, e.g. "(a(b)) (c)" gives {"(a(b))", "(c)"}.
		List v = new ArrayList();
		StringBuffer xml = new StringBuffer();
		int len = buf.length();
		int parenCount = 0;
		char ch;
		int index = 0;

		boolean done = false;
		
		while (!done && index < len)
		{
			ch = buf.charAt(index);
			switch (ch)
			{
			case '(':
				parenCount++;
				xml.append(ch);
				break;
				
			case ')':
				xml.append(ch);
				if (--parenCount == 0)
				{
					v.add(xml.toString().trim());
					xml.setLength(0);
				}
				break;
				
			case '\n':
			case '\r':
				// a line break ends the properties when it is the last character,
				// or when it lies outside a property and the next character is
				// one of "nDSFNPE"; otherwise it is kept as content.
				char nextChar = (index+1 < len) ? buf.charAt(index+1) : '\000';
				if (nextChar != '\000' && 
					(parenCount != 0 || "nDSFNPE".indexOf(nextChar+"") < 0))
				{
					xml.append(ch);
					break;				
				}
				done = true;
				break;
				
			default:
				xml.append(ch);
			}
			index++;
		}
		// Removes everything scanned, including the line break that ended the scan. Text after
		// that break stays in buf.
		buf.delete(0, index);
		
		return (String[]) v.toArray(new String[0]);
	}
	
	public String getTopic()
	{
		return topic;
	}
	
	public void setTopic(String topic)
	{
		this.topic = topic;
	}
	
	public String getProducer()
	{
		Property prop = getHeaderProperty("PRODUCER_URL");
		return prop == null ? null : prop.getValue();
	}

	public void setProducer(String producer)
	{
		addHeaderProperty("PRODUCER_URL", producer);
	}

	public String getInstance()
	{
		Property prop = (Property) headerProperties.get(TAG_INSTANCE);
		return (prop == null) ? null : prop.getValue();
	}

	public void setInstance(String instance)
	{
		addHeaderProperty(TAG_INSTANCE, instance);
	}

	/**
	 * null or an unrecognised name yields DEBUG.
	 */
	public static int getLevel(String level)
	{
		if ("ERROR".equals(level))
			return ERROR;
		
		if ("INFO".equals(level))
			return INFO;

		if ("STATUS".equals(level))
			return STATUS;

		if ("PROGRESS".equals(level))
			return PROGRESS;

		return DEBUG;
	}
	
	public static String getLevelName(int level)
	{
		// Any value without its own case, e.g. 7, is named "DEBUG".
		switch (level)
		{
			case ERROR:
				return "ERROR";
				
			case INFO:
				return "INFO";
				
			case STATUS:
				return "STATUS";

			case PROGRESS:
				return "PROGRESS";
			
			default:
				return "DEBUG";
				
		}
	}
}
