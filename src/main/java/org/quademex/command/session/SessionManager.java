/*
 * Operations to look up, create, store and end sessions, plus listener registration; getSession
 * with create set to true may build a new session when none is found.
 */
package org.quademex.command.session;

import java.util.List;

public interface SessionManager {
	public Session getSession(String sessionId, boolean create);
	
	public Session createSession();

	public void updateSession(Session session);
	
	public void invalid(Session session);
	
	public void setListeners(List<SessionListener> listenerlist);
	
	public void setListener(SessionListener listener);
	
	public void addListener(SessionListener listener);
}
