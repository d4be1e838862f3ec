/*
 * Loads geo.txt once, from this class's package, into an eager singleton. The two lists run in
 * parallel, so index i of ranges matches index i of names. getCity scans the ranges in file order
 * and returns the first one containing the address, so when ranges overlap the earlier line wins.
 */
package org.quademex.core.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * IPv4 地址的地名查询，数据来自 geo.txt：每行一段地址，"起始地址 结束地址 名称"
 */
public class GeoService {

	/**
	 * Created during class initialization, so a read failure, wrapped in IllegalStateException,
	 * surfaces as ExceptionInInitializerError when the class is first used.
	 */
	private static final GeoService instance = new GeoService();

	private final List<long[]> ranges = new ArrayList<long[]>();
	private final List<String> names = new ArrayList<String>();

	private GeoService() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				GeoService.class.getResourceAsStream("geo.txt"), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// The limit of 3 keeps spaces inside the name, so "a b Some Place" gives the name
				// "Some Place". Lines with fewer than three fields are skipped.
				String[] parts = line.trim().split("\\s+", 3);
				if (parts.length == 3) {
					ranges.add(new long[] {toNumber(parts[0]), toNumber(parts[1])});
					names.add(parts[2]);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("geo data can not be read", e);
		}
	}

	public static GeoService getInstance() {
		return instance;
	}

	/**
	 * 地址所在段的名称，未知或不是 IPv4 地址时为 null
	 */
	public String getCity(String ip) {
		long number = toNumber(ip);
		// An address that cannot be parsed gives -1, and the number >= 0 check then skips the scan
		// entirely.
		for (int i = 0; number >= 0 && i < ranges.size(); i++) {
			long[] range = ranges.get(i);
			if (range[0] <= number && number <= range[1]) {
				return names.get(i);
			}
		}
		return null;
	}

	/**
	 * IPv4 地址转为数值，不是 IPv4 地址时为 -1
	 */
	private static long toNumber(String ip) {
		// The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into 5 parts and is
		// rejected instead of being read as 1.2.3.4.
		String[] parts = ip == null ? new String[0] : ip.trim().split("\\.", -1);
		if (parts.length != 4) {
			return -1;
		}
		long number = 0;
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return -1;
			}
			number = number * 256 + Integer.parseInt(part);
		}
		return number;
	}
}
