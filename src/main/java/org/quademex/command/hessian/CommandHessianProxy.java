/*
 * Hessian client proxy that reads the forwarded session id and token from the command context's
 * session instead of the servlet session. It sends the client address taken from the command
 * context. It also sends an empty Cookie header.
 */
package org.quademex.command.hessian;

import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianProxyFactory;

import java.net.URL;

import org.quademex.command.CommandContext;
import org.quademex.command.Request;
import org.quademex.core.util.StringUtils;
import org.quademex.web.ServletUtils;

public class CommandHessianProxy extends ForwardHessianProxy {
    CommandHessianProxy(HessianProxyFactory factory, URL url) {
        super(factory, url);
    }

    @Override
    protected void before(Request request) {
        ProxyUtils.beforeRequest(CommandContext.session(), request);
    }

    @Override
    protected void addRequestHeaders(HessianConnection conn) {
        super.addRequestHeaders(conn);
        String ipAddr = CommandContext.remoteAddress();
        // Uses the servlet request's address when the command context has no address.
        if (StringUtils.isEmpty(ipAddr)) {
            ipAddr = ServletUtils.getRemoteAddr();
        }

        conn.addHeader(ProxyUtils.HTTP_HEADER_FORWARDED, ipAddr);
        conn.addHeader(ProxyUtils.HTTP_HEADER_COOKIE, "");
    }
}
