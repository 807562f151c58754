/*
 * Maps logical connection names to class names, with one map for senders and one for receivers.
 * getSender and getReceiver look up the class name and obtain an instance from
 * PluginInstantiationUtils using a fixed identifier string for each kind, and wrap an unknown name
 * or any failure in EventSupportException. Each access locks the map object it reads or replaces.
 */
package ncsa.tools.events.util;

import java.util.HashMap;
import java.util.Map;

import ncsa.tools.common.eclipse.util.PluginInstantiationUtils;
import ncsa.tools.events.ILocalEventReceiver;
import ncsa.tools.events.ILocalEventSender;
import ncsa.tools.events.exceptions.EventSupportException;

	public class ConnectionMap
	{
		private Map senderMap = new HashMap();
		private Map receiverMap = new HashMap();
		
		public void addSenderMapping(String logicalName, String actualClass) {
			synchronized (this.senderMap) {
				// A later mapping for the same logical name replaces the earlier one.
				this.senderMap.put(logicalName, actualClass);
			}
		}
		
		public void addReceiverMapping(String logicalName, String actualClass) {
			synchronized (this.receiverMap) {
				this.receiverMap.put(logicalName, actualClass);
			}
		}
		
		public ILocalEventSender getSender(String logicalName) 
			throws EventSupportException 
		{
			String senderClass = null;
			synchronized (this.senderMap) {
				senderClass = (String) this.senderMap.get(logicalName);
			}
			// An unmapped name fails before anything is instantiated.
			if (senderClass == null) {
				throw new EventSupportException(
					"no sender mapped to " + logicalName);
			}
			try {
				return (ILocalEventSender) PluginInstantiationUtils
					.getInstance(senderClass, "ncsa.tools.events.localEventSender");
			}
			catch (Throwable e) {
				throw new EventSupportException(
					"getSender for " + logicalName, e);
			}
		}
		
		public ILocalEventReceiver getReceiver(String logicalName) 
			throws EventSupportException 
		{
			String receiverClass = null;
			synchronized (this.receiverMap) {
				receiverClass = (String) this.receiverMap.get(logicalName);
			}
			if (receiverClass == null) {
				throw new EventSupportException(
					"no receiver mapped to " + logicalName);
			}
			try {
				return (ILocalEventReceiver) PluginInstantiationUtils
					.getInstance(
						receiverClass, "ncsa.tools.events.localEventReceiver");
			}
			catch (Throwable e) {
				throw new EventSupportException(
					"getReceiver for " + logicalName, e);
			}
		}

		public String[] getSenderConnections() {
			String[] retVal;
			synchronized (this.senderMap) {
				// Returns a copy of the names taken under the lock, so later map changes do not
				// alter it. HashMap gives no particular order.
				retVal = (String[]) this.senderMap.keySet().toArray(
					new String[0]);
			}
			return retVal;
		}
		
		public String[] getReceiverConnections() {
			String[] retVal;
			synchronized (this.receiverMap) {
				retVal = (String[]) this.receiverMap.keySet().toArray(
					new String[0]);
			}
			return retVal;
		}
		
		public void setReceiverMap(final Map map) {
			synchronized (this.receiverMap) {
				this.receiverMap = map;
			}
		}

		public void setSenderMap(final Map map) {
			synchronized (this.senderMap) {
				this.senderMap = map;
			}
		}
		
		public Map getSenderMap() {
			synchronized (this.senderMap) {
				// Returns the map itself, not a copy, so changes made through it skip this class's
				// locking.
				return this.senderMap;
			}
		}
		
		public Map getReceiverMap() {
			synchronized (this.receiverMap) {
				return this.receiverMap;
			}
		}

	}
