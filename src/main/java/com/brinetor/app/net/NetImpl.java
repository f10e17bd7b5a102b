/*
 * Lets a screen run NetTasks with one result callback and one tag, optionally showing a loading
 * dialog first. connection and connectionWithProgress stamp each task with the action, listener
 * and tag before running it, and exceptions thrown while starting a task are only printed.
 * onDestroy cancels every call made under the tag.
 */
package com.brinetor.app.net;

import android.content.Context;
import android.text.TextUtils;

import com.brinetor.app.R;
import com.brinetor.app.view.dialog.TopBarView;

public class NetImpl {

	private Context mContext;
	
	private ResponseCallback mListener;
	
	private String mTag;
	
	private TopBarView mLoadingProgressDialog;
	
	
	public NetImpl(Context context, ResponseCallback listener, String tag) {


	    this.mContext = context;
	    
	    this.mListener = listener;
	    
	    this.mTag = tag;
	}
	
	public NetImpl connection(int action, NetTask netTask){
		
		try {

		    // Setting the tag before runTask is what lets onDestroy cancel this request later.
		    netTask.setNetworkResultListener(mListener)
                    .setAction(action)
                    .setTag(mTag)
                    .runTask(mContext);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return this;
	}
	
	public NetImpl connectionWithProgress(int action, NetTask netTask){
		
		// The dialog is shown before the request starts; this class never dismisses it on a
		// result, so the caller must call dismissLodingProgress.
		showLodingProgress();
		try {
            
		    netTask.setNetworkResultListener(mListener)
                   .setAction(action)
                   .setTag(mTag)
                   .runTask(mContext);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return this;
	}
	
	public void showLodingProgress(){
		
		// Created once and reused for later requests.
		if(mLoadingProgressDialog == null){
			
			mLoadingProgressDialog = new TopBarView(
					mContext, R.style.Loading_dialog);
		}
		
		if (!mLoadingProgressDialog.isShowing()) {

			mLoadingProgressDialog.show();

		}
	}
	
	public void dismissLodingProgress(){
	    
        if (mLoadingProgressDialog != null
                && mLoadingProgressDialog.isShowing()) {

            mLoadingProgressDialog.dismiss();
        }
	}
	
	public void onDestroy(){
	    
	    mListener = null;
	    
	    // With a null or empty tag nothing is cancelled, and calls already enqueued still finish.
	    if(!TextUtils.isEmpty(mTag)){
	        
	        NetController.getInstance().cancelPendingRequests(mTag);
	    }
		
	}
	
}
