/*
 * Session kept by a SessionManager, with a random id, creation and last-access times, and a
 * concurrent attribute map. The flags are volatile so a change made by one request thread is seen
 * by the others. The manager field is transient, so after the session is read back from a cache,
 * setSessionManager must be called again before invalidate can notify the manager.
 */
package org.quademex.command.session;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 由 SessionManager 管理的会话，可序列化后存入缓存
 */
public class CommandSession implements Session, Serializable {

	private static final long serialVersionUID = -3185472641937162270L;

	/**
	 * A UUID string has 36 characters, and dropping its 4 dashes leaves 32 hex characters.
	 */
	private final String id = UUID.randomUUID().toString().replace("-", "");
	private final long creationTime = System.currentTimeMillis();
	private volatile long lastAccessedTime = creationTime;
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	/**
	 * Stays true until the first updateLastAccessedTime call.
	 */
	private volatile boolean isNew = true;
	private volatile boolean valid = true;

	/** 不序列化，从缓存取出后由管理器重新设置 */
	private transient SessionManager sessionManager;

	public CommandSession(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public String getId() {
		return id;
	}

	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void updateLastAccessedTime() {
		lastAccessedTime = System.currentTimeMillis();
		isNew = false;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * 值为 null 时移除该属性
	 */
	public void setAttribute(String name, Object value) {
		// ConcurrentHashMap rejects null values, so null is turned into a removal rather than a
		// put.
		if (value == null) {
			removeAttribute(name);
		} else {
			attributes.put(name, value);
		}
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isValid() {
		return valid;
	}

	public void invalidate() {
		valid = false;
		// After deserialization the manager is null until it is set again, so this call then only
		// clears the valid flag.
		if (sessionManager != null) {
			sessionManager.invalid(this);
		}
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
}
