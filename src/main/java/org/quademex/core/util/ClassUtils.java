/*
 * Reflection helpers that turn checked lookup exceptions into IllegalArgumentException.
 */
package org.quademex.core.util;

import java.lang.reflect.Method;

import org.springframework.aop.support.AopUtils;

/**
 * 类与反射工具类，失败时抛出非受检异常
 */
public abstract class ClassUtils {

	/**
	 * Spring AOP 代理背后的目标类型，非代理时即对象的类型
	 */
	public static Class<?> getTargetClass(Object candidate) {
		return AopUtils.getTargetClass(candidate);
	}

	public static <T> T newInstance(Class<T> type) {
		// Uses the no-argument constructor; Spring reports failures as unchecked
		// BeanInstantiationException.
		return org.springframework.beans.BeanUtils.instantiateClass(type);
	}

	public static <T> T newInstance(Class<T> type, Class[] types, Object[] args) {
		try {
			// getConstructor only finds a public constructor whose parameter types match types
			// exactly.
			return org.springframework.beans.BeanUtils.instantiateClass(type.getConstructor(types), args);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("constructor not found: " + type.getName(), e);
		}
	}

	public static Class<?> findClass(String name) {
		try {
			// A null class loader lets Spring use its default class loader.
			return org.springframework.util.ClassUtils.forName(name, null);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("class not found: " + name, e);
		}
	}

	/**
	 * 按 "pkg.Type.method()" 查找无参方法
	 */
	public static Method findMethod(String signature) {
		// For "a.b.Type.run()", path is "a.b.Type.run", the class is "a.b.Type" and the method is
		// "run". Text inside the parentheses is ignored, and only a public no-argument method is
		// found. The signature must contain '(' and have a '.' before it, or substring throws.
		String path = signature.substring(0, signature.indexOf('('));
		int dot = path.lastIndexOf('.');
		try {
			return findClass(path.substring(0, dot)).getMethod(path.substring(dot + 1));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("method not found: " + signature, e);
		}
	}

	/**
	 * 多维数组取最内层元素类型，如 int[][] 得 int
	 */
	public static Class<?> findArrayElementType(Class<?> arrayType) {
		Class<?> type = arrayType;
		// int[][] becomes int[] and then int, where the loop stops; a type that is not an array
		// comes back unchanged.
		while (type.isArray()) {
			type = type.getComponentType();
		}
		return type;
	}
}
