/*
 * A slide-in panel that lists the second-level filter options for one column at a time and keeps
 * checked options per column key. setFilterConditionDatas swaps in the option list and key, then
 * fetches or creates that key's selection list in selectionsByKey. Switching between columns
 * therefore keeps each key's choices. Tapping a row toggles its checked flag, updates
 * selectedColumns and reports the current key's selection through SecondLevelListener. The back
 * and commit buttons slide the panel out and hide its parent; commit also sends code 399 to the
 * OnItemActionListener.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选二级筛选弹窗
 */

public class CustomConditionSecondView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {
    /************************** 变量定义 **********************************/
    public interface SecondLevelListener {
        /**
         * Receives the live selection list for the key, or null when clearSelection empties it.
         */
        void onCustomConditionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns, String columnKey);
    }
    private TextView resultCountView;
    private ColumnAdapter adapter;
    private SecondLevelListener itemCallBack;
    private OnItemActionListener callBack;
    /**
     * Points to the list stored in selectionsByKey for columnKey, so adding to or removing from it
     * updates the map entry directly.
     */
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedColumns;
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns;
    /**
     * One selection list per column key. Entries are created on first use and never removed, only
     * emptied.
     */
    private Map<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> selectionsByKey = new HashMap<>();
    private View rootView;//弹窗根布局
    private String columnKey;//列表key

    /**
     * Formats the count into the filter_result_quanity string on the commit button; for example, 7
     * shows as "7".
     */
    public void setTotalSize(int size) {
        resultCountView.setText(getResources().getString(R.string.filter_result_quanity, String.valueOf(size)));
    }

    /**
     * Must run before any row tap or clear button, because those paths use selectedColumns, which
     * is null until this method sets it. For example, the first call with key "size" stores a new
     * empty list, and a later call with "size" reuses it with its earlier picks.
     */
    public void setFilterConditionDatas(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns, String title, String columnKey) {
        setTopBarTitle(title);//设置标题
        this.columns = columns;
        this.columnKey = columnKey;
        // The adapter reads only columns, so it can refresh before the selection list is resolved.
        adapter.notifyDataSetChanged();

        selectedColumns = selectionsByKey.get(columnKey);
        if (selectedColumns == null) {
            selectedColumns = new ArrayList<>();
            selectionsByKey.put(columnKey, selectedColumns);
        }

    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    /************************** 构造方法 **********************************/
    public CustomConditionSecondView(Context context) {
        this(context, null);
    }

    public CustomConditionSecondView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomConditionSecondView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout and returns this view itself,
        // so rootView refers to this panel.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_pop_filter, this);
        initViews();
    }

    public void setItemCallBack(SecondLevelListener callBack) {
        this.itemCallBack = callBack;
    }

    /**
     * 滑入
     */
    public void slideInAnimation() {
        Animation rightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        rightAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        // The listener callbacks are empty, so the slide-in has no side effects beyond the
        // animation.
        startAnimation(rightAnim);
    }

    /**
     * 滑出，结束后隐藏父布局
     */
    public void slideOutAnimation() {
        Animation leftAnimOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        leftAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the parent container, not this view. isShowing checks this view's own
                // visibility and can still report VISIBLE afterwards.
                if (getParent() != null) ((ViewGroup) getParent()).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(leftAnimOut);
    }

    private void initViews() {
        if (rootView != null) {
            setupTopBar();
            ListView sizeRecycler = (ListView) rootView.findViewById(R.id.sizeRecycler);
            adapter = new ColumnAdapter();
            sizeRecycler.setDivider(new ColorDrawable(getResources().getColor(R.color.color_e5)));
            sizeRecycler.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.mmd_mar_pad_len_1px));
            sizeRecycler.setAdapter(adapter);
            sizeRecycler.setOnItemClickListener(this);

            rootView.findViewById(R.id.button_clear).setOnClickListener(this);

            resultCountView = (TextView) rootView.findViewById(R.id.button_commit);
            resultCountView.setOnClickListener(this);
        }
    }

    /**
     * 定义topbar
     */
    private void setupTopBar() {
        setTopBarLeftButton(R.drawable.icon_black_arrow_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutAnimation();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the flag on the option object itself. The contains checks keep each option at
        // most once in the selection list.
        ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBean = columns.get(position);
        columnBean.setChecked(!columnBean.isChecked());
        if (columnBean.isChecked()) {
            if (!selectedColumns.contains(columnBean)) {
                selectedColumns.add(columnBean);
            }
        } else {
            if (selectedColumns.contains(columnBean)) {
                selectedColumns.remove(columnBean);
            }
        }
        adapter.notifyDataSetChanged();
        if (itemCallBack != null) {
            // Reports the whole current selection for the key, not just the tapped row.
            itemCallBack.onCustomConditionChanged(selectedColumns, columnKey);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear:
                // clearSelection runs first so the listener is told about the current key while
                // its list is still non-empty. clearAllSelections then unchecks and empties the
                // stored lists of every key.
                clearSelection();
                clearAllSelections();
                break;
            case R.id.button_commit:
                slideOutAnimation();
                //选择完某一项后，点击显示结果
                if (callBack != null) {
                    // Fixed code 399 signals that results should be shown after the selection.
                    callBack.onItemAction(399, null);
                }
                break;
        }
    }

    public void clearAllSelections() {
        // Unchecks every stored option before emptying its list, so options shared by later calls
        // no longer show as checked.
        for (Map.Entry<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> entries : selectionsByKey.entrySet()) {
            List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> values = entries.getValue();
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBeen : values) {
                columnBeen.setChecked(false);
            }
            values.clear();
        }
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        // With nothing selected for the current key, neither the listener nor a redraw is
        // triggered.
        if (!selectedColumns.isEmpty()) {
            itemCallBack.onCustomConditionChanged(null, columnKey);
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBeen : selectedColumns) {
                columnBeen.setChecked(false);
            }
            selectedColumns.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public class ColumnAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getCount() {
            // Reports zero rows until setFilterConditionDatas supplies a list.
            return columns == null ? 0 : columns.size();
        }

        @Override
        public Object getItem(int position) {
            return columns == null ? null : columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ColumnHolder holder;
            // Reuses recycled rows by keeping their holder in the view tag, so each row is
            // inflated and looked up once.
            if (convertView == null) {
                holder = new ColumnHolder();
                convertView = inflater.inflate(R.layout.item_cate_simple, parent, false);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ColumnHolder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }

        public class ColumnHolder extends ViewBinder {
            View itemView;
            TextView nameView;
            ImageView iconView;

            @Override
            public void initView(View view) {
                itemView = view;
                nameView = (TextView) itemView.findViewById(R.id.cateName);
                iconView = (ImageView) itemView.findViewById(R.id.icon_right);
            }

            @Override
            public void bind(final int position) {
                ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBean = columns.get(position);
                nameView.setText(columnBean.getName());
                // Checked rows get the color_f2 background and the check icon. Unchecked rows get
                // a white background, and resource 0 clears the icon.
                if (columnBean.isChecked()) {
                    itemView.setBackgroundResource(R.color.color_f2);
                    iconView.setImageResource(R.drawable.icon_seleted);
                } else {
                    itemView.setBackgroundResource(R.color.white);
                    iconView.setImageResource(0);
                }
            }
        }
    }

}
