/*
 * Command configuration for proxy-backed commands that also carries the interface Method to call.
 */
package org.quademex.command.proxy;

import java.lang.reflect.Method;

import org.quademex.command.CommandConfig;
import org.quademex.command.Request;
import org.quademex.command.Response;

public class ProxyCommandConfig extends CommandConfig {

	/**
	 * Every instance passes this same namespace and commandCode to the base constructor, so proxy
	 * commands differ only by command name, method and classes.
	 */
	private static final String namespace = "proxy";
	private static final int commandCode = Integer.MAX_VALUE;
	
	private Method method;
	
	public ProxyCommandConfig(String command, Method method,
			Class<? extends Request> requestClass, Class<? extends Response> responseClass) {
		super(namespace, command, commandCode, requestClass, responseClass);
		this.method = method;
	}
	
	public Method getMethod() {
		return method;
	}
	
	public void setMethod(Method method) {
		this.method = method;
	}
}
