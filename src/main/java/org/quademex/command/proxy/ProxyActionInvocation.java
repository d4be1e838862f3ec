/*
 * Runs the interceptor chain of ActionInvocation, then answers through an InvocationHandler
 * instead of an Action.
 */
package org.quademex.command.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.quademex.command.ActionInvocation;
import org.quademex.command.Response;

/**
 * 没有 Action 的调用：拦截器之后调用代理上同名的方法，其返回值作为响应
 */
public class ProxyActionInvocation extends ActionInvocation {

	private Method method;
	private Object proxy;
	private InvocationHandler handler;

	@Override
	protected void invokeAction() throws Throwable {
		// method, proxy and handler must all be set before the chain reaches this point. The
		// request is passed as the only argument, so method must take one parameter, and a result
		// that is not a Response throws ClassCastException.
		setResponse((Response) handler.invoke(proxy, method, new Object[] {getRequest()}));
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public void setProxy(Object proxy) {
		this.proxy = proxy;
	}

	public void setHandler(InvocationHandler handler) {
		this.handler = handler;
	}
}
