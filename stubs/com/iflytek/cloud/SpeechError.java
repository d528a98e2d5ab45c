// Stand-in for the iFlytek speech cloud SDK (com.iflytek.cloud), which cannot be had here: a plain stand-in.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int errorCode;

	SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
	}
}
