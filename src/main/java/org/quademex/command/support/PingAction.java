/*
 * Answers any ping with a fresh Response whose code is SUCCESS; the request, even when null, is
 * never read.
 */
package org.quademex.command.support;

import org.quademex.command.Action;
import org.quademex.command.CommandResponseCodes;
import org.quademex.command.Request;
import org.quademex.command.Response;

public class PingAction implements Action<Request, Response> {

    public Response execute(Request requestParams) {
        Response result = new Response();
        result.setCode(CommandResponseCodes.SUCCESS);
        return result;
    }

}
