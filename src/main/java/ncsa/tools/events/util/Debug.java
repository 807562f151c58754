/*
 * Each public overload records instance.toString(), the key, the topic (null in overloads that
 * omit it) and the current time. info builds a PropertyEvent that carries the message as a
 * "message" payload property, progress builds a ProgressEvent, normal, detail and debug build a
 * DebugEvent, and error builds an ErrorEvent. processEvent then passes the event on.
 */
package ncsa.tools.events.util;

import ncsa.tools.events.exceptions.EventHandlingException;
import ncsa.tools.events.types.ExceptionWrapper;
import ncsa.tools.events.types.events.DebugEvent;
import ncsa.tools.events.types.events.ErrorEvent;
import ncsa.tools.events.types.events.LocalEvent;
import ncsa.tools.events.types.events.ProgressEvent;
import ncsa.tools.events.types.events.PropertyEvent;

import org.apache.log4j.Logger;

/**
 * Builds debug part and then hands off to some listener: static helpers that build an event for
 * the given object and hand it to the shared LocalEventSupport; failures to handle it are only
 * logged.
 */
public class Debug
{
	private static Logger logger = Logger.getLogger(Debug.class);
	
	public static void info(
		Object instance, String key, 
		String message)
	{
		info(instance, key, null, message);
	}
	
	public static void info(
		Object instance, String key, String topic,
		String message)
	{
		PropertyEvent event = new PropertyEvent();
		// A null instance throws NullPointerException here, before any event is sent.
		event.setInstance(instance.toString());
		event.setKey(key);
		event.setTopic(topic);
		// The timestamp is taken when the event is built, not when it is handled.
		event.setTimestamp(System.currentTimeMillis());
		event.addPayloadProperty("message", message);
		processEvent(event);
	}
	
	public static void progress(
		Object instance, String key, String progressType, String message)
	{
		progress(instance, key, null, progressType, message);
	}
	
	public static void progress(
		Object instance, String key, String topic, String progressType,
		String message)
	{
		ProgressEvent event = new ProgressEvent();
		event.setInstance(instance.toString());
		event.setKey(key);
		event.setTopic(topic);
		event.setProgressType(progressType);
		event.setMessage(message);
		event.setTimestamp(System.currentTimeMillis());
		processEvent(event);
	}
	
	public static void normal(
		Object instance, String key, 
		String message)
	{
		// normal and detail both build the same DebugEvent as debug, so events from these methods
		// look the same.
		debug(instance, key, null, message);
	}
	
	public static void normal(
		Object instance, String key, String topic,
		String message)
	{
		debug(instance, key, topic, message);
	}
	
	public static void detail(
		Object instance, String key, 
		String message)
	{
		debug(instance, key, null, message);
	}
	
	public static void debug(
		Object instance, String key, String topic,
		String message)
	{
		DebugEvent event = new DebugEvent();
		event.setInstance(instance.toString());
		event.setKey(key);
		event.setMessage(message);
		event.setTopic(topic);
		event.setTimestamp(System.currentTimeMillis());
		processEvent(event);
	}
	
	public static void error(
		Object instance, String key, String message,
		Throwable ex)
	{
		error(instance, key, null, message, ex);
	}
	
	public static void error(
		Object instance, String key, String topic, String message,
		Throwable ex)
	{
		ErrorEvent event = new ErrorEvent();
		event.setInstance(instance.toString());
		event.setKey(key);
		event.setMessage(message);
		event.setTopic(topic);
		event.setTimestamp(System.currentTimeMillis());
		// A null exception leaves the event without one. The message-only overloads reach this
		// path.
		if (ex != null) {
			event.setException(new ExceptionWrapper(ex));
		}
		processEvent(event);
	}
	
	public static void error(
		Object instance, String key, String topic, String message)
	{
		error(instance, key, topic, message, null);
	}
	
	public static void error(
		Object instance, String key, String message)
	{
		error(instance, key, null, message, null);
	}

	public static void error(
		Object instance, String key, Throwable ex)
	{
		// The overload that takes only a throwable leaves the message null.
		error(instance, key, null, null, ex);
	}

	private static void processEvent(LocalEvent event) {
		try {
			LocalEventSupport.getSupport().handleEvent(event);
		}
		catch (EventHandlingException e) {
			// Only EventHandlingException is caught and logged with the event as XML. Runtime
			// exceptions from handleEvent reach the caller.
			logger.error("could not handle " + event.asElement().asXML(), e);
		}
	}
}
