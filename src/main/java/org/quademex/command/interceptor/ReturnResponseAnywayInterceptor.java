/*
 * Wraps the invocation so that any throwable from later interceptors or the action is logged and
 * turned into a system-error response instead of propagating. Whatever the outcome, a response
 * without a serial number then gets the request's one. A missing response after a normal run is
 * only logged.
 */
package org.quademex.command.interceptor;

import org.quademex.command.ActionInvocation;
import org.quademex.command.Interceptor;
import org.quademex.command.MessageUtils;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.core.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command action always return response. A {@code try/catch} block can make it return response even if
 * exceptions occur in {@code action.process(...){  }} body.
 */
public class ReturnResponseAnywayInterceptor implements Interceptor {
    private static final Logger logger = LoggerFactory.getLogger(ReturnResponseAnywayInterceptor.class);

    public void intercept(ActionInvocation invocation) {
        try {
            invocation.invoke();
            if (invocation.getResponse() == null) {
                logger.warn("action processed without response!");
            }
        } catch (Throwable t) {
            // Catching Throwable, Errors included, is what lets intercept declare no exceptions.
            catchException(invocation, t);
        } finally {
            // Placed in finally so the error response made by catchException also gets the serial
            // number.
            setSerialNo(invocation);
        }
    }

    private void catchException(ActionInvocation invocation, Throwable t) {
        logger.error("process action error!", t);
        MessageUtils.systemError(MessageUtils.safeGetResponse(invocation));
    }

    private void setSerialNo(ActionInvocation invocation) {
        Response response = invocation.getResponse();
        // Keeps a serial number the action has already set.
        if (response != null && StringUtils.isEmpty(response.getSerialNo())) {
            Request request = invocation.getRequest();
            if (request != null) {
                response.setSerialNo(request.getSerialNo());
            }
        }
    }
}
