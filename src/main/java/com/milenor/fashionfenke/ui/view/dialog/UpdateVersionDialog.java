/*
 * A full-screen Activity styled as a centred dialog that shows an update message with one or two
 * buttons and returns the user's choice to the caller. start() passes the message and button
 * labels as extras and launches it for a result. The Activity gives its window a fixed size (70%
 * of the shortest screen side by 600 pixels), fills the views from the extras and shows a reminder
 * checkbox that writes to PreferenceHelper. Either button sets RESULT_OK with result 1 or 2 and
 * finishes. The back key is consumed, so the dialog closes only through a button.
 */
package com.milenor.fashionfenke.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.util.StringUtils;
import com.brinetor.app.util.ViewUtils;

public class UpdateVersionDialog extends Activity {


    /**
     * 开启本页面，btn2为空时隐藏右侧按钮
     *
     * @param context
     * @param msg
     * @param btn1
     * @param btn2
     * @param requestcode
     */
    public static void start(Context context, String msg, String btn1, String btn2, int requestcode) {
        // The context is cast to Activity so startActivityForResult can be called; the caller's
        // onActivityResult then gets requestcode together with the "result" extra.
        Intent intent = new Intent(context, UpdateVersionDialog.class);
        intent.putExtra("msg", msg);
        intent.putExtra("btn1", btn1);
        intent.putExtra("btn2", btn2);
        ((Activity) context).startActivityForResult(intent, requestcode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.layout_update_ssfk_dialog);
        initViews();
        // Width is 70% of screenMinSide, for example 1080 gives (int)756.0 = 756, and height is a
        // fixed 600 pixels.
        ViewUtils.setViewSize(findViewById(R.id.cell_rly), (int) (MyApplication.screenMinSide * 0.7), 600);

    }


    /**
     * The window is sized again here, using the same numbers as onCreate, so the decor view gets
     * centred gravity and the accent background once it is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = (int) (MyApplication.screenMinSide * 0.7);
        layoutParams.height = 600;
        decorView.setBackgroundResource(R.color.colorAccent);
        window.getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    private void initViews() {
        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");
        String left_btn = intent.getStringExtra("btn1");
        String right_btn = intent.getStringExtra("btn2");
        TextView showtxt = (TextView) findViewById(R.id.show_txt);
        Button yesbtn = (Button) findViewById(R.id.app_yes);
        Button nobtn = (Button) findViewById(R.id.app_no);
        showtxt.setText(msg);
        yesbtn.setText(left_btn);
        // A missing or empty second label hides the right button entirely, leaving only the first.
        if (StringUtils.isEmpty(right_btn)) {
            nobtn.setVisibility(View.GONE);
        } else {
            nobtn.setText(right_btn);
        }

        // The checkbox is shown only while the reminder preference is on, so it always starts
        // checked.
        if (PreferenceHelper.isRemindVersionUpdate(this)) {
            CheckBox switchBtn = (CheckBox) findViewById(R.id.update_swich);
            switchBtn.setChecked(PreferenceHelper.isRemindVersionUpdate(this));
            switchBtn.setVisibility(View.VISIBLE);
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Checking the box stores the current time before turning the flag on;
                    // unchecking only turns the flag off and leaves the stored time as it was.
                    if (isChecked) {
                        PreferenceHelper.setRemindValidTime(getApplication(), System.currentTimeMillis());
                    }
                    PreferenceHelper.setRemindVersionUpdate(getApplication(), isChecked);
                }
            });
        }

        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Result 1 means the first (left) button; result 2 below means the second. Both
                // use RESULT_OK, so callers tell the buttons apart only by this extra.
                intent.putExtra("result", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("result", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the dialog cannot be dismissed without choosing
        // a button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
