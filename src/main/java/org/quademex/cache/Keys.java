/*
 * Each key is the prefix followed by the id; in hashed mode the id's UTF-8 bytes become a
 * 32-character MD5 hex string, so the key length no longer depends on the id.
 */
package org.quademex.cache;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * 缓存键：前缀加 id，hashed 时为前缀加 id 的 MD5 十六进制串
 */
public class Keys {

	private final String prefix;
	private final boolean hashed;

	public Keys(String prefix, boolean hashed) {
		this.prefix = prefix;
		this.hashed = hashed;
	}

	public String cacheKey(String id) {
		return prefix + (hashed ? DigestUtils.md5DigestAsHex(id.getBytes(StandardCharsets.UTF_8)) : id);
	}
}
