/*
 * Helpers for forwarding a login to a remote command service over Hessian. afterLogin stores the
 * remote session id and token as attributes of the local HTTP session, and beforeRequest later
 * reads them back to stamp each outgoing Request. The two beforeRequest overloads do this for the
 * framework's Session and for the servlet HttpSession. addRequestHeaders passes on the caller's
 * address and sends an empty Cookie header.
 */
package org.quademex.command.hessian;

import javax.servlet.http.HttpSession;

import com.caucho.hessian.client.HessianConnection;

import org.quademex.command.Request;
import org.quademex.command.session.Session;
import org.quademex.core.util.StringUtils;
import org.quademex.web.ServletUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProxyUtils {
    private static final Logger logger = LoggerFactory.getLogger(ProxyUtils.class);

    public static final String HTTP_HEADER_FORWARDED = "x-forwarded-for";
    public static final String HTTP_HEADER_COOKIE = "Cookie";

    /**
     * afterLogin and both beforeRequest overloads share these attribute names. Renaming one breaks
     * the lookup of values that are already stored.
     */
    public static final String KEY_FORWARD_SID = "Sid";
    public static final String KEY_FORWARD_TOKEN = "Token";

    /**
     * Must run before beforeRequest has anything to copy. The session argument must not be null.
     */
    public static void afterLogin(HttpSession session, String sessionId,
            String token) {
        session.setAttribute(KEY_FORWARD_SID, sessionId);
        session.setAttribute(KEY_FORWARD_TOKEN, token);
    }

    public static void beforeRequest(Session session, Request request) {
        if (session == null) {
            return;
        }

        String sessionId = (String) session.getAttribute(KEY_FORWARD_SID);
        // The token is copied only when the id has text, so a stored token with an empty id is
        // ignored. A missing token is set on the request as null.
        if (StringUtils.hasText(sessionId)) {
            String token = (String) session.getAttribute(KEY_FORWARD_TOKEN);

            request.setSessionId(sessionId);
            request.setToken(token);
            logger.trace("set session id to request, session id = {}, session = {}",
                    sessionId, session);
        }
    }

    /**
     * Same logic as the Session overload, applied to servlet sessions.
     */
    public static void beforeRequest(HttpSession session, Request request) {
        if (session == null) {
            return;
        }

        String sessionId = (String) session.getAttribute(KEY_FORWARD_SID);
        if (StringUtils.hasText(sessionId)) {
            String token = (String) session.getAttribute(KEY_FORWARD_TOKEN);

            request.setSessionId(sessionId);
            request.setToken(token);
            logger.trace("set session id to request, session id = {}, session = {}",
                    sessionId, session);
        }
    }

    public static void addRequestHeaders(HessianConnection conn) {
        // Forwards the current servlet request's address as x-forwarded-for, so the remote side
        // sees the original client address.
        conn.addHeader(ProxyUtils.HTTP_HEADER_FORWARDED, ServletUtils.getRemoteAddr());
        conn.addHeader(ProxyUtils.HTTP_HEADER_COOKIE, "");
    }
}
