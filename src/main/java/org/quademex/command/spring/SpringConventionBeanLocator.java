/*
 * Looks up beans in a Spring application context by a conventional name. getBean turns a short
 * name into a bean name and returns the bean, or null if there is none. getApplicationContext
 * supplies the context, which comes either from injection or, when none was injected, lazily
 * through a static accessor found by reflection.
 */
package org.quademex.command.spring;

import java.lang.reflect.Method;

import org.quademex.command.ConventionBeanLocator;
import org.quademex.core.util.ClassUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringConventionBeanLocator implements ConventionBeanLocator, ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(SpringConventionBeanLocator.class);

    private ApplicationContext applicationContext;

    private String beanNameFormat = null;

    public <T> T getBean(String name) {
        // With beanNameFormat "%sAction", the name "ping" becomes "pingAction". With no format,
        // the name is used as it stands.
        String beanName = beanNameFormat != null ? String.format(beanNameFormat, name) : name;
        // A missing bean gives null, so callers can report the unknown command or namespace.
        return getApplicationContext().containsBean(beanName) ? (T) getApplicationContext().getBean(beanName) : null;
    }

    public void setBeanNameFormat(String beanNameFormat) {
        this.beanNameFormat = beanNameFormat;
    }

    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        this.applicationContext = ctx;
    }

    public ApplicationContext getApplicationContext() {
        // A failed reflective lookup leaves the field null, so the next call tries again. The
        // logged warning is the only trace of the failure.
        if (applicationContext == null) {
            try {
                Method m = ClassUtils
                        .findMethod("org.quademex.support.spring.SpringObjectFactory.getAppContext()");
                applicationContext = (ApplicationContext) m.invoke(null);
            } catch (Exception ex) {
                logger.warn("try to get applicationContext failed", ex);
            }
        }
        return applicationContext;
    }
}
