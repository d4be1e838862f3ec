/*
 * Exercises CacheSessionManager behind SessionInterceptor on a CommandExecutor. A request carrying
 * a session id and the matching token gets that session bound in the CommandContext; a wrong
 * token, or a changed address when address checking is on, invalidates the session instead. Other
 * tests cover expiry of idle sessions, CacheManager entry lifetimes and HttpSessionManager
 * following servlet sessions. A listener records "created <id>" and "destroyed <id>" in a
 * synchronized list, which the tests compare.
 */
package org.quademex.command.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSessionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quademex.cache.CacheManager;
import org.quademex.cache.Keys;
import org.quademex.command.Action;
import org.quademex.command.CommandContext;
import org.quademex.command.CommandExecutor;
import org.quademex.command.Interceptor;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.command.interceptor.ContextCleanupInterceptor;
import org.quademex.command.interceptor.SessionInterceptor;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SessionTest {

	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final SessionListener listener = new SessionListener() {
		public void sessionCreated(Session session) {
			events.add("created " + session.getId());
		}

		public void sessionDestroyed(Session session) {
			events.add("destroyed " + session.getId());
		}
	};
	private final CacheSessionManager manager = new CacheSessionManager();
	private final SessionInterceptor sessionInterceptor = new SessionInterceptor();
	private final CommandExecutor executor = new CommandExecutor();
	/**
	 * The session and value object the action found bound; they stay null when the interceptor
	 * refused the session.
	 */
	private Session bound;
	private Object boundUser;

	@Before
	public void setUp() {
		// JUnit makes a new instance for each test, so each test gets its own manager, cache,
		// interceptor and event list.
		manager.setCacheManager(new CacheManager());
		manager.setListener(listener);
		sessionInterceptor.setSessionManager(manager);
		executor.setInterceptors(Arrays.<Interceptor>asList(new ContextCleanupInterceptor(), sessionInterceptor));
		executor.setActions(Collections.<String, Action>singletonMap("ping", new Action<Request, Response>() {
			public Response execute(Request request) {
				bound = CommandContext.session();
				boundUser = CommandContext.sessionValueObject();
				return new Response();
			}
		}));
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
	}

	@After
	public void tearDown() {
		sessionInterceptor.setCheckIpAddress(false);
		manager.destroy();
		RequestContextHolder.resetRequestAttributes();
	}

	/**
	 * Stores token secret and the login address, then writes the attributes back with
	 * updateSession.
	 */
	private Session login(String remoteAddr) {
		Session session = manager.createSession();
		session.setAttribute(Session.KEY_TOKEN, "secret");
		session.setAttribute(Session.KEY_REMOTE_ADDR, remoteAddr);
		manager.updateSession(session);
		return session;
	}

	/**
	 * Sends ping with the session's id and the given token.
	 */
	private void call(Session session, String token) {
		Request request = new Request();
		request.setSessionId(session.getId());
		request.setToken(token);
		executor.process("ping", request);
	}

	@Test
	public void bindsTheSessionWhoseTokenMatches() {
		Session session = login("127.0.0.1");
		session.setAttribute(Session.KEY_VALUE_OBJECT, "user");
		// The session counts as new until a request has used it.
		assertTrue(session.isNew());

		call(session, "secret");

		assertSame(session, bound);
		assertEquals("user", boundUser);
		assertFalse(session.isNew());
		// Only the creation event: a successful call destroys nothing.
		assertEquals(Arrays.asList("created " + session.getId()), events);
	}

	@Test
	public void aWrongTokenOrAChangedAddressInvalidatesTheSession() {
		Session session = login("127.0.0.1");
		// With a wrong token the action still runs, but no session is bound; the session is
		// removed and the listener is told.
		call(session, "guess");
		assertNull(bound);
		assertNull(manager.getSession(session.getId(), false));
		assertTrue(events.contains("destroyed " + session.getId()));

		sessionInterceptor.setCheckIpAddress(true);
		Session moved = login("10.0.0.1");
		call(moved, "secret");
		assertNull(bound);
		assertNull(manager.getSession(moved.getId(), false));
	}

	@Test
	public void anIdleSessionExpires() throws Exception {
		manager.setSessionTimeout(200);
		Session session = manager.createSession();
		// Polls every 100 ms for at most 50 rounds, about 5 s, leaving the expiry time to act.
		for (int i = 0; i < 50 && manager.getSession(session.getId(), false) != null; i++) {
			Thread.sleep(100);
		}
		assertNull(manager.getSession(session.getId(), false));
		assertTrue(events.toString(), events.contains("destroyed " + session.getId()));
	}

	@Test
	public void cacheEntriesExpireUnlessTheirSecondsAreZero() throws Exception {
		CacheManager cache = new CacheManager();
		// 0 seconds means the entry never expires; the 1-second entry is gone after 1.1 s.
		cache.set("forever", "a", 0);
		cache.set("brief", "b", 1);
		Thread.sleep(1100);
		assertEquals("a", cache.get("forever", String.class));
		assertNull(cache.get("brief", String.class));
		// Pins the exact key that Keys("p/", true) builds for "a": the prefix followed by a fixed
		// 32-character hex string.
		assertEquals("p/0cc175b9c0f1b6a831c399e269772661", new Keys("p/", true).cacheKey("a"));
	}

	@Test
	public void httpSessionManagerFollowsServletSessions() {
		final HttpSessionManager httpManager = new HttpSessionManager();
		httpManager.setListener(listener);
		// The mock session notifies the manager when invalidated, as a container calls
		// sessionDestroyed.
		MockHttpSession httpSession = new MockHttpSession() {
			public void invalidate() {
				super.invalidate();
				httpManager.sessionDestroyed(new HttpSessionEvent(this));
			}
		};
		// The manager learns of a servlet session only through sessionCreated; the session it
		// returns writes attributes through to the HttpSession.
		httpManager.sessionCreated(new HttpSessionEvent(httpSession));
		Session session = httpManager.getSession(httpSession.getId(), false);
		session.setAttribute("k", "v");
		assertEquals("v", httpSession.getAttribute("k"));

		// invalid invalidates the HttpSession, whose override notifies the manager, which drops
		// the session and fires destroyed.
		httpManager.invalid(session);
		assertTrue(httpSession.isInvalid());
		assertFalse(session.isValid());
		assertNull(httpManager.getSession(httpSession.getId(), false));
		assertEquals(Arrays.asList("created " + session.getId(), "destroyed " + session.getId()), events);
	}
}
