/*
 * Command executor that derives each command's configuration from the service interface method of
 * the same name. It runs that method through a ProxyActionInvocation bound to a JDK proxy and the
 * proxy's handler. setServiceInterface and setProxy must be called before commands are used.
 */
package org.quademex.command.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandConfig;
import org.quademex.command.CommandExecutor;

public class ProxyCommandExecutor extends CommandExecutor {

	private Class serviceInterface;
	private Object proxy;
	private InvocationHandler proxyHandler;
	
	protected CommandConfig createCommandConfig(String command) {
		try {
			Method method = findMethod(command);
			// The first parameter type becomes the request class and the return type the response
			// class. A missing method (null) or one with no parameters fails here and is reported
			// below as not found, with the cause only logged.
			Class requestClass = method.getParameterTypes()[0];
			Class responseClass = method.getReturnType();
			ProxyCommandConfig config = new ProxyCommandConfig(command, method, requestClass, responseClass);
			config.setInterceptors(interceptors);
			config.initialize();
			return config;
		} catch(Exception e) {
			logger.warn("find command config failed", e);
			throw new RuntimeException("command [" + command + "] is not found on service " + serviceInterface);
		}
	}
	
	protected ActionInvocation createActionInvocation(CommandConfig config) {
		if(!(config instanceof ProxyCommandConfig)) {
			throw new RuntimeException("unable to create action invocation for: " + config.toString());
		}
		ProxyCommandConfig proxyConfig = (ProxyCommandConfig) config;
		ProxyActionInvocation invocation = new ProxyActionInvocation();
		invocation.setConfig(config);
		// A fresh iterator for each invocation lets every run walk the interceptor chain from its
		// start.
		invocation.setInterceptors(config.getInterceptors().iterator());
		invocation.setMethod(proxyConfig.getMethod());
		invocation.setProxy(proxy);
		invocation.setHandler(proxyHandler);
		return invocation;
	}
	
	private Method findMethod(String name) {
		for(Method m : serviceInterface.getMethods()) {
			// The first method found with this name wins; overloads are not told apart.
			if(m.getName().equals(name)) return m;
		}
		return null;
	}
	
	public void setServiceInterface(Class serviceInterface) {
		this.serviceInterface = serviceInterface;
	}
	
	public void setProxy(Object proxy) {
		// Only JDK dynamic proxies are accepted, because the handler is read from the proxy with
		// Proxy.getInvocationHandler.
		if(proxy == null || !Proxy.isProxyClass(proxy.getClass())) {
			throw new RuntimeException("[" + proxy + "] is not proxy ");
		}
		this.proxyHandler = Proxy.getInvocationHandler(proxy);
		this.proxy = proxy;
	}
}
