/*
 * Shows a flat list of filter conditions where every tap toggles a row, and keeps a list of
 * checked rows that is reported to an ItemCallBack after each tap or clear.
 * setFilterConditionDatas supplies the rows, category id and list and must come first; a non-null
 * list from the caller is kept as the same object and changed in place. A row at index 0 named
 * with 全部 acts as select-all and is checked or unchecked as the other rows change. The commit
 * button slides the view out and reports COMMIT_CODE to conditionCallBack.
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
import java.util.List;

public class CateThirdConditionView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Action code sent to conditionCallBack with a null payload when the commit button is pressed.
     */
    public static final int COMMIT_CODE = 0x38f;
    private View rootView;
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns;
    private ListAdapter adapter;

    private ItemCallBack itemCallBack;

    /**
     * Writes the result count into the commit button's label; the button is looked up during
     * construction.
     */
    public void setTotalSize(int totalSize) {
        commitButton.setText(getResources().getString(R.string.filter_result_quanity, String.valueOf(totalSize)));

    }

    private String categoryId;
    //复选情况
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedColumns;


    /**
     * A null list becomes a new empty ArrayList so the click handlers need no null check;
     * otherwise the same list object is kept, so additions and removals show in the caller's list.
     */
    public void setFilterConditionDatas(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> data, String categoryId
            , String name, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedColumns) {
        setTopBarTitle(name);
        columns = data;
        this.categoryId = categoryId;
        this.selectedColumns = selectedColumns;

        if(this.selectedColumns ==null)this.selectedColumns = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    private OnItemActionListener conditionCallBack;

    public void setCallBack(OnItemActionListener callBack) {
        this.conditionCallBack = callBack;
    }

    public CateThirdConditionView(Context context) {
        this(context, null);
    }

    public CateThirdConditionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateThirdConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout; initListView then sets adapter and
        // commitButton, which the public methods rely on.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_cate_sub_leavl, this);
        initListView();
    }

    public void setItemCallBack(ItemCallBack itemCallBack) {
        this.itemCallBack = itemCallBack;
    }


    public void slideIn() {
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(in);
    }

    public void slideOutAndHide() {
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide ends the parent container is hidden too, not just this view.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).setVisibility(GONE);
                }
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(out);
    }

    private void initListView() {
        if (rootView != null) {
            initTopBar();
            ListView mlist = (ListView) rootView.findViewById(R.id.sizeRecycler);
            adapter = new ListAdapter();
            mlist.setDivider(new ColorDrawable(getResources().getColor(R.color.color_e5)));
            mlist.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.mmd_mar_pad_len_1px));
            mlist.setAdapter(adapter);
            mlist.setOnItemClickListener(this);
            rootView.findViewById(R.id.button_clear).setOnClickListener(this);
            commitButton = (TextView) rootView.findViewById(R.id.button_commit);
            commitButton.setOnClickListener(this);

        }
    }

    private TextView commitButton;


    private void initTopBar() {
        setTopBarLeftButton(R.drawable.icon_black_arrow_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reports action code 870 with no payload; no selection changes
                // here.
                if (conditionCallBack != null) conditionCallBack.onItemAction(870, null);
            }
        });
    }


    /**
     * Reads columns directly and shows no rows while it is null.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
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
            ListAdapter.ViewHolder viewHolder = null;
            // Rows are recycled: a new row and holder are made only when nothing can be reused,
            // and the holder rides along as the view's tag.
            if (convertView == null) {
                viewHolder = new ListAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.item_cate_simple, parent, false);
                viewHolder.initView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.bind(position);
            return convertView;
        }

        public class ViewHolder extends ViewBinder {
            View rootView;
            TextView nameText;
            ImageView arrowIcon;

            @Override
            public void initView(View rootView) {
                this.rootView = rootView;
                nameText = (TextView) rootView.findViewById(R.id.cateName);
                arrowIcon = (ImageView) rootView.findViewById(R.id.icon_right);
            }

            /**
             * Each branch sets background and icon itself, since a recycled row may still show
             * another row's state; rows with children get a right arrow and never the checked
             * look.
             */
            @Override
            public void bind(int position) {
                ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBean = columns.get(position);
                nameText.setText(columnBean.getName());
                List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> children = columnBean.getChildren();
                if (children == null || children.isEmpty()) {
                    if (columnBean.isChecked()) {
                        rootView.setBackgroundResource(R.color.color_f2);
                        arrowIcon.setImageResource(R.drawable.icon_seleted);
                    } else {
                        rootView.setBackgroundResource(R.color.white);
                        // Resource id 0 clears the icon.
                        arrowIcon.setImageResource(0);
                    }
                } else {
                    rootView.setBackgroundResource(R.color.white);
                    arrowIcon.setVisibility(VISIBLE);
                    arrowIcon.setImageResource(R.drawable.icon_arrow_right);
                }
            }

        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConditionFilterBean.ConditionFilterData.ConditionColumnBean column = columns.get(position);
        List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> children = column.getChildren();
        // Every row toggles, with or without children, and the branches below read its new state.
        column.setChecked(!column.isChecked());
        // A row named with 全部 gives every row its new state through selectAll.
        if (column.getName().contains("全部")) {//全部可选
            selectAll(column.isChecked());
        } else {
            // Index 0 counts as the select-all row only when its name contains 全部; a tap means the
            // list has at least one row.
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean checkAllTag = columns.get(0);
            if (column.isChecked()) {
                // The contains check keeps a row from being added twice.
                if (!selectedColumns.contains(column)) {
                    selectedColumns.add(column);
                }

                // After a check, an unchecked select-all row becomes checked once every other row
                // is checked.
                if (checkAllTag.getName().contains("全部") && !checkAllTag.isChecked()) {
                    boolean isAllSelect = isAllSelected();
                    checkAllTag.setChecked(isAllSelect);
                }
            } else {
                //全部为选中的话也取消
                if (checkAllTag.getName().contains("全部") && checkAllTag.isChecked()) {
                    // Unchecking any row also unchecks a checked select-all row and removes it
                    // from the list.
                    checkAllTag.setChecked(false);
                    selectedColumns.remove(checkAllTag);
                }
                if (selectedColumns.contains(column)) {
                    selectedColumns.remove(column);
                }
            }
        }

        // The listener hears after every tap, the select-all path included, since selectAll does
        // not report by itself.
        if (itemCallBack != null) itemCallBack.onCheckedChanged(selectedColumns, this.categoryId);
        adapter.notifyDataSetChanged();

    }

    /**
     * True only when row 0 is an unchecked row named with 全部 and every row from index 1 on is
     * checked. Example: unchecked 全部, checked A and checked B give true; an empty list or a first
     * row without 全部 gives false.
     */
    private boolean isAllSelected() {
        if (columns == null || columns.isEmpty()) return false;
        ConditionFilterBean.ConditionFilterData.ConditionColumnBean allTage = columns.get(0);
        if (!allTage.getName().contains("全部") || allTage.isChecked()) return false;
        for (int i = 1; i < columns.size(); i++) {
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean tmp = columns.get(i);
            if (!tmp.isChecked()) return false;
        }
        return true;
    }

    /***
     * 全部全部选中
     *
     * @param isSelectAll
     */
    private void selectAll(boolean isSelectAll) {
        // Every row, the select-all row included, gets the new state; the list is then refilled in
        // place with all rows when selecting, or left empty when clearing.
        for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean tag : columns) {
            tag.setChecked(isSelectAll);
        }
        selectedColumns.clear();
        if(isSelectAll) {
            selectedColumns.addAll(columns);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear:
                clearSelection();
                if (itemCallBack != null) itemCallBack.onCheckedChanged(selectedColumns, this.categoryId);
                break;

            case R.id.button_commit:
                slideOutAndHide();
                if (conditionCallBack != null) {
                    conditionCallBack.onItemAction(COMMIT_CODE, null);
                }
                break;
        }
    }


    /**
     * Unchecks only the rows held in selectedColumns and empties the list; an empty list changes
     * nothing, and onClick still reports it afterward.
     */
    public void clearSelection() {
        if(!selectedColumns.isEmpty()) {
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean checked : selectedColumns) {
                checked.setChecked(false);
            }
            selectedColumns.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads only this view's visibility, which slideOutAndHide sets to GONE when its animation
     * ends.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Receives the view's list of checked rows itself, the object it keeps changing, and the
     * category id from setFilterConditionDatas.
     */
    public interface ItemCallBack {
        void onCheckedChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectdColmns, String categoryId);
    }
}
