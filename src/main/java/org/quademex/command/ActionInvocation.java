/*
 * Carries one command call through an interceptor chain to its action, and keeps the request,
 * response and configuration for the interceptors to read or change. The interceptor iterator is
 * used up as the call goes on, so one instance serves a single call.
 */
package org.quademex.command;

import java.util.Iterator;

/**
 * action的调用
 */
public class ActionInvocation {
	
	private String command;					// command
	private Action action;					// Action
	private Request request;				// 请求对象
	private Response response;				// 响应对象
	private CommandConfig config;			// 命令配置对象
	private Iterator<Interceptor> interceptors;	// 拦截器
	
	
	/**
	 * 调用
	 */
	public void invoke() throws Throwable {
		// Each call takes one interceptor. An interceptor that calls invoke() again moves the
		// chain one step on, and when none are left the action runs.
		if (interceptors != null && interceptors.hasNext()) {
			Interceptor interceptor = interceptors.next();
			interceptor.intercept(this);
		} else {
			invokeAction();
		}
	}
	
	protected void invokeAction() throws Throwable {
		response = action.execute(request);
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	public Iterator<Interceptor> getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(Iterator<Interceptor> interceptors) {
		this.interceptors = interceptors;
	}

	public void setCommand(String command) {
		this.command = command;
	}
	
	public void setAction(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public String getCommand() {
		return command;
	}

	public CommandConfig getConfig() {
		return config;
	}

	public void setConfig(CommandConfig config) {
		this.config = config;
	}
}
