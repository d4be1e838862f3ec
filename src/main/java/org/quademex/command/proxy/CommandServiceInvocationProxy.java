/*
 * Invocation handler that turns a proxied method call into executor.process, with the method name
 * as the command and the single argument as the request.
 */
package org.quademex.command.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.quademex.command.CommandExecutor;
import org.quademex.command.Request;

public class CommandServiceInvocationProxy implements InvocationHandler {

	private CommandExecutor commandExecutor;
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		if(args != null && args.length == 1) {
			Object param = args[0];
			if(param instanceof Request) {
				Request request = (Request) param;
				return commandExecutor.process(methodName, request);
			}
		}
		// Every other call shape fails here: no arguments, several, a null or a non-Request
		// argument. This includes equals, hashCode and toString, which a JDK proxy also routes to
		// this handler.
		throw new RuntimeException("invalid command method invocation!");
	}
	
	public void setCommandExecutor(CommandExecutor commandExecutor) {
		this.commandExecutor = commandExecutor;
	}
	
	public CommandExecutor getCommandExecutor() {
		return this.commandExecutor;
	}
}
