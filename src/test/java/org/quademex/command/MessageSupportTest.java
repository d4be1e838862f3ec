/*
 * Tests the Message helpers through a Request subclass: reading and writing properties by name
 * (inherited ones included) and toString. It covers copying to and from a bean whose fields are
 * all strings, with and without conversion, and the compact payload text for arrays and
 * collections. It also checks MessageUtils response creation and codes.
 */
package org.quademex.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MessageSupportTest {

	/**
	 * values is typed Object so the payload tests can pass any array or collection through one
	 * property.
	 */
	public static class Sample extends Request {
		private static final long serialVersionUID = 1L;
		private int count;
		private String name;
		private Object values;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Object getValues() {
			return values;
		}

		public void setValues(Object values) {
			this.values = values;
		}
	}

	/**
	 * Its fields are all strings, so copying count to Sample's int needs conversion.
	 */
	public static class Form {
		private String count = "5";
		private String name = "form";

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Test
	public void readsAndWritesPropertiesByName() {
		Sample sample = new Sample();
		sample.writeProperty("name", "a");
		assertEquals("a", sample.getName());
		sample.setCount(3);
		// readProperty returns the boxed Integer 3, which equals 3 here.
		assertEquals(3, sample.readProperty("count"));

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("count", 7);
		// token is inherited from Request, so this checks that writeProperties reaches superclass
		// properties.
		properties.put("token", "t");
		sample.writeProperties(properties);
		assertEquals(7, sample.getCount());
		assertEquals("t", sample.getToken());
		assertTrue(sample.toString(), sample.toString().contains("name=a"));
	}

	@Test
	public void copiesSameNamedPropertiesConvertingOnlyWhenAsked() {
		Sample sample = new Sample();
		sample.copyFrom(new Form(), false);
		assertEquals("form", sample.getName());
		// Without conversion name is copied, but the String count does not match the int and is
		// skipped, leaving 0.
		assertEquals(0, sample.getCount());

		sample.copyFrom(new Form(), true);
		assertEquals(5, sample.getCount());

		Form form = new Form();
		sample.setCount(9);
		// Conversion works in both directions: int 9 is written into Form as "9".
		sample.copyTo(form, true);
		assertEquals("9", form.getCount());
	}

	private String payloadOf(Object values) {
		Sample sample = new Sample();
		sample.setValues(values);
		StringBuilder buff = new StringBuilder();
		sample.printPayload(buff);
		return buff.toString();
	}

	private void assertPayload(String expected, String payload) {
		assertTrue(payload, payload.contains(expected));
	}

	@Test
	public void printsLongCollectionsAndArraysInShortForm() {
		String payload = payloadOf(null);
		// Properties print as name:value separated by commas inside braces, and a null values
		// field still prints.
		assertTrue(payload, payload.startsWith("{") && payload.endsWith("}") && payload.contains("count:0,"));

		// Two elements print in full, while 31 elements print as the element type and length.
		assertPayload("values:[1, 2]", payloadOf(new int[] {1, 2}));
		assertPayload("values:int[31]", payloadOf(new int[31]));
		assertPayload("values:byte[31]", payloadOf(new byte[31]));
		assertPayload("values:[a, b]", payloadOf(Arrays.asList("a", "b")));
		// A list of 2 prints its elements, while 11 prints the collection's class name and size.
		assertPayload("values:ArrayList[11]", payloadOf(new ArrayList<Object>(Collections.nCopies(11, "x"))));
		// A String[31][2] prints as String[31]: the innermost element type with the outer length.
		assertPayload("values:String[31]", payloadOf(new String[31][2]));
		// Unlike String, a Request element type prints with its package name.
		assertPayload("values:org.quademex.command.Request[31]", payloadOf(new Request[31]));
	}

	@Test
	public void messageUtilsSetCodesAndCreateTheConfiguredResponse() {
		ActionInvocation invocation = new ActionInvocation();
		// The config's response class is what safeGetResponse instantiates.
		CommandConfig config = new CommandConfig("ping", null);
		config.setResponseClass(MessageSupportTest.Reply.class);
		invocation.setConfig(config);

		Response response = MessageUtils.safeGetResponse(invocation);
		assertSame(Reply.class, response.getClass());
		// The second call returns the same instance, so the response is created once and kept on
		// the invocation.
		assertSame(response, MessageUtils.safeGetResponse(invocation));
		assertTrue(MessageUtils.isSuccess(response));
		// needLogin sets code 5 on that same object, which the next assertion confirms;
		// sessionExpired sets 7, and a null response is not a success.
		assertFalse(MessageUtils.isSuccess(MessageUtils.needLogin(response)));
		assertEquals(5, response.getCode());
		assertEquals(7, MessageUtils.sessionExpired(response).getCode());
		assertFalse(MessageUtils.isSuccess(null));
	}

	public static class Reply extends Response {
		private static final long serialVersionUID = 1L;
	}
}
