/*
 * Shows a dismissable image popup. Construction inflates the popup and sends clicks on its close
 * view here, and setAlertWindow later sends clicks on the ad image here as well, with the image's
 * jump target stored in its tag. In onClick an image click first opens the stored JumpPage. Every
 * click handled here, from either view, then notifies the listener set through setCallBack with
 * CLICK_CODE, so the host can react the same way to both.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.base.BaseView;

public class HomeAlterWindowView extends BaseView implements View.OnClickListener {

	private TextView titleView;

	public static final int CLICK_CODE = 100;

	/**
	 * Field initializers run after the BaseView constructor returns, so getContext() is already
	 * set here when initView uses this inflater.
	 */
	private LayoutInflater inflater = LayoutInflater.from(getContext());

	private OnItemActionListener callback;

	public void setCallBack(OnItemActionListener callback) {
		this.callback = callback;
	}

	public HomeAlterWindowView(Context context) {
		this(context, null);
	}

	public HomeAlterWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflater.inflate(R.layout.layout_home_alter_window, this);
		findViewById(R.id.close).setOnClickListener(this);
	}





	/**
	 * A null alertWindow leaves the image without a click listener or tag, so only the close view
	 * reaches onClick.
	 */
	public void setAlertWindow(HomeInfo.HomeInfoData.AlertWindow alertWindow){
		if(alertWindow != null){
			SimpleDraweeView  adImage = (SimpleDraweeView)findViewById(R.id.adImage);
			adImage.setOnClickListener(this);
			// Keeping the JumpPage in the tag lets onClick read it from the clicked view.
			adImage.setTag(alertWindow.getJump_page());
			adImage.setImageURI(alertWindow.getImage_url());
		}
	}


	@Override
	public void onPageShow() {
		super.onPageShow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onPageHide() {
		super.onPageHide();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.adImage:
				JumpPage alertWindow = (JumpPage) view.getTag();
				if(alertWindow != null){
					alertWindow.JumpToNewPage(getContext());
				}
				break;
		}

		if(callback != null){
			callback.onItemAction(CLICK_CODE, null);
		}
	}
}
