/*
 * Supplies the rows of a filter column list, each row showing one ConditionColumnBean's name in
 * item_cate_simple. setColumns swaps the list and refreshes. getView reuses the tagged
 * FilterHolder when a row is recycled, and bind colors the name by whether the column has a jump
 * page.
 */
package com.milenor.fashionfenke.ui.adapter.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

    private int selectedIndex;
    private Context context;
    private ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns;
    private LayoutInflater inflater;

    public FilterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the index and calls notifyDataSetChanged so visible rows are bound again.
     */
    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
        notifyDataSetChanged();
    }

    public void setColumns(ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> items) {
        this.columns = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so bind is reached only once columns is set.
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
        FilterHolder holder = null;
        if (convertView == null) {
            holder = new FilterHolder();
            convertView = inflater.inflate(R.layout.item_cate_simple, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FilterHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    /**
     * A non-static inner class, so it reads the adapter's columns and context directly.
     */
    class FilterHolder extends ViewBinder {

        private TextView nameView;
        private View itemView;

        @Override
        public void initView(View view) {
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.cateName);
        }

        @Override
        public void bind(int position) {
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean data = columns.get(position);
            // Both colors are set on every bind because a recycled row keeps the color of the
            // column it showed before. A non-null jump page gives color_ff4545 and a null one
            // gives black.
            if(data.getJump_page()!=null){
                nameView.setTextColor(context.getResources().getColor(R.color.color_ff4545));
            } else {
                nameView.setTextColor(context.getResources().getColor(R.color.black));
            }
            nameView.setText(data.getName());
        }
    }
}
