/*
 * Describes which events to accept and saves or loads that description as a dom4j element: an
 * optional "topic" attribute, one "connection" child per connection name, and one nested
 * header-comparator element per comparator. initializeFromElement reads the same layout that
 * asElement writes, replacing the topic, connections and comparators. A new filter starts with the
 * shared static DEFAULT_CONNECTIONS list, and noRemote sets connections to null, so no connection
 * elements are written.
 */
package ncsa.tools.events.types.filters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ncsa.tools.common.UserFacing;
import ncsa.tools.events.types.events.LocalEvent;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class LocalEventFilter implements UserFacing, Serializable
{
	private static final long serialVersionUID = 1051L;

	/**
	 * A single static list that every filter created by the no-argument constructor points at
	 * until its connections are replaced.
	 */
	public static final List DEFAULT_CONNECTIONS = new ArrayList();

	public static final String TAG_SELF = "event-filter";
	public static final String TAG_CONNECTION = "connection";
	
	private List connections;
	private String topic = LocalEvent.DEFAULT_TOPIC;

	private List headerComparators = new ArrayList();
	
	public LocalEventFilter()
	{
		super();
		// The list is shared, not copied, so anything added through getConnections on a fresh
		// filter reaches every other filter still holding it.
		connections = DEFAULT_CONNECTIONS;
	}
	
	public Element asElement()
	{
		Element self = DocumentHelper.createElement(TAG_SELF);
		
		// A null list writes no connection elements.
		if (this.connections != null) {
			for (int i = 0; i < this.connections.size(); i++) {
				// Each entry is cast to String, so a list holding any other type throws
				// ClassCastException here.
				self.addElement(TAG_CONNECTION).addText((String) this.connections.get(i));
			}
		}
		
		// A null topic (only possible through setTopic) writes no attribute, and reading that
		// element back gives LocalEvent.DEFAULT_TOPIC instead of null.
		if (this.topic != null) {
			self.addAttribute("topic", this.topic);
		}
		
		for (Iterator it = this.headerComparators.iterator(); it.hasNext();) {
			LocalEventHeaderComparator comparator = 
				(LocalEventHeaderComparator) it.next();
			// Null entries added through addHeaderComparator or setHeaderComparators are skipped,
			// so they do not appear in the output.
			if (comparator != null) {
				self.add(comparator.asElement());
			}
		}
		
		return self;
	}

	public void initializeFromElement(Element element)
	{
		Attribute topicAttr;

		topicAttr = element.attribute("topic");
		if (topicAttr != null) {
			this.topic = topicAttr.getValue();
		}
		else {
			this.topic = LocalEvent.DEFAULT_TOPIC;
		}

		// dom4j returns an empty list when no child matches, so an element without connection
		// children loads as an empty list, not as the null that noRemote sets.
		List connList = element.elements(TAG_CONNECTION);
		if (connList != null) {
			this.connections = new ArrayList();
			for (int i = 0; i < connList.size(); i++) {
				Element connElement = (Element) connList.get(i);
				this.connections.add(connElement.getText());
			}
		}
		else {
			this.connections = null;
		}

		List comparatorElements = element.elements(LocalEventHeaderComparator.TAG_SELF);
		// The list is replaced, not appended to, so comparators added before loading are
		// discarded.
		this.headerComparators = new ArrayList();
		if (comparatorElements != null) {
			for (Iterator it = comparatorElements.iterator(); it.hasNext();) {
				LocalEventHeaderComparator comparator = 
					new LocalEventHeaderComparator();
				comparator.initializeFromElement((Element) it.next());
				this.headerComparators.add(comparator);
			}
		}
		
	}
	
	public void addHeaderComparator(LocalEventHeaderComparator comparator) {
		this.headerComparators.add(comparator);
	}
	

	
	public String toString()
	{
		// Builds the whole element again and serializes it to XML on every call.
		return asElement().asXML();
	}

	public List getHeaderComparators()
	{
		return headerComparators;
	}

	public void setHeaderComparators(List headerComparators)
	{
		this.headerComparators = headerComparators;
	}

	public List getConnections()
	{
		return this.connections;
	}

	public void setConnections(List connections)
	{
		this.connections = connections;
	}
	
	public void noRemote() {
		this.connections = null;
	}

	/**
	 * @return Returns the topic.
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * @param topic The topic to set.
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}

}
