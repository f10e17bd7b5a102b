/*
 * Shows a list of condition columns in a popup with reset and commit buttons, and reports the row
 * the user taps. The popup is built before it has data. The constructor creates the window and an
 * empty list, and setColumns later supplies the columns and redraws. Each row's highlight comes
 * from the column's own checked flag, so the popup keeps no selection of its own. A row tap
 * reports the column and its index and closes the popup, while either button only closes it.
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
import com.milenor.fashionfenke.entity.ConditionFilterBean.ConditionFilterData.ConditionColumnBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.List;

public class SizeFilterPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private CustomPopupWindow popupWindow;
    private View contentView;
    private int width;
    private int height;
    /**
     * Null until setColumns is called; until then the adapter shows zero rows.
     */
    private List<ConditionColumnBean> columns;
    private SizeAdapter adapter;
    private TextView commitButton;

    public SizeFilterPopup(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
		// popupWindow is still null here, so this builds the popup and the adapter that setColumns
		// redraws.
		togglePopup();
    }

    /**
     * Replaces the list reference and redraws. The rows then read their checked flags from the new
     * beans.
     */
    public void setColumns(List<ConditionColumnBean> columns) {
        this.columns = columns;
        adapter.notifyDataSetChanged();
    }

    public interface OnColumnSelectedListener {
        public void onColumnSelected(ConditionColumnBean column, int index);
    }

    private OnColumnSelectedListener listener;

    public void setOnItemSelectedListener(OnColumnSelectedListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
		if (popupWindow == null || !popupWindow.isShowing())
			createPopup();
		else
			popupWindow.dismiss();
    }

    private void createPopup() {
        contentView = View.inflate(context, R.layout.layout_pop_size, null);
        initList();
		popupWindow = new CustomPopupWindow(contentView, width, height, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);	
		// A background, together with the outside-touchable flag set in the show methods, lets an
		// outside tap close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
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
            adapter = new SizeAdapter();
            recyclerView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.color_e5)));
            recyclerView.setDividerHeight(context.getResources().getDimensionPixelOffset(R.dimen.mmd_mar_pad_len_1px));
            recyclerView.setAdapter(adapter);
            recyclerView.setOnItemClickListener(this);
            // Reset and commit both call back into onClick, which closes the popup.
            View resetButton = contentView.findViewById(R.id.button_reset);
            resetButton.setOnClickListener(this);
            commitButton = (TextView) contentView.findViewById(R.id.button_commit);
            commitButton.setOnClickListener(this);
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
    public class SizeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SizeAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return columns == null ? 0 : columns.size();
        }

        @Override
        public Object getItem(int i) {
            // A null list gives null here. getCount is then 0, so the list does not ask for items.
            return columns == null ? null : columns.get(i);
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
                ConditionColumnBean column = columns.get(position);
                nameText.setText(column.getName());
                // The highlight follows each bean's isChecked, so two checked columns show two
                // highlighted rows.
                if (column.isChecked()) {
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
        // Reports the column and its index, then closes. Checked flags are not changed here, so
        // the rows look different only once the beans change and the list is redrawn, e.g. through
        // setColumns.
        if (listener != null)
            listener.onColumnSelected(columns.get(index), index);
		popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
		// Reset and commit are handled alike: both just close the popup.
		popupWindow.dismiss();
    }
}
