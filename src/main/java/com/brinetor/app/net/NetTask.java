/*
 * Describes one request (URL, method, result class, action id, tag and parameters) and starts it.
 * The factory methods pick the parameter source: a bean, a plain map, or nothing. runTask copies
 * those parameters into the task's HttpRequest and calls doGet or doPost. The result comes back
 * through the inner ITaskResultListener, which passes it to the ResponseCallback with the action,
 * so one callback can tell requests apart. The tag must be set before runTask, because HttpRequest
 * reads it when it enqueues the call.
 */
package com.brinetor.app.net;

import android.content.Context;

import com.brinetor.app.bean.BaseParam;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;

import java.util.Map;

public class NetTask {

    public static final int NET_GET = 0;
    
    public static final int NET_POST = 1;
    
    /**
     * GET unless setNetMethod changes it before runTask.
     */
    private int mNetMethod = NET_GET;
    
	/**网络请求任务名称*/
	private int mAction;
	
	/**网络请求url*/
	private String mUrl;
	
	/** 返回结果类型 */
	private Class<?> mResultClass;
	
	/** 请求参数*/
	private BaseParam mBaseParam;
	
	/** 封装网络请求*/
	private HttpRequest mHttpRequest;
	
	private Map<String, String> mDefaultParams;
	
	private ResponseCallback mINetworkResultListener;
	
	/**
	 * Reads the action and listener when the result arrives, not when the task starts, so changes
	 * made in between take effect.
	 */
	private ITaskResultListener mITaskResultListener = new ITaskResultListener() {
		
        @Override
        public void onTaskResult(Response response) {
            
            if(getNetworkResultListener() != null){
                
                getNetworkResultListener().onResult(mAction, response);
            }
            
        }
    };
	
	private Object mTag;
	
	protected NetTask(String url, BaseParam bean, Class<?> resultClazz){
		
		this.mBaseParam = bean;
		this.mUrl = url;
		this.mResultClass = resultClazz;
		// The HttpRequest keeps a reference to this task, which it uses for the tag and the result
		// callback.
		this.mHttpRequest = new HttpRequest(NetTask.this);
	}
	
	protected NetTask(String url, Class<?> resultClazz){
		
	    this.mBaseParam = null;
		this.mUrl = url;
		this.mResultClass = resultClazz;
		this.mHttpRequest = new HttpRequest(NetTask.this);
	}
	
	protected NetTask(String url, Map<String, String> defaultParams, Class<?> resultClazz) {
	
		this.mDefaultParams = defaultParams;
		
		this.mUrl = url;
		this.mResultClass = resultClazz;
		this.mHttpRequest = new HttpRequest(NetTask.this);
	}
	
	public static NetTask createNetTask(String url, Class<?> resultClazz){
		
		return new NetTask(url, resultClazz);
	}
	
	public static NetTask createNetTask(String url, BaseParam bean, Class<?> resultClazz){
		
		return new NetTask(url, bean, resultClazz);
	}
	
	public static NetTask createNetTask(String url, Map<String, String> defaultParams, Class<?> resultClazz){
		
		return new NetTask(url, defaultParams, resultClazz);
	}
	
	public NetTask setNetMethod(int netMothod){  
	    
	    this.mNetMethod = netMothod;
	    return this;
	}
	
	public int getNetMethod(){
	    return this.mNetMethod;
	}
	
	/**
	 * @param action 交易名称
	 */
	public NetTask setAction(int action){
		
		this.mAction = action;
		return this;
	}
	
	public void addHeader(String key, String value){
		
	    if(mHttpRequest != null){
	        mHttpRequest.addHeader(key, value);
	    }	    
	}
	
	public int getAction(){
		
		return mAction;
	}
	
	public NetTask setBaseParam(BaseParam param){
		
		this.mBaseParam = param;
		return this;
	}
	
	public BaseParam getBaseParam(){
		
		return mBaseParam;
	}
	
	
	public NetTask setUrl(String url){
		
		this.mUrl = url;
		return this;
	}
	
	public String getUrl(){
		
		return mUrl;
	}
	
	public NetTask addStringParam(String paraName, String paraValue){
		
		// Goes through HttpRequest.addParam, so the null and trim filter applies; addParams below
		// uses putAll directly, which skips that filter.
		mHttpRequest.addParam(paraName, paraValue);
		return this;
	}
	
	public NetTask addParams(Map<String, String> params) {
		mHttpRequest.getParams().putAll(params);
		return this;
	}
	
	// 网络请求回调接口
	public NetTask setNetworkResultListener(ResponseCallback listener){
		
		this.mINetworkResultListener = listener;
		return this;
	}
	
	public ResponseCallback getNetworkResultListener(){
		
		return mINetworkResultListener;
	}
	
	public ITaskResultListener getTaskResultListener(){
	    return mITaskResultListener;
	}
	
	public NetTask setTag(Object tag){
	    
	    this.mTag = tag;
	    return this;
	}
	
	public Object getTag(){
	    
	    return mTag;
	}
	
	/** 设置请求参数并按请求方法发起请求 */
	public void runTask(Context context) {
	    
	     // A bean takes precedence: if both a bean and a default map are present, the map is
	     // ignored.
	     if(getBaseParam() != null){
	     
	         mHttpRequest.setParams(getBaseParam());
	     }else if(mDefaultParams != null && !mDefaultParams.isEmpty()){
	    	 	 
	         addParams(mDefaultParams);
	     }
	    
	     // Any other method value is only logged; no request is sent and the listener is never
	     // called.
	     if(mNetMethod == NET_GET){
	         
	         mHttpRequest.doGet(getUrl(), mResultClass);
	     } else if(mNetMethod == NET_POST){  
	         mHttpRequest.doPost(getUrl(), mResultClass);
	     } else {
	         Logger.error("runtask netmothod error " + mNetMethod);
	     }
	}
	
	public void cancelTask(){
	    
	    // Cancels every pending call sharing this tag, including calls made by other tasks.
	    if(getTag() != null){
	        
	        NetController.getInstance().cancelPendingRequests(getTag());
	    }
	    
	}
	
	/** 网络请求回调接口，收到结果时调用 */
	public interface ITaskResultListener {
	    
		public void onTaskResult(Response result);
	}
	
}
