/*
 * Receives the outcome of one enqueued call and turns it into a single Response. onResponse parses
 * the HTTP result, and onFailure maps the exception type to a message. Both hand the result to the
 * owning task's ITaskResultListener, which passes it on with the task's action. On success the
 * whole body is read as a string and parsed by Gson into the task's result class, or into
 * OkResponse when no class was given.
 */
package com.brinetor.app.net;

import com.google.gson.Gson;
import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.util.Logger;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Retrofit result into a com.brinetor.app.bean.Response and hands it to the task's result
 * listener. Failures are delivered as ErrorResponse and are never thrown.
 */
public class NetCallBack<T> implements Callback<ResponseBody>{

	private NetTask mNetTask;
	
	private Class<T> mClass;
	
	
	public NetCallBack(NetTask netTask, Class<T> clazz) {
		
		this.mNetTask = netTask;
		
		this.mClass = clazz;
	}
	
	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

	    // Parsing happens before the listener check, so a task without a listener still has its
	    // body read and logged.
	    com.brinetor.app.bean.Response myResponse = parseResponse(response);
	    
	    if(mNetTask != null && mNetTask.getTaskResultListener() != null){
            
            mNetTask.getTaskResultListener().onTaskResult(myResponse);
        }
        
	}
	
	
	private com.brinetor.app.bean.Response parseResponse(Response<ResponseBody> response){
		
		com.brinetor.app.bean.Response myResponse;
		
		if(response == null){
			
			myResponse = new ErrorResponse("request failed !");
			
		} else {
			
		    // isSuccessful means a 2xx status; any other status, such as 404 or 500, becomes an
		    // ErrorResponse holding the HTTP reason phrase, and its error body is not read.
		    if(response.isSuccessful()){ 
                
                ResponseBody responseBody = response.body();
                
                try {
                    
                    if(responseBody == null){
                        
                        myResponse = new ErrorResponse("no data return");
                        
                    } else {

                        // bytes() reads the whole body into memory, and new String decodes it with
                        // the platform default charset.
                        String jsonData = new String(responseBody.bytes());
                        Logger.error(mNetTask.getUrl() + ">>>" + jsonData);
                        
                        Gson gson = new Gson();
                        
                        if(mClass == null){
                            
                            myResponse = (com.brinetor.app.bean.Response) gson.fromJson(jsonData, OkResponse.class);
                            
                        } else {
                            
                            // The result class must extend com.brinetor.app.bean.Response; otherwise
                            // the cast throws ClassCastException and the catch below turns it into
                            // an ErrorResponse. An empty body makes Gson return null, which is
                            // passed on as the result.
                            myResponse = (com.brinetor.app.bean.Response) gson.fromJson(jsonData, mClass);
                        }
                    }
                    
                } catch (Exception e) {
                    
                    // Reaches here on an I/O error while reading or on malformed JSON; for an HTML
                    // error page the message becomes "parseResponse error :" followed by the Gson
                    // exception text.
                    Logger.e("parseResponse error", e);
                    e.printStackTrace();
                    myResponse = new ErrorResponse("parseResponse error :" +e);
                }
                
            } else {
                
                myResponse = new ErrorResponse(response.message());
            }
			
		}
		
		return myResponse;
	}

	@Override
	public void onFailure(Call call, Throwable t) {

	    com.brinetor.app.bean.Response myResponse;
	    
		// A timeout is tested before a general connection failure. Runtime exceptions and every
		// other Throwable get the same busy message, including the IOException Retrofit reports
		// for a cancelled call.
		if(t instanceof SocketTimeoutException){
			
			myResponse = new ErrorResponse("请求超时!");
		} else if(t instanceof ConnectException){
			
			myResponse = new ErrorResponse("网络连接异常，请检查您的网络!");
		} else if (t instanceof RuntimeException){
			
			myResponse = new ErrorResponse("网络繁忙，请稍后再试!");
		} else {
			
			myResponse = new ErrorResponse("网络繁忙，请稍后再试!");
		}
		
		if(mNetTask != null && mNetTask.getTaskResultListener() != null){
		    
		    mNetTask.getTaskResultListener().onTaskResult(myResponse);
		}
		
		
	}

}
