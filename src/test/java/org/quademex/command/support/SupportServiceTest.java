/*
 * Builds a Spring context holding the support namespace's ping, changeLocale and custom actions,
 * plus SpringSupportMessageInterceptor, which fills response messages from the
 * org.quademex.command.messages bundle. A mock browser preferring the German locale is bound to
 * the thread. The tests check locale changes made through ServiceWrapper, messages in the chosen
 * locale with a fallback to the base text, and that an action's own msg is kept while an unknown
 * code gives its number as text.
 */
package org.quademex.command.support;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quademex.command.Action;
import org.quademex.command.Interceptor;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.command.spring.SpringSupportMessageInterceptor;
import org.quademex.support.spring.SpringObjectFactory;
import org.quademex.web.ServletUtils;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SupportServiceTest {

	private final MockHttpServletRequest browser = new MockHttpServletRequest();
	private final ServiceImpl service = new ServiceImpl();

	@Before
	public void setUp() {
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(SpringObjectFactory.class);
		context.registerBean("messageSource", ResourceBundleMessageSource.class, bean -> {
			bean.getPropertyValues().add("basename", "org.quademex.command.messages");
			// With fallback to the system locale off, a locale missing from the bundle falls to
			// the base bundle rather than the JVM's locale, so results do not depend on the
			// machine.
			bean.getPropertyValues().add("fallbackToSystemLocale", false);
		});
		context.registerBean("messages", SpringSupportMessageInterceptor.class);
		context.registerBean("support.pingAction", PingAction.class);
		context.registerBean("support.changeLocaleAction", ChangeLocaleAction.class);
		// The custom action answers code 999 with the request's token as msg.
		context.registerBean("support.customAction", Action.class, () -> request -> {
			Response response = new Response();
			response.setCode(999);
			response.setMsg(request.getToken());
			return response;
		});
		context.refresh();
		service.setNamespace("support");
		// Only the message interceptor is installed on the service.
		service.setInterceptors(Collections.singletonList(context.getBean("messages", Interceptor.class)));
		// The browser's German locale is what an empty locale falls back to.
		browser.addPreferredLocale(Locale.GERMANY);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(browser));
	}

	@After
	public void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	private ChangeLocaleRequest locale(String locale) {
		ChangeLocaleRequest request = new ChangeLocaleRequest();
		request.setLocale(locale);
		return request;
	}

	@Test
	public void pingsAndChangesTheLocaleThroughTheWrapper() {
		Service client = new ServiceWrapper(service);
		assertEquals(0, client.ping(new Request()).getCode());

		// zh-CN with a hyphen is accepted like zh_CN.
		assertEquals(0, client.changeLocale(locale("zh-CN")).getCode());
		assertEquals(Locale.SIMPLIFIED_CHINESE, ServletUtils.getLocale(null));

		// An empty locale clears the chosen one, so the browser's German locale applies again.
		assertEquals(0, client.changeLocale(locale("")).getCode());
		assertEquals(Locale.GERMANY, ServletUtils.getLocale(null));

		// An unparseable locale still answers 0, and afterwards getLocale gives the JVM default.
		assertEquals(0, client.changeLocale(locale("not a locale!")).getCode());
		assertEquals(Locale.getDefault(), ServletUtils.getLocale(null));
	}

	@Test
	public void fillsMessagesInTheSessionLocaleElseEnglish() {
		// The German locale has no entry of its own here, so ping answers with the base text
		// success.
		assertEquals("success", service.ping(new Request()).getMsg());

		// After the change to zh_CN, both this response and later pings use the zh_CN entry.
		assertEquals("\u6210\u529f", service.changeLocale(locale("zh_CN")).getMsg());
		assertEquals("\u6210\u529f", service.ping(new Request()).getMsg());

		// With no request bound there is no chosen locale, so the base text comes back.
		RequestContextHolder.resetRequestAttributes();
		assertEquals("success", service.ping(new Request()).getMsg());
	}

	@Test
	public void keepsTheActionsMessageAndGivesAnUnknownCodeAsText() {
		Request request = new Request();
		request.setToken("from the action");
		// A msg set by the action is kept; with no token the msg is empty, and the interceptor
		// fills in 999 as text.
		assertEquals("from the action", service.<Response>process("custom", request).getMsg());
		assertEquals("999", service.<Response>process("custom", new Request()).getMsg());
	}
}
