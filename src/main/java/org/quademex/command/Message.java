/*
 * Base message that adds a serial number to MessageSupport; the accessors are final, so subclasses
 * cannot override how it is read or set.
 */
package org.quademex.command;

/**
 * Message Object
 * Message将包含两部分：序列号和消息内容
 */
public abstract class Message extends MessageSupport {

	private static final long serialVersionUID = 6455732454696829296L;

	/**
	 * 序列号
	 */
	private String serialNo;

	/**
	 * 获取序列号
	 * @return
	 */
	public final String getSerialNo() {
		return serialNo;
	}

	public final void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

}
