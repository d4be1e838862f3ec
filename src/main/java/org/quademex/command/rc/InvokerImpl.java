/*
 * Passes each call straight to the MessageDispatcher singleton, which is fetched once when this
 * object is built.
 */
package org.quademex.command.rc;

import org.quademex.command.MessageDispatcher;
import org.quademex.command.Request;
import org.quademex.command.Response;

public class InvokerImpl implements Invoker {

	
	private MessageDispatcher dispatcher = MessageDispatcher.getInstance();
	
	public Response call(String namespace, String method, Request request) {
		return dispatcher.service(namespace, method, request);
	}

}
