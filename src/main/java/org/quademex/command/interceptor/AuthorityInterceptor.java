/*
 * Runs the rest of the invocation only when the subclass's isAuthoritied check passes. Otherwise
 * the action is skipped and the response is marked as needing login.
 */
package org.quademex.command.interceptor;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandFilterInterceptor;
import org.quademex.command.MessageUtils;

public abstract class AuthorityInterceptor extends CommandFilterInterceptor {
    public void intercept(ActionInvocation invocation) throws Throwable {
        if (isAuthoritied()) {
            invocation.invoke();
        } else {
            MessageUtils.needLogin(MessageUtils.safeGetResponse(invocation));
        }
    }

    protected abstract boolean isAuthoritied();
}
