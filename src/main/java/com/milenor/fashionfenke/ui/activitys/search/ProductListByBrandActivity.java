/*
 * Shows one designer's products. It reads the designer id, gender and source from the launching
 * Intent and requests the designer story; only after a successful reply does it build the goods
 * list, set the title, style the follow button and show or hide the story button. The goods list
 * and three filter panels report back through onItemAction and the condition callbacks: one panel
 * at a time is shown in a shared overlay, every created panel is kept at the list's total, and
 * each changed condition set is forwarded to the list. Follow and unfollow share one request path
 * and change the attention flag held in designerHistoryInfo.
 */
package com.milenor.fashionfenke.ui.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.entity.DesignerStoryBean;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.event.AppEventManager;
import com.milenor.fashionfenke.manager.event.DesignerAttentionNotifier;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.BrandFilterView;
import com.milenor.fashionfenke.ui.view.layout.BrandGoodsListView;
import com.milenor.fashionfenke.ui.view.layout.CateFirstConditionView;
import com.milenor.fashionfenke.ui.view.layout.CustomConditionSecondView;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProductListByBrandActivity extends BaseActivity implements View.OnClickListener, CartCountNotifier.CartCountListener, OnItemActionListener, BrandFilterView.BrandSelectListener
        , CateFirstConditionView.SelectionListener, CustomConditionSecondView.SecondLevelListener {

    /**
     * Intent extra keys written by the start overloads and read back in readIntentExtras; a key
     * changed in one place must change in the other.
     */
    private static final String KEY_DESIGNER_ID = "key_designerid";
    private static final String KEY_GENDER = "key_gender";

    /**
     * Action code handled in onItemAction that copies the goods list's current total into every
     * filter panel created so far.
     */
    public static final int TOTAL_SIZE_EVENT = 345;

    /**
     * Request codes passed to startRequest and handed back to handleResponse, where they tell the
     * replies apart.
     */
    private static final int REQUEST_DESIGNER_STORY = 1;

    /**
     * Besides tagging the reply, these two codes choose the endpoint in bind and the attention
     * flag set in handleResponse.
     */
    private static final int REQUEST_CANCEL_FOLLOW = 99004;
    private static final int REQUEST_FOLLOW = 99005;

    private static final int REQUEST_CODE_EXTRA = 456;

    private static final String KEY_SOURCE = "key_source";

    /**
     * Sent with the story and follow requests, and used as the single brand id of the goods list.
     */
    private String designerId;

    private TextView attentionButton;

    private ShareHelper shareManager;

    /**
     * Null until the story request succeeds; the click handlers check it before use. Its attention
     * value "1" means the user follows the designer.
     */
    private DesignerStoryBean.DesignerStoryData.DesignerHistoryInfo designerHistoryInfo;

    /**
     * The three panels are created on first use, added once to secondFiltersLayout and afterwards
     * only hidden or shown.
     */
    private BrandFilterView brandFilterView;
    private FrameLayout secondFiltersLayout;
    /**
     * Built by addGoodsList after the story loads, so it is null before that.
     */
    private BrandGoodsListView goodsListView;
    private CateFirstConditionView cateFirstView;

    private WithRedPoint cartButton;

    /**
     * Never left empty: readIntentExtras falls back to the saved brands type.
     */
    private String gender;

    private String source;

    private CustomConditionSecondView customConditionView;

    /**
     * Read from the "search_product_type" extra, which none of the start overloads write, so it is
     * null when the screen is opened through them.
     */
    private String productType;

    /**
     * Uses the saved brands type as gender; the chained overload then adds an empty source.
     */
    public static void start(Context context, String designerId) {
        String gender = PreferenceHelper.getBrandsExtType(context);
        start(context, gender, designerId);
    }


    public static void start(Context context, String gender, String designerId) {
        start(context, gender, designerId, "");
    }

    /**
     * Every overload ends here, so each launch carries all three extras, even if some are empty.
     */
    public static void start(Context context, String gender, String designerId, String source) {
        Intent intent = new Intent(context, ProductListByBrandActivity.class);
        intent.putExtra(KEY_DESIGNER_ID, designerId);
        intent.putExtra(KEY_GENDER, gender);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlistbybrand);
        // Extras must be read first: loadDesignerStory needs designerId, and the later goods list
        // uses gender, productType and source. initViews must also run before any reply reaches
        // handleResponse, which styles attentionButton.
        readIntentExtras();
        initViews();
        loadDesignerStory();
    }

    private void loadDesignerStory() {
        Map<String, String> params = NetApi.newParams();
        // String concatenation sends a null id as the text "null". A uid is only added for a
        // logged-in user.
        params.put("designer_id", "" + designerId);
        if (UserManager.getInstance(this).isLogin()) {
            params.put("uid", UserManager.getInstance(this).getUid());
        }
        startRequest(REQUEST_DESIGNER_STORY, NetApi.get("product/getDesignerStory", params, DesignerStoryBean.class));
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        stopTracking();
        hideLoading();
        switch (requestCode) {
            case REQUEST_DESIGNER_STORY:
                // A successful reply with null data changes nothing on screen: there is no goods
                // list and no error dialog.
                if (response.isSuccess()) {
                    if (((DesignerStoryBean) response).getData() != null) {
                        designerHistoryInfo = ((DesignerStoryBean) response).getData().getDesigner_history();
                        // The designer name becomes the title, and the goods list is built only
                        // now, after the story has loaded.
                        setMessage(designerHistoryInfo.getDesigner_name());
                        addGoodsList();
                        updateAttentionButton();
                        // The story button is shown only when there is a description to open;
                        // onClick checks the same condition again.
                        if (!TextUtils.isEmpty(designerHistoryInfo.getDesigner_desc())) {
                            findViewById(R.id.btn_brand_story).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.btn_brand_story).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The dialog's retry button runs loadDesignerStory again. The return skips the
                    // break, which has the same effect.
                    showErrorView(response);
                    return;
                }
                break;
            case REQUEST_CANCEL_FOLLOW:
            case REQUEST_FOLLOW:
                if (response.isSuccess()) {
                    // Other listeners are notified first. The flag is then set on the loaded story
                    // instead of reloading it: a successful REQUEST_FOLLOW sets "1", and
                    // REQUEST_CANCEL_FOLLOW sets "0".
                    AppEventManager.getInstance().notifyEvent(0);
                    DesignerAttentionNotifier.getInstance().notifyAttentionChanged(this);
                    designerHistoryInfo.setDesigner_attention(requestCode == REQUEST_FOLLOW ? "1" : "0");
                    updateAttentionButton();
                } else {
                    // On failure the flag and the button stay as they were, and only the server's
                    // message is shown.
                    showToast(response.getErrorMessage());
                }
                return;
        }
    }

    private void updateAttentionButton() {
        // Only the exact string "1" counts as followed; any other value, null included, shows the
        // "+关注" follow label.
        if (TextUtils.equals(designerHistoryInfo.getDesigner_attention(), "1")) {
            attentionButton.setText("已关注");
            attentionButton.setTextColor(getResources().getColor(R.color.color_white_black_selector));
            attentionButton.setBackgroundResource(R.drawable.btn_black_colortran39_shape);
        } else {
            attentionButton.setText("+关注");
            attentionButton.setTextColor(getResources().getColor(R.color.color_black_white_selector));
            attentionButton.setBackgroundResource(R.drawable.btn_white_colortran23_shape);
        }
    }

    private void showErrorView(Response response) {
        // The network-error flag picks the no-wifi icon and is also passed as the dialog's last
        // argument.
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDesignerStory();
            }
        }, response.isNetWorkError());
    }

    private void initTopBar() {
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as onKeyDown: an open panel closes before the list's pop layout, and
                // the activity finishes last.
                if (secondFiltersLayout.getVisibility() == View.VISIBLE) {
                    if (customConditionView != null && customConditionView.isShowing()) {
                        customConditionView.slideOutAnimation();
                    } else if (brandFilterView != null && brandFilterView.isShowing()) {
                        brandFilterView.hideWithAnimation();
                    } else if (cateFirstView != null && cateFirstView.isShowing()) {
                        cateFirstView.handleBack();
                    }
                } else {
                    // the goods list only exists once the designer story has loaded
                    if (goodsListView != null && goodsListView.isPopLayoutShown()) {
                        goodsListView.hidePopLayout();
                    } else {
                        finish();
                    }
                }
            }
        });
        cartButton = (WithRedPoint) findViewById(R.id.button_cart);
        // The badge starts from the shared CartManager count; after that, onCartCountChanged keeps
        // it current through the listener registered in initViews.
        cartButton.setCartCount(CartManager.cartCount);
    }

    private void readIntentExtras() {
        designerId = getIntent().getStringExtra(KEY_DESIGNER_ID);
        gender = getIntent().getStringExtra(KEY_GENDER);
        source = getIntent().getStringExtra(KEY_SOURCE);
        // A missing or empty gender extra falls back to the saved brands type, the same value the
        // one-argument start uses.
        gender = TextUtils.isEmpty(gender) ? PreferenceHelper.getBrandsExtType(this) : gender;
        productType = getIntent().getStringExtra("search_product_type");
    }

    private void initViews() {
        initTopBar();
        attentionButton = (TextView) findViewById(R.id.btn_attention);
        findViewById(R.id.btn_brand_story).setOnClickListener(this);
        findViewById(R.id.button_right2).setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        secondFiltersLayout = (FrameLayout) findViewById(R.id.layout_second_filters);
        // Registered here and removed in onDestroy, so the notifier drops this activity when it is
        // destroyed.
        CartCountNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CartCountNotifier.getInstance().removeListener(this);
    }

    private void addGoodsList() {
        FrameLayout bodyLayout = (FrameLayout) findViewById(R.id.layout_body);
        goodsListView = new BrandGoodsListView(this);
        goodsListView.setCallBack(this);
        // Brand ids travel as JSON array text holding one id; for example, designerId "12" becomes
        // ["12"].
        goodsListView.setBrandIds(new JSONArray().put(designerId).toString(), gender, productType, source);
        bodyLayout.addView(goodsListView);
    }

    @Override
    public void onItemAction(int action, Object obj) {
        switch (action) {
            // The filter panels are only reached through this list, so goodsListView is read
            // without a null check.
            case TOTAL_SIZE_EVENT:
                if (customConditionView != null) {
                    customConditionView.setTotalSize(goodsListView.getTotalSize());
                }
                if (brandFilterView != null) {
                    brandFilterView.setTotalSize(goodsListView.getTotalSize());
                }
                if (cateFirstView != null) {
                    cateFirstView.setTotalSize(goodsListView.getTotalSize());
                }
                break;
            // Uses SearchResultActivity's REFRESH_GOODS_EVENT code (399), not a code of its own,
            // and closes the list's pop layout.
            case SearchResultActivity.REFRESH_GOODS_EVENT:
                if (goodsListView != null) {
                    goodsListView.hidePopLayout();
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
     * ClassCastException. The panel is created once, the other two panels are hidden, the overlay
     * is shown, and the column's children, name, type and the current total are loaded before the
     * panel slides in.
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
            cateFirstView.setTotalSize(goodsListView.getTotalSize());
            cateFirstView.slideIn();
        }
    }

    /**
     * Same steps as showCateFirstFilter, for the custom condition panel, which uses its own
     * slide-in animation.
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
            customConditionView.setTotalSize(goodsListView.getTotalSize());
            customConditionView.slideInAnimation();
        }
    }

    /**
     * Same steps as the other two show methods, for the brand panel; its list is filled from the
     * column's children.
     */
    private void showBrandFilter(Object obj) {
        if (obj != null) {
            if (brandFilterView == null) {
                brandFilterView = new BrandFilterView(this);
                brandFilterView.setCallBack(this);
                brandFilterView.setItemBrandClickCallBack(this);
                secondFiltersLayout.addView(brandFilterView);
            }
            // Hidden without checking visibility first; the end state is the same as the guarded
            // checks used for the other panels.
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
            brandFilterView.setTotalSize(goodsListView.getTotalSize());
            brandFilterView.showWithAnimation();
        }

    }


    /**
     * A logged-out user is sent to login and no request is made. Otherwise the action picks the
     * endpoint (cancel for REQUEST_CANCEL_FOLLOW, follow for anything else) and also becomes the
     * request code, so handleResponse knows which flag to set.
     */
    private void bind(int action) {
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.navigateToLogin(this);
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("designer_id", "" + designerId);
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
            startRequest(action, NetApi.get((action == REQUEST_CANCEL_FOLLOW ? "product/cancelFollowDesigner" : "product/followDesigner"), params, OkResponse.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_attention:
                // Clicks do nothing until the story has loaded. The current flag decides which
                // request goes out: "1" unfollows, anything else follows.
                if (designerHistoryInfo != null) {
                    if (TextUtils.equals(designerHistoryInfo.getDesigner_attention(), "1")) {
                        bind(REQUEST_CANCEL_FOLLOW);
                    } else {
                        bind(REQUEST_FOLLOW);
                    }
                }
                break;
            case R.id.btn_brand_story:
                if (designerHistoryInfo != null && !TextUtils.isEmpty(designerHistoryInfo.getDesigner_desc())) {
                    BrandStoryActivity.launch(ProductListByBrandActivity.this, designerHistoryInfo.getDesigner_name(), designerHistoryInfo.getDesigner_desc());
                }
                break;
            case R.id.button_right2:
                shareDesigner();
                break;
        }
    }

    /**
     * Does nothing until the story has loaded. The share sheet opens only inside CouponManager's
     * callback, and the ShareHelper is created on first share and reused after that.
     */
    private void shareDesigner() {
        if (designerHistoryInfo != null) {
            CouponManager.getInstance().addCoupon(ProductListByBrandActivity.this, new CouponManager.CouponCallback() {
                @Override
                public void onCouponAdded(final String couponStr) {
                    if (shareManager == null) {
                        shareManager = new ShareHelper(ProductListByBrandActivity.this);
                    }
                    ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
                    if (TextUtils.isEmpty(designerHistoryInfo.getDesigner_icon())) {
                        shareInfo.shareType = R.mipmap.ic_launcher;
                    } else {
                        shareInfo.summary = designerHistoryInfo.getDesigner_icon() + "?x-oss-process=image/format,jpg/quality,q_70";
                    }
                    shareInfo.content = designerHistoryInfo.getShare_url();
                    // The description is used when present, and the designer name otherwise.
                    shareInfo.targetUrl = TextUtils.isEmpty(designerHistoryInfo.getDesigner_desc()) ? designerHistoryInfo.getDesigner_name() : designerHistoryInfo.getDesigner_desc();
                    shareInfo.title = designerHistoryInfo.getDesigner_name();
                    shareManager.showBottomShareSheet(shareInfo);
                }
            });
        }
    }

    /**
     * All three condition callbacks pass the selected columns and count to the goods list
     * unchanged; the list must already exist.
     */
    @Override
    public void onCateConditionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> conditionFilterList, String num) {
        goodsListView.setConditionParams(conditionFilterList, num);
    }

    @Override
    public void onCartCountChanged(int count, boolean needAnim) {
        cartButton.setCartCount(count);
    }

    @Override
    public void onCustomConditionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> conditionFilterList, String num) {
        goodsListView.setConditionParams(conditionFilterList, num);
    }

    @Override
    public void onSelectionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedItems, String num) {
        goodsListView.setConditionParams(selectedItems, num);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. If the overlay is visible but no panel reports isShowing,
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
                if (goodsListView != null && goodsListView.isPopLayoutShown()) {
                    goodsListView.hidePopLayout();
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
