/*
 * Keeps sessions in an external cache under a prefixed key, so every process sharing that cache
 * sees the same sessions. The inherited checker tasks and listeners handle expiry and events.
 */
package org.quademex.command.session;

import java.util.concurrent.TimeUnit;

import org.quademex.cache.CacheManager;
import org.quademex.cache.Keys;

public class CacheSessionManager extends SessionManagerSupport implements SessionManager {

	private CacheManager cacheManager;
	/**
	 * Cache entries live for twice the session timeout, in seconds. The default 30 minutes
	 * (1,800,000 ms) gives 3,600 s, so an entry is still present when the checker runs at the
	 * timeout.
	 */
	private int cacheTimeout = (int) TimeUnit.MILLISECONDS.toSeconds(sessionTimeout * 2);
	
	private final Keys keys = new Keys("org.quademex.command.session/", false);
	
	@Override
	public Session getSession(String sessionId, boolean create) {
		String key = keys.cacheKey(sessionId);
		// Reading neither touches the last-access time nor refreshes the cache entry; a miss
		// without create returns null.
		CommandSession session = cacheManager.get(key, CommandSession.class);
		if(session == null) {
			if(create) {
				session = createSessionInternal();
			}
		} else {
			session.setSessionManager(this);
		}
		return session;
	}
	
	@Override
	public void updateSession(Session session) {
		String key = keys.cacheKey(session.getId());
		cacheManager.set(key, session, cacheTimeout);
	}

	@Override
	public void invalid(Session session) {
		if(session == null) return;
		//fire the destroy event first, then remove from cache
		onSessionDestroyed(session);
		String key = keys.cacheKey(session.getId());
		cacheManager.delete(key);
	}
	
	@Override
	public Session createSession() {
		return createSessionInternal();
	}
	
	private CommandSession createSessionInternal() {
		CommandSession session = new CommandSession(this);
		// Stored before the created event so that the checker task, which reads the session back
		// from the cache, can find it.
		this.updateSession(session);
		onSessionCreated(session);
		return session;
	}
	
	@Override
	public void setSessionTimeout(long sessionTimeout) {
		super.setSessionTimeout(sessionTimeout);
		this.cacheTimeout = (int) TimeUnit.MILLISECONDS.toSeconds(sessionTimeout * 2);
	}
	
	@Override
	public void setSessionTimeoutMinutes(int sessionTimeout) {
		super.setSessionTimeoutMinutes(sessionTimeout);
		this.cacheTimeout = (int) TimeUnit.MINUTES.toSeconds(sessionTimeout * 2);
	}
	
	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

}
