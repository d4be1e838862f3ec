/*
 * Base for session managers that adds timeout checks and listener events. Each created session
 * gets a checker task on a two-thread scheduler. When the task runs, it reads the session back
 * through getSession and ends it through invalid once idle time reaches sessionTimeout; otherwise
 * it reschedules itself for the time left. futureMap holds the newest pending task for each
 * session id, so onSessionDestroyed and destroy can cancel it. Subclasses fire onSessionCreated
 * and onSessionDestroyed to start and stop this.
 */
package org.quademex.command.session;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.quademex.core.tool.TryFreeTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SessionManagerSupport implements SessionManager {

	private static final Logger logger = LoggerFactory.getLogger(SessionManagerSupport.class);
	//30min
	public static final long DefaultSessionTimeout = TimeUnit.MINUTES.toMillis(30);
	
	/**
	 * In milliseconds; zero or less means no checker task is scheduled, so sessions never time out
	 * here.
	 */
	protected long sessionTimeout = DefaultSessionTimeout;
	private boolean destroyOnShutdown = false;
	
	private List<SessionListener> listeners = Collections.emptyList();

	private final ScheduledExecutorService executor;
	private final ConcurrentMap<String, ScheduledFuture> futureMap = new ConcurrentHashMap<String, ScheduledFuture>();
	
	public SessionManagerSupport() {
		
		ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("session-checker-%d").build();
		this.executor = new ScheduledThreadPoolExecutor(2, threadFactory);
	}
	
	public void onSessionCreated(Session session) {
		for(SessionListener listener : listeners) {
			listener.sessionCreated(session);
		}
		// The task is scheduled after the listeners run, so a listener that throws leaves the
		// session without a checker.
		createSessionTask(session);
	}

	/**
	 * Cancels the pending checker task after notifying listeners, and forgets it.
	 */
	public void onSessionDestroyed(Session session) {
		if(session == null) return;
		ScheduledFuture future = futureMap.remove(session.getId());
		destroySession(session, future);
	}
	
	public void createSessionTask(Session session) {
		if(sessionTimeout > 0) {
			Runnable command = new CheckSessionTask(session.getId());
			scheduleTask(session.getId(), command, sessionTimeout);
		}
	}
	
	public void destroy() {
		if(destroyOnShutdown) {
			// Only sessions still found through getSession are announced. Their entries stay in
			// futureMap, and shutdownNow below drops every pending task anyway.
			for(Map.Entry<String, ScheduledFuture> entry : futureMap.entrySet()) {
				String sessionId = entry.getKey();
				ScheduledFuture future = entry.getValue();
				Session session = getSession(sessionId, false);
				if(session != null) {
					destroySession(session, future);
				}
			}
		}
		executor.shutdownNow();
	}
	
	protected void destroySession(Session session, ScheduledFuture future) {
		if(session != null) {
			for(SessionListener listener : listeners) {
				listener.sessionDestroyed(session);
			}
		}
		if(future != null) {
			// cancel(true) also interrupts a checker that is running at that moment.
			future.cancel(true);
		}
	}
	
	@Override
	public void setListeners(List<SessionListener> listenerlist) {
		listeners = new ArrayList<SessionListener>(listenerlist);
	}

	@Override
	public void setListener(SessionListener listener) {
		listeners = new ArrayList<SessionListener>(Arrays.asList(listener));
	}

	@Override
	public void addListener(SessionListener listener) {
		List<SessionListener> listenersCopy = new ArrayList<SessionListener>(listeners);
		listenersCopy.add(listener);
		listeners = listenersCopy;
	}
	
	public long getSessionTimeout() {
		return this.sessionTimeout;
	}
	
	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public void setSessionTimeoutMinutes(int sessionTimeout) {
		this.sessionTimeout = TimeUnit.MINUTES.toMillis(sessionTimeout);
	}
	
	public void setDestroyOnShutdown(boolean destroyOnShutdown) {
		this.destroyOnShutdown = destroyOnShutdown;
	}
	
	protected void scheduleTask(String sessionId, Runnable command, long delay) {
		ScheduledFuture future = executor.schedule(command, delay, TimeUnit.MILLISECONDS);
		// put replaces any earlier entry for the id. When a task reschedules itself, the map
		// therefore tracks the newest future, and cancelling that future stops the chain.
		futureMap.put(sessionId, future);
	}
	
	private final class CheckSessionTask extends TryFreeTask {

		String sessionId;
		
		public CheckSessionTask(String sessionId) {
			this.sessionId = sessionId;
		}
		
		@Override
		protected void call() throws Exception {
			// A timeout set negative after scheduling stops the chain here without rescheduling.
			if(sessionTimeout < 0) return;

			Session session = getSession(sessionId, false);
			if(session == null) {
				// Already gone, e.g. ended by another node sharing the cache.
				futureMap.remove(sessionId);
				return;
			}
			
			// Time left before expiry. With a 1,800,000 ms timeout and a last access 600,000 ms
			// ago, offset is 1,200,000, and this same task is rescheduled that far ahead. At
			// 1,800,000 ms or more idle, offset is 0 or less and the session ends.
			long offset = sessionTimeout - (System.currentTimeMillis() - session.getLastAccessedTime());
			if(offset <= 0) {
				logger.info("session timeout: {}", sessionId);
				// An already invalid session is left alone; otherwise the subclass's own invalid
				// ends it.
				if(session.isValid()) {
					invalid(session);
				}
			} else {
				scheduleTask(session.getId(), this, offset);
			}
			
		}
		
	}
}
