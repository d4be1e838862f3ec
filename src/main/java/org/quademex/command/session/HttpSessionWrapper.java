/*
 * Adapts a servlet HttpSession to Session. The id, creation time, attributes and isNew come
 * straight from the HttpSession, but the last-access time and valid flag are kept here. The
 * last-access time starts from the container's value and then changes only through
 * updateLastAccessedTime.
 */
package org.quademex.command.session;

import javax.servlet.http.HttpSession;

/**
 * 以 Session 接口包装 Servlet 的 HttpSession
 */
public class HttpSessionWrapper implements Session {

	private final HttpSession httpSession;
	private volatile long lastAccessedTime;
	private volatile boolean valid = true;

	public HttpSessionWrapper(HttpSession httpSession) {
		this.httpSession = httpSession;
		// A snapshot taken at wrap time; later container access does not update it.
		this.lastAccessedTime = httpSession.getLastAccessedTime();
	}

	public long getCreationTime() {
		return httpSession.getCreationTime();
	}

	public String getId() {
		return httpSession.getId();
	}

	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void updateLastAccessedTime() {
		lastAccessedTime = System.currentTimeMillis();
	}

	public Object getAttribute(String name) {
		return httpSession.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		httpSession.setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		httpSession.removeAttribute(name);
	}

	public boolean isNew() {
		return httpSession.isNew();
	}

	public boolean isValid() {
		return valid;
	}

	public void invalidate() {
		// The flag is cleared first, so the wrapper reports invalid even if HttpSession.invalidate
		// throws IllegalStateException on a session that was already invalidated.
		valid = false;
		httpSession.invalidate();
	}
}
