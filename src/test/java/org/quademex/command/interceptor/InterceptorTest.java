/*
 * Runs one interceptor at a time in front of a ping action on a fresh CommandExecutor, records
 * whether the action ran, and checks the response each interceptor gives. The check interceptors
 * stop the call with their own code, and ReturnResponseAnywayInterceptor turns a failure into a
 * response; in both cases the response has the action's declared type.
 */
package org.quademex.command.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.quademex.command.Action;
import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandExecutor;
import org.quademex.command.CommandFilterInterceptor;
import org.quademex.command.Interceptor;
import org.quademex.command.Request;
import org.quademex.command.Response;

public class InterceptorTest {

	/**
	 * A distinct response type, so the tests can see that an interceptor answering on its own
	 * still returns the action's response type.
	 */
	public static class PongResponse extends Response {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Set by the action, so the tests can tell whether the interceptor let the call through.
	 */
	private boolean actionRan;
	/**
	 * When set, the action throws this after marking itself as run.
	 */
	private RuntimeException failure;

	/**
	 * A new executor per call, so nothing carries over between runs; the serial number s-1 lets a
	 * test check that it is copied into the response.
	 */
	private Response run(Interceptor interceptor) {
		CommandExecutor executor = new CommandExecutor();
		executor.setInterceptors(Collections.singletonList(interceptor));
		executor.setActions(Collections.<String, Action>singletonMap("ping", new Action<Request, PongResponse>() {
			public PongResponse execute(Request request) {
				actionRan = true;
				if (failure != null) {
					throw failure;
				}
				return new PongResponse();
			}
		}));
		Request request = new Request();
		request.setSerialNo("s-1");
		return executor.process("ping", request);
	}

	@Test
	public void filterAppliesByIncludesAndExcludes() {
		CommandFilterInterceptor filter = new InaccessibleInterceptor();
		assertTrue(filter.applyInterceptor("any"));
		// The padded, comma-separated list with an empty entry still matches pong and leaves out
		// other names.
		filter.setIncludes(" ping, ,pong ");
		assertTrue(filter.applyInterceptor("pong"));
		assertFalse(filter.applyInterceptor("other"));
		// An exclude wins over an include for the same command.
		filter.setExcludes("pong");
		assertFalse(filter.applyInterceptor("pong"));

		// With ping not included, the inaccessible interceptor is skipped, so the action runs and
		// answers 0.
		filter.setIncludes("other");
		assertEquals(0, run(filter).getCode());
		assertTrue(actionRan);
	}

	@Test
	public void inaccessibleAnswers104WithoutTheAction() {
		Response response = run(new InaccessibleInterceptor());

		// Code 104 comes back in a PongResponse, although the action never ran to build one.
		assertEquals(104, response.getCode());
		assertSame(PongResponse.class, response.getClass());
		assertFalse(actionRan);
	}

	@Test
	public void checksAnswerTheirCodeWithoutTheActionWhenTheySayNo() {
		// Each check answers with its own code when it refuses: 5 for authority, 6 for permission,
		// 3 for service access.
		assertEquals(5, run(new AuthorityInterceptor() {
			protected boolean isAuthoritied() {
				return false;
			}
		}).getCode());
		assertEquals(6, run(new PermissionInterceptor() {
			protected boolean hasPermission(ActionInvocation invocation) {
				return false;
			}
		}).getCode());
		assertEquals(3, run(new ServiceAccessableInterceptor() {
			protected boolean isServiceAccessable() {
				return false;
			}
		}).getCode());
		assertFalse(actionRan);

		// When the check passes, the action runs and its own code 0 comes back.
		assertEquals(0, run(new AuthorityInterceptor() {
			protected boolean isAuthoritied() {
				return true;
			}
		}).getCode());
		assertTrue(actionRan);
	}

	@Test
	public void returnResponseAnywayTurnsAFailureIntoCodeOne() {
		// The action marks itself as run and then throws this.
		failure = new IllegalStateException("broken");

		Response response = run(new ReturnResponseAnywayInterceptor());

		// The failure becomes a PongResponse with code 1 that keeps the request's serial number.
		assertSame(PongResponse.class, response.getClass());
		assertEquals(1, response.getCode());
		assertEquals("s-1", response.getSerialNo());
	}
}
