package org.quademex.command.interceptor;

import org.quademex.command.ActionInvocation;
import org.quademex.command.Interceptor;
import org.quademex.command.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This interceptor helps render message of response by {@code Response#getCode()}, i.e.,
 * {@code Response#getMsg()} is the message corresponding to the {@code Response#getCode()}.
 * If a response has a set message, it won't be changed.
 */
public abstract class MessageInterceptor implements Interceptor {
    protected final Logger log = LoggerFactory.getLogger(getClass());

    public void intercept(ActionInvocation invocation) throws Throwable {
        invocation.invoke();

        Response response = invocation.getResponse();
        // Only fills a missing message; a message the action set, even an empty one, is kept.
        if (response != null && response.getMsg() == null) {
            int code = response.getCode();
            try {
                // 转换 code 的错误消息为指定语言或字符串
                String msg = null;
                try {
                    msg = internationalizeMessage(code);
                } catch (Exception e) {
                    // When lookup fails the numeric code becomes the message, e.g. code 104 gives
                    // "104".
                    msg = String.valueOf(code);
                }

                response.setMsg(msg);
            } catch (Exception ignore) {
                log.debug("internationalize message by code failed, code: {}", code);
            }
        }
    }

    /**
     * Internationalize a response message with the code.
     * @param code response code in a {@code Response}.
     */
    protected abstract String internationalizeMessage(int code);
}
