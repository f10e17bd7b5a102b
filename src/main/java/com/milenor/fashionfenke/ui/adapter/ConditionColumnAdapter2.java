/*
 * Keeps an ordered list of filter columns behind a RecyclerView adapter and leaves holder creation
 * and binding to subclasses. Each mutator changes the list and then calls notifyDataSetChanged, so
 * the whole list redraws. Ids are the columns' hash codes, and the stable-ids flag set in the
 * constructor lets RecyclerView match views to columns across those full refreshes.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.milenor.fashionfenke.entity.ConditionFilterBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class ConditionColumnAdapter2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> conditionColumns = new ArrayList<>();

    public ConditionColumnAdapter2() {
        super();
        // Must run before any observer registers, which is why it sits in the constructor.
        setHasStableIds(true);
    }

    public void addColumn(ConditionFilterBean.ConditionFilterData.ConditionColumnBean object) {
        conditionColumns.add(object);
        notifyDataSetChanged();
    }

    /**
     * The index must lie from 0 to the current size, else ArrayList throws
     * IndexOutOfBoundsException and no refresh happens.
     */
    public void insertColumn(int index, ConditionFilterBean.ConditionFilterData.ConditionColumnBean object) {
        conditionColumns.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * A null collection is ignored and triggers no refresh.
     */
    public void addAllColumns(Collection<? extends ConditionFilterBean.ConditionFilterData.ConditionColumnBean> collection) {
        if (collection != null) {
            conditionColumns.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addColumns(ConditionFilterBean.ConditionFilterData.ConditionColumnBean... items) {
        addAllColumns(Arrays.asList(items));
    }

    public void clear() {
        conditionColumns.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first equal column; if none matches, the list is unchanged but the refresh
     * still runs.
     */
    public void removeColumn(ConditionFilterBean.ConditionFilterData.ConditionColumnBean column) {
        conditionColumns.remove(column);
        notifyDataSetChanged();
    }

    public ConditionFilterBean.ConditionFilterData.ConditionColumnBean getColumn(int index) {
        return conditionColumns.get(index);
    }


    @Override
    public long getItemId(int position) {
        return getColumn(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return conditionColumns.size();
    }

}
