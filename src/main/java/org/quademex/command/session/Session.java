/*
 * Contract for a session with attributes, validity and timestamps. SessionManagerSupport compares
 * getLastAccessedTime with System.currentTimeMillis, so implementations must report epoch
 * milliseconds.
 */
package org.quademex.command.session;

public interface Session {
	
	public static final String KEY_VALUE_OBJECT = "SessionValueObject";
	public static final String KEY_TOKEN = "SessionToken";
	public static final String KEY_REMOTE_ADDR = "RemoteAddr";
	
	public long getCreationTime();

	public String getId();

	public long getLastAccessedTime();
	
	public void updateLastAccessedTime();

	public Object getAttribute(String name);
	
	public void setAttribute(String name, Object value);
	
	public void removeAttribute(String name);
	
	public boolean isNew();

	public boolean isValid();
	
	public void invalidate();
}
