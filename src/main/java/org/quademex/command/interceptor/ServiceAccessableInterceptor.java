package org.quademex.command.interceptor;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandFilterInterceptor;
import org.quademex.command.MessageUtils;

public abstract class ServiceAccessableInterceptor extends CommandFilterInterceptor {
    public void intercept(ActionInvocation invocation) throws Throwable {
        // When the service is unavailable the action is skipped and the response is marked
        // accordingly.
        if (isServiceAccessable()) {
            invocation.invoke();
        } else {
            MessageUtils.serviceUnaccessable(MessageUtils.safeGetResponse(invocation));
        }
    }

    /**
     * Tell if the service be accessed.
     * @return true means the service is accessable.
     */
    protected abstract boolean isServiceAccessable();
}
