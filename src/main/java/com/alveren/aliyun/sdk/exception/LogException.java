/*
 * Checked exception that carries an error code with its message; the message goes to the Throwable
 * superclass, and the two getters return the code and that stored message.
 */
package com.alveren.aliyun.sdk.exception;

/**
 * 日志异常
 */
public class LogException extends Exception {

	private static final long serialVersionUID = -4441995860203577032L;

	/** * 错误码 */
	private String errorCode;

	// 异常加入错误码
	public LogException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	// 异常加入
	public LogException(String errorCode, String errorMessage, Throwable cause) {
		super(errorMessage, cause);
		this.errorCode = errorCode;
	}

	// 返回错误码
	public String GetErrorCode() {
		return this.errorCode;
	}

	// 返回错误信息
	public String GetErrorMessage() {
		return super.getMessage();
	}
}
