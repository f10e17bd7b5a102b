/*
 * Shows a horizontally scrolling strip of square category images inside a ScrollIndicatorView.
 * setCategoryData passes the list to the inner adapter, which notifies the indicator. Its getView
 * inflates or reuses each item, sizes it, loads the image URL and attaches a click handler. A tap
 * records a home_hot_category analytics event with the category id and name. It then follows the
 * category's jump page if there is one, or else opens a search result screen for that category.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.viewpagerindicator.indicator.Indicator;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHotCategoryView extends LinearLayout {

    private ScrollIndicatorView indicatorView;
    private CategoryAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Side length in pixels of each square category item, fixed at construction.
     */
    private int itemSize;

    public HomeHotCategoryView(Context context) {
        this(context, null);
    }

    public HomeHotCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHotCategoryView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // Each item is two-ninths of the shorter screen side minus 12dp, so about four and a half
        // items fit across. For example, 1080 px with a 36 px dp_12 gives (1080 - 36) * 2 / 9 =
        // 232.
        itemSize = (MyApplication.screenMinSide - getResources().getDimensionPixelOffset(R.dimen.dp_12)) * 2 / 9;

        initViews();
        // Sets the indicator's first child to -2 by -2, the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT. This needs initViews to have inflated the indicator
        // first.
        ViewUtils.setViewSize(indicatorView.getChildAt(0), -2, -2);
    }

    private void initViews() {
        inflater.inflate(R.layout.layout_home_hot_category, this);
        indicatorView = (ScrollIndicatorView) findViewById(R.id.hot_category);
        adapter = new CategoryAdapter();
        indicatorView.setAdapter(adapter);
        indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                if (null != adapter) {
                    HomeInfo.HomeInfoData.CategoryData.CategoryBean category = adapter
                            .getCategories().get(select);
                }
            }
        });
    }

    /**
     * The adapter notifies on every set, so the strip redraws; a null list yields zero items.
     */
    public void setCategoryData(List<HomeInfo.HomeInfoData.CategoryData.CategoryBean> categories) {
        adapter.setCategories(categories);
    }

    private class CategoryAdapter extends Indicator.IndicatorAdapter {

        /**
         * Holds the caller's list by reference; getCount and getView read it directly.
         */
        private List<HomeInfo.HomeInfoData.CategoryData.CategoryBean> categories;

        public void setCategories(List<HomeInfo.HomeInfoData.CategoryData.CategoryBean> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        public List<HomeInfo.HomeInfoData.CategoryData.CategoryBean> getCategories() {
            return categories;
        }

        public CategoryAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the indicator can render before data arrives.
            return categories == null ? 0 : categories.size();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup container) {
            // A reused view gets its size, padding, image and click handler set again, because it
            // may still hold an earlier position's state.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_home_hot_category, container, false);
            }
            ViewUtils.setViewSize(convertView, itemSize, itemSize);
            final HomeInfo.HomeInfoData.CategoryData.CategoryBean category = categories
                    .get(position);
            SimpleDraweeView categoryView = (SimpleDraweeView) convertView
                    .findViewById(R.id.categoryName);
            categoryView.setImageURI(category.getCategory_image_url());
            // Only left padding of 12dp is applied, which spaces items apart inside each itemSize
            // square.
            convertView.setPadding(
                    HomeHotCategoryView.this.getResources().getDimensionPixelOffset(R.dimen.dp_12), 0,
                    0, 0);
            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Event values go through String.valueOf, so a null name is recorded as the
                    // text "null".
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("categoryID",String.valueOf(category.getCategory_id()));
                    map.put("categoryName",String.valueOf(category.getCategory_name()));
                    EventTracker.getInstance().recordEventWithParams(HomeHotCategoryView.this.getContext(),"home_hot_category",map);

                    // A jump page takes priority. Otherwise the search opens with the category
                    // name, an empty string, the id, and the ext type stored in preferences.
                    JumpPage jump_page = category.getJump_page();
                    if (jump_page != null) {
                        jump_page.JumpToNewPage(HomeHotCategoryView.this.getContext());
                    } else {
                        SearchResultActivity.start(HomeHotCategoryView.this.getContext(),
                                category.getCategory_name(), "", category.getCategory_id(),
                                PreferenceHelper.getCatesExtType(HomeHotCategoryView.this.getContext()));
                    }
                }
            });
            return convertView;
        }
    }

}
