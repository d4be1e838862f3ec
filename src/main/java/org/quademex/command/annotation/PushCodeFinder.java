/*
 * Looks up the @Push code of a message's class, caching it per class in a concurrent map so
 * reflection runs once per class; a null message or an unannotated class yields 0.
 */
package org.quademex.command.annotation;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushCodeFinder {

	private static final Logger logger = LoggerFactory
			.getLogger(PushCodeFinder.class);
	
	private static ConcurrentMap<Class, Integer> codeMap = new ConcurrentHashMap<Class, Integer>();

	@SuppressWarnings("unchecked")
	public static int findCode(Object message) {
		if (message == null) {
			return 0;
		}
		
		Class clazz = message.getClass();
		Integer code = codeMap.get(clazz);
		if (code != null) {
			return code;
		}
		Push push = (Push) clazz.getAnnotation(Push.class);
		if (push == null) {
			logger.warn("cannot push message for type {}", clazz);
			code = 0;
		} else {
			code = push.value();
		}
		// Caching 0 too means an unannotated class is warned about only on its first lookup,
		// unless two threads race on it.
		codeMap.put(clazz, code);
		return code;
	}
}
