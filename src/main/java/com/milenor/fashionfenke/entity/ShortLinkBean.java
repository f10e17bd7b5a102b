/*
 * Holds a response whose payload carries a single short URL string.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class ShortLinkBean extends OkResponse {
	public ShortLinkData data;

	public static class ShortLinkData {
		public String short_url;
	}
}
