package org.quademex.command.support;

import org.quademex.command.Request;
import org.quademex.command.Response;

/**
 * Remote service contract; each method maps to one named command.
 */
public abstract interface Service {

    public abstract Response changeLocale(ChangeLocaleRequest params);

    public abstract Response ping(Request params);

}
