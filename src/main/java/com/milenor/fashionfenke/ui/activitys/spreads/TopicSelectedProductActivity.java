/*
 * Lets the user browse and filter products to add to one topic; the topic id and a gender value
 * arrive through the launching intent. A TopicProductListView fills the body and reports events
 * through onItemAction. The codes there can open one of three filter panels (brand, category or
 * second-level) in a shared overlay container, refresh totals, or clear selections. Each panel is
 * created on first use and shown alone by hiding the others, and all three send chosen conditions
 * back to the list view through setConditionParams. Back, from the title button or the key, closes
 * one open layer at a time before finishing.
 */
package com.milenor.fashionfenke.ui.activitys.spreads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.callback.ResultCallback;
import com.milenor.fashionfenke.ui.view.layout.BrandFilterView;
import com.milenor.fashionfenke.ui.view.layout.CateFirstConditionView;
import com.milenor.fashionfenke.ui.view.layout.CustomConditionSecondView;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.ui.view.layout.spread.TopicProductListView;
import com.brinetor.app.base.BaseActivity;

import java.util.List;

public class TopicSelectedProductActivity extends BaseActivity implements ResultCallback,
        BrandFilterView.BrandSelectListener, CateFirstConditionView.SelectionListener, CustomConditionSecondView.SecondLevelListener {

    /**
     * The layout's cart button is kept only so it can be hidden in initViews.
     */
    private WithRedPoint cartButton;

    private TopicProductListView productListView;

    private FrameLayout bodyContainer;
    private CustomConditionSecondView secondConditionView;
    private FrameLayout secondFilterContainer;

    /**
     * Codes matched in onItemAction, alongside the literal codes 101, 106, 107 and 108.
     */
    public static final int ACTION_REFRESH_LIST = 399;
    public static final int ACTION_UPDATE_TOTAL = 400;

    private static final String KEY_GENDER = "gender";
    /**
     * Replaced in readIntentParams by the intent extra, which is null if the extra is absent.
     */
    private String gender = "1";
    private BrandFilterView brandFilterView;
    private CateFirstConditionView cateFirstView;
    private String topicId;

    public static void start(Context context, String topicId, String gender) {
        final Intent intent = new Intent(context, TopicSelectedProductActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra(KEY_GENDER, gender);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Views must exist first, because readIntentParams immediately loads the list through
        // productListView.
        initViews();
        readIntentParams(getIntent());
    }

    private void readIntentParams(Intent intent) {
        gender = intent.getStringExtra(KEY_GENDER);
        topicId = intent.getStringExtra("topicId");
        // Every intent, first or new, reloads the list with the topic and gender it carries.
        loadProductList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is set before readIntentParams reloads, so the reload already sees it.
        productListView.setNeedUpdateFilter(true);
        readIntentParams(intent);
    }

    private void loadProductList() {
        productListView.setTopicId(topicId);
        // A fresh load starts with an empty search key and an empty brand id.
        searchProducts("", "");
    }

    private void initViews() {
        cartButton = (WithRedPoint) findViewById(R.id.button_cart);
        // Both buttons are made invisible rather than gone, so they keep their space in the title
        // bar layout.
        cartButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.button_right2).setVisibility(View.INVISIBLE);
        setMessage("添加商品");
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press closes only one layer. A visible filter panel goes first, checked in
                // second-level, brand, category order; then the list's filter popup; and the
                // activity finishes only when nothing is open.
                if (secondFilterContainer.getVisibility() == View.VISIBLE) {
                    if (secondConditionView != null && secondConditionView.isShowing()) {
                        secondConditionView.slideOutAnimation();
                    } else if (brandFilterView != null && brandFilterView.isShowing()) {
                        brandFilterView.hideWithAnimation();
                    } else if (cateFirstView != null && cateFirstView.isShowing()) {
                        cateFirstView.slideOut();
                    }
                } else {
                    if (productListView.isFilterShowing()) {
                        productListView.hideFilterPopup();
                    } else {
                        finish();
                    }
                }
            }
        });

        bodyContainer = (FrameLayout) findViewById(R.id.layout_body);
        secondFilterContainer = (FrameLayout) findViewById(R.id.layout_second_filters);

        // The list view is created in code and added to the body container, and this activity
        // receives its callbacks.
        productListView = new TopicProductListView(this);
        productListView.setCallBack(this);
        bodyContainer.addView(productListView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void searchProducts(String key, String brandId) {
        productListView.setSearchKey(key, brandId, gender, "");
    }

    @Override
    public void onItemAction(int type, Object data) {
        switch (type) {
            // Pushes the list's current total to every panel created so far, so an open panel
            // shows the count for the latest conditions.
            case ACTION_UPDATE_TOTAL:
                if (secondConditionView != null)
                    secondConditionView.setTotalSize(productListView.getTotalSize());
                if (brandFilterView != null)
                    brandFilterView.setTotalSize(productListView.getTotalSize());
                if (cateFirstView != null)
                    cateFirstView.setTotalSize(productListView.getTotalSize());
                break;
            // Literal codes route to the panels: 101 opens brand, 106 second-level and 108
            // category, while 107 clears the second-level and brand selections.
            case 101:
                showBrandFilter(data);
                break;
            case 106:
                showSecondFilter(data);
                break;
            case 108:
                showCateFilter(data);
                break;
            case 107:
                if (secondConditionView != null)
                    secondConditionView.clearAllSelections();
                if (brandFilterView != null)
                    brandFilterView.clearSelection();
                break;
            // Here ACTION_REFRESH_LIST only closes the list's filter popup.
            case ACTION_REFRESH_LIST:
                if (productListView != null)
                    productListView.hideFilterPopup();
                break;
        }
    }

    private void showCateFilter(Object data) {
        // A null payload opens nothing.
        if (data == null) {
            return;
        }
        // The payload must be a ConditionColumnBean; any other type fails this cast.
        ConditionFilterBean.ConditionFilterData.ConditionColumnBean conditionBean = (ConditionFilterBean.ConditionFilterData.ConditionColumnBean) data;
        // Created once, registered as both result and item listener, and added to the overlay
        // container so later calls reuse it.
        if (cateFirstView == null) {
            cateFirstView = new CateFirstConditionView(this);
            cateFirstView.setCallBack(this);
            cateFirstView.setItemCallBack(this);
            secondFilterContainer.addView(cateFirstView);
        }
        // The other panels are hidden, so only the category panel is visible in the shared
        // container.
        if (brandFilterView != null && brandFilterView.getVisibility() == View.VISIBLE) {
            brandFilterView.setVisibility(View.GONE);
        }
        if (secondConditionView != null && (secondConditionView.getVisibility() == View.VISIBLE)) {
            secondConditionView.setVisibility(View.GONE);
        }
        secondFilterContainer.setVisibility(View.VISIBLE);
        cateFirstView.setVisibility(View.VISIBLE);
        cateFirstView.setFilterConditionDatas(conditionBean.getChildren(), conditionBean.getName(), conditionBean.getType());
        // The total is taken from the list before sliding in, so the panel opens with a current
        // count.
        cateFirstView.setTotalSize(productListView.getTotalSize());
        cateFirstView.slideIn();
    }

    private void showSecondFilter(Object data) {
        if (data == null) {
            return;
        }
        ConditionFilterBean.ConditionFilterData.ConditionColumnBean conditionBean = (ConditionFilterBean.ConditionFilterData.ConditionColumnBean) data;
        if (secondConditionView == null) {
            secondConditionView = new CustomConditionSecondView(this);
            secondConditionView.setCallBack(this);
            secondConditionView.setItemCallBack(this);
            secondFilterContainer.addView(secondConditionView);
        }
        if (cateFirstView != null && (cateFirstView.getVisibility() == View.VISIBLE)) {
            cateFirstView.setVisibility(View.GONE);
        }
        if (brandFilterView != null && brandFilterView.getVisibility() == View.VISIBLE) {
            brandFilterView.setVisibility(View.GONE);
        }
        secondFilterContainer.setVisibility(View.VISIBLE);
        secondConditionView.setVisibility(View.VISIBLE);
        secondConditionView.setFilterConditionDatas(conditionBean.getChildren(), conditionBean.getName(), conditionBean.getType());
        secondConditionView.setTotalSize(productListView.getTotalSize());
        secondConditionView.slideInAnimation();
    }

    private void showBrandFilter(Object data) {
        if (data == null)
            return;

        if (brandFilterView == null) {
            brandFilterView = new BrandFilterView(this);
            brandFilterView.setCallBack(this);
            brandFilterView.setItemBrandClickCallBack(this);
            secondFilterContainer.addView(brandFilterView);
        }
        if (secondConditionView != null) {
            secondConditionView.setVisibility(View.GONE);
        }
        if (cateFirstView != null && (cateFirstView.getVisibility() == View.VISIBLE)) {
            cateFirstView.setVisibility(View.GONE);
        }
        brandFilterView.setVisibility(View.VISIBLE);
        secondFilterContainer.setVisibility(View.VISIBLE);
        ConditionFilterBean.ConditionFilterData.ConditionColumnBean bean = (ConditionFilterBean.ConditionFilterData.ConditionColumnBean) data;
        // The brand panel is filled from the column's children, together with its name and type.
        brandFilterView.setBrandList(bean.getChildren(), bean.getName(), bean.getType());
        brandFilterView.setTotalSize(productListView.getTotalSize());
        brandFilterView.showWithAnimation();
    }

    private void refreshProductList() {
        productListView.hideFilterPopup();
    }

    /**
     * All three panel listener interfaces lead here, so a change from any panel reaches the list
     * view the same way.
     */
    @Override
    public void onSelectionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> datas, String unit) {
        if (productListView != null) {
            productListView.setConditionParams(datas, unit);
        }
    }

    @Override
    public void onCateConditionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> datas, String unit) {
        if (productListView != null) {
            productListView.setConditionParams(datas, unit);
        }
    }

    @Override
    public void onCustomConditionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> datas, String unit) {
        if (productListView != null) {
            productListView.setConditionParams(datas, unit);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title bar back button. Back is consumed even when the container is visible
        // but no panel reports showing; in that case nothing closes and the activity does not
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (secondFilterContainer.getVisibility() == View.VISIBLE) {
                if (secondConditionView != null && secondConditionView.isShowing()) {
                    secondConditionView.slideOutAnimation();
                } else if (brandFilterView != null && brandFilterView.isShowing()) {
                    brandFilterView.hideWithAnimation();
                } else if (cateFirstView != null && cateFirstView.isShowing()) {
                    cateFirstView.slideOut();
                }
            } else {
                if (productListView.isFilterShowing()) {
                    productListView.hideFilterPopup();
                } else {
                    finish();
                }
            }
            return true;
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }
}
