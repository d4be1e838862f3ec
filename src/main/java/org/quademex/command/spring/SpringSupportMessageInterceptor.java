/*
 * Turns a numeric response code into a localized message. The locale comes from
 * ServletUtils.getLocale with English passed in, and the text comes from either an explicitly set
 * MessageSource or the injected application context.
 */
package org.quademex.command.spring;

import java.util.Locale;

import org.quademex.command.interceptor.MessageInterceptor;
import org.quademex.web.ServletUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.MessageSource;

public class SpringSupportMessageInterceptor extends MessageInterceptor implements
        ApplicationContextAware {

    private ApplicationContext applicationContext;

    private MessageSource messageSource;

    @Override
    protected String internationalizeMessage(int code) {
        String key = String.valueOf(code);
        Locale locale = ServletUtils.getLocale(Locale.ENGLISH);
        // A set MessageSource takes precedence, and its exceptions are not caught here. Only the
        // application-context path falls back: any exception there turns code 404 into the text
        // "404".
        if (messageSource != null) {
            return messageSource.getMessage(key, null, locale);
        } else {
            try {
                return applicationContext.getMessage(key, new Object[] {}, locale);
            } catch (Exception ingore) {
                return String.valueOf(code);
            }
        }
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
