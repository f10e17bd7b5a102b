/*
 * Shows the presell card in the home header: a cover image, a coupon rate and a countdown run by
 * PreSellActivitiesManager. The card's root stays INVISIBLE until setPresellData receives non-null
 * data, and a one-time layout listener sizes the cover once the view has a height. Tapping the
 * image or the shop-in button switches the main activity to tab 1 with sub-page 0. The manager
 * reports back through onBackData, and stop ends its countdown.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FirstHome;
import com.milenor.fashionfenke.manager.PreSellActivitiesManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.interfaces.CallBack;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.utils.ViewUtils;

public class HomePresellView extends LinearLayout implements CallBack {
    private SimpleDraweeView mGoodsImage;
    private PreSellActivitiesManager mPreSellActivitiesManager;
    private TextView mCouponTextView;
    private TextView mCountDownTextView;
    private FirstHome.FirstHomeBean.PresellBean mPresellData;
    private long mTimestamp;
    private TextView mPresellTips;

    public HomePresellView(Context context) {
        this(context, null);
    }

    public HomePresellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePresellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_home_presell, this);
        findViewById(R.id.layout_root).setVisibility(View.INVISIBLE);
        mGoodsImage = (SimpleDraweeView) findViewById(R.id.goods_image);
        mPresellTips = (TextView) findViewById(R.id.pre_sell_title);
        mCountDownTextView = (TextView) findViewById(R.id.pre_sell_time_count_down);
        mCouponTextView = (TextView) findViewById(R.id.pre_sell_rate);

        // Waits for the first layout with a non-zero height, then removes itself so the resize
        // happens once. The cover becomes a square two fifths of the screen's shorter side, e.g.
        // 1080 gives 432 by 432. The image is loaded again if data was already set.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getHeight() != 0) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int size = MyApplication.screenMinSide * 2 / 5;
                    ViewUtils.setLayoutParams(mGoodsImage, size, size);
                    if (null != mPresellData) {
                        mGoodsImage.setImageURI(mPresellData.getPresell_cover());
                    }
                }
            }
        });
        findViewById(R.id.pre_sell_shop_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toShop();
            }
        });

        mGoodsImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toShop();
            }
        });
        TypeFaceManager.getInstance(getContext()).setTypeFace(mCouponTextView, TypeFaceManager.TYPEFACE.Bertholdakzidenzgroteskbecondensed);
        TypeFaceManager.getInstance(getContext()).setTypeFace(mPresellTips, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(getContext()).setTypeFace(mCountDownTextView, TypeFaceManager.TYPEFACE.DSDigitalBold);
    }

    private void toShop() {
        MainActivity.subPageId = 0;
        MainActivity.selectTab(1);
    }

    /**
     * Null data is ignored, leaving any earlier card as it was.
     */
    public void setPresellData(FirstHome.FirstHomeBean.PresellBean data, long timestamp) {
        if (null != data) {
            findViewById(R.id.layout_root).setVisibility(View.VISIBLE);
            mPresellData = data;
            mTimestamp = timestamp;
            // The coupon string is a fraction turned into a whole percent by multiplying by 100
            // and truncating, e.g. "0.5" shows 50%. A null or empty string shows 0%, and a
            // non-numeric one makes parseFloat throw NumberFormatException.
            if (!TextUtils.isEmpty(data.getPresell_coupon())) {
                int coupon = (int) (Float.parseFloat(data.getPresell_coupon()) * 100);
                mCouponTextView.setText(coupon + "%");
            } else {
                mCouponTextView.setText("0%");
            }
            handlerTime();
            mGoodsImage.setImageURI(data.getPresell_cover());
        }
    }

    private void handlerTime() {
        // The manager and its listener are created once and reused; each later call only calls
        // start again with the current start, end and server timestamp.
        if (null == mPreSellActivitiesManager) {
            mPreSellActivitiesManager = new PreSellActivitiesManager(getContext(), mCountDownTextView, mPresellTips);
            mPreSellActivitiesManager.setListener(this::onBackData);
        }
        mPreSellActivitiesManager.start(mPresellData.getPresell_start(), mPresellData.getPresell_end(), mTimestamp);
    }

    /**
     * Called from HomeHeaderView.destroy; does nothing if no data has been set yet.
     */
    public void stop() {
        if (null != mPreSellActivitiesManager) {
            mPreSellActivitiesManager.stop();
        }
    }

    @Override
    public void onBackData(int action, Object data) {
        switch (action) {
            case 2:
                mCountDownTextView.setVisibility(View.GONE);
                break;
        }
    }
}
