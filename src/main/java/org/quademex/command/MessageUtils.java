/*
 * Static helpers for responses: safeGetResponse makes sure an invocation carries a response,
 * creating one from the configured response class when none is set, and the rest stamp a code from
 * CommandResponseCodes onto a response and return that same object, so a handler can write return
 * success(resp).
 */
package org.quademex.command;

import org.quademex.core.util.ClassUtils;

/**
 * 消息工具类，主要用于处理Response的boilerplate code.
 * 
 * 
 */
public abstract class MessageUtils implements CommandResponseCodes {

	/**
	 * The cast is unchecked: if the caller's T differs from the configured response class, the
	 * ClassCastException surfaces at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Response> T safeGetResponse(ActionInvocation invocation) {
		Response response = invocation.getResponse();
		if (response == null) {
			Class<? extends Response> responseClass = invocation.getConfig().getResponseClass();
			response = ClassUtils.newInstance(responseClass);
			invocation.setResponse(response);
		}
		// 类型强制转换
		return (T)response;
	}

	public static boolean isSuccess(Response response) {
		// A null response counts as not successful.
		if (response != null && response.getCode() == SUCCESS) {
			return true;
		}
		return false;
	}

	public static <T extends Response> T success(T response) {
		// A null response throws NullPointerException here, as in every setter below.
		response.setCode(SUCCESS);
		return response;
	}

	public static <T extends Response> T systemError(T response) {
		response.setCode(SYSTEM_ERROR);
		return response;
	}

	public static <T extends Response> T invalidRequest(T response) {
		response.setCode(INVALID_REQUEST);
		return response;
	}

	public static <T extends Response> T serviceUnaccessable(T response) {
		response.setCode(SERVICE_UNACCESSABLE);
		return response;
	}

	public static <T extends Response> T needLogin(T response) {
		response.setCode(NEED_LOGIN);
		return response;
	}

	public static <T extends Response> T insufficientPrivileges(T response) {
		response.setCode(INSUFFICIENT_PRIVILEGES);
		return response;
	}

	public static <T extends Response> T sessionExpired(T response) {
		response.setCode(SESSION_EXPIRED);
		return response;
	}

	public static <T extends Response> T exclusiveLogin(T response) {
		response.setCode(EXCLUSIVE_LOGIN);
		return response;
	}
}
