/*
 * Declares a single callback that hands a result object back to the caller, tagged with an int id.
 */
package com.milenor.fashionfenke.ui.interfaces;

public interface CallBack {
	
	/** 返回结果 **/
	public void onBackData(int id,Object result);

}
