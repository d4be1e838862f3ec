/*
 * Gives objects that Spring does not create a static way to look up beans.
 */
package org.quademex.support.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 声明为 Spring bean 后保存其 ApplicationContext，供不由 Spring 创建的对象查找 bean
 */
public class SpringObjectFactory implements ApplicationContextAware {

	/**
	 * Static and null until Spring calls the setter; if several contexts declare this bean, the
	 * last one set is kept.
	 */
	private static ApplicationContext appContext;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		appContext = applicationContext;
	}

	public static ApplicationContext getAppContext() {
		return appContext;
	}
}
