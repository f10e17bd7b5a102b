/*
 * Fades in a loading image and then opens the main screen. Fifty milliseconds after creation it
 * runs a one-second alpha animation from 0.1 to full opacity. When the animation ends,
 * MainActivity starts with a fade transition and this activity finishes.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseActivity;

/**
 * 切换性别进度界面
 */
public class SwitchSexLoadingActivity extends BaseActivity {

    private ImageView loadingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchsexloading);
        loadingImage = (ImageView) findViewById(R.id.loadingPage);
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        // Created in onCreate, so the delayed run executes on the main thread, where touching the
        // view is allowed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1f);
                alphaAnim.setDuration(1000);
                // Keeps the image at full opacity after the animation ends, while the next screen
                // starts.
                alphaAnim.setFillAfter(true);
                alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        loadingImage.setAlpha(1.0F);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        openMainActivity();
                    }
                });
                loadingImage.startAnimation(alphaAnim);
            }
        }, 50);
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_luncher_alpha_enter, R.anim.anim_luncher_alpha_exit);
        // Finishing here removes this screen, so pressing back from the main screen does not
        // return to it.
        finish();
    }

}
