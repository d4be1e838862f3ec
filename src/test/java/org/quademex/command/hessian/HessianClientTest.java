/*
 * Starts an embedded Jetty server on a free loopback port that exports ServiceImpl over Hessian
 * through Spring's HessianServiceExporter, then calls it through clients built by
 * HessianServiceProxyFactoryBean. On the server, the session interceptor binds a session before
 * SeenAction reports the session id and the remote address it saw. The tests compare a plain
 * client with ForwardHessianProxyFactory, which carries a logged-in session and the caller's
 * address from the current servlet request, and CommandHessianProxyFactory, which carries them
 * from the CommandContext. The session manager and server are shared by all tests and shut down
 * once after the class.
 */
package org.quademex.command.hessian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quademex.cache.CacheManager;
import org.quademex.command.Action;
import org.quademex.command.CommandContext;
import org.quademex.command.Interceptor;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.command.interceptor.ContextCleanupInterceptor;
import org.quademex.command.interceptor.SessionInterceptor;
import org.quademex.command.session.CacheSessionManager;
import org.quademex.command.session.CommandSession;
import org.quademex.command.session.Session;
import org.quademex.command.spring.HessianServiceProxyFactoryBean;
import org.quademex.command.support.Service;
import org.quademex.command.support.ServiceImpl;
import org.quademex.command.support.ServiceWrapper;
import org.quademex.support.spring.SpringObjectFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.remoting.caucho.HessianServiceExporter;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.RequestContextListener;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.context.support.HttpRequestHandlerServlet;

import com.caucho.hessian.client.HessianProxyFactory;

public class HessianClientTest {

	/** Answers with the id of the session the server bound and the address it saw. */
	public static class SeenAction implements Action<Request, Response> {
		/**
		 * Registered below as support.pingAction, which a ping call on the support namespace
		 * reaches; the message has the form "<session id or none> <address>".
		 */
		public Response execute(Request request) {
			Session session = CommandContext.session();
			Response response = new Response();
			response.setMsg((session != null ? session.getId() : "none") + " " + CommandContext.remoteAddress());
			return response;
		}
	}

	/**
	 * Static, so the server's session interceptor and each test's login() work on the same
	 * sessions.
	 */
	private static final CacheSessionManager sessions = new CacheSessionManager();
	private static Server server;
	private static String url;
	/**
	 * The session made by the last login(), whose id the tests expect in the answer.
	 */
	private Session session;

	@BeforeClass
	public static void start() throws Exception {
		sessions.setCacheManager(new CacheManager());
		SessionInterceptor sessionInterceptor = new SessionInterceptor();
		sessionInterceptor.setSessionManager(sessions);
		final ServiceImpl service = new ServiceImpl();
		service.setNamespace("support");
		// The session interceptor reads the session id and token that the forwarding proxy
		// factories send, and binds the matching session that SeenAction reads.
		service.setInterceptors(Arrays.<Interceptor>asList(new ContextCleanupInterceptor(), sessionInterceptor));
		GenericWebApplicationContext context = new GenericWebApplicationContext();
		// The service finds its ping action as the bean named by its namespace plus the command,
		// support.pingAction, through the registered SpringObjectFactory.
		context.registerBean(SpringObjectFactory.class);
		context.registerBean("support.pingAction", SeenAction.class);
		// The bean name serviceExporter matches the servlet name below: HttpRequestHandlerServlet
		// delegates to the bean whose name equals its servlet name.
		context.registerBean("serviceExporter", HessianServiceExporter.class, () -> {
			HessianServiceExporter exporter = new HessianServiceExporter();
			exporter.setService(service);
			exporter.setServiceInterface(Service.class);
			return exporter;
		});

		// Port 0 lets the system choose a free port; after start() the real port is read back from
		// the connector to build the url.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler handler = new ServletContextHandler();
		// ContextLoaderListener refreshes the web context when the handler starts;
		// RequestContextListener binds each incoming HTTP request to the thread serving it.
		handler.addEventListener(new ContextLoaderListener(context));
		handler.addEventListener(new RequestContextListener());
		handler.addServlet(new ServletHolder("serviceExporter", new HttpRequestHandlerServlet()), "/service");
		server.setHandler(handler);
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/service";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// Shuts down the shared session manager once the server is down.
		sessions.destroy();
	}

	@After
	public void unbind() {
		// Tests bind servlet request attributes or a CommandContext to the test thread; clearing
		// both keeps one test's caller out of the next test's client call.
		RequestContextHolder.resetRequestAttributes();
		CommandContext.setContext(null);
	}

	/**
	 * Builds a client as a Spring container would: afterPropertiesSet must run before getObject. A
	 * null proxyFactory keeps the bean's default factory, which gives the plain client of the
	 * first test.
	 */
	private Service client(HessianProxyFactory proxyFactory) {
		HessianServiceProxyFactoryBean factoryBean = new HessianServiceProxyFactoryBean();
		factoryBean.setServiceInterface(Service.class);
		factoryBean.setServiceUrl(url);
		// The object returned is then a ServiceWrapper around the Hessian proxy, as the first test
		// asserts.
		factoryBean.setWrapperClass(ServiceWrapper.class);
		if (proxyFactory != null) {
			factoryBean.setProxyFactory(proxyFactory);
		}
		factoryBean.afterPropertiesSet();
		return (Service) factoryBean.getObject();
	}

	/**
	 * Simulates a login on the server side: a new session holding token tk, written back with
	 * updateSession after the attribute is set.
	 */
	private Session login() {
		session = sessions.createSession();
		session.setAttribute(Session.KEY_TOKEN, "tk");
		sessions.updateSession(session);
		return session;
	}

	@Test
	public void callsTheServiceThroughItsWrapper() {
		Service service = client(null);

		assertTrue(service instanceof ServiceWrapper);
		Response response = service.ping(new Request());
		assertEquals(0, response.getCode());
		// With no session forwarded the action reports none, and the address is the loopback the
		// client connected from.
		assertEquals("none 127.0.0.1", response.getMsg());
	}

	@Test
	public void forwardsTheSessionKeptAfterLoginAndTheCallersAddress() {
		MockHttpServletRequest caller = new MockHttpServletRequest();
		caller.setRemoteAddr("10.9.8.7");
		// afterLogin stores the server session id and token in the caller's HTTP session;
		// ForwardHessianProxyFactory reads them, with the caller's remote address, from the
		// request bound next.
		ProxyUtils.afterLogin(caller.getSession(), login().getId(), "tk");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(caller));

		Response response = client(new ForwardHessianProxyFactory()).ping(new Request());

		assertEquals(session.getId() + " 10.9.8.7", response.getMsg());
	}

	@Test
	public void forwardsTheCommandContextsSessionAndAddress() {
		Session local = new CommandSession(null);
		// The server session id and token go under the forward keys that
		// CommandHessianProxyFactory sends.
		local.setAttribute(ProxyUtils.KEY_FORWARD_SID, login().getId());
		local.setAttribute(ProxyUtils.KEY_FORWARD_TOKEN, "tk");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(CommandContext.SESSION, local);
		values.put(CommandContext.REMOTE_ADDRESS, "10.5.5.5");
		// No servlet request is bound here, so the session and address can only come from this
		// CommandContext.
		CommandContext.setContext(new CommandContext(values));

		Response response = client(new CommandHessianProxyFactory()).ping(new Request());

		assertEquals(session.getId() + " 10.5.5.5", response.getMsg());
	}
}
