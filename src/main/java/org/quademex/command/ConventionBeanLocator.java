package org.quademex.command;

/**
 * 约定Bean 定位器
 */
public interface ConventionBeanLocator {

	/**
	 * 获取Bean
	 * @param name bean名称
	 * @return
	 */
	<T> T getBean(String name);
	
	/**
	 * 设置Bean名称格式
	 * @param format
	 */
	void setBeanNameFormat(String format);
	
}
