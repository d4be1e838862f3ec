/*
 * Keeps values in a concurrent map, each with an absolute expiry time in epoch milliseconds, where
 * 0 means the entry never expires. Expired entries are only removed when get finds them or when
 * delete is called.
 */
package org.quademex.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * 内存缓存，每项带有过期时间；过期秒数为 0 表示永不过期
 */
public class CacheManager {

	private final ConcurrentMap<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

	/**
	 * 不存在或已过期时返回 null
	 */
	public <T> T get(String key, Class<T> type) {
		Entry entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		if (entry.expiresAt > 0 && entry.expiresAt <= System.currentTimeMillis()) {
			// The two-argument remove only drops the mapping if it still holds this entry, so a
			// fresh value stored by a concurrent set is kept.
			entries.remove(key, entry);
			return null;
		}
		// type.cast throws ClassCastException when the stored value is not of the requested type;
		// a stored null returns null.
		return type.cast(entry.value);
	}

	public void set(String key, Object value, int expirySeconds) {
		// For example, expirySeconds 60 at time T stores T + 60000; zero or a negative count
		// stores 0, so the entry never expires.
		long expiresAt = expirySeconds > 0 ? System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expirySeconds) : 0;
		entries.put(key, new Entry(value, expiresAt));
	}

	public void delete(String... keys) {
		for (String key : keys) {
			entries.remove(key);
		}
	}

	private static final class Entry {
		final Object value;
		final long expiresAt;

		Entry(Object value, long expiresAt) {
			this.value = value;
			this.expiresAt = expiresAt;
		}
	}
}
