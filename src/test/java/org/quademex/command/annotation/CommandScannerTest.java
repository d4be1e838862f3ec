/*
 * Tests CommandScanner registering an annotated service interface. The executor bean named by
 * @Service receives that namespace, and the dispatcher then serves the command by name and finds
 * its config by number. An unknown class in the service list does not stop the scan. RC.call also
 * reaches the command both with an explicit namespace and through the default one.
 */
package org.quademex.command.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.quademex.command.CommandExecutor;
import org.quademex.command.MessageDispatcher;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.command.rc.InvokerImpl;
import org.quademex.command.rc.RC;
import org.quademex.command.spring.SpringConventionBeanLocator;
import org.quademex.command.support.PingAction;
import org.quademex.support.spring.SpringObjectFactory;
import org.springframework.context.support.GenericApplicationContext;

public class CommandScannerTest {

	@Service("scanned")
	public interface ScannedService {
		@Command(9001)
		Response ping(Request request);

		/**
		 * Unlike ping, this method takes a String rather than a Request, and the test expects no
		 * config for 9002.
		 */
		@Command(9002)
		Response invalid(String text);
	}

	@Test
	public void registersAnnotatedServicesWithTheDispatcher() {
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(SpringObjectFactory.class);
		// The executor's bean name matches the @Service value; the scanner gives it that
		// namespace.
		context.registerBean("scanned", CommandExecutor.class);
		context.registerBean("scanned.pingAction", PingAction.class);
		context.registerBean("locator", SpringConventionBeanLocator.class);
		context.refresh();
		CommandScanner scanner = new CommandScanner();
		scanner.setConventionBeanLocator(context.getBean(SpringConventionBeanLocator.class));
		// Comma-separated class names; the nonexistent one is expected not to make initialize
		// fail.
		scanner.setService(ScannedService.class.getName() + ", no.such.Service");
		scanner.initialize();

		// A process-wide singleton, so registrations made here remain visible to later code in the
		// same JVM.
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		assertEquals("scanned", context.getBean("scanned", CommandExecutor.class).getNamespace());
		assertEquals(0, dispatcher.service("scanned", "ping", new Request()).getCode());
		assertEquals("ping", dispatcher.findCommandCfg(9001).getCommand());
		assertSame(Request.class, dispatcher.findCommandCfg(9001).getRequestClass());
		assertNull(dispatcher.findCommandCfg(9002));
		assertSame(PingAction.class, dispatcher.findCommandCfg("scanned", "ping").getAction().getClass());

		RC.getInstance().setInvoker(new InvokerImpl());
		// With a default namespace set, the two-argument call below reaches the same command.
		RC.getInstance().setDefaultNamespace("scanned");
		assertEquals(0, RC.<Response>call("scanned", "ping", new Request()).getCode());
		assertEquals(0, RC.<Response>call("ping", new Request()).getCode());
	}
}
