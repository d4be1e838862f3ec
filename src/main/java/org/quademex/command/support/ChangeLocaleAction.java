/*
 * Chooses a locale from the command's parameter by a chain of fallbacks and stores it through
 * ServletUtils.setLocale. It always answers SUCCESS, whatever locale was chosen.
 */
package org.quademex.command.support;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.quademex.command.Action;
import org.quademex.command.CommandResponseCodes;
import org.quademex.command.Response;
import org.quademex.core.util.LocaleParser;
import org.quademex.core.util.StringUtils;
import org.quademex.web.ServletUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeLocaleAction implements Action<ChangeLocaleRequest, Response> {

    private static final Logger logger = LoggerFactory.getLogger(ChangeLocaleAction.class);

    public Response execute(ChangeLocaleRequest params) {

        Response resp = new Response();
        String localeStr = params != null ? params.getLocale() : null;
        HttpServletRequest request = ServletUtils.getRequest();
        Locale locale = null;

        // Fallback order: an absent or empty parameter uses the HTTP request's own locale, and a
        // string such as fr_FR is handed to LocaleParser. A null result from either step becomes
        // the JVM default locale.
        if (StringUtils.isEmpty(localeStr)) {
            locale = request.getLocale();
        } else {
            locale = LocaleParser.parse(localeStr, null);
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("locale to be set: " + locale);
        }

        ServletUtils.setLocale(locale);
        resp.setCode(CommandResponseCodes.SUCCESS);
        return resp;
    }
}
