/*
 * Lets a subclass limit itself to some commands through two comma-separated name lists, both empty
 * by default, which means it applies to every command.
 */
package org.quademex.command;

import java.util.Collections;
import java.util.List;

import org.quademex.core.util.StringUtils;

/**
 * 按命令名过滤的拦截器：includes 为空或包含该命令，且 excludes 不包含该命令时才生效
 */
public abstract class CommandFilterInterceptor implements Interceptor {

	private List<String> includes = Collections.emptyList();

	private List<String> excludes = Collections.emptyList();

	public boolean applyInterceptor(String command) {
		// Excludes win over includes. For example, with includes [ping] and excludes [] this gives
		// true for ping and false for pong, and adding ping to excludes makes it false for both.
		return (includes.isEmpty() || includes.contains(command)) && !excludes.contains(command);
	}

	/**
	 * 逗号分隔的命令名列表
	 */
	public void setIncludes(String includes) {
		this.includes = StringUtils.toList(includes);
	}

	/**
	 * 逗号分隔的命令名列表
	 */
	public void setExcludes(String excludes) {
		this.excludes = StringUtils.toList(excludes);
	}
}
