/*
 * Makes sure a CommandContext exists while an invocation runs. When none is set, it creates one
 * holding the servlet request's remote address. It clears the context afterwards.
 */
package org.quademex.command.interceptor;

import java.util.Map;
import java.util.TreeMap;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandContext;
import org.quademex.command.Interceptor;
import org.quademex.web.ServletUtils;

public class ContextCleanupInterceptor implements Interceptor {
    public void intercept(ActionInvocation invocation) throws Throwable {
        try {
            before();
            invocation.invoke();
        } finally {
            // Placed in finally so the context is cleared even when the action throws.
            after();
        }
    }

    protected void before() {
        CommandContext ctx = CommandContext.getContext();
        if (ctx != null) {
            // An existing context is kept here, but after still sets the context to null once the
            // invocation ends.
            return;
        }

        Map<String,Object> map = new TreeMap<String, Object>();
        map.put(CommandContext.REMOTE_ADDRESS, ServletUtils.getRemoteAddr());
        CommandContext.setContext(new CommandContext(map));
    }

    protected void after() {
        CommandContext.setContext(null);
    }
}
