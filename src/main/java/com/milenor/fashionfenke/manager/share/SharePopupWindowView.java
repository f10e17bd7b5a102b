/*
 * Builds a share popup from layout_pop_share, shows it while dimming the host window, and reports
 * which icon was tapped. The constructor inflates the layout and creates the PopupWindow once.
 * initView shows only the icons whose target app UMShareAPI reports as installed. Each tap goes to
 * the ItemClickCallBack first and then dismisses the popup, and the dismiss listener undoes the
 * dimming. The Context passed in must be an Activity, since the alpha change and the install
 * checks cast it.
 */
package com.milenor.fashionfenke.manager.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePopupWindowView implements View.OnClickListener {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 布局
     */
    private View mConvertView;

    /**
     * 每一项的回调接口
     */
    private ItemClickCallBack mCallBack;

    /**
     * 窗口高度
     */
    private int mHeight;

    /**
     * 窗口宽度
     */
    private int mWidth;

    /**
     * PopupWindow
     */
    private PopupWindow mPopupWindow;

    /**
     * 触发点击事件的view
     */
    private View mClickView;

    private UMShareAPI mShareAPI;

    /**
     * Width and height go straight to the PopupWindow; UMShareManager passes the screen's shorter
     * side and WRAP_CONTENT. The window is built here, so any show method can be called right
     * after construction.
     */
    public SharePopupWindowView(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mShareAPI = UMShareAPI.get(context);
        initPopupWindow();
    }

    public void setCallBack(ItemClickCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        // This method is only called from the constructor, where mPopupWindow is still null, so it
        // always falls through to getPop and builds the window.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();

        } else {
            getPop();
        }
    }

    /**
     * 创建一个 PopupWindow
     *
     */
    private void getPop() {
        // initView looks up the icons inside mConvertView, so inflation has to come first.
        mConvertView = View.inflate(mContext, R.layout.layout_pop_share, null);
        initView();

        //设置PopupWindow的View
        mPopupWindow = new PopupWindow(mConvertView, mWidth, mHeight, true);
        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置PopupWindow背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        //设置PopupWindow消失监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复透明度
                backgroundAlpha(1f);
                //设置点击按钮可用
                if (mClickView != null)
                    mClickView.setEnabled(true);
            }
        });

    }

    /**
     * 方法描述：设置PopupWindow以外透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole Activity window under the popup: 0.3 while shown dims it,
        // and 1 on dismiss restores it. A Context that is not an Activity makes this cast throw
        // ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 初始化View中的控件等
     */
    private void initView() {
        //得到控件
        if (mConvertView != null) {
            ImageView share_wechat_freind = (ImageView) mConvertView.findViewById(R.id.share_wechat_freind);
            ImageView share_qq = (ImageView) mConvertView.findViewById(R.id.share_qq);
            ImageView share_qzone = (ImageView) mConvertView.findViewById(R.id.share_qzone);
            ImageView share_wechat_circle = (ImageView) mConvertView.findViewById(R.id.share_wechat_circle);
            ImageView share_sina = (ImageView) mConvertView.findViewById(R.id.share_sina);
            TextView btn_cancle = (TextView) mConvertView.findViewById(R.id.btn_cancle);

            //设置监听
            if (mShareAPI.isInstall((Activity) mContext,SHARE_MEDIA.WEIXIN)) {
                share_wechat_freind.setOnClickListener(this);
                share_wechat_freind.setVisibility(View.VISIBLE);
                share_wechat_circle.setOnClickListener(this);
                share_wechat_circle.setVisibility(View.VISIBLE);
            } else {
                share_wechat_freind.setOnClickListener(null);
                share_wechat_freind.setVisibility(View.GONE);
                share_wechat_circle.setOnClickListener(null);
                share_wechat_circle.setVisibility(View.GONE);
            }
            if (mShareAPI.isInstall((Activity) mContext,SHARE_MEDIA.SINA)) {
                share_sina.setOnClickListener(this);
                share_sina.setVisibility(View.VISIBLE);
            } else {
                share_sina.setOnClickListener(null);
                share_sina.setVisibility(View.GONE);
            }

            if (mShareAPI.isInstall((Activity) mContext,SHARE_MEDIA.QQ)) {
                share_qq.setOnClickListener(this);
                share_qq.setVisibility(View.VISIBLE);
            } else {
                share_qq.setOnClickListener(null);
                share_qq.setVisibility(View.GONE);
            }
            // Cancel is always clickable and its tap also reaches the callback, so the callback
            // has to ignore ids it does not map to a platform.
            btn_cancle.setOnClickListener(this);
        }
    }

    /**
     * 方法描述：在指定位置显示
     *
     * @param parent  The view parent
     * @param gravity 对齐方式
     * @param x       相对于父控件的x轴偏移量
     * @param y       相对于父控件的y轴偏移量
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //设置透明度变化
        backgroundAlpha(0.3f);
        //显示PopupWindow
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        // Focus and outside-touch flags are set after showing, so update() is needed to apply them
        // to the window that is already on screen.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * 方法作用：在某个控件位置的正下方显示
     *
     * @param anchor 锚点控件
     */
    public void showAsDropDown(TextView anchor) {
        // Unlike showAtLocation this does not dim the window, but dismissing still sets alpha back
        // to 1.
        mPopupWindow.showAsDropDown(anchor);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    public void showAsDropDown(View parent, View anchor) {
        mPopupWindow.showAsDropDown(parent);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, while the popup is still up; dismiss then fires
        // onDismiss, which restores the alpha.
        if (mCallBack != null)
            mCallBack.onItemClick(v);
        mPopupWindow.dismiss();
    }

    /**
     * 每一项的点击回调接口
     *
     */
    public interface ItemClickCallBack {
        void onItemClick(View v);
    }
}
