/*
 * Turns locale text into a Locale, falling back to a default when the text is blank or has no
 * language.
 */
package org.quademex.core.util;

import java.util.Locale;

/**
 * 解析 zh_CN、zh-CN、en 形式的语言区域
 */
public abstract class LocaleParser {

	/**
	 * 不是语言区域的文本返回 defaultLocale
	 */
	public static Locale parse(String text, Locale defaultLocale) {
		if (!StringUtils.hasText(text)) {
			return defaultLocale;
		}
		// forLanguageTag needs hyphens, so "zh_CN" becomes "zh-CN". Text that is not a well-formed
		// tag yields an empty language and therefore the default.
		Locale locale = Locale.forLanguageTag(text.trim().replace('_', '-'));
		return locale.getLanguage().length() == 0 ? defaultLocale : locale;
	}
}
