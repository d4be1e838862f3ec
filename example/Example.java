/*
 * Starts an embedded Jetty server on loopback at a port the OS picks, loads a Spring web context
 * from example/example.xml, and maps two HttpRequestHandlerServlet instances at /service and
 * /json. It then builds two Hessian client proxies for those paths through client(). It makes four
 * calls, one of them a JSON ping with text that is not valid JSON, and prints each result. The
 * finally block stops the server even when a call throws.
 */
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.quademex.command.Request;
import org.quademex.command.json.JSONService;
import org.quademex.command.json.JSONServiceWrapper;
import org.quademex.command.spring.HessianServiceProxyFactoryBean;
import org.quademex.command.support.ChangeLocaleRequest;
import org.quademex.command.support.Service;
import org.quademex.command.support.ServiceWrapper;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.request.RequestContextListener;
import org.springframework.web.context.support.HttpRequestHandlerServlet;

/**
 * The example's host: serves example/example.xml in embedded Jetty on 127.0.0.1 at a free port,
 * calls the support service through Hessian client proxies, prints each response and stops.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// These are set before the server starts, so they are already in place when the first
		// loggers are created.
		System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
		System.setProperty("org.slf4j.simpleLogger.log.org.quademex", "info");

		// Port 0 asks the OS for any free port; the real port is read back from the connector
		// after start().
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setInitParameter("contextConfigLocation", "file:example/example.xml");
		handler.addEventListener(new ContextLoaderListener());
		handler.addEventListener(new RequestContextListener());
		// HttpRequestHandlerServlet hands each request to the Spring bean whose name equals the
		// servlet name, so "serviceExporter" and "jsonServiceExporter" must be bean names in
		// example.xml.
		handler.addServlet(new ServletHolder("serviceExporter", new HttpRequestHandlerServlet()), "/service");
		handler.addServlet(new ServletHolder("jsonServiceExporter", new HttpRequestHandlerServlet()), "/json");
		server.setHandler(handler);
		server.start();
		try {
			// getLocalPort only reports the bound port after start(); the first connector is the
			// one built from the InetSocketAddress.
			String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			Service service = (Service) client(Service.class, ServiceWrapper.class, base + "/service");
			JSONService json = (JSONService) client(JSONService.class, JSONServiceWrapper.class, base + "/json");

			System.out.println("ping: " + service.ping(new Request()));
			ChangeLocaleRequest changeLocale = new ChangeLocaleRequest();
			changeLocale.setLocale("zh_CN");
			System.out.println("changeLocale zh_CN: " + service.changeLocale(changeLocale));
			System.out.println("JSON ping {}: " + json.ping("{}"));
			System.out.println("JSON ping {oops: " + json.ping("{oops"));
		} finally {
			server.stop();
		}
	}

	/**
	 * The factory bean is not created by Spring here, so afterPropertiesSet must be called by hand
	 * after every setter and before getObject, which returns the proxy for serviceInterface.
	 */
	private static Object client(Class<?> serviceInterface, Class<?> wrapperClass, String url) {
		HessianServiceProxyFactoryBean factoryBean = new HessianServiceProxyFactoryBean();
		factoryBean.setServiceInterface(serviceInterface);
		factoryBean.setWrapperClass(wrapperClass);
		factoryBean.setServiceUrl(url);
		factoryBean.afterPropertiesSet();
		return factoryBean.getObject();
	}
}
