package org.quademex.command.interceptor;

import org.quademex.command.ActionInvocation;
import org.quademex.command.CommandFilterInterceptor;
import org.quademex.command.MessageUtils;

/**
 * <p>Command permission control interceptor. If the command is not permitted, it is interrupted
 * and the response is marked with insufficient privileges.</p>
 */
public abstract class PermissionInterceptor extends CommandFilterInterceptor {
	public void intercept(ActionInvocation invocation) throws Throwable {
		// When denied the action is skipped and the response is marked with insufficient
		// privileges.
		if (hasPermission(invocation)) {
			invocation.invoke();
		} else {
			MessageUtils.insufficientPrivileges(MessageUtils.safeGetResponse(invocation));
		}
	}

	/**
	 * <p>Tells whether the ongoing command invocation is permitted.</p>
	 */
	protected abstract boolean hasPermission(ActionInvocation invocation);
}
