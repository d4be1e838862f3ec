/*
 * Declares the two remote operations, each taking a request and returning a Response.
 */
package org.quademex.command.support;

import org.quademex.command.Request;
import org.quademex.command.Response;

public interface Service {

    public Response changeLocale(ChangeLocaleRequest params);

    public Response ping(Request params);

}
