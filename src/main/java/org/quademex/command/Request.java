/*
 * Base request message; its only state is the session id and token, which travel with the other
 * fields through serialization.
 */
package org.quademex.command;

/**
 * 请求对象，携带会话标识与令牌
 */
public class Request extends Message {

	private static final long serialVersionUID = -2093455160581524337L;

	/** 会话ID */
	private String sessionId;

	/** 会话令牌 */
	private String token;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
