/*
 * Gives message objects a map view of their own bean properties, built by BeanUtils and cached
 * lazily, which backs property reads and writes, toString and a compact {key:value} dump.
 * printPayload walks the map entries and hands each value to printOf, which picks a rendering by
 * type: strings and dates as text, small collections and arrays in full, larger ones as a type
 * name with a length. copyFrom, copyTo and writeProperties call BeanUtils directly and do not use
 * the cached map.
 */
package org.quademex.command;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.quademex.core.util.BeanUtils;
import org.quademex.core.util.ClassUtils;
import org.quademex.core.util.CollectionUtils;
import org.quademex.core.util.StringUtils;

/**
 * 消息基础类
 * 
 */
public abstract class MessageSupport implements Serializable {

	private static final long serialVersionUID = -6469588137348446564L;
	/**
	 * Transient, so it is not serialized; after deserialization it is null again and createBeanMap
	 * rebuilds it on first use.
	 */
	private transient Map beanMap;
	/**
	 * Collections with more than 10 elements and arrays with more than 30 are printed as a summary
	 * such as ArrayList[25] instead of their contents.
	 */
	private static final int PrintCollectionMaxLength = 10;
	private static final int PrintArrayMaxLength = 30;

	public void writeProperty(String propertyName, Object propertyValue) {
		// Goes through createBeanMap, so the first call builds and caches the map.
		createBeanMap().put(propertyName, propertyValue);
	}

	public void writeProperties(Map<String, Object> properties) {
		BeanUtils.setProperties(this, properties);
	}

	public Object readProperty(String propertyName) {
		return createBeanMap().get(propertyName);
	}

	@SuppressWarnings("unchecked")
	public void copyFrom(Object source, boolean convert) {
		BeanUtils.copy(source, this, convert);
	}
	
	@SuppressWarnings("unchecked")
	public void copyTo(Object target, boolean convert) {
		BeanUtils.copy(this, target, convert);
	}
	
	/**
	 * Built on the first call and reused by every later read, write, toString and printPayload on
	 * this instance.
	 */
	public Map createBeanMap() {
		if (beanMap == null) {
			beanMap = BeanUtils.getBeanMap(this);
		}
		return beanMap;
	}

	public String toString() {
		return StringUtils.toString(createBeanMap());
	}

	/**
	 * 按 {key:value,...} 格式打印属性内容
	 * 
	 * @param buff
	 */
	public void printPayload(StringBuilder buff) {
		Map beanMap = createBeanMap();
		buff.append('{');
		Iterator iter = beanMap.entrySet().iterator();
		// hasNext is read again after each entry, so a comma goes only between entries: two
		// entries give {a:1,b:x}, and an empty map gives {}.
		for (boolean hasNext = iter.hasNext(); hasNext;) {
			Map.Entry entry = (Map.Entry) iter.next();
			buff.append(entry.getKey()).append(":");
			// A null value appends nothing, so that entry prints as "key:".
			printOf(entry.getValue(), buff);
			hasNext = iter.hasNext();
			if (hasNext) {
				buff.append(",");
			}
		}
		buff.append('}');
	}
	
	private void printOf(Object value, StringBuilder buff) {
		if (value == null) {
			return;
		}
		
		if (value instanceof String) {
			buff.append((String)value);
			return;
		}
		
		if (value.getClass().isPrimitive()) {
			buff.append(String.valueOf(value));
			return;
		}
		
		if (value instanceof Date) {
			// A new formatter is made per call because SimpleDateFormat is not thread-safe; the
			// pattern carries no zone offset, so the default time zone applies.
			SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			buff.append(rfc3339.format((Date)value));
			return;
		}
		
		if (value instanceof Collection) {
			Collection coll = (Collection)value;
			// When the count is 10 or less the whole collection is rendered through StringUtils.
			int length = CollectionUtils.length(coll);
			if (length <= PrintCollectionMaxLength) {
				if (value instanceof Map) {
					buff.append(StringUtils.toString((Map)value));
				} else {
					buff.append(StringUtils.toString(coll));
				}
			} else {
				// Summary form, e.g. an ArrayList of 25 elements prints ArrayList[25].
				buff.append(value.getClass().getSimpleName()).append('[')
					.append(length).append(']');
			}
			return;
		}
		
		// Matches arrays of any reference type; primitive arrays are not Object[] and fall through
		// to the typed branches below.
		if (value instanceof Object[]) {
			Object[] array = (Object[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				Class cls = ClassUtils.findArrayElementType(array.getClass());
				// JDK and primitive element types use the short name, others the full name: a
				// String array of 40 prints String[40], an application class prints its
				// package-qualified name.
				if (cls.isPrimitive() || cls.getName().startsWith("java")) {
					buff.append(cls.getSimpleName());
				} else {
					buff.append(cls.getName());
				}
				buff.append('[').append(length).append(']');
			}
			return;
		}
		
		// Each primitive array type needs its own branch; e.g. an int[] of 50 elements prints
		// int[50].
		if (value instanceof int[]) {
			int[] array = (int[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				buff.append("int[").append(length).append(']');
			}
			return;
		}
		
		if (value instanceof long[]) {
			long[] array = (long[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				buff.append("long[").append(length).append(']');
			}
			return;
		}
		
		if (value instanceof char[]) {
			char[] array = (char[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				buff.append("char[").append(length).append(']');
			}
			return;
		}
		
		if (value instanceof float[]) {
			float[] array = (float[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				buff.append("float[").append(length).append(']');
			}
			return;
		}
		
		if (value instanceof double[]) {
			double[] array = (double[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				buff.append("double[").append(length).append(']');
			}
			return;
		}
		
		if (value instanceof boolean[]) {
			boolean[] array = (boolean[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				buff.append("boolean[").append(length).append(']');
			}
			return;
		}
		
		if (value instanceof byte[]) {
			byte[] array = (byte[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				buff.append("byte[").append(length).append(']');
			}
			return;
		}
		
		if (value instanceof short[]) {
			short[] array = (short[])value;
			int length = array.length;
			if (length <= PrintArrayMaxLength) {
				buff.append(StringUtils.toString(array));
			} else {
				buff.append("short[").append(length).append(']');
			}
			return;
		}
		
		// Anything not matched above, boxed numbers included, falls back to String.valueOf.
		buff.append(String.valueOf(value));
	}
}
