/*
 * Result whose outcome depends on status: only the string "0" is success, and any of four fixed
 * codes marks an invalid token, so a null status gives false for both; toast serves as the error
 * message.
 */
package com.brinetor.app.bean;

import java.io.Serializable;

public class OkResponse extends Response implements Serializable {

	
	public String toast;
	public String message;
	public String status;
	public long timestamp;

	@Override
	public boolean isSuccess() {
		return "0".equals(status);
	}

	@Override
	public boolean isInvalidToken() {
		return "1004".equals(status) || "1001".equals(status) || "1002".equals(status) || "1003".equals(status);
	}

	@Override
	public String getErrorMessage() {
		return toast;
	}

	@Override
	public void setErrorMessage(String mErrorMessage) {
		toast = mErrorMessage;
	}

	@Override
	public boolean isNetWorkError() {
		return false;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

}
