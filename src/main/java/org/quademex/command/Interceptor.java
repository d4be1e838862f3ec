package org.quademex.command;

/**
 * command执行拦截器接口定义
 */
public interface Interceptor {

	/**
	 * 拦截方法
	 * @param invocation	拦截调用对象
	 * @throws Throwable
	 */
	void intercept(ActionInvocation invocation) throws Throwable;
	
}
