/*
 * Builds a payment-method popup that shows the amount due and reports the chosen method through
 * ItemClickCallBack. The constructor marks the method with id 1 as checked, then inflates the
 * layout, wires the list and cancel button, and creates a focusable PopupWindow of the given size.
 * The show methods display it and make outside touches close it. Every close path runs the dismiss
 * listener, which resets the window alpha to 1 and re-enables clickView when it is set. mContext
 * must be an Activity, because backgroundAlpha casts it.
 */
package com.milenor.fashionfenke.ui.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.brinetor.app.utils.Utils;

import java.util.List;

public class PayPopupWindowView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View convertView;
    private Context mContext;
    private PopupWindow popupWindow;
    private int width;
    private View clickView;
    private List<SettleOrderBean.SettleOrderData.PayMethodsBean> mPayMethodsBeans;
    private double mMoney;
    private int height;
    private ItemClickCallBack callBack;

    /**
     * payMethodsBeans must not be null, because initPay iterates it directly; width and height go
     * straight to the PopupWindow.
     */
    public PayPopupWindowView(Context context, List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethodsBeans, double money, int width, int height) {
        this.mContext = context;
        this.width = width;
        this.mPayMethodsBeans = payMethodsBeans;
        this.mMoney = money;
        this.height = height;
        // initPay sets the check flag on the caller's own bean objects, since only the list
        // reference is stored.
        initPay();
        initPopupWindow();
    }

    public void setCallBack(ItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    private void initPopupWindow() {
        // On a new instance popupWindow is still null, so this always takes the getPop branch
        // during construction.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            getPop();
        }
    }

    private void getPop() {
        // Must be inflated before initView, which returns without wiring anything when convertView
        // is null.
        convertView = View.inflate(mContext, R.layout.layout_pop_pay_order, null);
        initView();
        //设置宽高和是否获取焦点
        popupWindow = new PopupWindow(convertView, width, height, true);
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置空的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs for every dismissal: row click, cancel button, outside touch or back press.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景透明度
                backgroundAlpha(1.0f);
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Casts mContext to Activity, which throws ClassCastException for any other Context.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        if (convertView == null) {
            return;
        }
        TextView infact_pay_money = (TextView) convertView.findViewById(R.id.infact_pay_money);
        ListView payLsit = (ListView) convertView.findViewById(R.id.payLsit);
        TextView btn_cancle = (TextView) convertView.findViewById(R.id.btn_cancle);
        infact_pay_money.setText("实付：" + Utils.formatDoubleSecond(mMoney));
        // The adapter reads mPayMethodsBeans from the outer class, so it shows exactly the list
        // given to the constructor.
        PopPayMethodAdapter popPayMethodAdapter = new PopPayMethodAdapter();
        payLsit.setAdapter(popPayMethodAdapter);
        payLsit.setOnItemClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Focus and outside-touch flags are set after showing, so update() is needed to apply them
        // to the window already on screen.
        popupWindow.showAtLocation(parent, gravity, x, y);
        //获取popwindow焦点
        popupWindow.setFocusable(true);
        //设置popwindow如果点击外面区域，便关闭。
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void showAsDropDown(TextView anchor) {
        popupWindow.showAsDropDown(anchor);
        //获取popwindow焦点
        popupWindow.setFocusable(true);
        //设置popwindow如果点击外面区域，便关闭。
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void showAsDropDown(View parent, View anchor) {
        popupWindow.showAsDropDown(parent);
        //获取popwindow焦点
        popupWindow.setFocusable(true);
        //设置popwindow如果点击外面区域，便关闭。
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (callBack != null) {
            // The row position indexes mPayMethodsBeans directly, which holds because the list has
            // no header rows; the callback fires before the dismiss.
            callBack.onItemClick(mPayMethodsBeans.get(position));
        }
        // Closes even when no callback is set, so a tap always ends the popup.
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button registers this listener, so this path just closes without a
        // callback.
        popupWindow.dismiss();
    }

    private void initPay() {
        // Marks only the first method with id 1; if none has that id, nothing is checked, and the
        // loop stops at the first match.
        for (SettleOrderBean.SettleOrderData.PayMethodsBean item : mPayMethodsBeans) {
            if (1 == item.getPay_method_id()) {
                item.setCheck(true);
                break;
            }
        }
    }

    /**
     * Receives the bean the user tapped; it is called only from onItemClick.
     */
    public interface ItemClickCallBack {
        void onItemClick(SettleOrderBean.SettleOrderData.PayMethodsBean settleOrderBean);
    }


    public class PopPayMethodAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public PopPayMethodAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        public void setPayMethodsBeans(List<SettleOrderBean.SettleOrderData.PayMethodsBean> productsBeans) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return mPayMethodsBeans == null ? 0 : mPayMethodsBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mPayMethodsBeans == null ? null : mPayMethodsBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids carry no meaning beyond order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayMethodViewHolder holder;
            // Reuses recycled rows through the view tag, so initView runs only once per inflated
            // row.
            if (convertView == null) {
                holder = new PayMethodViewHolder();
                convertView = mInflater.inflate(R.layout.item_pop_pay_method, null);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PayMethodViewHolder) convertView.getTag();
            }
            holder.bindData(position);
            return convertView;
        }

        public class PayMethodViewHolder extends ViewHolder {
            View mItemView;
            SimpleDraweeView mPayIcon;
            TextView mPayName;
            TextView mPayTips;
            CheckBox mCbSelected;

            @Override
            public void initView(View itemView) {
                mItemView = itemView;
                mPayIcon = (SimpleDraweeView) mItemView.findViewById(R.id.payIcon);
                mPayName = (TextView) mItemView.findViewById(R.id.payName);
                mPayTips = (TextView) mItemView.findViewById(R.id.payTips);
            }

            @Override
            public void bindData(int position) {
                final SettleOrderBean.SettleOrderData.PayMethodsBean item = mPayMethodsBeans.get(position);
                // Ids 1 and 2 each set their own icon resource URI and the pay_alipay or
                // pay_wechat string.
                switch (item.getPay_method_id()) {
                    case 1:
                        mPayIcon.setImageURI(Uri.parse("res:// /2130837647"));
                        mPayName.setText(mContext.getString(R.string.pay_alipay));
                        break;
                    case 2:
                        mPayIcon.setImageURI(Uri.parse("res:// /2130837713"));
                        mPayName.setText(mContext.getString(R.string.pay_wechat));
                        break;
                }
            }
        }
    }
}
