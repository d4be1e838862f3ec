/*
 * Tracks servlet HttpSessions, wrapped as Session, in a map keyed by id. It notifies
 * SessionListeners when the container reports sessions created or destroyed. Both the map and the
 * listener list are static, so every instance of this class shares them. Unlike
 * SessionManagerSupport, it schedules no timeout checks of its own.
 */
package org.quademex.command.session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.quademex.core.util.StringUtils;
import org.quademex.web.ServletUtils;

public class HttpSessionManager implements SessionManager, HttpSessionListener {

	protected static final Map<String, Session> sessionMap = new ConcurrentHashMap<String, Session>();
	protected static List<SessionListener> listeners = Collections.emptyList();
	
	@Override
	public Session getSession(String sessionId, boolean create) {
		// A null or empty id gives null even when create is true.
		if(StringUtils.isEmpty(sessionId)) return null;
		Session session = sessionMap.get(sessionId);
		if(session != null) {
			// A hit only refreshes the last-access time; the map entry is left as it is.
			session.updateLastAccessedTime();
			return session;
		}
		return create ? createSession() : null;
	}
	
	@Override
	public Session createSession() {
		// The session comes from ServletUtils; when it yields none, null is returned and nothing
		// is stored.
		HttpSession httpSession = ServletUtils.getSession(true);
		if(httpSession != null) {
			HttpSessionWrapper session = new HttpSessionWrapper(httpSession);
			sessionMap.put(session.getId(), session);
			return session;
		}
		return null;
	}
	
	@Override
	public void updateSession(Session session) {
		if(session == null) return;
		sessionMap.put(session.getId(), session);
	}
	
	@Override
	public void invalid(Session session) {
		if(session == null) return;
		// Invalidated first, so the container's sessionDestroyed still finds it for the listeners.
		session.invalidate();
		sessionMap.remove(session.getId());
	}
	
	@Override
	public void sessionCreated(HttpSessionEvent event) {
		HttpSession httpSession = event.getSession();
		HttpSessionWrapper session = new HttpSessionWrapper(httpSession);
		sessionMap.put(session.getId(), session);
		onSessionCreated(session);
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		HttpSession httpSession = event.getSession();
		if(httpSession == null) return;
		
		// The removed session may be null if it was never tracked.
		Session session = sessionMap.remove(httpSession.getId());
		onSessionDestroyed(session);
	}
	
	public void onSessionCreated(Session session) {
		for(SessionListener listener : listeners) {
			listener.sessionCreated(session);
		}
	}

	public void onSessionDestroyed(Session session) {
		for(SessionListener listener : listeners) {
			listener.sessionDestroyed(session);
		}
	}

	@Override
	public void setListeners(List<SessionListener> listenerlist) {
		// Listener lists are replaced rather than changed in place, so a loop that is already
		// iterating keeps the list it started with.
		listeners = new ArrayList<SessionListener>(listenerlist);
	}

	@Override
	public void setListener(SessionListener listener) {
		listeners = new ArrayList<SessionListener>(Arrays.asList(listener));
	}

	@Override
	public void addListener(SessionListener listener) {
		// The initial empty list cannot be added to, so a copy holding the new listener is built
		// and swapped in.
		List<SessionListener> listenersCopy = new ArrayList<SessionListener>(listeners);
		listenersCopy.add(listener);
		listeners = listenersCopy;
	}
}
