/*
 * Lists hot categories as tappable images in an AdapterView and reuses rows through a holder kept
 * in the view tag. Each tap logs a "category_nav" analytics event with the category id and name,
 * then navigates. The category's own jump page is used when it is present; otherwise a search
 * result screen opens for that category, with an ext type read from preferences. The constructor
 * also works out a column width from the screen's shorter side.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeHotCateListBean.HomeHotCateListData.HomeHotCateData;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewPressEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<HomeHotCateData> categories;
    private int columnWidth;
    private int itemWidth;

    public CategoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Three columns share the shorter side minus two 1dp gaps. For example, 1080px with 1dp at
        // 3px gives (1080 - 6) / 3 = 358.
        this.columnWidth = (MyApplication.screenMinSide - DimenUtils.dp2px(context, 1.0F) * 2) / 3;
        itemWidth = columnWidth;
    }

    /**
     * Keeps the given list reference; null means zero rows.
     */
    public void setCategories(List<HomeHotCateData> categories) {
        this.categories = categories;
        
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // Inflated against the parent without attaching, so the layout root's parameters apply
            // and the AdapterView adds the row itself.
            convertView = inflater.inflate(R.layout.item_choicecategory, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class CategoryViewHolder extends ViewBinder {
        private View itemView;
        private SimpleDraweeView cateImage;

        @Override
        public void initView(View itemView) {
            this.itemView = itemView;
            cateImage = (SimpleDraweeView) itemView.findViewById(R.id.cateImg);
            // Attached once per inflated view; each bind only swaps the image and the listener.
            ViewPressEffect.attachPressEffect(cateImage);
        }

        @Override
        public void bind(final int position) {
            final HomeHotCateData category = categories.get(position);
            cateImage.setImageURI(category.getCategory_image_url());
            // Rebuilt on every bind so that a recycled row opens the category it now shows.
            cateImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("categoryID", category.getCategory_id());
                    map.put("categoryName", category.getCategory_name());
                    EventTracker.getInstance().recordEventWithParams(context, "category_nav", map);

                    // A non-null jump page takes priority over the default search screen.
                    JumpPage jump_page = category.getJump_page();
                    if (jump_page != null) {
                        jump_page.JumpToNewPage(context);
                    } else {
                        // The search screen gets the category name, an empty string, the category
                        // id and the stored category ext type, in that order.
                        SearchResultActivity.start(context, category.getCategory_name(), "", category.getCategory_id(),
                                PreferenceHelper.getCatesExtType(context));
                    }
                }
            });
        }
    }
}
