/*
 * Spring factory that turns a service interface into a JDK dynamic proxy whose calls become
 * commands on a CommandExecutor. Once properties are set, afterPropertiesSet requires the
 * interface, warns about overloaded method names and builds the proxy. getObject then returns that
 * proxy as a singleton, and it is null until afterPropertiesSet has run.
 */
package org.quademex.command.proxy;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.quademex.command.CommandExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class CommandServiceImplFactoryBean implements FactoryBean, InitializingBean {

	private static final Logger logger = LoggerFactory.getLogger(CommandServiceImplFactoryBean.class);
	
	private Class serviceInterface;
	
	private Object proxy;
	private CommandExecutor executor;
	
	public Object getObject() throws Exception {
		return proxy;
	}

	public Class getObjectType() {
		return serviceInterface;
	}

	public boolean isSingleton() {
		return true;
	}

	public void afterPropertiesSet() throws Exception {
		
		Assert.notNull(this.serviceInterface, "'serviceInterface' is required");
		
		// Commands are looked up by method name only, so overloads such as two ping methods would
		// share the command "ping"; this only logs them and does not fail.
		checkServiceInterface();
		
		// A proxy injected through setProxy is kept as is. The executor is captured when the proxy
		// is built, so a later setExecutor does not reach it.
		if(proxy == null) {
			proxy = createProxy();
		}
	}
	
	protected Object createProxy() {
		// Uses the calling thread's context class loader; subclasses can pass another loader to
		// the overload below.
		return createProxy(Thread.currentThread().getContextClassLoader());
	}
	
	protected Object createProxy(ClassLoader loader) {
		CommandServiceInvocationProxy handler = new CommandServiceInvocationProxy();
		handler.setCommandExecutor(executor);
		Class[] interfaces = new Class[] {serviceInterface};
		return Proxy.newProxyInstance(loader, interfaces, handler);
	}
	
	private void checkServiceInterface() {
		Map<String, Method> map = new HashMap<String, Method>();
		for(Method m : serviceInterface.getMethods()) {
			String name = m.getName();
			Method old = map.put(name, m);
			if(old != null) {
				logger.warn("duplicated method: {} vs {}", m, old);
			}
		}
	}
	
	public void setServiceInterface(Class serviceInterface) {
		this.serviceInterface = serviceInterface;
	}
	
	public void setProxy(Object proxy) {
		this.proxy = proxy;
	}
	
	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
