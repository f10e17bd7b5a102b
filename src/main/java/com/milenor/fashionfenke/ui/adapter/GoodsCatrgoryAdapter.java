/*
 * Feeds an ExpandableListView a two-level category tree: each first-level Category is a group row,
 * and the entries of its getCategorys() list are that group's child rows. setFirstLevelCategorys
 * swaps the whole list and redraws, and the count and lookup methods all read that same list,
 * answering 0 or null while it is unset. getGroupView and getChildView inflate a row only when no
 * view is handed back for reuse, keep the holder in the view's tag and rebind it every time. The
 * group holder must get the expanded state before bindData so that it picks the matching icon.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CategoryBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.brinetor.app.manager.TypeFaceManager;

import java.util.List;

public class GoodsCatrgoryAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Groups in display order, each possibly carrying a nested list of second-level categories
     * that become its children; null until setFirstLevelCategorys is called.
     */
    private List<CategoryBean.CategoryData.Category> mFirstLevelCategorys;

    public GoodsCatrgoryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<CategoryBean.CategoryData.Category> getFirstLevelCategorys() {
        return mFirstLevelCategorys;
    }

    public void setFirstLevelCategorys(List<CategoryBean.CategoryData.Category> firstLevelCategorys) {
        mFirstLevelCategorys = firstLevelCategorys;
        // The list is stored by reference, so later edits the caller makes to it reach the rows
        // only after another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mFirstLevelCategorys == null ? 0 : mFirstLevelCategorys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Walks list, then group, then sublist and answers 0 at the first null link; for example,
        // a group whose getCategorys() is null reports no children and so expands to nothing.
        return mFirstLevelCategorys == null ? 0 : mFirstLevelCategorys.get(groupPosition) == null ? 0 : mFirstLevelCategorys.get(groupPosition).getCategorys() == null ? 0 : mFirstLevelCategorys.get(groupPosition).getCategorys().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFirstLevelCategorys == null ? null : mFirstLevelCategorys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same null chain as getChildrenCount, giving null instead of 0; indexes are not
        // range-checked, so an out-of-range position throws from List.get.
        return mFirstLevelCategorys == null ? null : mFirstLevelCategorys.get(groupPosition) == null ? null : mFirstLevelCategorys.get(groupPosition).getCategorys() == null ? null : mFirstLevelCategorys.get(groupPosition).getCategorys().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so child 0 of every group gets id 0; child ids are
        // unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupCategoryViewHolder holder = null;
        if (view == null) {
            holder = new GroupCategoryViewHolder();
            view = mInflater.inflate(R.layout.item_ex_lv_parent, null);
            holder.initView(view);
            view.setTag(holder);
        } else {
            holder = (GroupCategoryViewHolder) view.getTag();
        }
        // Must run before bindData, which reads this flag to choose between the close and open
        // icons.
        holder.setExpanded(isExpanded);
        holder.bindData(groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildCategoryViewHolder holder = null;
        if (view == null) {
            holder = new ChildCategoryViewHolder();
            view = mInflater.inflate(R.layout.item_ex_lv_child, null);
            holder.initView(view);
            view.setTag(holder);
        } else {
            holder = (ChildCategoryViewHolder) view.getTag();
        }
        // Children need both indexes, so the two-argument bindData2 is used here instead of
        // bindData.
        holder.bindData2(groupPosition, childPosition);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //外层被点击的ViewHolder。
    public class GroupCategoryViewHolder extends ViewHolder {

        private View mItemView;
        private ImageView mHead;
        private TextView  mCategoryName;
        private boolean isExpanded;

        @Override
        public void initView(View itemView) {
            mItemView = itemView;
            mHead = (ImageView) itemView.findViewById(R.id.iv_ex_item);
            mCategoryName = (TextView) itemView.findViewById(R.id.tv_ex_parent);
            // setPadding takes pixels: group names are indented 30 pixels and child names 50, so
            // children sit further right than their group.
            mCategoryName.setPadding(30,0,0,0);
            TypeFaceManager.getInstance(mContext).setTypeFace(mCategoryName, TypeFaceManager.TYPEFACE.LanTingHei);
        }

        @Override
        public void bindData(int position) {
            CategoryBean.CategoryData.Category item = mFirstLevelCategorys.get(position);
            mCategoryName.setText(item.getName());
            if (isExpanded) {//打开时被点击的为闭合图标
                mHead.setBackgroundResource(R.drawable.icon_ex_close);
            } else {
                mHead.setBackgroundResource(R.drawable.icon_ex_open);
            }
            if (item.getCategorys() == null || item.getCategorys().isEmpty()) {
                // INVISIBLE rather than GONE keeps the icon's space, so group names with and
                // without children stay lined up.
                mHead.setVisibility(View.INVISIBLE);
            } else {
                mHead.setVisibility(View.VISIBLE);
            }
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }
    }

    public class ChildCategoryViewHolder extends ViewHolder {

        private View mItemView;
        private TextView  mChildName;

        @Override
        public void initView(View itemView) {
            mItemView = itemView;
            mChildName = (TextView) itemView.findViewById(R.id.tv_ex_child);
            mChildName.setPadding(50,0,0,0);
            TypeFaceManager.getInstance(mContext).setTypeFace(mChildName, TypeFaceManager.TYPEFACE.LanTingHei);
        }

        /**
         * Left empty because a child cannot be found from one index; getChildView calls bindData2
         * instead.
         */
        @Override
        public void bindData(int position) {

        }

        public void bindData2(int position,int position2) {
            // Goes through the adapter's getChild, so the item comes from the same null-checked
            // lookup the counts use.
            CategoryBean.CategoryData.Category item = (CategoryBean.CategoryData.Category) getChild(position,position2);
            mChildName.setText(item.getName());
        }
    }


}
