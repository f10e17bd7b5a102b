/*
 * Holds the one OkHttp client, Retrofit instance and ApiService that every request uses, plus a
 * registry of in-flight calls grouped by tag. init(Context) must run before getNetRequestService
 * is used, because the service is only built there. It builds the client first, since initRetrofit
 * reads mClient. An interceptor rewrites cache headers according to connectivity, on top of a 10
 * MB disk cache. HttpRequest adds calls through addRunningTask, and cancelPendingRequests cancels
 * every call under a tag and drops that tag's entry.
 */
package com.brinetor.app.net;

import android.content.Context;

import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetController {
    
    /** 服务器地址 */
    public static  final String HOST = "https://app.example/api/";
    
    public static final String RESPONSES_CACHE = "responses_cache";
    
    /** 文件缓存大小 10 M*/
    public static final int FILE_CACHE_SIZE = 10*1024*1024; 
    
    /** 默认连接时长(s) */
    public static final int CONNECT_TIMEOUT = 5;
    
    /** 默认读写时长(s) */
    public static final int READ_WRITE_TIMEOUT = 10;
    
    private Retrofit mRetrofit;
    
    private OkHttpClient mClient;
    
    private ApiService mNetRequestService;

    private Context mContext;
    
    private static NetController mInstance;
    
    /**
     * Maps a tag to its calls. An entry is removed only when its tag is cancelled, so finished
     * calls stay listed until then.
     */
    private ConcurrentHashMap<Object, List<? extends Call>> mRunningTasks = new ConcurrentHashMap<Object, List<? extends Call>>();
    
    /**
     * Lazily creates the instance, which is not tied to any Context until init is called.
     */
    public static NetController getInstance(){
        
        if(mInstance == null){
            
            mInstance = new NetController();
        }
        
        return mInstance;
    }

    
    private Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            CacheControl.Builder cacheBuilder =  new CacheControl.Builder();
            // Used as the max-age in the header written on responses received while online.
            int maxAge = 60; //有网络情况下 缓存 60秒
            cacheBuilder.maxAge(maxAge, TimeUnit.SECONDS);			
            // 60*60*24*28 = 2,419,200 seconds; it is used only in the offline response header,
            // while the request-side CacheControl above is given 365 days.
            int maxStale = 60 * 60 * 24 * 28; //无网络情况下 离线缓存 有效期为28天
            cacheBuilder.maxStale(365, TimeUnit.DAYS);			
            CacheControl cacheControl = cacheBuilder.build();			

            Request request = chain.request();
            
            // When offline, the request carries max-age 60 and max-stale 365 days, allowing OkHttp
            // to answer it with a stale cached response.
            if(!CommonUtils.isNetworkConnected(mContext)) {
                request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
            }
            
            Response originalResponse = chain.proceed(request);
            Response response;
            
            if (CommonUtils.isNetworkConnected(mContext)) {
            	response = originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ," + "max-age=" + maxAge)
                    .build();
            } else {
            	response = originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
            }
            
            return response;
        }
    };
    
    private void initOKHttpClient() {

        // The cache lives in a subfolder of the app's cache directory, which is why init must set
        // mContext first.
        File httpCacheDirectory = new File(mContext.getCacheDir(), RESPONSES_CACHE);
        Cache cache = new Cache(httpCacheDirectory, FILE_CACHE_SIZE);
        
        mClient = new OkHttpClient.Builder()
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();

        }

	private void initRetrofit() {

		// Relative paths given to ApiService resolve against HOST; Retrofit requires this base URL
		// to end with "/".
		this.mRetrofit = new Retrofit.Builder().baseUrl(HOST).client(mClient)
				.addConverterFactory(GsonConverterFactory.create()).build();

		this.mNetRequestService = mRetrofit.create(ApiService.class);
	}

	/**
	 * 初始化 retrofit
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Kept for the whole process: the interceptor reads it on each request to check
		// connectivity.
		this.mContext = context;
		initOKHttpClient();
		initRetrofit();
	}
	
	 public void cancelPendingRequests(Object tag) {
	        
	        // A null tag can't match any group, so it is only logged.
	        if (tag != null) {
	            
	            synchronized (mRunningTasks) {
	                
	                if(mRunningTasks.containsKey(tag)){
	                    
	                    List<? extends Call> groupCalls = mRunningTasks.get(tag);
	                    
	                    // Calls that are still pending are cancelled, and Retrofit then reports
	                    // each one through its callback's onFailure.
	                    for (Call item : groupCalls) {
	                        item.cancel();
	                    }
	                    
	                    mRunningTasks.remove(tag);
	                }
	            }  
	        } else {
	            Logger.error("can not cancle task that tag is null");
	        }
	    }
	 
	 public void addRunningTask(Object tag, Call call){
	     
	       if(tag == null){
	           
	           Logger.error("can not add task that tag is null");
	       } else {
	           
	           synchronized (mRunningTasks) {
	               
	               List<Call> groupCalls;
	               
	               // The first call for a tag starts a new list, and later calls are appended to
	               // it; the put re-stores the same list in the second case.
	               if(!mRunningTasks.containsKey(tag)){
	                   
	                   groupCalls = new ArrayList<Call>();
	                   groupCalls.add(call);  
	               } else {
	                   
	                   groupCalls = (List<Call>) mRunningTasks.get(tag);
	                   groupCalls.add(call);
	               }
	             
	               mRunningTasks.put(tag, groupCalls);
	           }
	       }
	 }

	public ApiService getNetRequestService() {
		return mNetRequestService;
	}

}
