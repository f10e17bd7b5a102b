/*
 * Failure result that always reports unsuccessful and keeps its error text in toast, which
 * setErrorMessage overwrites; the invalid-token and network-error checks are derived from status
 * and from that text.
 */
package com.brinetor.app.bean;

public class ErrorResponse extends Response {

	private String toast;
	
	private String mErrorMessage;
	public String status;
	public long timestamp;

	public ErrorResponse(String toast) {
		this.toast = toast;
	}

	@Override
	public boolean isSuccess() {
		return false;
	}
	
	@Override
	public boolean isInvalidToken() {
		return "1004".equals(status) || "1001".equals(status) || "1002".equals(status) || "1003".equals(status);
	}


	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String getErrorMessage() {
		return toast;
	}

	@Override
	public boolean isNetWorkError() {
		// Requires a non-null message; true when it contains either of two fixed keywords.
		return getErrorMessage().contains("网络") || getErrorMessage().contains("超时");
	}

	@Override
	public void setErrorMessage(String mErrorMessage) {
		this.toast = mErrorMessage;
	}

}
