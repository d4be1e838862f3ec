/*
 * Callbacks a session manager fires when a session is created or destroyed.
 */
package org.quademex.command.session;

public interface SessionListener {
	
	public void sessionCreated(Session session);
	
	public void sessionDestroyed(Session session);

}
