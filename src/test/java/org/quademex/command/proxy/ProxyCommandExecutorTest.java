/*
 * CommandServiceImplFactoryBean builds a Pinger proxy whose methods run the command of the same
 * name on a CommandExecutor. ProxyCommandExecutor then calls such a proxy by command name and runs
 * its own interceptors around the method call.
 */
package org.quademex.command.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;
import org.quademex.command.Action;
import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandExecutor;
import org.quademex.command.CommandFilterInterceptor;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.command.support.PingAction;

public class ProxyCommandExecutorTest {

	/**
	 * ping matches an action; pair takes two requests, which the proxy rejects.
	 */
	public interface Pinger {
		Response ping(Request request);

		Response pair(Request first, Request second);
	}

	@Test
	public void proxyRunsCommandsAndTheProxyExecutorWrapsThem() throws Exception {
		CommandExecutor target = new CommandExecutor();
		target.setActions(Collections.<String, Action>singletonMap("ping", new PingAction()));
		CommandServiceImplFactoryBean factory = new CommandServiceImplFactoryBean();
		factory.setServiceInterface(Pinger.class);
		factory.setExecutor(target);
		// afterPropertiesSet must run before getObject, as in a Spring container.
		factory.afterPropertiesSet();
		Pinger pinger = (Pinger) factory.getObject();

		assertEquals(0, pinger.ping(new Request()).getCode());
		try {
			// Only methods taking a single request map to a command, so this call throws a
			// RuntimeException with a fixed message.
			pinger.pair(new Request(), new Request());
			fail("two requests");
		} catch (RuntimeException e) {
			assertEquals("invalid command method invocation!", e.getMessage());
		}

		ProxyCommandExecutor executor = new ProxyCommandExecutor();
		executor.setServiceInterface(Pinger.class);
		executor.setProxy(pinger);
		// The interceptor lets the call run and then rewrites msg, showing that the proxied method
		// runs inside the interceptor chain.
		executor.setInterceptors(Collections.singletonList(new CommandFilterInterceptor() {
			public void intercept(ActionInvocation invocation) throws Throwable {
				invocation.invoke();
				invocation.getResponse().setMsg("wrapped");
			}
		}));
		Response response = executor.process("ping", new Request());
		assertEquals(0, response.getCode());
		assertEquals("wrapped", response.getMsg());
		try {
			// pong is not a method of Pinger, so the lookup fails and the message names the
			// command and the interface.
			executor.process("pong", new Request());
			fail("no such method");
		} catch (RuntimeException e) {
			assertEquals("command [pong] is not found on service " + Pinger.class, e.getMessage());
		}
	}
}
