/*
 * Reads and writes JSON through a single Jackson ObjectMapper that keeps its default settings.
 */
package org.quademex.json;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 基于 Jackson ObjectMapper 的 JSON 读写
 */
public class JsonEngine {

	/**
	 * An ObjectMapper is thread-safe once configured, so one instance serves every call.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	public <T> T readObject(String json, Class<T> type) throws IOException {
		return mapper.readValue(json, type);
	}

	public String writeJson(Object value) throws IOException {
		return mapper.writeValueAsString(value);
	}
}
