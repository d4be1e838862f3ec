/*
 * Size of a collection, with null counted as empty.
 */
package org.quademex.core.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public abstract class CollectionUtils {

	/**
	 * 集合大小，null 为 0
	 */
	public static int length(Collection coll) {
		return coll == null ? 0 : coll.size();
	}
}
