/*
 * Gathers the parameters and headers for one request and sends it through the shared Retrofit
 * service as GET or POST. Parameters go into a TreeMap ordered by key string; setParams fills it
 * by reflection from a bean's fields. mIsFilter controls whether null values are dropped and
 * values trimmed. doGet builds the query into the URL with UrlUtils, while doPost passes the map
 * to the service. Each call is enqueued with a NetCallBack for the owning task and, when that task
 * has a tag, registered with NetController so it can be cancelled.
 */
package com.brinetor.app.net;

import com.brinetor.app.bean.BaseParam;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.UrlUtils;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class HttpRequest {

	private static final int DEFAULT_CONNECTTIMEOUT = 15000; // 15s
	private int mConnectTimeout = DEFAULT_CONNECTTIMEOUT;
	private TreeMap<String, String> mParams ;// 参数map

	private NetTask mNetTask;
	
	private Map<String, String> mHeaders;

	private boolean mIsFilter = true;
	
	public HttpRequest(NetTask netTask) {
		this.mNetTask = netTask;
		// Non-null keys are ordered by their string form, so "age" sorts before "name"; a null key
		// compares equal to any key.
		mParams = new TreeMap<String, String>(new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				if (o1 != null && o2 != null)
					return String.valueOf(o1).compareTo(String.valueOf(o2));
				return 0;
			}
		});
		setConnectTimeout(DEFAULT_CONNECTTIMEOUT);
	}
	
	public HttpRequest setFieldFilter(boolean isFilter){
		this.mIsFilter = isFilter;
		return this;
	}

	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	public HttpRequest setConnectTimeout(int timeoutMillis) {

		if (timeoutMillis < 0) {
			throw new IllegalArgumentException("timeout can not be negative");
		}
		this.mConnectTimeout = timeoutMillis;
		return this;
	}

	public HttpRequest addHeader(String header, String value) {
		if (mHeaders == null) {
			mHeaders = new HashMap<String, String>();
		}
		if (mHeaders != null) {
			mHeaders.put(header, value);
		}
		return this;
	}

	public HttpRequest addStringParam(String parameter, String value) {
		addParam(parameter, value);
		return this;
	}

	public Map<String, String> getParams() {
		return mParams;
	}
		
	public HttpRequest setParams(BaseParam bean) {

		try {
			Class<? extends BaseParam> clazz = bean.getClass();
			// Only the bean's own class and its direct superclass are read, so fields of further
			// ancestors are left out; getDeclaredFields also returns private and static fields.
			Field[] superField = clazz.getSuperclass().getDeclaredFields();
			Field[] fieldArray = clazz.getDeclaredFields();
			addField(superField, bean);
			addField(fieldArray, bean);
		} catch (Exception e) {
			
			Logger.error("setParam BaseParam error...");
			e.printStackTrace();
		} 	
		return this;
	}

	private <T> void addField(Field[] fieldArray, T bean)
			throws IllegalArgumentException, IllegalAccessException {
		
		if(fieldArray != null){
			
			for (Field f : fieldArray) {
				
				// Needed so that private fields can be read.
				f.setAccessible(true);
						
				Object val = f.get(bean);
			
				if(f.getName() != null){
					
					if(val != null){
						// The value goes through toString and is trimmed, so an Integer field
						// holding 5 is sent as "5".
						addStringParam(f.getName().toString().trim(), val.toString().trim());	//同时去掉首尾空格
					}else if(!mIsFilter) {
						addStringParam(f.getName().toString().trim(), "");
					}
				}
			}
		}
		
	}


	public HttpRequest addParam(String key, String val) {
		if(!mIsFilter){
			// Unfiltered values are stored as given, without trimming; the key must not be null
			// here, because trim is called on it.
			mParams.put(key.trim(), val);
		}else {
			// With filtering on, a pair with a null key or a null value is dropped without notice;
			// an existing key is overwritten.
			if(key!=null && val!=null){
				mParams.put(key.trim(), val.trim());
			}
		}
		return this;
	}
	
	public <T> void doGet(String url, Class<T> c) {
		// For GET the parameters travel only in the URL, so null is passed as the map and becomes
		// an empty map below.
		String urlWithParams = UrlUtils.buildUrl(url, mParams);
		requestNetwork(NetTask.NET_GET, urlWithParams, null, c);
	}	

	public <T> void doPost(String url, Class<T> c) {
		requestNetwork(NetTask.NET_POST, url, mParams, c);
	}
	
	private <T> void requestNetwork(int method, String url, Map<String, String> map, Class<T> clazz){
		
		Call call;
		
		Logger.error("url == " + url + ">>>>" + " params==" + map); 
		
		if(method == NetTask.NET_GET){
			
			// Empty maps replace null so that the service always receives a parameter map and a
			// header map.
			call = NetController.getInstance().getNetRequestService().get(url, (map==null) ? new HashMap<String, String>() : map, (mHeaders==null) ? new HashMap<String, String>() : mHeaders);
		} else {
			
			call = NetController.getInstance().getNetRequestService().post(url, (map==null) ? new HashMap<String, String>() : map, (mHeaders==null) ? new HashMap<String, String>() : mHeaders);
		}
		
		call.enqueue(new NetCallBack<T>(mNetTask, clazz));
		
		// Only tagged tasks are recorded, so an untagged call can't be reached by
		// cancelPendingRequests.
		if(mNetTask.getTag() != null){
		    
		    NetController.getInstance().addRunningTask(mNetTask.getTag(), call);
		}
	}

}
