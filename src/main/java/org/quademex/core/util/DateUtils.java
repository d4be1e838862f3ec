package org.quademex.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public abstract class DateUtils {

	public static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}
}
