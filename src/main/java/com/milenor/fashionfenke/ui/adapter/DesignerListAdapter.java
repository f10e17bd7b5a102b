/*
 * Keeps an ordered list of designers behind a RecyclerView adapter and leaves holder creation and
 * binding to subclasses. Each mutator edits the list and then calls notifyDataSetChanged, so every
 * change redraws all rows. Item ids come from each designer's hashCode, and the constructor turns
 * on stable ids so RecyclerView can match views to designers across refreshes.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.milenor.fashionfenke.entity.DesignerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class DesignerListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<DesignerModel.DesignerData.Designer> designers = new ArrayList<>();

    public DesignerListAdapter() {
        super();
        setHasStableIds(true);
    }

    public void addDesigner(DesignerModel.DesignerData.Designer object) {
        designers.add(object);
        notifyDataSetChanged();
    }

    /**
     * Index must be between 0 and the current size, otherwise ArrayList throws
     * IndexOutOfBoundsException before any refresh.
     */
    public void insertDesigner(int index, DesignerModel.DesignerData.Designer object) {
        designers.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * Null is skipped with no refresh, so the list keeps whatever it held.
     */
    public void addAllDesigners(Collection<? extends DesignerModel.DesignerData.Designer> collection) {
        if (collection != null) {
            designers.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addDesigners(DesignerModel.DesignerData.Designer... items) {
        addAllDesigners(Arrays.asList(items));
    }

    public void clear() {
        designers.clear();
        notifyDataSetChanged();
    }

    /** Shows these designers in place of the current ones. */
    public void setData(Collection<? extends DesignerModel.DesignerData.Designer> collection) {
        // clear notifies once and addAllDesigners notifies again; with a null collection the list
        // is simply left empty after the first refresh.
        clear();
        addAllDesigners(collection);
    }

    /**
     * Only the first equal designer is removed; a refresh runs even if nothing matched.
     */
    public void removeDesigner(DesignerModel.DesignerData.Designer designer) {
        designers.remove(designer);
        notifyDataSetChanged();
    }

    public DesignerModel.DesignerData.Designer getDesigner(int index) {
        return designers.get(index);
    }

    @Override
    public long getItemId(int position) {
        return getDesigner(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return designers.size();
    }

}
