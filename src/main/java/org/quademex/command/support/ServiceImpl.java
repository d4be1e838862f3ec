/*
 * Implements Service by passing each request unchanged to the inherited process under a fixed
 * command name, changeLocale or ping.
 */
package org.quademex.command.support;

import org.quademex.command.CommandExecutor;
import org.quademex.command.Request;
import org.quademex.command.Response;

public class ServiceImpl extends CommandExecutor implements Service {

    public Response changeLocale(ChangeLocaleRequest params) {

        return process("changeLocale", params);
    }

    public Response ping(Request params) {

        return process("ping", params);
    }
}
