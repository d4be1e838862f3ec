/*
 * Gives each thread its own command context, a map of per-call values such as the session, remote
 * address and channel. Static helpers read it and return null when the current thread has no
 * context. remoteAddress falls back from the context map to the session and then to ServletUtils,
 * and sessionValueObject falls back from the map to the session.
 */
package org.quademex.command;

import java.util.Map;

import org.quademex.command.session.Session;
import org.quademex.web.ServletUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 命令上下文
 */
public class CommandContext {

	private static final Logger log = LoggerFactory.getLogger(CommandContext.class);
	
	/**
	 * Holds the CommandContext set by setContext for the current thread only; other threads see
	 * their own value or null.
	 */
	protected static final ThreadLocal actionContext = new ThreadLocal();

	/** session object */
	public final static String SESSION = "org.quademex.command.CommandContext.Session";
	public final static String SESSION_OBEJCT = "org.quademex.command.CommandContext.SessionValueObject";
	public final static String REMOTE_ADDRESS = "org.quademex.command.CommandContext.RemoteAddress";
	public final static String CHANNEL = "org.quademex.command.CommandContext.Channel";
	public final static String CHANNEL_PROTOCOL = "org.quademex.command.CommandContext.ChannelProtocol";
	
	public final static String ATTACHMENT = "org.quademex.command.CommandContext.Attachment";
	
	protected Map<String, Object> context;

	/**
	 * The given map itself is kept, so put writes through to it. A null map makes get return null
	 * and put do nothing.
	 */
	public CommandContext(Map<String, Object> context) {
		this.context = context;
	}

	public static void setContext(CommandContext context) {
		actionContext.set(context);
	}
	
	public static CommandContext getContext() {
		return (CommandContext) actionContext.get();
	}

	/**
	 * 获取会话
	 * @return
	 */
	public static Session session() {
		return (Session) safeGet(SESSION);
	}

	/**
	 * 客户端地址
	 * @return
	 */
	public static String remoteAddress() {
		String ip = (String) safeGet(REMOTE_ADDRESS);
		if (ip == null) {
			Session session = session();
			if (session != null) {
				ip = (String) session.getAttribute(Session.KEY_REMOTE_ADDR);
			}
		}
		if (ip == null) {
			ip = ServletUtils.getRemoteAddr();
		}
		return ip;
	}

	/**
	 * 获取会话值对象
	 * @return
	 */
	public static Object sessionValueObject() {
		return safeGetSession(SESSION_OBEJCT, Session.KEY_VALUE_OBJECT);
	}
	
	public static Object safeGetSession(String contextKey, String sessionKey) {
		Object obj = safeGet(contextKey);
		if (obj != null) {
			return obj;
		}
		CommandContext ctx = getContext();
		if (ctx != null) {
			Session session = session();
			if (session != null) {
				try {
					obj = session.getAttribute(sessionKey);
					// The session value is copied into the context so later calls find it in the
					// map. A null value is read from the session again on each call, since safeGet
					// returns null for it. Exceptions are logged rather than thrown.
					ctx.put(contextKey, obj);
				} catch (Exception ex) {
					log.warn("get session attribute failed, {}", ex.getMessage());
				}
			}
		}
		return obj;
	}

	public static Object safeGet(String key) {
		CommandContext ctx = getContext();
		return (ctx != null) ? ctx.get(key) : null;
	}
	
	public static void safeSet(String key, Object value) {
		CommandContext ctx = getContext();
		if (ctx != null) {
			ctx.put(key, value);
		}
	}

	public Object get(String key) {
		return (context != null) ? context.get(key) : null;
	}
	
	public void put(String key, Object value) {
		if (context != null) {
			context.put(key, value);
		}
	}
	
}
