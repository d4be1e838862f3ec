/*
 * Delegates each Service call unchanged to a target. Its single Service constructor fits
 * HessianServiceProxyFactoryBean's wrapperClass, and subclasses can replace the target through
 * setTarget.
 */
package org.quademex.command.support;

import org.quademex.command.Request;
import org.quademex.command.Response;

public class ServiceWrapper implements Service {

    private Service target;

    public ServiceWrapper(Service target) {
        this.target = target;
    }

    public Response changeLocale(ChangeLocaleRequest requestParams) {
        return target.changeLocale(requestParams);
    }

    public Response ping(Request requestParams) {
        return target.ping(requestParams);
    }

    protected void setTarget(Service target) {
        this.target = target;
    }
}
