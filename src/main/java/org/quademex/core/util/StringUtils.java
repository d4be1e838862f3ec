/*
 * String helpers: emptiness tests, a fallback choice, comma splitting, and readable forms of maps,
 * collections and arrays.
 */
package org.quademex.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 字符串工具类
 */
public abstract class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 含有非空白字符
	 */
	public static boolean hasText(String str) {
		return org.springframework.util.StringUtils.hasText(str);
	}

	/**
	 * value 不为空时取 value，否则取 other
	 */
	public static String select(String value, String other) {
		// Only empty or null counts as missing: select("", "x") gives "x", but select(" ", "x")
		// keeps " ".
		return notEmpty(value) ? value : other;
	}

	/**
	 * 按逗号拆分，去掉首尾空白并丢弃空项，null 得到空列表
	 */
	public static List<String> toList(String str) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			// Each part is trimmed and empty ones are dropped, so " a, ,b," gives [a, b] and ""
			// gives an empty list.
			for (String part : str.split(",")) {
				part = part.trim();
				if (notEmpty(part)) {
					list.add(part);
				}
			}
		}
		return list;
	}

	/**
	 * 格式如 {a=1, b=x}
	 */
	public static String toString(Map map) {
		StringBuilder buff = new StringBuilder("{");
		// Entries follow the map's own iteration order; an empty map gives "{}", and a null map
		// throws NullPointerException.
		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			buff.append(entry.getKey()).append('=').append(entry.getValue());
			if (iter.hasNext()) {
				buff.append(", ");
			}
		}
		return buff.append('}').toString();
	}

	/**
	 * 格式如 [a, b]
	 */
	public static String toString(Collection coll) {
		// A null collection throws NullPointerException here, unlike the array overloads.
		return Arrays.toString(coll.toArray());
	}

	/**
	 * There is one overload per array type so each call reaches the matching Arrays.toString; a
	 * null array gives "null".
	 */
	public static String toString(Object[] array) {
		return Arrays.toString(array);
	}

	public static String toString(int[] array) {
		return Arrays.toString(array);
	}

	public static String toString(long[] array) {
		return Arrays.toString(array);
	}

	public static String toString(char[] array) {
		return Arrays.toString(array);
	}

	public static String toString(float[] array) {
		return Arrays.toString(array);
	}

	public static String toString(double[] array) {
		return Arrays.toString(array);
	}

	public static String toString(boolean[] array) {
		return Arrays.toString(array);
	}

	public static String toString(byte[] array) {
		return Arrays.toString(array);
	}

	public static String toString(short[] array) {
		return Arrays.toString(array);
	}
}
