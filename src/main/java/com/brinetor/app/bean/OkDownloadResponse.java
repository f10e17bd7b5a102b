/*
 * Successful result wrapping a raw string payload: isSuccess is fixed true, isInvalidToken and
 * isNetWorkError fixed false, and toast serves as the error message for both getErrorMessage and
 * setErrorMessage.
 */
package com.brinetor.app.bean;

public class OkDownloadResponse extends Response {
	
	public String data;
	
	public String toast;
	public String message;
	public String status;
	public long timestamp;

	public OkDownloadResponse(String data){
		this.data = data;
	}
	@Override
	public boolean isSuccess() {
		return true;
	}

	@Override
	public boolean isInvalidToken() {
		return false;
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
	
	public void setData(String data) {
		this.data = data;
	}

}
