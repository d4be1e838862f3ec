/*
 * Thin helpers over Spring's bean support for reading, setting and copying properties.
 */
package org.quademex.core.util;

import java.beans.PropertyDescriptor;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.cglib.beans.BeanMap;

/**
 * JavaBean 属性工具类
 */
public abstract class BeanUtils {

	/**
	 * 以 Map 读写 bean 的属性：put 写属性，get 读属性的当前值
	 */
	public static Map getBeanMap(Object bean) {
		// The map is a live view, so put changes the bean and get reads its current value.
		return BeanMap.create(bean);
	}

	public static void setProperties(Object bean, Map<String, Object> properties) {
		// Each map key is a property name; Spring converts each value to the property's type.
		PropertyAccessorFactory.forBeanPropertyAccess(bean).setPropertyValues(properties);
	}

	/**
	 * 复制同名属性；不转换时只复制类型相容的属性，转换时按 BeanWrapper 转换值（如 "5" 转为 int）
	 */
	public static void copy(Object source, Object target, boolean convert) {
		if (!convert) {
			// Spring's copyProperties skips a property whose getter type cannot be assigned to the
			// target setter's type, so a String count is not copied to an int count.
			org.springframework.beans.BeanUtils.copyProperties(source, target);
			return;
		}
		BeanWrapper from = PropertyAccessorFactory.forBeanPropertyAccess(source);
		BeanWrapper to = PropertyAccessorFactory.forBeanPropertyAccess(target);
		// The read-only "class" property appears among the descriptors but fails
		// isWritableProperty on the target, so it is skipped. A value that cannot be converted
		// makes setPropertyValue throw.
		for (PropertyDescriptor pd : from.getPropertyDescriptors()) {
			String name = pd.getName();
			if (from.isReadableProperty(name) && to.isWritableProperty(name)) {
				to.setPropertyValue(name, from.getPropertyValue(name));
			}
		}
	}
}
