package org.quademex.command.hessian;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.HessianRemoteObject;

import java.lang.reflect.Proxy;
import java.net.URL;

/**
 * Hessian proxy factory whose proxies are CommandHessianProxy; set it as the proxyFactory of
 * HessianServiceProxyFactoryBean.
 */
public class CommandHessianProxyFactory extends HessianProxyFactory {
    @Override
    public Object create(Class<?> api, URL url, ClassLoader loader) {
        // Like the default Hessian factory, the proxy also implements HessianRemoteObject; every
        // call goes to CommandHessianProxy.
        return Proxy.newProxyInstance(loader, new Class[] {api, HessianRemoteObject.class},
                new CommandHessianProxy(this, url));
    }
}
