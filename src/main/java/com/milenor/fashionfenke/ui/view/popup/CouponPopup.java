/*
 * Shows a list of coupons in a dimmed popup window and reports when the user asks to take one. The
 * constructor builds the window at once. It inflates the layout, wires a RecyclerView whose
 * adapter reads the same coupons list the popup holds, and creates the window, and one of the show
 * methods must then be called to display it. A take-button click goes through CouponHolder to
 * OnCouponTakenListener. markCouponTaken is the way back in: it sets that coupon's status to 1 and
 * redraws the rows. The context must be an Activity, because dimming edits that Activity's window
 * attributes.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CouponBean.CouponData.CouponInfo;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.util.DateUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponPopup implements View.OnClickListener {
    private View anchorView;
    private int popupWidth;
    private int popupHeight;
    private CustomPopupWindow popupWindow;
    private Context context;
    private View contentView;
    private OnCouponTakenListener listener;
    private ArrayList<CouponInfo> coupons;
    private CouponAdapter couponAdapter;


    /**
     * popupWindow is still null here, so togglePopup always takes the create branch; the window
     * exists before the constructor returns but is not shown.
     */
    public CouponPopup(Context context, ArrayList<CouponInfo> coupons, int popupWidth, int popupHeight) {
        this.context = context;
        this.popupWidth = popupWidth;
        this.coupons = coupons;
        this.popupHeight = popupHeight;

        togglePopup();
    }

    public void setListener(OnCouponTakenListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses the window if it is showing, otherwise builds a new one; it is called only from
     * the constructor.
     */
    private void togglePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            createPopup();
        }
    }

    /**
     * The layout is inflated and its list wired before the window wraps it. The dismiss listener
     * undoes the dimming set by showAtLocation and showSmart by setting the window alpha back to
     * 1.
     */
    private void createPopup() {
        contentView = View.inflate(context, R.layout.layout_take_coupon_pop, null);
        initCouponList();
        popupWindow = new CustomPopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A non-null background lets touches outside the window dismiss it on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                if (anchorView != null) anchorView.setEnabled(true);
            }
        });
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException. The
     * alpha applies to the whole Activity window: 0.5 dims everything behind the popup and 1
     * restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Returns early if inflation left contentView null. The cancel view routes its clicks to this
     * popup's onClick.
     */
    private void initCouponList() {
        if (contentView == null) return;

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycCouponList);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, DimenUtils.dp2px(context, 12.0F), Color.WHITE));
        couponAdapter = new CouponAdapter();
        recyclerView.setAdapter(couponAdapter);

        // setItems stores the coupons reference itself, so status changes made through
        // markCouponTaken are seen by the adapter on the next redraw.
        couponAdapter.setItems(coupons);
    }

    /**
     * Dims the Activity before showing; the dismiss listener sets the alpha back.
     */
    public void showAtLocation(View view, int gravity, int x, int y) {
        setBackgroundAlpha(0.5f);
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, gravity, x, y);
    }

    /**
     * Shows the window below textView without dimming the Activity. The focus and outside-touch
     * flags are set after showing, and update follows so they apply to the visible window.
     */
    public void showBelowText(TextView textView) {
        popupWindow.showAsDropDown(textView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
    public void showSmart(View view, int gravity, int x, int y) {
        // SDK_INT > M means API 24 (Android 7.0) and later. On those versions the window is
        // placed with gravity and offsets. Earlier versions drop it below view and ignore gravity,
        // x and y.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//7.0
            popupWindow.showAtLocation(view, gravity, x, y);
        } else {
            popupWindow.showAsDropDown(view);
        }
        // In both branches the dimming happens after the window is shown.
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Reads the height from the window object rather than from the popupHeight field.
     */
    public int getPopupHeight() {
        return popupWindow.getHeight();
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }

    /**
     * position indexes coupons and must be in range, or ArrayList.get throws. A null or empty list
     * returns without change. Status 1 makes the row show the taken icon and hide the button, and
     * the whole list is redrawn rather than one row.
     */
    public void markCouponTaken(int position) {
        if (coupons == null || coupons.isEmpty()) return;

        final CouponInfo info = coupons.get(position);
        info.status = 1;
        couponAdapter.notifyDataSetChanged();
    }
//===========================================Adapter===========================================================

    public class CouponAdapter extends BaseRecyclerAdapter<CouponInfo> {

        private LayoutInflater inflater;
        /**
         * After setItems this is the same list object as the popup's coupons. It is null until
         * then, which getDataCount reports as zero rows.
         */
        private List<CouponInfo> items;

        public CouponAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void setItems(List<CouponInfo> data) {
            this.items = data;
            notifyDataSetChanged();
        }

        @Override
        public List<CouponInfo> getItems() {
            return items;
        }

        @Override
        public int getDataCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates against parent without attaching, so the row gets the RecyclerView's layout
            // params while the RecyclerView adds the view itself.
            View v = inflater.inflate(R.layout.item_coupon_list_pop, parent, false);
            return new CouponHolder(v);
        }

        @Override
        public void bindHolder(TypedViewHolder holder, int position) {
            holder.bindPosition(position);
        }

        /**
         * Looks up the views of one coupon row once in the constructor, so bindPosition only sets
         * values.
         */
        public class CouponHolder extends TypedViewHolder {
            View itemView;
            private TextView moneyText;
            private final TextView validDateText;
            private final TextView typeText;
            private final TextView ruleText;
            private final TextView takeButton;
            private final ImageView takeStatusIcon;

            public CouponHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                moneyText = (TextView) itemView.findViewById(R.id.couponMoney);
                validDateText = (TextView) itemView.findViewById(R.id.vilid_date);
                typeText = (TextView) itemView.findViewById(R.id.couponType);
                ruleText = (TextView) itemView.findViewById(R.id.couponRule);
                takeButton = (TextView) itemView.findViewById(R.id.btn_takeCoupon);
                takeStatusIcon = (ImageView) itemView.findViewById(R.id.takeStatus);
            }

            @Override
            public void bindPosition(final int position) {
                // Reads from items rather than coupons; after setItems both refer to the same
                // list.
                final CouponInfo info = items.get(position);
                typeText.setText(info.title);
                moneyText.setText(info.amount_yuan);
                ruleText.setText(info.rules_desc);
                // Times are held in seconds and converted to milliseconds for Date: a coupon_start
                // of 86400 becomes 86,400,000 ms. Multiplying by 1000L makes the product a long
                // even if the field is an int. The two formatted dates are joined with a hyphen.
                validDateText.setText(DateUtils.formatDate(new Date(info.coupon_start * 1000L)) + "-" + DateUtils.formatDate(new Date(info.coupon_end * 1000L)));

                // Each branch sets both the button and the icon visibility because holders are
                // reused, so a row bound as status 1 and later rebound as status 2 gets its button
                // back. A status other than 1, 2 or 3 changes nothing, and the row keeps what its
                // previous binding left.
                if (info.status == 1) {//已经领取
                    takeStatusIcon.setImageResource(R.drawable.icon_taked);
                    takeButton.setVisibility(View.GONE);
                    takeStatusIcon.setVisibility(View.VISIBLE);
                } else if (info.status == 2) {//领取
                    takeButton.setVisibility(View.VISIBLE);
                    takeStatusIcon.setVisibility(View.GONE);

                    // A new listener is set on every bind so that it captures this row's coupon
                    // and position. With no OnCouponTakenListener set, the click does nothing.
                    takeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CouponPopup.this.listener != null) {
                                CouponPopup.this.listener.onCouponTaken(info, position);
                            }
                        }
                    });
                } else if (info.status == 3) {//已抢完
                    takeButton.setVisibility(View.GONE);
                    takeStatusIcon.setImageResource(R.drawable.icon_robbed_finished);
                    takeStatusIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Receives the coupon whose take button was clicked and its position in the list, the same
     * index markCouponTaken expects.
     */
    public interface OnCouponTakenListener {
        void onCouponTaken(CouponInfo info, int position);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view dismisses; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.cancel:
                hidePopup();
                break;
        }
    }
}
