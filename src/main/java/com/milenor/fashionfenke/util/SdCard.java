/*
 * Reports whether external storage is mounted for reading and writing, by comparing its state with
 * MEDIA_MOUNTED.
 */
package com.milenor.fashionfenke.util;

import android.os.Environment;

public class SdCard {

	/**
	 * SD卡是否可用
	 * @return
	 */
	public static boolean hasSdcard(){
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}else{
			return false;
		}
	}
}
