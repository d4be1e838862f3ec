/*
 * Reads the current request from Spring's RequestContextHolder, and builds the client address,
 * session access and the locale stored in the session on top of it. Every method returns null, or
 * the given default, when no servlet request is bound to the thread, except setLocale.
 */
package org.quademex.web;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.quademex.core.util.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前 Servlet 请求的工具类，请求由 Spring 的 RequestContextHolder 绑定
 * （Spring 的 Servlet、RequestContextListener 或 RequestContextFilter）
 */
public abstract class ServletUtils {

	/**
	 * Prefixed with the class name so the attribute does not clash with other session keys.
	 */
	private static final String LOCALE_KEY = ServletUtils.class.getName() + ".Locale";

	/**
	 * 当前请求，没有时为 null
	 */
	public static HttpServletRequest getRequest() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// Null outside a request thread, or when the bound attributes are not servlet-based.
		return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
	}

	/**
	 * 客户端地址：x-forwarded-for 头的第一个地址，否则为请求的地址
	 */
	public static String getRemoteAddr() {
		HttpServletRequest request = getRequest();
		if (request == null) {
			return null;
		}
		String forwarded = request.getHeader("x-forwarded-for");
		// Only the first comma-separated entry is used, so "client, proxy1" gives "client".
		return StringUtils.hasText(forwarded) ? forwarded.split(",")[0].trim() : request.getRemoteAddr();
	}

	public static HttpSession getSession(boolean create) {
		HttpServletRequest request = getRequest();
		return request != null ? request.getSession(create) : null;
	}

	/**
	 * 把语言区域保存在会话中
	 */
	public static void setLocale(Locale locale) {
		// getSession(true) creates a session if none exists; a request must be bound, since
		// getSession returns null otherwise.
		getSession(true).setAttribute(LOCALE_KEY, locale);
	}

	/**
	 * 会话中的语言区域，否则为请求的，再否则为 defaultLocale
	 */
	public static Locale getLocale(Locale defaultLocale) {
		// false avoids creating a session just to read the locale.
		HttpSession session = getSession(false);
		Locale locale = session != null ? (Locale) session.getAttribute(LOCALE_KEY) : null;
		if (locale == null) {
			HttpServletRequest request = getRequest();
			// The servlet request supplies a locale from Accept-Language, or the server default
			// when that header is absent, so defaultLocale is used only when no request is bound.
			locale = request != null ? request.getLocale() : null;
		}
		return locale != null ? locale : defaultLocale;
	}
}
