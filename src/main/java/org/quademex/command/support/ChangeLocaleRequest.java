/*
 * Request carrying the locale text to switch to, such as zh_CN.
 */
package org.quademex.command.support;

import org.quademex.command.Request;

/**
 * 切换语言请求，locale 形如 zh_CN
 */
public class ChangeLocaleRequest extends Request {

    private static final long serialVersionUID = 7718025137795514393L;

    private String locale;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
