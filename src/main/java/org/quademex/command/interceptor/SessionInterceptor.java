/*
 * Before the action runs, looks up the session named by the request's session id. If the session
 * passes the optional IP check and the token check, its access time is refreshed, it is saved
 * through the session manager and it is put in the command context. Binding failures are logged
 * and never stop the invocation; the action then runs without a bound session. Without a
 * sessionManager, binding fails with a logged exception whenever a session id is present.
 */
package org.quademex.command.interceptor;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandContext;
import org.quademex.command.Interceptor;
import org.quademex.command.Request;
import org.quademex.command.session.Session;
import org.quademex.command.session.SessionManager;
import org.quademex.core.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Session interceptor used to bind session manager with the current request.</p>
 * <p>Find the {@code session} by {@code sessionId} key in the {@code request},
 * and bind it to the current command context if the session isn't null.</p>
 */
public class SessionInterceptor implements Interceptor {
	private static final Logger logger = LoggerFactory.getLogger(SessionInterceptor.class);

	private SessionManager sessionManager;

	/**
	 * Static, so calling setCheckIpAddress on any instance changes the check for every instance.
	 */
	private static boolean checkIpAddress = false;

	public void intercept(ActionInvocation invocation) throws Throwable {
		try {
			bindSession(invocation.getRequest());
		} catch (Exception ex) {
			logger.warn("bind session failed", ex);
		}

		invocation.invoke();
	}

	/**
	 * 在 request 中获取 session 并绑定、更新信息
	 * 
	 * @param request 命令请求
	 */
	protected void bindSession(Request request) {
		if (request == null) {
			return;
		}

		String sessionId = request.getSessionId();
		if (StringUtils.notEmpty(sessionId)) {
			Session session = sessionManager.getSession(sessionId, false);
			if (session == null) {
				logger.trace("can not find session by id, {}", sessionId);
				return;
			}

			if (checkIpAddress) {
				String loginIp = (String) session.getAttribute(Session.KEY_REMOTE_ADDR);
				if (StringUtils.notEmpty(loginIp)) {
					String requestIp = CommandContext.remoteAddress();
					if (StringUtils.notEmpty(requestIp) && !loginIp.equals(requestIp)) {
						logger.warn("session ip changed, invalidate the session with id {}", sessionId);
						sessionManager.invalid(session);
						return;
					}
				}
			}

			// A session without a stored token accepts any request token. A missing request token
			// leaves the session unbound but still valid, while a wrong one invalidates it.
			String actualToken = (String) session.getAttribute(Session.KEY_TOKEN);
			if (StringUtils.notEmpty(actualToken)) {
				String requestToken = request.getToken();
				if (StringUtils.isEmpty(requestToken)) {
					logger.warn("session token missing, session not bound for id {}", sessionId);
					return;
				}
				if (!actualToken.equals(requestToken)) {
					logger.warn("session token invalid, invalidate the session with id {}", sessionId);
					sessionManager.invalid(session);
					return;
				}
			}

			// Reached only when every enabled check has passed; the updated access time is then
			// saved through the manager.
			session.updateLastAccessedTime();
			sessionManager.updateSession(session);

			CommandContext.safeSet(CommandContext.SESSION, session);

			logger.trace("bind session by session id, {}", sessionId);
		} else {
			logger.trace("request sessionId is empty!");
		}
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public void setCheckIpAddress(boolean enabled) {
		checkIpAddress = enabled;
	}
}
