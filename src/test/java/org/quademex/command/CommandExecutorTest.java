/*
 * Tests CommandExecutor: interceptors run in list order before the action, command configs take
 * their request and response types from the action, and actions are found in Spring by namespace
 * when none are set. A CommandFilterInterceptor runs once and honors its includes whichever of
 * setInterceptors and setActions is called first. Unknown commands are also checked.
 */
package org.quademex.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.quademex.command.support.PingAction;
import org.quademex.support.spring.SpringObjectFactory;
import org.springframework.context.support.GenericApplicationContext;

public class CommandExecutorTest {

	/**
	 * Shared by the interceptors and the action, so its order is the order of execution.
	 */
	private final List<String> log = new ArrayList<String>();

	private class Recorder extends CommandFilterInterceptor {
		private final String name;

		Recorder(String name) {
			this.name = name;
		}

		public void intercept(ActionInvocation invocation) throws Throwable {
			log.add(name);
			// Continues the chain; without this call neither the later interceptors nor the action
			// would run.
			invocation.invoke();
		}
	}

	/**
	 * Its type arguments are what the executor reports as the command's request and response
	 * classes.
	 */
	private class RecordingAction implements Action<Request, Response> {
		public Response execute(Request request) {
			log.add("action");
			return new Response();
		}
	}

	@Test
	public void runsInterceptorsInOrderThenTheAction() {
		CommandExecutor executor = new CommandExecutor();
		executor.setInterceptors(Arrays.<Interceptor>asList(new Recorder("a"), new Recorder("b")));
		executor.setActions(Collections.<String, Action>singletonMap("ping", new RecordingAction()));

		Response response = executor.process("ping", new Request());

		// A new Response keeps its default code 0.
		assertEquals(0, response.getCode());
		assertEquals(Arrays.asList("a", "b", "action"), log);
		assertSame(Request.class, executor.getCommands().get("ping").getRequestClass());
		assertSame(Response.class, executor.getCommands().get("ping").getResponseClass());
	}

	@Test
	public void locatesActionsByConventionInSpring() {
		GenericApplicationContext context = new GenericApplicationContext();
		// SpringObjectFactory gives the executor static access to this context; the bean name
		// pairs the namespace "support" with the command "ping".
		context.registerBean(SpringObjectFactory.class);
		context.registerBean("support.pingAction", PingAction.class);
		context.refresh();
		CommandExecutor executor = new CommandExecutor();
		executor.setNamespace("support");

		assertEquals(0, executor.<Response>process("ping", new Request()).getCode());
		try {
			executor.process("pong", new Request());
			fail("unknown command");
		} catch (RuntimeException e) {
			// An unknown command fails with a RuntimeException whose message names the command.
			assertEquals("command [pong] is not found!", e.getMessage());
		}
	}

	@Test
	public void eachInterceptorRunsOnceWhicheverIsSetFirst() {
		// Runs with both setter orders to show that neither order registers an interceptor twice.
		for (boolean interceptorsFirst : new boolean[] {true, false}) {
			log.clear();
			Recorder onlyPong = new Recorder("pong only");
			onlyPong.setIncludes("pong");
			List<Interceptor> interceptors = Arrays.<Interceptor>asList(new Recorder("all"), onlyPong);
			CommandExecutor executor = new CommandExecutor();
			if (interceptorsFirst) {
				executor.setInterceptors(interceptors);
			}
			executor.setActions(Collections.<String, Action>singletonMap("ping", new RecordingAction()));
			if (!interceptorsFirst) {
				executor.setInterceptors(interceptors);
			}

			executor.process("ping", new Request());

			// "pong only" is missing because ping is not in its includes, and "all" appears
			// exactly once.
			assertEquals("interceptors first: " + interceptorsFirst, Arrays.asList("all", "action"), log);
		}
	}
}
