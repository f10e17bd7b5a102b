/*
 * Shows a list of sizes in a popup, hands the one the user taps to OnSizeSelectedListener, then
 * closes. The constructor inflates the layout, binds a ListView adapter that reads the sizes list
 * directly, and creates the window, and a show method must be called afterwards. None of the show
 * methods dims the Activity, and dismissal does not reset the window alpha, so a caller that uses
 * setBackgroundAlpha must restore it itself.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CartBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.List;

public class SizePopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View anchorView;
    private int popupWidth;
    private int popupHeight;
    private CustomPopupWindow popupWindow;
    private Context context;
    private View contentView;
    private OnSizeSelectedListener listener;
    private List<CartBean.CartData.CartInfoBean.SkuSize> sizes;


    /**
     * popupWindow is null at this point, so togglePopup always creates the window, which is not
     * yet shown.
     */
    public SizePopup(Context context, List<CartBean.CartData.CartInfoBean.SkuSize> sizes, int popupWidth, int popupHeight) {
        this.context = context;
        this.popupWidth = popupWidth;
        this.sizes = sizes;
        this.popupHeight = popupHeight;

        togglePopup();
    }

    public void setListener(OnSizeSelectedListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            createPopup();
        }
    }

    /**
     * The window wraps the inflated layout after the list is wired; no animation style is set
     * here.
     */
    private void createPopup() {
        contentView = View.inflate(context, R.layout.layout_pop_size, null);
        initSizeList();
        popupWindow = new CustomPopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchorView != null) anchorView.setEnabled(true);
            }
        });
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException; nothing
     * in this class calls it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Returns early if inflation left contentView null. Row clicks go to this popup's onItemClick.
     */
    private void initSizeList() {
        if (contentView == null) return;

        ListView recyclerView = (ListView) contentView.findViewById(R.id.sizeRecycler);
        recyclerView.setAdapter(new SizeAdapter());

        recyclerView.setOnItemClickListener(this);
    }

    public void showAtLocation(View view, int gravity, int x, int y) {
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, gravity, x, y);
    }

    /**
     * The flags are set and update is called before showAsDropDown, so the window opens below
     * textView already focusable and closable by an outside touch.
     */
    public void showBelowText(TextView textView) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(textView);
    }

    public void showBelowView(View view) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(view);
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismissal, so it gets the choice before the dismiss listener
        // fires. The window closes even when no listener is set. position indexes sizes, which
        // matches the rows because the adapter reads the same list.
        if (listener != null)
            listener.onSizeSelected(sizes.get(position));

        popupWindow.dismiss();
    }

//===========================================Adapter===========================================================

    public class SizeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SizeAdapter() {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Redraws the rows from the sizes list.
         */
        public void refreshData(List<SettleOrderBean.SettleOrderData.PayMethodsBean> data) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sizes == null ? 0 : sizes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the whole list is null; an out-of-range position on a
            // non-null list throws.
            return sizes == null ? null : sizes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the ListView passes one. The holder created with a row is kept
         * as its tag, so findViewById runs once per inflated row, not once per bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SizeHolder holder;
            if (convertView == null) {
                holder = new SizeHolder();
                convertView = inflater.inflate(R.layout.item_pop_size, parent, false);
                holder.initView(convertView);

                convertView.setTag(holder);
            } else {
                holder = (SizeHolder) convertView.getTag();
            }

            holder.bind(position);

            return convertView;
        }

        public class SizeHolder extends ViewBinder {
            View itemView;
            TextView sizeText;

            @Override
            public void initView(View view) {
                itemView = view;
                sizeText = (TextView) itemView.findViewById(R.id.sizeValue);
            }

            @Override
            public void bind(int position) {
                // Reads sizes on each bind, so changes to that list show after
                // notifyDataSetChanged.
                CartBean.CartData.CartInfoBean.SkuSize sizeItem = sizes.get(position);
                sizeText.setText(sizeItem.getSize());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses for any view whose clicks are routed here, whatever its id.
        popupWindow.dismiss();
    }

    public interface OnSizeSelectedListener {
        void onSizeSelected(CartBean.CartData.CartInfoBean.SkuSize size);
    }
}
