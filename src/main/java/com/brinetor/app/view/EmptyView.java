/*
 * Shows an empty or loading state made of a message, a sub-message, an action button, an icon and
 * a network-settings link, all found by id once the layout has been inflated. Setters rely on
 * those lookups, so they must run after onFinishInflate. Until a click listener is set, the view
 * consumes every touch so nothing behind it reacts. startLoading spins the icon with a cached
 * endlessly repeating rotation; the loading flag lets attach and detach restart or stop that spin.
 * Icons are loaded through the Fresco pipeline as local resource URIs via loadImage.
 */
package com.brinetor.app.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brinetor.app.R;

/**
 * 空页面
 */
public class EmptyView extends LinearLayout {

    private TextView messageView;
    private TextView buttonView;

    private SimpleDraweeView iconView;

    private TextView subMsgView;

    private TextView netView;
    /**
     * True between startLoading and stopLoading; the window attach and detach callbacks read it to
     * resume or stop the spin.
     */
    private boolean loading = false;
    /**
     * Created once by getRotateAnimation and reused for every later start.
     */
    private Animation rotateAnimation;

    /**
     * Starts true and is kept in step by setOnClickListener; while true, onTouchEvent swallows all
     * events.
     */
    private boolean noClickListener = true;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // The child view fields are assigned only here, so any setter used before inflation
        // finishes would touch null fields.
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.msg);
        buttonView = (TextView) findViewById(R.id.btn);
        iconView = (SimpleDraweeView) findViewById(R.id.icon);
        subMsgView = (TextView) findViewById(R.id.subMsg);
        netView = (TextView) findViewById(R.id.settingNet);
    }

    /**
     * 加载中的动画
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the spin when the view returns to a window while still loading, matching the
        // stop in onDetachedFromWindow.
        if (loading) {
            startAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loading) {
            stopAnimation();
        }
    }

    /**
     * VISIBLE attaches a handler that opens the system settings; every other visibility removes
     * the handler.
     */
    public void setNetVisibility(int visibility) {
        netView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            netView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent settingsIntent = null;
                    // Above API 10 the general settings screen is opened; on older devices an
                    // explicit component in the settings package is named instead.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    } else { //低版本SDK
                        settingsIntent = new Intent();
                        settingsIntent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                    }
                    getContext().startActivity(settingsIntent);
                }
            });
        } else {
            netView.setOnClickListener(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No listener means the touch is consumed here and never reaches views underneath.
        if (noClickListener) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * @param message 提示内容
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        messageView.getMeasuredHeight();
    }

    public void setSubMsg(String msg) {
        // Null or empty text hides the sub-message with INVISIBLE, so it keeps its space in the
        // layout.
        if (TextUtils.isEmpty(msg)) {
            subMsgView.setVisibility(View.INVISIBLE);
        } else {
            subMsgView.setText(msg);
            subMsgView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(int message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * @param text 按钮显示文本
     */
    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    /**
     * @param res 按钮显示文本
     */
    public void setButtonText(int res) {
        buttonView.setText(res);
    }

    public void setButtonClickListener(OnClickListener listener) {
        // Setting a listener also makes the button visible; hide it afterwards with
        // setButtonVisibility.
        buttonView.setOnClickListener(listener);
        buttonView.setVisibility(View.VISIBLE);
    }

    public void setButtonVisibility(int visibility) {
        buttonView.setVisibility(visibility);
    }

    public void setIcon(int drawable) {
        // The resource id becomes the path of a local-resource-scheme URI; width and height of 0
        // skip resizing in loadImage.
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(drawable)).build();
        loadImage(iconView, uri, 0, 0, null, null, false);
        iconView.setVisibility(View.VISIBLE);
    }

    public void startLoading() {
        loading = true;
        iconView.setVisibility(View.VISIBLE);
        // The message is removed from the layout while the spinning icon is shown.
        messageView.setVisibility(GONE);
        startAnimation();
    }

    private void startAnimation() {
        // getRotateAnimation returns the cached instance after the first call, so repeated starts
        // do not allocate new animations.
        rotateAnimation = getRotateAnimation();
        iconView.startAnimation(rotateAnimation);
    }

    public void stopLoading() {
        loading = false;
        iconView.setVisibility(View.GONE);
        stopAnimation();
    }

    private void stopAnimation() {
        // clearAnimation detaches the animation from the icon, and cancel stops the cached
        // instance that is kept for the next start.
        iconView.clearAnimation();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    private Animation getRotateAnimation() {
        if (rotateAnimation == null) {
            // Turns from 360 to 0 degrees around the icon's centre, one full turn every 1500 ms at
            // constant speed, repeating until cancelled.
            rotateAnimation = new RotateAnimation(360f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        return rotateAnimation;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The flag follows whether a non-null listener is installed, so passing null restores
        // touch swallowing.
        super.setOnClickListener(l);
        if (l == null) {
            noClickListener = true;
        } else {
            noClickListener = false;
        }
    }

    /**
     * Auto-rotation is always enabled on the request; the autoRotate flag only selects the small
     * image cache. Resizing applies only when both width and height are positive, local file URIs
     * get thumbnail previews, and a postprocessor or listener is added only when non-null.
     */
    public void loadImage(SimpleDraweeView draweeView, Uri uri, int width, int height, BasePostprocessor postprocessor, ControllerListener<ImageInfo> listener, boolean autoRotate) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        requestBuilder.setAutoRotateEnabled(true);
        requestBuilder.setProgressiveRenderingEnabled(true);
        if (autoRotate) {
            requestBuilder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
        }
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        if (UriUtil.isLocalFileUri(uri)) {
            requestBuilder.setLocalThumbnailPreviewsEnabled(true);
        }
        if (postprocessor != null) {
            requestBuilder.setPostprocessor(postprocessor);
        }
        ImageRequest request = requestBuilder.build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // Handing over the current controller lets Fresco reuse it for the new request.
        controllerBuilder.setOldController(draweeView.getController());
        controllerBuilder.setImageRequest(request);
        if (listener != null) {
            controllerBuilder.setControllerListener(listener);
        }
        // Failed loads can be retried by tapping, and animated images start playing once loaded.
        controllerBuilder.setTapToRetryEnabled(true);

        controllerBuilder.setAutoPlayAnimations(true);

        draweeView.setController(controllerBuilder.build());
    }
}
