/*
 * Registers command handlers from annotated service interfaces. Class names given to setService,
 * or classes given to setServices, accumulate in a list; initialize then scans each class once, in
 * order. scan reads the @Service namespace, asks the ConventionBeanLocator for that namespace's
 * executor, builds a CommandConfig for each valid @Command method, and registers the executor and
 * commands with the MessageDispatcher singleton. The locator must be set before initialize runs.
 */
package org.quademex.command.annotation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.quademex.command.CommandConfig;
import org.quademex.command.CommandExecutor;
import org.quademex.command.ConventionBeanLocator;
import org.quademex.command.MessageDispatcher;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.core.util.ClassUtils;
import org.quademex.core.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 通过注解为CommandExecutor设置配置数据
 * 
 */
public class CommandScanner {
	private static final Logger logger = LoggerFactory.getLogger(CommandScanner.class);

	private ConventionBeanLocator conventionBeanLocator;

	private final List<Class> services = new ArrayList<Class>();

	public void initialize() {
		if (CollectionUtils.isEmpty(services)) {
			return;
		}
		// The LinkedHashSet drops classes listed twice but keeps their first order.
		Set<Class> set = new LinkedHashSet<Class>(services);
		for (Class type : set) {
			scan(type);
		}
	}

	public void scan(Class serviceInteface) {
		logger.info("begin to scan command service, {}", serviceInteface);
		// 检查Service定义是否存在
		Service service = (Service) serviceInteface.getAnnotation(Service.class);
		if (service == null) {
			logger.warn("not a service interface, {}", serviceInteface);
			return;
		}
		String namespace = service.value();
		// 检查CommandExecutor是否存在
		CommandExecutor exec = conventionBeanLocator.getBean(namespace);
		if (exec == null) {
			logger.warn("service config failed, executor not found, {}", serviceInteface);
			return;
		}
		// 不支持同一Executor实例，不同namespace的情况
		if (StringUtils.isEmpty(exec.getNamespace())) {
			exec.setNamespace(namespace);
		}
		// 扫描Service接口中的所有Command定义
		Method[] array = serviceInteface.getMethods();
		List<CommandConfig> list = new ArrayList<CommandConfig>(array.length);
		for (Method m : array) {
			Command command = m.getAnnotation(Command.class);
			if (command != null) {
				int cmd = command.value();
				String method = m.getName();
				Class[] paramsTypes = m.getParameterTypes();
				// A method with zero or several parameters gets a null request type and is logged
				// as invalid.
				Class requestType = paramsTypes.length == 1 ? paramsTypes[0] : null;
				Class responseType = m.getReturnType();
				// E.g. LoginResponse login(LoginRequest) qualifies, while void ping(PingRequest)
				// is rejected because void is not a Response.
				if (requestType != null && Request.class.isAssignableFrom(requestType) &&
						Response.class.isAssignableFrom(responseType)) {
					CommandConfig cfg = new CommandConfig(namespace, method, cmd,
							requestType, responseType);
					list.add(cfg);
					logger.info("found command: {}", cfg);
					continue;
				}
				logger.error("invalid command method {} in service {}", method, serviceInteface);
			}
		}
		// 添加命令配置
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		// The executor is registered even when no valid command was found.
		dispatcher.addCommandExecutor(namespace, exec);
		dispatcher.addCommands(list);
		logger.info("auto config command service success, {}", serviceInteface);
	}

	public void setService(String service) {
		// Names that cannot be resolved are logged and skipped, so one bad entry does not stop the
		// others.
		List<String> list = StringUtils.toList(service);
		List<Class> classes = new ArrayList<Class>(list.size());
		for (String type : list) {
			try {
				Class clazz = ClassUtils.findClass(type);
				classes.add(clazz);
			} catch (Exception e) {
				logger.warn("unknown class, [{}]", type);
			}
		}
		setServices(classes);
	}

	public void setServices(List<Class> services) {
		// Appends, so repeated calls add to the classes already listed.
		this.services.addAll(services);
	}

	public void setConventionBeanLocator(ConventionBeanLocator conventionBeanLocator) {
		this.conventionBeanLocator = conventionBeanLocator;
	}
}
