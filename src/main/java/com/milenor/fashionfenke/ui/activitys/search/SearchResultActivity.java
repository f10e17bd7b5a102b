/*
 * Shows product search results. The launching Intent supplies a search key, title, optional
 * category id and gender, which applyIntent turns into a search on a ShopGoodsListView created at
 * start-up. A new Intent to the running instance repeats this and first flags the list to update
 * its filters. The list and three lazily created filter panels report through onItemAction and the
 * condition callbacks: one panel at a time is shown in a shared overlay, each created panel is
 * kept at the list's total, and changed conditions go back to the list.
 */
package com.milenor.fashionfenke.ui.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.BrandFilterView;
import com.milenor.fashionfenke.ui.view.layout.CateFirstConditionView;
import com.milenor.fashionfenke.ui.view.layout.CustomConditionSecondView;
import com.milenor.fashionfenke.ui.view.layout.ShopGoodsListView;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.brinetor.app.base.BaseActivity;

import java.util.List;

import org.json.JSONArray;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, CartCountNotifier.CartCountListener, OnItemActionListener, BrandFilterView.BrandSelectListener, CateFirstConditionView.SelectionListener, CustomConditionSecondView.SecondLevelListener {


    /**
     * Created in initViews before any Intent is applied, and never replaced, so it is non-null for
     * the rest of the activity's life.
     */
    private ShopGoodsListView shopGoodsListView;
    private FrameLayout bodyLayout;

    /**
     * Intent extra keys written by start and read in applyIntent and applySearchExtras.
     */
    public static final String KEY_SEARCH = "search_key";
    private static final String KEY_SEARCH_TITLE = "search_title";

    /**
     * Action codes handled in onItemAction; REFRESH_GOODS_EVENT is also handled by
     * ProductListByBrandActivity.
     */
    public static final int TOTAL_SIZE_EVENT = 400;
    public static final int REFRESH_GOODS_EVENT = 399;

    private FrameLayout secondFiltersLayout;

    private BrandFilterView brandFilterView;

    private CateFirstConditionView cateFirstView;

    private WithRedPoint cartButton;

    private String searchKey;

    /**
     * The "1" default is overwritten by every applyIntent call, with null when the Intent has no
     * gender extra.
     */
    private String gender = "1";

    public static final String KEY_CATEGORY_ID = "categroy_id";

    private static final String KEY_GENDER = "gender";

    private CustomConditionSecondView customConditionView;

    /**
     * Either "" or JSON array text holding one category id; it is rebuilt for each Intent.
     */
    private String categoryIds;

    /**
     * Read from the "search_product_type" extra, which start never writes, so it is null when the
     * screen is opened through start.
     */
    private String productType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // initViews must run first, because applyIntent ends in doSearch, which calls
        // shopGoodsListView.
        initViews();
        applyIntent(getIntent());
    }

    private void applyIntent(Intent intent) {
        this.gender = intent.getStringExtra(KEY_GENDER);

        String idStr = intent.getStringExtra(KEY_CATEGORY_ID);
        // For example, category id "5" becomes ["5"], while a missing or empty id becomes "".
        this.categoryIds = TextUtils.isEmpty(idStr) ? "" : new JSONArray().put(idStr).toString();

        this.productType = intent.getStringExtra("search_product_type");

        // Runs last, because doSearch reads the gender, categoryIds and productType just set.
        applySearchExtras(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is set before applyIntent starts the new search. Every field read from the
        // Intent is replaced, not merged with the previous values.
        shopGoodsListView.setNeedUpdateFilter(true);
        applyIntent(intent);
    }

    private void applySearchExtras(Intent intent) {
        this.searchKey = intent.getStringExtra(KEY_SEARCH);
        String title = intent.getStringExtra(KEY_SEARCH_TITLE);
        // The title may be null when the extra is missing.
        setMessage(title);
        // Uses the searchKey field just read, and the categoryIds field that applyIntent set
        // before calling this method.
        doSearch(this.searchKey, categoryIds);
    }

    private void initViews() {
        cartButton = (WithRedPoint) findViewById(R.id.button_cart);
        cartButton.setCartCount(CartManager.cartCount);

        // Same close order as onKeyDown; shopGoodsListView is created further down in this method
        // but already exists by the time the button can be pressed.
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondFiltersLayout.getVisibility() == View.VISIBLE) {
                    if (customConditionView != null && customConditionView.isShowing()) {
                        customConditionView.slideOutAnimation();
                    } else if (brandFilterView != null && brandFilterView.isShowing()) {
                        brandFilterView.hideWithAnimation();
                    } else if (cateFirstView != null && cateFirstView.isShowing()) {
                        cateFirstView.handleBack();
                    }
                } else {
                    if (shopGoodsListView.isConditionFilterShowing()) {
                        shopGoodsListView.hideConditionFilter();
                    } else {
                        finish();
                    }
                }
            }
        });

        bodyLayout = (FrameLayout) findViewById(R.id.layout_body);
        secondFiltersLayout = (FrameLayout) findViewById(R.id.layout_second_filters);
        shopGoodsListView = new ShopGoodsListView(this);
        shopGoodsListView.setCallBack(this);

        bodyLayout.addView(shopGoodsListView);

        initFilterButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CartCountNotifier.getInstance().removeListener(this);
    }

    private void initFilterButton() {
        // Registered here and removed in onDestroy. The badge was seeded from
        // CartManager.cartCount above.
        CartCountNotifier.getInstance().addListener(this);
        findViewById(R.id.button_right2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button is wired to this listener, which opens NewFiltterActivity.
                NewFiltterActivity.launch(SearchResultActivity.this);
            }
        });
    }

    private void doSearch(String searchKey, String categoryIds) {
        // Gender and product type come from the fields, so applyIntent must set them before this
        // runs.
        shopGoodsListView.setSearchKey(searchKey, categoryIds, gender, productType);
    }

    @Override
    public void onItemAction(int action, Object obj) {
        switch (action) {
            // Copies the list's current total into every panel created so far; panels not yet
            // opened are skipped.
            case TOTAL_SIZE_EVENT:
                if (customConditionView != null) {
                    customConditionView.setTotalSize(shopGoodsListView.getTotalSize());
                }
                if (brandFilterView != null) {
                    brandFilterView.setTotalSize(shopGoodsListView.getTotalSize());
                }
                if (cateFirstView != null) {
                    cateFirstView.setTotalSize(shopGoodsListView.getTotalSize());
                }
                break;
            // Closes the list's own condition filter.
            case REFRESH_GOODS_EVENT:
                if (shopGoodsListView != null) {
                    shopGoodsListView.hideConditionFilter();
                }
                break;
            case 106: // show the custom condition filter
                showCustomFilter(obj);
                break;
            case 101: // show the brand filter
                showBrandFilter(obj);
                break;
            case 107: // clear the filter selections
                if (customConditionView != null) {
                    customConditionView.clearAllSelections();
                }
                if (brandFilterView != null) {
                    brandFilterView.clearSelection();
                }
                break;
            case 108: // show the first category condition filter
                showCateFirstFilter(obj);
                break;
        }
    }

    /**
     * A null obj is ignored; any other value must be a ConditionColumnBean, or the cast throws
     * ClassCastException. The panel is created once, the other two are hidden, the overlay is
     * shown, and the column's data and current total are loaded before it slides in.
     */
    private void showCateFirstFilter(Object obj) {
        if (obj != null) {
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean column = (ConditionFilterBean.ConditionFilterData.ConditionColumnBean) obj;
            if (cateFirstView == null) {
                cateFirstView = new CateFirstConditionView(this);
                cateFirstView.setCallBack(this);
                cateFirstView.setItemCallBack(this);
                secondFiltersLayout.addView(cateFirstView);
            }
            if (brandFilterView != null && brandFilterView.getVisibility() == View.VISIBLE) {
                brandFilterView.setVisibility(View.GONE);
            }
            if (customConditionView != null && customConditionView.getVisibility() == View.VISIBLE) {
                customConditionView.setVisibility(View.GONE);
            }
            secondFiltersLayout.setVisibility(View.VISIBLE);
            cateFirstView.setVisibility(View.VISIBLE);
            cateFirstView.setFilterConditionDatas(column.getChildren(), column.getName(), column.getType());
            cateFirstView.setTotalSize(shopGoodsListView.getTotalSize());
            cateFirstView.slideIn();
        }
    }

    /**
     * Same steps as showCateFirstFilter, for the custom condition panel and its own slide-in
     * animation.
     */
    private void showCustomFilter(Object obj) {
        if (obj != null) {
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean column = (ConditionFilterBean.ConditionFilterData.ConditionColumnBean) obj;
            if (customConditionView == null) {
                customConditionView = new CustomConditionSecondView(this);
                customConditionView.setCallBack(this);
                customConditionView.setItemCallBack(this);
                secondFiltersLayout.addView(customConditionView);
            }
            if (cateFirstView != null && cateFirstView.getVisibility() == View.VISIBLE) {
                cateFirstView.setVisibility(View.GONE);
            }
            if (brandFilterView != null && brandFilterView.getVisibility() == View.VISIBLE) {
                brandFilterView.setVisibility(View.GONE);
            }
            secondFiltersLayout.setVisibility(View.VISIBLE);
            customConditionView.setVisibility(View.VISIBLE);
            customConditionView.setFilterConditionDatas(column.getChildren(), column.getName(), column.getType());
            customConditionView.setTotalSize(shopGoodsListView.getTotalSize());
            customConditionView.slideInAnimation();
        }
    }

    /**
     * Same steps for the brand panel; the custom panel is hidden without a visibility check, which
     * leaves the same end state.
     */
    private void showBrandFilter(Object obj) {
        if (obj != null) {
            if (brandFilterView == null) {
                brandFilterView = new BrandFilterView(this);
                brandFilterView.setCallBack(this);
                brandFilterView.setItemBrandClickCallBack(this);
                secondFiltersLayout.addView(brandFilterView);
            }
            if (customConditionView != null) {
                customConditionView.setVisibility(View.GONE);
            }
            if (cateFirstView != null && cateFirstView.getVisibility() == View.VISIBLE) {
                cateFirstView.setVisibility(View.GONE);
            }
            brandFilterView.setVisibility(View.VISIBLE);
            secondFiltersLayout.setVisibility(View.VISIBLE);
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean column = (ConditionFilterBean.ConditionFilterData.ConditionColumnBean) obj;
            brandFilterView.setBrandList(column.getChildren(), column.getName(), column.getType());
            brandFilterView.setTotalSize(shopGoodsListView.getTotalSize());
            brandFilterView.showWithAnimation();
        }
    }

    private void refreshGoods() {
        shopGoodsListView.hideConditionFilter();
    }

    /**
     * Fills in "1" as the gender.
     */
    public static void start(Context context, String searchTitle, String searchKey, String categoryId) {
        start(context, searchTitle, searchKey, categoryId, "1");
    }

    public static void start(Context context, String searchTitle, String searchKey, String categoryId, String gender) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(KEY_SEARCH, searchKey);
        intent.putExtra(KEY_SEARCH_TITLE, searchTitle);
        intent.putExtra(KEY_CATEGORY_ID, categoryId);
        intent.putExtra(KEY_GENDER, gender);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_right2:
                NewFiltterActivity.launch(this);
                break;
        }

    }

    @Override
    public void onCateConditionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> conditionFilterList, String num) {
        // The three condition callbacks forward the selected columns and count to the list
        // unchanged.
        if(shopGoodsListView!=null){
            shopGoodsListView.setConditionParams(conditionFilterList, num);
        }
    }

    @Override
    public void onCartCountChanged(int count, boolean needAnim) {
        cartButton.setCartCount(count);
    }

    @Override
    public void onCustomConditionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> conditionFilterList, String num) {
        if(shopGoodsListView!=null){
            shopGoodsListView.setConditionParams(conditionFilterList, num);
        }
    }

    @Override
    public void onSelectionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedItems, String num) {
        if(shopGoodsListView!=null){
            shopGoodsListView.setConditionParams(selectedItems, num);
        }
    }

    /**
     * Back is always consumed. An open panel closes first (custom, brand, category), then the
     * list's condition filter, then the activity finishes. The top-bar handler in initViews
     * follows the same order.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay is visible but no panel reports isShowing, Back is still consumed and
        // nothing closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (secondFiltersLayout.getVisibility() == View.VISIBLE) {
                if (customConditionView != null && customConditionView.isShowing()) {
                    customConditionView.slideOutAnimation();
                } else if (brandFilterView != null && brandFilterView.isShowing()) {
                    brandFilterView.hideWithAnimation();
                } else if (cateFirstView != null && cateFirstView.isShowing()) {
                    cateFirstView.handleBack();
                }
            } else {
                if (shopGoodsListView.isConditionFilterShowing()) {
                    shopGoodsListView.hideConditionFilter();
                } else {
                    finish();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
