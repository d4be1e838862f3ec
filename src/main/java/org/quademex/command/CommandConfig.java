/*
 * Holds the setup of one command: its action, the interceptors that apply to it, and its request
 * and response classes. initialize() keeps only the interceptors that a CommandFilterInterceptor
 * accepts for this command name. If either message class is unset, it then reads both from the
 * generic type arguments declared in the action's class hierarchy. addInterceptor applies the same
 * filter to interceptors added later.
 */
package org.quademex.command;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.quademex.core.util.ClassUtils;
import org.quademex.core.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 系统命令配置对象
 */
public class CommandConfig {

	private static final Logger logger = LoggerFactory.getLogger(CommandConfig.class);
	
	private String namespace;
	
	/** 命令，对应于接口方法 */
	private String command;
	
	/** 命令编码 */
	private int commandCode;

	/** Action，具体的处理方法 */
	private Action action;

	/** 请求对象类型 */
	private Class<? extends Request> requestClass;
	
	/** 响应对象类型 */
	private Class<? extends Response> responseClass;

	/** 拦截器集合 */
	private Collection<Interceptor> interceptors = new ArrayList<Interceptor>();
	
	public CommandConfig(String command, Action action) {
		this.command = command;
		this.action = action;
	}

	
	/**
	 * The collection is stored as given. initialize() replaces it with a new filtered list only
	 * when it is non-empty and a command name is set.
	 */
	public CommandConfig(String namespace, String command, Action action, Collection<Interceptor> interceptors) {
		this.namespace = namespace;
		this.command = command;
		this.action = action;
		this.interceptors = interceptors;
	}

	public CommandConfig(String namespace, String command, int commandCode, Class<? extends Request> requestClass, Class<? extends Response> responseClass) {
		this.namespace = namespace;
		this.command = command;
		this.commandCode = commandCode;
		this.requestClass = requestClass;
		this.responseClass = responseClass;
	}
	
	public void initialize() {
		if (StringUtils.notEmpty(command)) {
			filterCommand();
		} else {
			logger.warn("command name required!");
		}
		// Classes given to the five-argument constructor or a setter are kept. Detection runs only
		// when one of them is null, and a failure is logged and leaves them unset.
		if (requestClass == null || responseClass == null) {
			try {
				detectMessageType();
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					String msg = String.format("auto detect message type error, action type = %s", action.getClass());
					logger.error(msg, e);
				}
			}
		}
		logger.debug("initialized command: {}.{}", namespace, command);
	}
	
	/**
	 * 过滤command的拦截器
	 * 如果是CommandFilterInterceptor特定类型的拦截器，需判断命令是否符合
	 */
	private void filterCommand() {
		if (interceptors.isEmpty())
			return;
		// A new list is built instead of removing in place, so the collection passed in stays
		// unchanged. Interceptors of any other type always pass.
		Collection<Interceptor> filtedInterceptors = new ArrayList<Interceptor>();
		for(Interceptor interceptor : interceptors) {
			boolean isApply = true;
			if(interceptor instanceof CommandFilterInterceptor) {
				isApply = ((CommandFilterInterceptor) interceptor).applyInterceptor(command);
			}
			if(isApply) {
				filtedInterceptors.add(interceptor);
				logger.trace("[{}] will intercept: command[{}] with {}", interceptor, command, action);
			}
		}
		this.interceptors = filtedInterceptors;
	}
	
	/**
	 * 沿Action的继承链查找泛型参数，确定请求与响应对象类型
	 */
	private void detectMessageType() {
		// The walk starts from the class ClassUtils.getTargetClass returns and goes up toward
		// Object, checking at each level the directly implemented interfaces first and then the
		// superclass. For example, with LoginAction extends BaseAction<LoginRequest,
		// LoginResponse>, LoginAction declares no interface, so its generic superclass yields both
		// classes and the labeled break ends the search.
		Class actionClass = ClassUtils.getTargetClass(action);
		search: while (actionClass != Object.class) {
			Type[] types = actionClass.getGenericInterfaces();
			for (Type type : types) {
				if ((type instanceof ParameterizedType) && detect((ParameterizedType) type)) {
					break search;
				}
			}
			Type type = actionClass.getGenericSuperclass();
			if ((type instanceof ParameterizedType) && detect((ParameterizedType) type)) {
				break;
			} else if (type instanceof Class) {
				actionClass = (Class) type;
			} else {
				actionClass = actionClass.getSuperclass();
			}
		}
		if (requestClass == null || responseClass == null) {
			logger.warn("Detect message type failed, action {} ", action.getClass());
		}
	}

	private boolean detect(ParameterizedType genericType) {
		if (genericType != null) {
			Type[] argTypes = genericType.getActualTypeArguments();
			if (argTypes.length == 2) {
				Type requestType = argTypes[0], responseType = argTypes[1];
				if (requestType instanceof Class && responseType instanceof Class) {
					requestClass = (Class) requestType;
					responseClass = (Class) responseType;
					return true;
				}
			}
		}
		return false;
	}

	public void addInterceptor(Interceptor interceptor) {
		// This is the same filter as filterCommand, applied to one interceptor. It is appended at
		// the end with no duplicate check, so adding the same interceptor twice makes it run twice
		// in the chain.
		boolean isApply = true;
		if(interceptor instanceof CommandFilterInterceptor) {
			isApply = ((CommandFilterInterceptor) interceptor).applyInterceptor(command);
		}
		if(isApply) {
			this.interceptors.add(interceptor);
			logger.trace("[{}] will intercept: command[{}] with {}", interceptor, command, action);
		}
	}
	
	@Override
	public String toString() {
		return "namespace=" + namespace + ", command=" + command + ", commandCode=" + commandCode;
	}
	
	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getCommandCode() {
		return commandCode;
	}

	public void setCommandCode(int commandCode) {
		this.commandCode = commandCode;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public Class<? extends Request> getRequestClass() {
		return requestClass;
	}

	public void setRequestClass(Class<? extends Request> requestClass) {
		this.requestClass = requestClass;
	}

	public Class<? extends Response> getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(Class<? extends Response> responseClass) {
		this.responseClass = responseClass;
	}

	public Collection<Interceptor> getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(Collection<Interceptor> interceptors) {
		this.interceptors = interceptors;
	}
	
}
