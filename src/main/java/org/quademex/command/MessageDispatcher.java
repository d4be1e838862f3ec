package org.quademex.command;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDispatcher {

	private static final Logger logger = LoggerFactory.getLogger(MessageDispatcher.class);
	
	private ConventionBeanLocator conventionBeanLocator;

	private ConcurrentMap<String, CommandExecutor> executors = new ConcurrentHashMap<String, CommandExecutor>();

	private ConcurrentMap<Integer, CommandConfig> commandTable = new ConcurrentHashMap<Integer, CommandConfig>();

	public final static MessageDispatcher instance = new MessageDispatcher();

	private MessageDispatcher() {
	}

	public static final MessageDispatcher getInstance() {
		return instance;
	}

	/**
	 * 服务分发
	 * 
	 * @param namespace
	 * @param method
	 * @param request
	 * @return
	 */
	public Response service(String namespace, String method, Request request) {
		CommandExecutor exec = findExecutor(namespace);
		if (exec != null) {
			return exec.process(method, request);
		} else {
			throw new IllegalArgumentException("unknow namespace: " + namespace);
		}
	}

	/**
	 * 根据命令编码获取配置对象
	 * @param commandCode 命令编码
	 * @return
	 */
	public CommandConfig findCommandCfg(int commandCode) {
		return commandTable.get(commandCode);
	}
	
	/**
	 * 查找命令配置
	 * @param namespace 命名空间
	 * @param method	命令对应接口中的方法名称
	 * @return
	 */
	public CommandConfig findCommandCfg(String namespace, String method) {
		CommandExecutor exec = findExecutor(namespace);
		if (exec == null) {
			return null;
		}
		return exec.findCommandConfig(method);
	}

	/**
	 * 根据namespace查找命令执行器
	 * @param namespace	命名空间
	 * @return
	 */
	protected CommandExecutor findExecutor(String namespace) {
		// ConcurrentHashMap holds no null values, so the containsKey branch is only reached if a
		// put happens between the two reads; the read again returns what was put.
		CommandExecutor exec = executors.get(namespace);
		if (exec != null) {
			return exec;
		}
		if (executors.containsKey(namespace)) {
			return executors.get(namespace);
		}
		try {
			// A locator miss is not cached; each call for an unknown namespace asks the locator
			// again.
			exec = conventionBeanLocator.getBean(namespace);
			logger.info("found executor by namespace {} ", namespace);
		} finally {
			// ConcurrentHashMap不接受null值
			if (exec != null) {
				addCommandExecutor(namespace, exec);
			}
		}
		return exec;
	}

	/**
	 * 手工添加命令执行器
	 * 
	 * @param namespace
	 * @param exec
	 */
	public void addCommandExecutor(String namespace, CommandExecutor exec) {
		executors.put(namespace, exec);
	}

	/**
	 * 添加命令列表
	 * 
	 * @param list
	 */
	public void addCommands(List<CommandConfig> list) {
		for (CommandConfig cfg : list) {
			Integer key = cfg.getCommandCode();
			// First config for a code wins; later ones with the same code, including the default
			// 0, are logged and dropped.
			CommandConfig ret = commandTable.putIfAbsent(key, cfg);
			if (ret != null) {
				logger.warn("duplicated command {} found, skip {}", key, cfg);
			}
		}
	}
	
	public void setConventionBeanLocator(ConventionBeanLocator conventionBeanLocator) {
		this.conventionBeanLocator = conventionBeanLocator;
	}

}
