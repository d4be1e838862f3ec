package org.quademex.command;

/**
 * 命令响应码
 */
public interface CommandResponseCodes {

	/** 成功 */
	int SUCCESS	= 0; 
	/** 系统错误 */
	int SYSTEM_ERROR = 1; 
	/** 无效的请求 */
	int INVALID_REQUEST = 2;
	/** 服务不可访问 */
	int SERVICE_UNACCESSABLE = 3; 
	/** 请登录 */
	int NEED_LOGIN = 5;  
	/** 权限不足 */
	int INSUFFICIENT_PRIVILEGES = 6; 
	/** 会话过期 */
	int SESSION_EXPIRED = 7; 
	/** 不能重复登录 */
	int EXCLUSIVE_LOGIN = 8; 

	/** 用户请求超时 */
	int USER_CALL_TIMEOUT = 100; 
	/** 用户请求限制 */
	int USER_CALL_LIMITED = 101; 
	/** 会话请求数超过最大限制 */
	int SESSION_CALL_LIMITED = 102; 
	/** 应用请求超出最大限制 */
	int APP_CALL_LIMITED = 103; 
	/** 禁止的请求 */
	int FORBIDDEN_REQUEST = 104; 
	/** 丢失参数 */
	int MISSING_PARAMETERS = 105; 
	/** 无效的参数 */
	int INVALID_PARAMETERS = 106;
	/** duplicated serialNo **/
	int DUPLICATED_SERIALNO = 107;
	
}
