/*
 * Inflates the activity_camera2 layout on creation and adds no behavior of its own beyond what the
 * base activity provides.
 */
package com.milenor.fashionfenke.ui.activitys.camera2;

import android.os.Bundle;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseActivity;

public class Camera2Activity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera2);
	}
	
}
