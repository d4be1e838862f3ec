/*
 * Hessian client proxy that, before each remote call, copies a stored forwarding session id and
 * token into the first Request argument. It then lets HessianProxy perform the call. Every
 * outgoing connection also carries the client address and an empty Cookie header through
 * ProxyUtils. Subclasses choose where the session comes from by overriding before.
 */
package org.quademex.command.hessian;

import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianProxy;
import com.caucho.hessian.client.HessianProxyFactory;

import java.lang.reflect.Method;
import java.net.URL;

import org.quademex.command.Request;
import org.quademex.web.ServletUtils;

public class ForwardHessianProxy extends HessianProxy {
    ForwardHessianProxy(HessianProxyFactory factory, URL url) {
        super(url, factory);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // By the InvocationHandler contract, args is null for methods without parameters.
        if (args != null) {
            for (Object arg: args) {
                if (arg instanceof Request) {
                    Request request = (Request)arg;
                    before(request);
                    // Only the first Request argument is filled; any later ones are left as they
                    // are.
                    break;
                }
            }
        }

        return super.invoke(proxy, method, args);
    }

    protected void before(Request request) {
        // Passes false so no servlet session is created here. A null session leaves the request
        // unchanged.
        ProxyUtils.beforeRequest(ServletUtils.getSession(false), request);
    }

    @Override
    protected void addRequestHeaders(HessianConnection conn) {
        super.addRequestHeaders(conn);
        ProxyUtils.addRequestHeaders(conn);
    }
}
