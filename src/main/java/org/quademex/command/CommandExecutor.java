/*
 * Maps command names to their configurations and runs them through the interceptor chain.
 * Configurations come from setActions or setCommands, or are built on first use by asking the
 * ConventionBeanLocator for a bean named after the command, and each gets the executor's
 * interceptors that apply to it. process() looks up the configuration, builds a fresh
 * ActionInvocation and returns its response.
 */
package org.quademex.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.quademex.core.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 命令执行器
 */
public class CommandExecutor {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected final ConcurrentMap<String, CommandConfig> commands = new ConcurrentHashMap<String, CommandConfig>();	// 命令配置
	protected final Collection<Interceptor> interceptors = new ArrayList<Interceptor>();	// 拦截器
	protected String namespace;	// 命名空间
	
	@SuppressWarnings("unchecked")
	public <T extends Response> T process(String command, Request request) {
		try {
			CommandConfig config = findCommandConfig(command);
			ActionInvocation invocation = createActionInvocation(config);
			invocation.setCommand(command);		// 命令
			invocation.setRequest(request);		// 设置请求
			
			invocation.invoke();		// 调用action
			return (T) invocation.getResponse();	// 返回响应
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * 根据命令查找命令配置对象
	 * @param command	命令
	 * @return
	 */
	protected CommandConfig findCommandConfig(String command) {
		if (StringUtils.isEmpty(command)) {
			return null;
		}
		CommandConfig config = commands.get(command);
		if (config == null) {
			// Configurations are built lazily and cached, so the bean lookup runs once per command
			// name. An unknown name throws, and nothing is cached for it.
			config = createCommandConfig(command);
			commands.put(command, config);
		}
		return config;
	}

	protected CommandConfig createCommandConfig(String command) {
		ConventionBeanLocator locator = getConventionBeanLocator();
		if (locator != null) {
			Action action = locator.getBean(command);
			if (action != null) {
				// The executor's own interceptor collection is handed over. When it is non-empty,
				// the config's initialize() filters it into a new list for this command.
				CommandConfig config = new CommandConfig(namespace, command, action, interceptors);
				config.initialize();
				return config;
			}
		}
		throw new RuntimeException(new StringBuilder("command [").append(command).append("] is not found!").toString());
	}

	protected ActionInvocation createActionInvocation(CommandConfig config) {
		ActionInvocation invocation = new ActionInvocation();
		invocation.setConfig(config);
		invocation.setAction(config.getAction());
		invocation.setInterceptors(config.getInterceptors().iterator());
		return invocation;
	}

	public Map<String, CommandConfig> getCommands() {
		return commands;
	}

	public void setCommands(Map<String, CommandConfig> commands) {
		// Entries are copied as they are. They are not initialized and get no executor
		// interceptors until initialize() runs.
		this.commands.putAll(commands);
	}

	public void setInterceptors(Collection<Interceptor> interceptors) {
		this.interceptors.addAll(interceptors);
		// Actions set before the interceptors get them here, once each.
		initialize();
	}

	public void addInterceptors(Interceptor interceptor) {
		interceptors.add(interceptor);
	}
	
	public void setActions(Map<String, Action> actions) {
		for (Map.Entry<String, Action> entry : actions.entrySet()) {
			String command = entry.getKey();
			Action action = entry.getValue();
			
			CommandConfig config = new CommandConfig(command, action);
			// The namespace is read at this point, so setNamespace must be called before
			// setActions for the configs to carry it.
			config.setNamespace(namespace);
			// Starts with its own empty list; initialize() below adds each interceptor once,
			// filtered for this command.
			config.initialize();

			commands.put(command, config);
		}
		initialize();
	}
	
	/**
	 * 初始化方法
	 */
	public void initialize() {
		// Every interceptor is appended to every config now in the map, in collection order, and
		// each config does its own filtering. Each call appends again, including to configs that
		// already have them.
		if (interceptors.isEmpty() || commands.isEmpty()) {
			return;
		}
		
		for (Interceptor interceptor : interceptors) {
			for (Map.Entry<String, CommandConfig> entry : commands.entrySet()) {
				CommandConfig config = entry.getValue();
				config.addInterceptor(interceptor);
			}
		}
	}
	
	// 约定Bean定位器
	protected ConventionBeanLocator conventionBeanLocator = null;

	public ConventionBeanLocator getConventionBeanLocator() {
		if (conventionBeanLocator == null) {
			conventionBeanLocator = defaultConventionBeanLocator();
		}
		return conventionBeanLocator;
	}

	private ConventionBeanLocator defaultConventionBeanLocator() {
		try {
			// The class is loaded by name through reflection. If it is absent or cannot be
			// instantiated, a warning is logged and null is returned, and the next call tries
			// again.
			Class type = Class.forName("org.quademex.command.spring.SpringConventionBeanLocator");
			return (ConventionBeanLocator) type.newInstance();
		} catch (Throwable ignore) {
			logger.warn("default ConventionBeanLocator not found!");
		}
		return null;
	}

	public void setConventionBeanLocator(ConventionBeanLocator conventionBeanLocator) {
		this.conventionBeanLocator = conventionBeanLocator;
	}
	
	public void setActionNameFormat(String actionNameFormat) {
		getConventionBeanLocator().setBeanNameFormat(actionNameFormat);
	}
	
	public void setNamespace(String namespace) {
		this.namespace = namespace;
		// For example, namespace "user" gives the bean name format "user.%sAction", which is
		// passed to the locator.
		String beanName = namespace + ".%sAction";
		setActionNameFormat(beanName);
	}

	public String getNamespace() {
		return namespace;
	}
}
