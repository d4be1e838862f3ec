/*
 * Static facade over one shared instance that forwards command calls to an Invoker; setInvoker
 * must be called on getInstance() before any call.
 */
package org.quademex.command.rc;

import org.quademex.command.Request;
import org.quademex.command.Response;
import org.springframework.util.Assert;

public class RC {

	private Invoker invoker;
	private String defaultNamespace;
	
	private static RC instance = new RC();
	
	private RC() {
	}
	
	public static RC getInstance() {
		return instance;
	}
	
	/**
	 * The result is cast unchecked to the caller's type, so a mismatch shows up as
	 * ClassCastException where the value is assigned.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Response> T call(String namespace, String method, Request request) {
		return (T) instance.doCall(namespace, method, request);
	}
	
	/**
	 * Uses defaultNamespace, which stays null until setDefaultNamespace is called.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Response> T call(String method, Request request) {
		return (T) instance.doCall(instance.defaultNamespace, method, request);
	}
	
	public Response doCall(String namespace, String method, Request request) {
		Assert.notNull(request, "request must not be null");
		return invoker.call(namespace, method, request);
	}
	
	public void setInvoker(Invoker invoker) {
		this.invoker = invoker;
	}
	
	public void setDefaultNamespace(String defaultNamespace) {
		this.defaultNamespace = defaultNamespace;
	}
}
