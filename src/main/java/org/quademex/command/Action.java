package org.quademex.command;

/**
 * 每个请求命令对应的处理Action
 * @param <IN>	请求对象类型
 * @param <OUT>	响应对象类型
 */
public interface Action<IN extends Request, OUT extends Response> {
	
	/**
	 * 处理具体的请求命令
	 * @param request	请求对象
	 * @return			响应对象
	 * @throws Exception
	 */
	OUT execute(IN request) throws Exception;
	
}
