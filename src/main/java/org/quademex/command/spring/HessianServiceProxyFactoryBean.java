/*
 * Produces a client for a remote Hessian service as a Spring bean. After the inherited setup, a
 * proxy of the service interface routes every call through this interceptor. getObject then hands
 * out either that proxy or an instance of wrapperClass built around it.
 */
package org.quademex.command.spring;

import org.quademex.core.util.ClassUtils;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.remoting.caucho.HessianClientInterceptor;

public class HessianServiceProxyFactoryBean extends HessianClientInterceptor implements
        FactoryBean {

    protected Class wrapperClass;

    protected Object wrapperObject;

    public void afterPropertiesSet() {
        super.afterPropertiesSet();

        Object serviceProxy = new ProxyFactory(getServiceInterface(), this)
                .getProxy(getBeanClassLoader());
        // The wrapper class needs a constructor that takes the service interface type, as
        // ServiceWrapper does for Service. The proxy is passed as its only argument. getObject
        // returns null until this method has run.
        if (this.wrapperClass != null) {
            this.wrapperObject = ClassUtils.newInstance(this.wrapperClass, new Class[] {
                    getObjectType()
            }, new Object[] {
                    serviceProxy
            });
        } else {
            this.wrapperObject = serviceProxy;
        }
    }

    public Object getObject() {
        return this.wrapperObject;
    }

    public Class getObjectType() {
        return getServiceInterface();
    }

    public boolean isSingleton() {
        return true;
    }

    public Class getWrapperClass() {
        return wrapperClass;
    }

    public void setWrapperClass(Class wrapperClass) {
        this.wrapperClass = wrapperClass;
    }
}
