/*
 * Shows a list of style titles in a popup, lets the user pick one, and hides one entry for as long
 * as the popup is open. The constructor inflates the list layout, attaches TitleAdapter, and
 * creates the window. removeTitle then takes an entry out of the titles list, and the dismiss
 * listener puts it back at the same index before telling the listener the popup closed. Row taps
 * report the chosen title and its index to OnTitleSelectedListener, then dismiss. The list passed
 * to the constructor is changed in place while the popup is open.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.StyleCollocationTitleBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class TitlePopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View anchorView;
    private int popupWidth;
    private int popupHeight;
    private CustomPopupWindow popupWindow;
    private Context context;
    private View contentView;
    private OnTitleSelectedListener listener;
    private List<StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo> titles;
    private TitleAdapter titleAdapter;
    /**
     * Index and item of the most recent removeTitle call; only one removal is remembered at a
     * time.
     */
    private int removedIndex;
    private StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo removedItem;

    /**
     * popupWindow is null here, so togglePopup always creates the window without showing it.
     */
    public TitlePopup(Context context, List<StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo> titles, int popupWidth, int popupHeight) {
        this.context = context;
        this.popupWidth = popupWidth;
        this.titles = titles;
        this.popupHeight = popupHeight;

        togglePopup();
    }

    /**
     * Removes the entry in place, so index must be in range or List.remove throws. With titles A,
     * B, C, removeTitle(1) leaves A, C with B remembered at index 1, and on dismiss B is put back
     * to give A, B, C. The adapter null check covers an early return from initTitleList.
     */
    public void removeTitle(int index) {
        removedIndex = index;
        removedItem = titles.remove(removedIndex);
        if (titleAdapter != null) {
            titleAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnTitleSelectedListener listener) {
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
     * Uses the same container layout and list id as the size popup, with its own row layout.
     */
    private void createPopup() {
        contentView = View.inflate(context, R.layout.layout_pop_size, null);
        initTitleList();
        popupWindow = new CustomPopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchorView != null) anchorView.setEnabled(true);
                // Restores the removed item before onPopupDismissed runs, so the listener sees the
                // full list.
                if (removedItem != null) {
                    titles.add(removedIndex, removedItem);
                }

                if (listener != null) {
                    listener.onPopupDismissed();
                }
            }
        });
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException. Nothing
     * in this class calls it, and dismissal does not reset the alpha.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private void initTitleList() {
        if (contentView == null) return;

        ListView recyclerView = (ListView) contentView.findViewById(R.id.sizeRecycler);
        titleAdapter = new TitleAdapter();
        // With no divider, row spacing comes only from the padding set in TitleHolder.
        recyclerView.setDivider(null);
        recyclerView.setAdapter(titleAdapter);

        recyclerView.setOnItemClickListener(this);
    }

    public void showAtLocation(View view, int gravity, int x, int y) {
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, gravity, x, y);
    }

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
        // Positions index the shortened list: after removeTitle(1) on A, B, C, tapping C reports
        // position 1. The listener runs before dismiss, which then re-inserts the removed item.
        if (listener != null)
            listener.onTitleSelected(titles.get(position), position);

        popupWindow.dismiss();
    }

//===========================================Adapter===========================================================

    public class TitleAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TitleAdapter() {
            inflater = LayoutInflater.from(context);
        }

        public void refreshData(List<SettleOrderBean.SettleOrderData.PayMethodsBean> data) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the list is null; an out-of-range position on a non-null list
            // throws.
            return titles == null ? null : titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is passed, finding its holder through the tag, so views are
         * looked up once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TitleHolder holder;
            if (convertView == null) {
                holder = new TitleHolder();
                convertView = inflater.inflate(R.layout.item_pop_title, parent, false);
                holder.initView(convertView);

                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }

            holder.bind(position);

            return convertView;
        }

        public class TitleHolder extends ViewBinder {
            View itemView;
            TextView titleText;
            ImageView dotIcon;

            @Override
            public void initView(View view) {
                itemView = view;
                titleText = (TextView) itemView.findViewById(R.id.sizeValue);
                dotIcon = (ImageView) itemView.findViewById(R.id.diandian);
                // The dot icon is hidden and 10 dp of top and bottom padding is applied once per
                // inflated row, not on each bind.
                dotIcon.setVisibility(View.GONE);

                titleText.setPadding(0, DimenUtils.dp2px(context, 10.0F), 0, DimenUtils.dp2px(context, 10.0F));
            }

            @Override
            public void bind(int position) {
                // Reads titles at bind time, so a removal shows once notifyDataSetChanged runs,
                // which removeTitle calls.
                StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo titleItem = titles.get(position);
                titleText.setText(titleItem.getStyle_text());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses for any view whose clicks are routed here.
        popupWindow.dismiss();
    }

    /**
     * onPopupDismissed fires on every dismissal after the removed title is restored.
     * onTitleSelected fires before the dismissal that follows a row tap.
     */
    public interface OnTitleSelectedListener {
        void onPopupDismissed();

        void onTitleSelected(StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo title, int position);
    }
}
