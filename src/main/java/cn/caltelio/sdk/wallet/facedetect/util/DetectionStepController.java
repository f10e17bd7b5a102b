package cn.caltelio.sdk.wallet.facedetect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.qq.e.track.Detector;

import cn.caltelio.sdk.wallet.R;

/**
 * 活体检测的动作步骤: 随机选出动作, 在页面底部两块步骤面板间轮换展示当前动作
 */
public class DetectionStepController {
    /**
     * Three actions, one per action image the detector keeps (image_action1..3).
     */
    private static final int ACTION_COUNT = 3;

    private final Activity activity;
    private final RelativeLayout rootLayout;
    private final TextView promptText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled by loadActions on a background thread; null until then.
     */
    public volatile List<Detector.DetectionType> detectionTypes;
    /**
     * Index in stepViews of the panel showing the current action, -1 when none shows.
     */
    public int currentStep = -1;
    public View[] stepViews;

    public DetectionStepController(Activity activity, RelativeLayout rootLayout, TextView promptText) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.promptText = promptText;
    }

    /**
     * Adds the two step panels, hidden, at the bottom of the page.
     */
    public void setup() {
        stepViews = new View[2];
        float density = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < stepViews.length; i++) {
            TextView view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor("#2f7cf6"));
            int padding = (int) (24 * density);
            view.setPadding(padding, padding, padding, padding);
            view.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(view, params);
            stepViews[i] = view;
        }
    }

    /**
     * Picks ACTION_COUNT different actions in random order.
     */
    public void loadActions() {
        List<Detector.DetectionType> all = new ArrayList<>();
        for (Detector.DetectionType type : Detector.DetectionType.values()) {
            if (type != Detector.DetectionType.DONE) {
                all.add(type);
            }
        }
        Collections.shuffle(all);
        detectionTypes = new ArrayList<>(all.subList(0, Math.min(ACTION_COUNT, all.size())));
    }

    /**
     * Back to the first action: the panel shown by startDetection stays, the other is hidden.
     */
    public void resetSteps() {
        handler.removeCallbacksAndMessages(null);
        currentStep = -1;
        if (stepViews != null) {
            stepViews[1].clearAnimation();
            stepViews[1].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After delayTime ms the action shows in the other panel, which slides in while the old one
     * slides out. The first action reuses panel 0 without animation.
     */
    public void showStep(final Detector.DetectionType detectionType, long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stepViews == null) {
                    return;
                }
                String text = getActionText(detectionType);
                int next = currentStep < 0 ? 0 : (currentStep + 1) % stepViews.length;
                ((TextView) stepViews[next]).setText(text);
                if (currentStep >= 0 && currentStep != next) {
                    Animation out = AnimationUtils.loadAnimation(activity, R.anim.mmd_liveness_leftout);
                    stepViews[currentStep].startAnimation(out);
                    stepViews[currentStep].setVisibility(View.INVISIBLE);
                    Animation in = AnimationUtils.loadAnimation(activity, R.anim.mmd_liveness_rightin);
                    stepViews[next].startAnimation(in);
                }
                stepViews[next].setVisibility(View.VISIBLE);
                promptText.setText(text);
                currentStep = next;
            }
        }, delayTime);
    }

    private String getActionText(Detector.DetectionType detectionType) {
        switch (detectionType) {
            case BLINK:
                return "请眨眼";
            case MOUTH:
                return "请张嘴";
            case POS_YAW:
                return "请左右摇头";
            case POS_PITCH:
                return "请上下点头";
            default:
                return "";
        }
    }

    /**
     * Hides both panels and stops their animations.
     */
    public void clear(Context context) {
        handler.removeCallbacksAndMessages(null);
        if (stepViews != null) {
            for (View view : stepViews) {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
            }
        }
        currentStep = -1;
    }

    /**
     * Takes the panels off the page; a new controller adds its own.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (stepViews != null) {
            for (View view : stepViews) {
                rootLayout.removeView(view);
            }
            stepViews = null;
        }
    }
}
