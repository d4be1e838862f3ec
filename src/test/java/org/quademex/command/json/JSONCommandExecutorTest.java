/*
 * Wraps JSONServiceImpl, holding ping and changeLocale actions, in JSONServiceWrapper and drives
 * it with JSON strings, reading the code field from each JSON answer. Malformed input, unknown
 * properties and a failing action all come back as the same fixed system-error text.
 */
package org.quademex.command.json;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.quademex.command.Action;
import org.quademex.command.support.ChangeLocaleAction;
import org.quademex.command.support.PingAction;
import org.quademex.json.JsonEngine;
import org.quademex.web.ServletUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONCommandExecutorTest {

	/**
	 * Compared as a whole string, so the exact spacing matters.
	 */
	private static final String SYSTEM_ERROR = "{\"code\": 1, \"msg\": \"system error!\"}";

	private final JSONService service;

	public JSONCommandExecutorTest() {
		JSONServiceImpl impl = new JSONServiceImpl();
		impl.setJsonEngine(new JsonEngine());
		Map<String, Action> actions = new HashMap<String, Action>();
		actions.put("ping", new PingAction());
		actions.put("changeLocale", new ChangeLocaleAction());
		impl.setActions(actions);
		service = new JSONServiceWrapper(impl);
	}

	@After
	public void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	/**
	 * Parses the answer with Jackson and returns its code field as an int.
	 */
	private int code(String json) throws Exception {
		return new ObjectMapper().readTree(json).get("code").asInt();
	}

	@Test
	public void runsCommandsFromJson() throws Exception {
		// ping works with no servlet request bound.
		assertEquals(0, code(service.ping("{}")));

		// changeLocale keeps the locale in the bound servlet request, and
		// ServletUtils.getLocale(null) then reads it back as zh_CN.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
		assertEquals(0, code(service.changeLocale("{\"locale\": \"zh_CN\"}")));
		assertEquals(Locale.SIMPLIFIED_CHINESE, ServletUtils.getLocale(null));
	}

	@Test
	public void malformedBodyOrFailureAnswersSystemError() {
		assertEquals(SYSTEM_ERROR, service.ping("{not json"));
		// An unknown property is rejected like broken JSON, not ignored.
		assertEquals(SYSTEM_ERROR, service.ping("{\"unknown\": 1}"));
		// no servlet request to keep the locale in: the action fails
		assertEquals(SYSTEM_ERROR, service.changeLocale("{\"locale\": \"en\"}"));
	}
}
