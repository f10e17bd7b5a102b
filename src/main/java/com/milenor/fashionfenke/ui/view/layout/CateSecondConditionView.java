/*
 * Shows one level of filter conditions as a list and keeps a map of checked conditions keyed by
 * column id, which it reports to an ItemCallBack after changes. setFilterConditionDatas must run
 * before any row is tapped, since it supplies the columns, the category id and the map. Tapping a
 * row without children toggles it, and a row named with 全部 toggles every column through selectAll.
 * Tapping a row with children remembers it as selectedColumn and asks conditionCallBack for a sub
 * list, whose result returns through updateSelectedNames. Clear empties the map; commit slides the
 * view out and reports COMMIT_CODE.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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

public class CateSecondConditionView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Action codes passed to conditionCallBack: SUB_LIST_CODE with the tapped parent column,
     * COMMIT_CODE with null when the commit button is pressed.
     */
    public static final int SUB_LIST_CODE = 0xb1;
    public static final int COMMIT_CODE = 0x390;

    private View rootView;
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns;
    private ListAdapter adapter;

    private ItemCallBack itemCallBack;


    /**
     * Writes the result count into the commit button's label; commitButton is looked up in the
     * constructor, so this works any time after construction.
     */
    public void setTotalSize(int totalSize) {
        commitButton.setText(getResources().getString(R.string.filter_result_quanity, String.valueOf(totalSize)));

    }

    private String categoryId;
    //复选情况
    private Map<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> checkedConditions;

    /**
     * The parent row last tapped in onItemClick, null until one is tapped; updateSelectedNames
     * writes its summary here, so a sub list result must arrive after that tap.
     */
    private ConditionFilterBean.ConditionFilterData.ConditionColumnBean selectedColumn;

    /**
     * A null map is replaced by a new empty HashMap so later code needs no null checks; a non-null
     * map is kept as the same object, so every put and remove in this view also changes the
     * caller's map.
     */
    public void setFilterConditionDatas(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> data, String categoryId
            , String name, Map<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> checkedConditions) {
        setTopBarTitle(name);
        columns = data;
        this.checkedConditions = checkedConditions;
        if(this.checkedConditions == null)this.checkedConditions = new HashMap<>();
        this.categoryId = categoryId;
        adapter.notifyDataSetChanged();
    }

    private OnItemActionListener conditionCallBack;

    public void setCallBack(OnItemActionListener callBack) {
        this.conditionCallBack = callBack;
    }

    public CateSecondConditionView(Context context) {
        this(context, null);
    }

    public CateSecondConditionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateSecondConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout to the view; initListView then sets
        // adapter and commitButton, which the public methods rely on.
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
                // Once the slide ends the parent container is hidden as well as this view, so
                // showing it again needs both made visible.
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
            // Divider in color_e5 drawn at the height of the 1px dimension.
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
     * Reads columns directly, so it shows the list last given to setFilterConditionDatas and no
     * rows while columns is null.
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
            ViewHolder viewHolder = null;
            // Rows are recycled: a row is inflated and its holder stored as the tag only when
            // nothing can be reused; otherwise the stored holder is taken back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_cate_simple, parent, false);
                viewHolder.initView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bind(position);
            return convertView;
        }

        public class ViewHolder extends ViewBinder {
            View rootView;
            TextView nameText;
            TextView selectedText;
            ImageView arrowIcon;

            @Override
            public void initView(View rootView) {
                this.rootView = rootView;
                nameText = (TextView) rootView.findViewById(R.id.cateName);
                arrowIcon = (ImageView) rootView.findViewById(R.id.icon_right);
                selectedText = (TextView) rootView.findViewById(R.id.selectedItem);
            }

            /**
             * Leaf rows show their checked state by background and check icon; parent rows show
             * the selected-names summary and a right arrow. Each branch sets background, icon and
             * summary visibility itself, because a recycled row may still carry another row's
             * look.
             */
            @Override
            public void bind(int position) {
                ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBean = columns.get(position);
                nameText.setText(columnBean.getName());
                List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> children = columnBean.getChildren();
                if (children == null || children.isEmpty()) {
                    selectedText.setVisibility(GONE);
                    if (columnBean.isChecked()) {
                        rootView.setBackgroundResource(R.color.color_f2);
                        arrowIcon.setImageResource(R.drawable.icon_seleted);
                    } else {
                        rootView.setBackgroundResource(R.color.white);
                        // Resource id 0 clears the icon.
                        arrowIcon.setImageResource(0);
                    }
                } else {
                    selectedText.setText(columnBean.getSelectedNames());
                    selectedText.setVisibility(VISIBLE);
                    rootView.setBackgroundResource(R.color.white);
                    arrowIcon.setVisibility(VISIBLE);
                    arrowIcon.setImageResource(R.drawable.icon_arrow_right);
                }
            }

        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped column is kept as selectedColumn for both kinds of row.
        selectedColumn = columns.get(position);
        List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> children = selectedColumn.getChildren();
        if (children == null || children.isEmpty()) {
            // A leaf is toggled first, so the branches below read its new state.
            selectedColumn.setChecked(!selectedColumn.isChecked());
            // A leaf named with 全部 sets or clears every column through selectAll, which reports
            // the map and redraws by itself before the common steps below run as well.
            if (selectedColumn.getName().contains("全部")) {//全部可选
                selectAll(selectedColumn.isChecked());
            } else {

                // Index 0 counts as the select-all row only when its name contains 全部; a tap means
                // the list has at least one row, so get(0) exists.
                ConditionFilterBean.ConditionFilterData.ConditionColumnBean checkAllTag = columns.get(0);
                if (selectedColumn.isChecked()) {
                    List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedList = new ArrayList<>();
                    // A checked leaf is stored under its own id as a one-element list of itself.
                    selectedList.add(selectedColumn);
                    checkedConditions.put(selectedColumn.getId(), selectedList);
                } else {
                    //全部为选中的话也取消
                    if (checkAllTag.getName().contains("全部") && checkAllTag.isChecked()) {
                        // Unchecking any leaf also unchecks a checked select-all row at index 0
                        // and drops its entry, so select-all does not stay checked once one leaf
                        // is cleared.
                        checkAllTag.setChecked(false);
                        checkedConditions.remove(checkAllTag.getId());
                    }
                    checkedConditions.remove(selectedColumn.getId());
                }
            }

            if (itemCallBack != null) itemCallBack.onCheckedChanged(checkedConditions, this.categoryId);
            adapter.notifyDataSetChanged();
        } else {
            // A parent row is not toggled; the sub list it opens sends its choice back through
            // updateSelectedNames.
            if (conditionCallBack != null) conditionCallBack.onItemAction(SUB_LIST_CODE, selectedColumn);
        }

    }


    /***
     * 全部全部选中
     *
     * @param isSelectAll
     */
    private void selectAll(boolean isSelectAll) {
        // For a parent column every child gets the new state and the child list is stored under
        // the column id; for a leaf the column itself is stored when selecting or its entry
        // removed when clearing.
        for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean tag : columns) {
            List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> children = tag.getChildren();
            if (children != null && !children.isEmpty()) {
                // Summary text is built only when selecting; when clearing, names stays empty and
                // the summary is cleared. Example: children A, B and C selected give A,B,C, and
                // after the trailing comma is cut, (3)A,B,C.
                String names = "";
                List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> noAllList = new ArrayList<>();
                for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean child : children) {

                    if (isSelectAll && !child.getName().contains("全部")) {
                        names += child.getName() + ",";
                    }
                    // noAllList collects every child, checked or not.
                    noAllList.add(child);
                    child.setChecked(isSelectAll);
                }

                if (!TextUtils.isEmpty(names)) {
                    names = "(" + children.size() + ")" + names.substring(0, names.length() - 1);
                }
                updateSelection(tag.getId(), noAllList);
                tag.setSelectedNames(names);
            } else {
                tag.setChecked(isSelectAll);
                if (isSelectAll) {
                    List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedList = new ArrayList<>();
                    selectedList.add(tag);
                    checkedConditions.put(tag.getId(), selectedList);
                } else {
                    if (checkedConditions.containsKey(tag.getId())) {
                        checkedConditions.remove(tag.getId());
                    }
                }
            }
        }

        if (itemCallBack != null) itemCallBack.onCheckedChanged(checkedConditions, categoryId);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新数据
     *
     * @param checkedList
     */

    public void updateSelection(String columnID, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> checkedList) {
        // A null or empty list removes the column's entry instead of storing an empty one.
        if (checkedList != null && !checkedList.isEmpty()) {
            checkedConditions.put(columnID, checkedList);
        } else {
            if (checkedConditions.containsKey(columnID)) {
                checkedConditions.remove(columnID);
            }
        }
    }

    /**
     * Stores the checked children of the parent last tapped, reports the map, then writes their
     * summary into selectedColumn. With a non-empty selection, selectedColumn must be a row with
     * children, since its child count is compared with the selection size.
     */
    public void updateSelectedNames(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedColumns, String columnId) {
        updateSelection(columnId, selectedColumns);
        if (itemCallBack != null) itemCallBack.onCheckedChanged(checkedConditions, categoryId);
        String names = "";
        if (selectedColumns != null && !selectedColumns.isEmpty()) {
            int size = selectedColumns.size();
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean checkAllTag = columns.get(0);
            // A select-all row at index 0 is unchecked when the selection does not cover every
            // child of selectedColumn.
            if (checkAllTag.getName().contains("全部") && selectedColumn.getChildren().size() != size) {
                checkAllTag.setChecked(false);
            }
            // Children named with 全部 are left out of both names and count. Example: 全部, A and B
            // selected give size 3 - 1 = 2 and the text (2)A,B.
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean tmp : selectedColumns) {
                if (!tmp.getName().contains("全部")) {
                    names += tmp.getName() + ",";
                } else {
                    --size;
                }
            }
            if (!TextUtils.isEmpty(names)) {
                names = "(" + size + ")" + names.substring(0, names.length() - 1);
            }
        }

        // With an empty selection names stays empty, which clears the row's summary.
        if (selectedColumn != null) selectedColumn.setSelectedNames(names);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear:
                // clearSelection does not notify the listener, so the click reports the now-empty
                // map here.
                clearSelection();
                if (itemCallBack != null) itemCallBack.onCheckedChanged(checkedConditions, categoryId);
                break;

            case R.id.button_commit:
                // The animation only starts here; COMMIT_CODE is reported at once, before the view
                // is hidden.
                slideOutAndHide();
                if (conditionCallBack != null) conditionCallBack.onItemAction(COMMIT_CODE, null);
                break;
        }
    }


    public void clearSelection() {
        // Each entry clears the summary of the column with the matching id and unchecks every bean
        // stored under it; the map is cleared only after the loop, because changing a HashMap
        // while iterating its entry set throws.
        for (Map.Entry<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> entry : checkedConditions.entrySet()) {
            List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> value = entry.getValue();
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean i : columns) {
                if (TextUtils.equals(i.getId(), entry.getKey()))
                    i.setSelectedNames("");
            }
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean checked : value) {
                checked.setChecked(false);
            }
        }
        checkedConditions.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads only this view's visibility, which slideOutAndHide sets to GONE when its animation
     * ends; slideIn does not change it.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Receives the whole checked map, keyed by column id, and the category id given to
     * setFilterConditionDatas.
     */
    public interface ItemCallBack {
        void onCheckedChanged(Map<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> selectdColmns, String categoryId);
    }
}
