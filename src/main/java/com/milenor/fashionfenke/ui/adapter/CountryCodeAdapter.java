/*
 * An abstract RecyclerView adapter that owns an internal list of country codes; subclasses supply
 * view creation and binding. Every change (add, insert, addAll, clear, remove) calls
 * notifyDataSetChanged, so the whole list is redrawn. Item ids come from each code's hashCode,
 * with stable ids turned on.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.milenor.fashionfenke.entity.CountryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class CountryCodeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private ArrayList<CountryModel.CountryModelData.CountryCode> codes = new ArrayList<>();

  public CountryCodeAdapter(){
    // Stable ids rely on getItemId. Because that uses hashCode, two equal codes get the same id.
    setHasStableIds(true);
  }
  public void add(CountryModel.CountryModelData.CountryCode code) {
    codes.add(code);
    notifyDataSetChanged();
  }
  public void add(int where, CountryModel.CountryModelData.CountryCode code) {
    codes.add(where, code);
    notifyDataSetChanged();
  }
  public void addAll(Collection<? extends CountryModel.CountryModelData.CountryCode> newCodes) {
    // A null collection is ignored and no redraw happens.
    if (newCodes != null) {
      codes.addAll(newCodes);
      notifyDataSetChanged();
    }
  }
  public void addAll(CountryModel.CountryModelData.CountryCode... newCodes) {
    addAll(Arrays.asList(newCodes));
  }
  public void clear() {
    codes.clear();
    notifyDataSetChanged();
  }

  public void remove(CountryModel.CountryModelData.CountryCode code) {
    // Removes the first equal element only. It still triggers a redraw when nothing matched.
    codes.remove(code);
    notifyDataSetChanged();
  }
  public CountryModel.CountryModelData.CountryCode getItem(int position) {
    return codes.get(position);
  }
  @Override
  public long getItemId(int position) {
    return getItem(position).hashCode();
  }
  @Override
  public int getItemCount() {
    return codes.size();
  }
}
