/*
 * ListView adapter for hot categories, each row a single pressable category image. getView reuses
 * rows through the view tag, and bind loads the category image. It also sets a click that records
 * a "category_detail" event with the category id and name. The click then opens
 * SearchResultActivity with that category's name and id, an empty second argument, and the
 * extension type read from PreferenceHelper at click time.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeHotCateListBean.HomeHotCateListData.HomeHotCateData;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.util.ViewPressEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotCategoryAdapter extends BaseAdapter {

    private List<HomeHotCateData> categories;
    private Context context;
    private LayoutInflater inflater;

    public HotCategoryAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setCategories(List<HomeHotCateData> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem returns null.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            convertView = inflater.inflate(R.layout.item_firstcategory, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class CategoryViewHolder extends ViewBinder {

        private SimpleDraweeView image;
        private View itemView;

        @Override
        public void initView(View view) {
            itemView = view;
            image = (SimpleDraweeView) view.findViewById(R.id.cateImg);
            // The press effect is attached once when the row is created; binds only change the
            // image and its click listener.
            ViewPressEffect.attachPressEffect(image);
        }

        @Override
        public void bind(int position) {
            // The category is captured as final, so the click handler opens the category this row
            // was last bound to, even after the holder is recycled.
            final HomeHotCateData category = categories.get(position);
            image.setImageURI(category.getCategory_image_url());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("categoryID", String.valueOf(category.getCategory_id()));
                    map.put("categoryName", category.getCategory_name());
                    EventTracker.getInstance().recordEventWithParams(context, "category_detail", map);
                    // The extension type is fetched from preferences on each tap, not when the row
                    // is bound.
                    SearchResultActivity.start(context, category.getCategory_name(), "",
                            category.getCategory_id(), PreferenceHelper.getCatesExtType(context));
                }
            });
        }
    }

}
