/*
 * Base response message; code defaults to 0 for a new instance, and msg starts as null.
 */
package org.quademex.command;

/**
 * 响应对象，携带响应码与消息
 */
public class Response extends Message {

	private static final long serialVersionUID = 4580372953512268541L;

	/** 响应码，见 CommandResponseCodes */
	private int code;

	/** 响应消息 */
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
