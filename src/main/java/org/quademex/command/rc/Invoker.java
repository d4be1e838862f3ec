/*
 * Sends a request to a command identified by namespace and method name and returns its response.
 */
package org.quademex.command.rc;

import org.quademex.command.Request;
import org.quademex.command.Response;

public interface Invoker {

	public Response call(String namespace, String method, Request request);
}
