/*
 * Shows a list of filter conditions in a drop-down popup and reports which one the user picks. The
 * constructor builds everything. It inflates the layout, finds its ListView, attaches an adapter
 * that reads the shared filters list and registers this popup as the row click handler. The
 * selected index is shared between the rows, which highlight it, and onItemClick, which updates
 * it. Closing the popup, however it happens, is passed on to an optional dismiss listener.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import com.milenor.fashionfenke.entity.FilterConditionData;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.List;

public class FilterPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private CustomPopupWindow popupWindow;
    private View contentView;
    private int width;
    private int height;
    private List<FilterConditionData> filters;
    private FilterAdapter adapter;
    /**
     * Row drawn with the selected icon and shaded background. It starts at 0, so the first row is
     * marked before any pick.
     */
    private int selectedIndex;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Called from the popup's own dismiss listener, whether the popup closed after a pick, an
     * outside tap or dismissPopup.
     */
    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}


	private View anchor;

    public FilterPopup(Context context, List<FilterConditionData> filters, int width, int height) {
        this.context = context;
        this.width = width;
        this.filters = filters;
        this.height = height;
		// popupWindow is still null here, so this creates the popup and the adapter that
		// setSelectedIndex uses.
		togglePopup();
    }

    /**
     * Relies on the adapter created during construction, then redraws all rows so the highlight
     * follows the new index.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    public interface OnFilterSelectedListener {
        /**
         * Receives the picked condition together with its position in the list.
         */
        public void onFilterSelected(FilterConditionData column, int index);
    }
    private OnFilterSelectedListener listener;


    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
		if (popupWindow == null || !popupWindow.isShowing())
			createPopup();
		else
			popupWindow.dismiss();
    }

    private void createPopup() {
        // The layout's list view must have the id sizeRecycler, or initList fails on the cast and
        // calls that follow.
        contentView = View.inflate(context, R.layout.layout_pop_size, null);
        initList();
		popupWindow = new CustomPopupWindow(contentView, width, height, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_down_up_style);	
		// A background, together with the outside-touchable flag set in the show methods, lets an
		// outside tap close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            		// Forwarded only when a listener has been set.
            		if(null != dismissListener) dismissListener.onDismiss();
            }
        });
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

    private void initList() {
        if (contentView != null) {
            ListView recyclerView = (ListView) contentView.findViewById(R.id.sizeRecycler);
            adapter = new FilterAdapter();
            // Divider colour and height both come from resources.
            recyclerView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.color_e5)));
            recyclerView.setDividerHeight(context.getResources().getDimensionPixelOffset(R.dimen.mmd_mar_pad_len_1px));
            recyclerView.setAdapter(adapter);
            // Row taps are handled by this popup in onItemClick.
            recyclerView.setOnItemClickListener(this);
        }
    }

    /**
     * Each show method turns on focus and outside touch before showing, so the popup takes key
     * events and closes on an outside tap.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.update();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showBelowTextView(TextView textview) {
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(textview);
    }

    public void showBelowView(View view) {
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(view);
    }

    public void dismissPopup() {
		popupWindow.dismiss();
    }

    // adapter
    public class FilterAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FilterAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return filters == null ? 0 : filters.size();
        }

        @Override
        public Object getItem(int i) {
            // A null list gives null here. getCount is then 0, so the list does not ask for items.
            return filters == null ? null : filters.get(i);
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
                convertView = inflater.inflate(R.layout.item_cate_simple, viewGroup, false);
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
            TextView nameText;
            ImageView checkIcon;

            @Override
            public void initView(View view) {
                itemView = view;
                nameText = (TextView) itemView.findViewById(R.id.cateName);
                checkIcon = (ImageView) itemView.findViewById(R.id.icon_right);
            }

            @Override
            public void bind(int position) {
                FilterConditionData column = filters.get(position);
                nameText.setText(column.name);
                // The selected row gets the color_f2 background and the selected icon. All other
                // rows get white and the normal icon.
                if (position == selectedIndex) {
                    itemView.setBackgroundResource(R.color.color_f2);
                    checkIcon.setImageResource(R.drawable.icon_seleted);
                } else {
                    itemView.setBackgroundResource(R.color.white);
                    checkIcon.setImageResource(R.drawable.icon_normal);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
        // Listener first, then store the selection and redraw, then close, which also fires the
        // dismiss listener. E.g. tapping the third row reports filters.get(2) and 2, and row 2 is
        // highlighted next time.
        if (listener != null)
            listener.onFilterSelected(filters.get(index), index);
		setSelectedIndex(index);
		popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
		// Closes the popup for any view this listener is attached to.
		popupWindow.dismiss();
    }
}
