/*
 * Requests a shortened form of a URL through the getShortenUrl API and answers the listener with a
 * usable URL. That is the short URL when the response succeeds with a non-empty short_url, and the
 * original URL in every other case. loadShortLink stores the listener, context and URL in fields
 * that the response callback reads, so an instance tracks only its latest request. The
 * RequestLoader is created lazily with the first context and keeps it for later calls.
 */
package com.milenor.fashionfenke.manager.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ShortLinkBean;
import com.brinetor.app.bean.Response;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;

import java.util.Map;

public class ShortLinkLoader{

	private final static int REQUEST_SHORT_LINK = 0x01;
	private ShortLinkListener listener;
	private RequestLoader request;
	private Context context;
	
	private String originalUrl;
	
	public static ShortLinkLoader create(){
		return new ShortLinkLoader();
	}
	
	private RequestLoader getRequest(){
		if(request == null){
			// The context must be an Activity, since it is cast to take its class name for the
			// loader.
			request = new RequestLoader(context, responseListener, ((Activity) context).getClass().getName());
		}
		return request;
	}
	
	public void loadShortLink(Context context, String originalUrl, ShortLinkListener listener){
		// A null or empty URL sends no request and never calls the listener.
		if(!TextUtils.isEmpty(originalUrl)){
			this.listener = listener;
			this.context = context;
			this.originalUrl = originalUrl;
			Map<String, String> params = NetApi.newParams();
			params.put("url", originalUrl);
			getRequest().run(REQUEST_SHORT_LINK, NetApi.get("getShortenUrl", params, ShortLinkBean.class));
		}
	}
	
	public ResponseCallback responseListener = new ResponseCallback() {

		@Override
		public void onResult(int tag, Response response) {
			switch(tag){
			case REQUEST_SHORT_LINK:
				if(response.isSuccess()){
					{// normal branch
						// The cast relies on the request having been built with
						// ShortLinkBean.class as its response type.
						ShortLinkBean shortLinkBean = (ShortLinkBean) response;
						if(shortLinkBean.data != null){
							if(!TextUtils.isEmpty(shortLinkBean.data.short_url)){
								listener.onResult(shortLinkBean.data.short_url);
							} else {
								listener.onResult(originalUrl);
							}
						}else{
							listener.onResult(originalUrl);
						}
					}
				}else{// error branch
					// A failed response falls back to the original URL, so callers can share it
					// either way.
					listener.onResult(originalUrl);
				}
				
				break;
			}
		}
	};
	
	public interface ShortLinkListener {
		/**
		 * 获取短链合成完成的回调,如果成功，返回合成的短链链接，如果失败，返回传入的原始链接
		 * @param url 合成的短链链接
		 */
		public void onResult(String url);
	}
}
