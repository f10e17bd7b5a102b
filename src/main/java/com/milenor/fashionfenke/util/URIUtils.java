/*
 * Turns a custom-scheme URI from a web page into a JavaScriptBean. Everything after the first "//"
 * is URL-decoded as UTF-8 and parsed with Gson. Returns null for a null URI, blank JSON, or any
 * exception, which is caught and printed.
 */
package com.milenor.fashionfenke.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.google.gson.Gson;

import java.net.URLDecoder;

/**
 * Web js解析工具
 *
 */
public class URIUtils {

	/**
	 *
	 * fashion://{"model":"fashion","act":"mytrends"}
	 */
	public static JavaScriptBean pariseUri(Uri uri){
		JavaScriptBean data= null;

		if(uri!=null){
			try{
				String url = uri.toString();
				//获取json数据
				int start = url.indexOf("//");
				int end = url.length();
				String json = url.substring(start + 2, end);
				json = URLDecoder.decode(json,"UTF-8");
				Log.e("dev","json>>>"+json);

                if(!TextUtils.isEmpty(json)){
				    Gson gson  = new Gson();
				    data = gson.fromJson(json,JavaScriptBean.class);
                }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return data;
	}



}
