/*
 * Runs a ping action through ContextCleanupInterceptor and LoggerInterceptor with a mock servlet
 * request bound to the thread. The tests capture standard error to check the log lines and the
 * generated serial number, check that the CommandContext holds the caller's address, and check
 * that the context is cleared after a failing command. One test checks how GeoService names
 * private and invalid addresses.
 */
package org.quademex.command.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quademex.command.Action;
import org.quademex.command.CommandContext;
import org.quademex.command.CommandExecutor;
import org.quademex.command.Interceptor;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.core.tool.GeoService;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class LoggerInterceptorTest {

	private final MockHttpServletRequest http = new MockHttpServletRequest();
	private final CommandExecutor executor = new CommandExecutor();
	/**
	 * The address the action read from the CommandContext during the call.
	 */
	private String seenAddress;

	@Before
	public void setUp() {
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(http));
		executor.setInterceptors(Arrays.<Interceptor>asList(new ContextCleanupInterceptor(), new LoggerInterceptor()));
		executor.setActions(Collections.<String, Action>singletonMap("ping", new Action<Request, Response>() {
			public Response execute(Request request) {
				seenAddress = CommandContext.remoteAddress();
				// The token fail makes the action throw, for the cleanup test.
				if ("fail".equals(request.getToken())) {
					throw new IllegalStateException("failed");
				}
				return new Response();
			}
		}));
	}

	@After
	public void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void logsEachCommandBeforeAndAfter() {
		// The log goes to System.err, which is swapped for a buffer during the call and restored
		// in finally, even if process throws.
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		Request request = new Request();
		request.setSessionId("s-1");
		Response response;
		try {
			response = executor.process("ping", request);
		} finally {
			System.setErr(err);
		}

		String log = captured.toString();
		// This line is expected once before and once after the command; splitting on it with limit
		// -1 gives one more piece than there are matches, so 2 matches means 3 pieces.
		String line = "command = ping,\tsession id = s-1,\tremote ip = 127.0.0.1 (localhost)";
		assertTrue(log, log.contains("command executing...") && log.contains("command executed, elapsed "));
		assertEquals(log, 2, log.split(Pattern.quote(line), -1).length - 1);
		// The logger fills in the serial number as 8 digits, a T, then 10 digits, and the response
		// carries the same value.
		assertTrue(log, request.getSerialNo().matches("\\d{8}T\\d{10}"));
		assertEquals(request.getSerialNo(), response.getSerialNo());
		for (String payload : new String[] {"request = {", "sessionId:s-1", "response = {", "code:0", "msg:"}) {
			assertTrue(payload, log.contains(payload));
		}
		// The serial number appears in both the logged request and the logged response, so the
		// split yields 3 parts.
		assertEquals(log, 3, log.split("serialNo:" + request.getSerialNo(), -1).length);
	}

	@Test
	public void geoServiceNamesLoopbackAndPrivateRanges() {
		GeoService geo = GeoService.getInstance();
		assertEquals("LAN", geo.getCity("172.31.255.255"));
		assertNull(geo.getCity("172.32.0.1"));
		assertNull(geo.getCity("192.168.1.256"));
		assertNull(geo.getCity("::1"));
	}

	@Test
	public void contextHoldsTheForwardedAddressAndIsClearedAfterAFailure() {
		http.addHeader("x-forwarded-for", "10.1.2.3, 127.0.0.1");
		Request request = new Request();
		request.setToken("fail");
		try {
			executor.process("ping", request);
			fail("the action throws");
		} catch (IllegalStateException expected) {
			assertEquals("10.1.2.3", seenAddress);
		}
		// ContextCleanupInterceptor leaves no context bound, even though the action threw.
		assertNull(CommandContext.getContext());
	}
}
