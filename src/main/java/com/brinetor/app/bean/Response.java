/*
 * Contract each result implements: success, invalid-token and network-error checks, a settable
 * error message, timestamp.
 */
package com.brinetor.app.bean;

public abstract class Response {
	
	public abstract boolean isSuccess();
	public abstract boolean isInvalidToken();
	public abstract String getErrorMessage();
	public abstract void setErrorMessage(String mErrorMessage);
	public abstract boolean isNetWorkError();
	public abstract long getTimestamp();

}
