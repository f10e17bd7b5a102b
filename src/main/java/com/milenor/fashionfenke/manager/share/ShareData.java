/*
 * Public-field holder for one ShareInfo: title, text fields, image and target URLs, and an integer
 * share type.
 */
package com.milenor.fashionfenke.manager.share;

public class ShareData {
	public ShareInfo info;
	
	public static class ShareInfo{
		public String title;
		public String content;
		public String summary;
		public String imageUrl;
		public String targetUrl;
		public int shareType;
		
	}
}
