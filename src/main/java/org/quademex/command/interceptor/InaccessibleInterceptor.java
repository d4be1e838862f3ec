package org.quademex.command.interceptor;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandFilterInterceptor;
import org.quademex.command.CommandResponseCodes;
import org.quademex.command.MessageUtils;
import org.quademex.command.Response;

public class InaccessibleInterceptor extends CommandFilterInterceptor {
    public void intercept(ActionInvocation invocation) throws Throwable {
        Response response = MessageUtils.safeGetResponse(invocation);
        // Never calls invoke, so the action does not run; the response only gets FORBIDDEN_REQUEST.
        response.setCode(CommandResponseCodes.FORBIDDEN_REQUEST);
    }
}
