/*
 * Shows a checkout dialog that lists payment methods with the total amount, and reports the method
 * the user settles with. The constructor flags a default method, builds the dialog with its list
 * and settle button, and preselects the first list entry; showAtLocation then sizes and shows it.
 * Tapping a row only moves the check mark and the stored selection. The settle button passes that
 * selection to the listener without closing the dialog. Closing the dialog reports null to the
 * same listener, unless the caller has turned that off for the next dismissal.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean.SettleOrderData.PayMethodsBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.brinetor.app.util.CommonUtils;

import java.util.List;

public class PayMethodPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private int width;
    private int style;
    private List<PayMethodsBean> payMethods;
    /**
     * Total shown at the top. Above 10000 a limit notice is shown as well.
     */
    private double amount;
    private PayMethodAdapter adapter;
    /**
     * Method passed to the listener on settle. It starts as the first list entry.
     */
    private PayMethodsBean selectedMethod;
    private View rootView;
    /**
     * When true, a dismissal reports null to the listener. It is reset to true after each
     * dismissal.
     */
    private boolean notifyOnDismiss = true;

    /**
     * payMethods must be non-null and non-empty, because both the loop in markDefaultPayMethod and
     * get(0) read it.
     */
    public PayMethodPopup(Context context, List<PayMethodsBean> payMethods, double amount, int width, int style) {
        this.context = context;
        this.width = width;
        this.payMethods = payMethods;
        this.amount = amount;
        this.style = style;
        markDefaultPayMethod();
        togglePopup();
        // Matches the adapter's checkedPosition, which also starts at 0, so the check mark and the
        // stored selection agree before any tap.
        selectedMethod = this.payMethods.get(0);
    }

    public interface OnPayMethodSelectedListener {
        public void onPayMethodSelected(PayMethodsBean method);
    }

    private OnPayMethodSelectedListener listener;

    public void setOnPaySelectedListener(OnPayMethodSelectedListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
        if (dialog == null || !dialog.isShowing())
            createDialog();
        else
            dialog.dismiss();
    }

    private void createDialog() {
        contentView = View.inflate(context, R.layout.layout_pop_pay_checkstand, null);
        initViews();
        dialog = new Dialog(context, R.style.alertDialog);
        dialog.setContentView(contentView);
        // A tap outside the dialog cancels and so dismisses it, which runs the listener below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // a null selection reports that the dialog was closed without paying
                if (notifyOnDismiss && listener != null)
                    listener.onPayMethodSelected(null);

                // Reset here so setNotifyOnDismiss(false) silences only one dismissal. E.g.
                // setNotifyOnDismiss(false) then dismissDialog gives no callback, and a later
                // outside tap reports null again.
                notifyOnDismiss = true;
            }
        });
    }

    public boolean isShowing() {
        // The dialog is created in the constructor, so this can be called right after
        // construction.
        return dialog.isShowing();
    }

    public void setNotifyOnDismiss(boolean notifyOnDismiss) {
        this.notifyOnDismiss = notifyOnDismiss;
    }

    /**
     * Sets the alpha of the host activity's whole window, e.g. 0.5f to dim it. The context must be
     * an Activity, and nothing here restores the value.
     */
    public void setWindowAlpha(float value) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = value;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private void initViews() {
        if (contentView != null) {
            TextView money = (TextView) contentView.findViewById(R.id.totalMoney);
            ListView recyclerView = (ListView) contentView.findViewById(R.id.payLsit);
            TextView settle = (TextView) contentView.findViewById(R.id.btn_settle);
            TextView limited_tips = (TextView)contentView.findViewById(R.id.limit_tips);
            // The amount is formatted by CommonUtils.formatInteger and prefixed with the yuan
            // sign.
            money.setText("¥" + CommonUtils.formatInteger(amount));
            // The comparison is strictly greater: 10000 hides the notice and 10000.01 shows it.
            if(amount > 10000){
            	limited_tips.setVisibility(View.VISIBLE);
            }else{
            	limited_tips.setVisibility(View.GONE);
            }
            adapter = new PayMethodAdapter();
            recyclerView.setAdapter(adapter);
            // Row taps and the settle button both go to this class's handlers.
            recyclerView.setOnItemClickListener(this);
            settle.setOnClickListener(this);
        }
    }

    /**
     * Configures the dialog's window, then shows it. The window gets an animation, a transparent
     * background, the given offsets and gravity, and a height that wraps the content.
     */
    public void showAtLocation(int gravity, int x, int y) {
    	Window window = dialog.getWindow();
    	window.setWindowAnimations(R.style.mypopwindow_anim_style);	
    	window.setBackgroundDrawableResource(R.color.transparent);
    	WindowManager.LayoutParams wl = window.getAttributes();		
		wl.x = x;
		wl.y = y;
		wl.gravity = gravity;
		// The width comes from MyApplication.screenMinSide, not from the width passed to the
		// constructor.
		wl.width = MyApplication.screenMinSide;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    // adapter
    public class PayMethodAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Row that shows the check mark. It starts at 0, in step with selectedMethod.
         */
        private int checkedPosition;

        public void refresh(List<PayMethodsBean> newMethods) {
            notifyDataSetChanged();
        }

        /**
         * Moves the check mark and redraws all rows.
         */
        public void setCheckedPosition(int checkedPosition) {
            this.checkedPosition = checkedPosition;
            notifyDataSetChanged();
        }

        public PayMethodAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return payMethods == null ? 0 : payMethods.size();
        }

        @Override
        public Object getItem(int i) {
            return payMethods == null ? null : payMethods.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses convertView when the list passes one back and keeps its holder in the view's
            // tag, so rows are inflated only as they are needed.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_pop_pay_method, viewGroup, false);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(i);
            return convertView;
        }

        public class ViewHolder extends ViewBinder {
            View itemView;
            SimpleDraweeView icon;
            TextView nameText;
            ImageView checkBox;
            TextView tipsText;

            @Override
            public void initView(View view) {
                itemView = view;
                icon = (SimpleDraweeView) itemView.findViewById(R.id.payIcon);
                nameText = (TextView) itemView.findViewById(R.id.payName);
                tipsText = (TextView) itemView.findViewById(R.id.payTips);
                checkBox = (ImageView) itemView.findViewById(R.id.cb_selected);
            }

            @Override
            public void bind(int position) {
                PayMethodsBean payMethod = payMethods.get(position);
                // The check mark follows checkedPosition, not the bean's check flag set by
                // markDefaultPayMethod.
                if (position == checkedPosition)
                    checkBox.setImageResource(R.drawable.icon_validate);
                else
                    checkBox.setImageResource(R.drawable.icon_unselected);

                // Picks the icon, name and tip by method id, with separate strings and image for
                // ids 1 and 2. Any other id sets none of the three, so a reused row keeps whatever
                // it showed last.
                switch (payMethod.getPay_method_id()) {
                case 1:
                    icon.setImageURI(Uri.parse("res:// /2131165425"));
                    nameText.setText(context.getString(R.string.pay_alipay));
                    tipsText.setText(R.string.pay_zhifu);
                    break;
                case 2:
                    icon.setImageURI(Uri.parse("res:// /2131165618"));
                    nameText.setText(context.getString(R.string.pay_wechat));
                    tipsText.setText(R.string.payfor_description);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Only stores the choice and moves the mark. Nothing is reported until settle is tapped.
        selectedMethod = payMethods.get(position);
        this.adapter.setCheckedPosition(position);
    }

    @Override
    public void onClick(View view) {
        // Only the settle button is registered here. It reports the current selection and leaves
        // the dialog open, so closing it is up to the caller, e.g. through setNotifyOnDismiss and
        // dismissDialog.
        switch (view.getId()) {
        case R.id.btn_settle:
            if (listener != null)
                listener.onPayMethodSelected(selectedMethod);
            break;
        }
    }

    /**
     * Sets the check flag on the first method with id 1 and stops there; with no such method
     * nothing is flagged. The flag is set on beans in the caller's own list.
     */
    private void markDefaultPayMethod() {
        for (PayMethodsBean payMethod : payMethods) {
            if (1 == payMethod.getPay_method_id()) {
                payMethod.setCheck(true);
                break;
            }
        }
    }
}
