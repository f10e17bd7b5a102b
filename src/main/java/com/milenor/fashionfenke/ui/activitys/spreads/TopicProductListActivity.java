/*
 * Shows the products of one topic, passed in as a serialized TopicInfo, in a grid that switches
 * between a viewing mode and an editing mode. In viewing mode the bottom buttons share the topic
 * or open the product picker. In editing mode they select all, delete the checked products, or
 * copy them to another topic through a popup. Deletions and copies go through startRequest with a
 * request code, and handleResponse uses that code to either reload the grid or clear the
 * selection. isEditing and isAllSelected decide what each click does, and an EventBus message can
 * reload the list.
 */
package com.milenor.fashionfenke.ui.activitys.spreads;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milenor.fashionfenke.ApiConstants;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.TopicInfo;
import com.milenor.fashionfenke.event.EventMessage;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.view.layout.spread.TopicGoodsGridView;
import com.milenor.fashionfenke.ui.view.popup.ProductSelectPopup;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class TopicProductListActivity extends BaseActivity {
    /**
     * Request codes passed to startRequest and matched in handleResponse, so delete replies can be
     * told apart from add replies.
     */
    private static final int REQUEST_DELETE = 1;
    private static final int REQUEST_ADD = 2;

    /**
     * The topic goes in under the same extra key that readTopicInfo reads; opening the screen
     * without it leaves topicInfo null, and initTitleBar would then throw on getTitle.
     */
    public static void start(Context context, TopicInfo topicInfo) {
        final Intent intent = new Intent(context, TopicProductListActivity.class);
        intent.putExtra("topicInfo", topicInfo);
        context.startActivity(intent);
    }

    @Bind(R.id.topicProductList)
    TopicGoodsGridView mTopicProductList;
    @Bind(R.id.btn_left)
    TextView mBtnLeft;
    @Bind(R.id.btn_right)
    TextView mBtnRight;
    @Bind(R.id.layoutBottom)
    LinearLayout mLayoutBottom;
    @Bind(R.id.button_right)
    TextView mButtonRight;
    @Bind(R.id.btn_mid)
    TextView mButtonMid;

    private TopicInfo topicInfo;
    private ShareHelper shareManager;
    /**
     * True while the grid is in check mode; it is flipped only at the end of toggleEditMode and
     * read by onViewClicked to choose what each button does.
     */
    private boolean isEditing;
    private ProductSelectPopup addProductPopup;
    /**
     * Holds the last select-all state; it flips on each toggleSelectAll that passes the empty
     * check and drives both the left icon and the grid's selectAll call.
     */
    private boolean isAllSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topicproductlist);
        ButterKnife.bind(this);
        // Must run before initTitleBar and loadTopicProducts, because both of them dereference
        // topicInfo.
        readTopicInfo();
        initTitleBar();
        loadTopicProducts();
        // Registered here and unregistered in onDestroy, so list-update events reach this screen
        // only between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is created lazily, so it is released only if the user has opened it.
        if (addProductPopup != null)
            addProductPopup.release();
        EventBus.getDefault().unregister(this);
    }

    private void loadTopicProducts() {
        // The topic id is set first so the grid already has it when onPageShow runs.
        mTopicProductList.setBloggerPromotionId(topicInfo.getBlogger_promotion_id());
        mTopicProductList.onPageShow();
    }

    private void readTopicInfo() {
        topicInfo = (TopicInfo) getIntent().getSerializableExtra("topicInfo");
    }

    private void initTitleBar() {
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessage(topicInfo.getTitle());
        // The title bar's positive button is the only caller of toggleEditMode in this class, so
        // it is the single path into and out of editing mode.
        setPositiveButtonRes(R.string.editor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    @Subscribe
    public void onEventMain(EventMessage msg) {
        // Only an EventMessage with this action reloads the grid; every other action is ignored.
        if (TextUtils.equals("action_topic_goods_list_update", msg.getAction())) {
            mTopicProductList.loadData(true, false);
        }
    }

    private void toggleEditMode() {
        if (!isEditing) {//切換成编辑模式
            // Editing an empty topic is refused and isEditing stays false, because this early
            // return skips the flip at the end of the method.
            if (mTopicProductList.getPreSellDatas().isEmpty()) {
                showToast("没有可操作的商品");
                return;
            }
            mBtnLeft.setText(R.string.select_all);
            mBtnRight.setText(R.string.delete);
            mButtonMid.setText(R.string.copy_to_other_topic);
            mButtonMid.setVisibility(View.VISIBLE);
            mTopicProductList.setCheckMode(true);
            mButtonRight.setText(R.string.finish);
            // On API 17 and later the relative variant puts the icon at the start edge, so it
            // moves to the right in right-to-left layouts; older versions fall back to the left
            // edge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                mBtnLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_unselected, 0, 0, 0);
            else
                mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unselected, 0, 0, 0);
        } else {//切換成查看模式
            // The selection is cleared before check mode is turned off, so checked products never
            // carry over into the next editing session.
            mTopicProductList.clearSelection();
            mBtnLeft.setText(R.string.share_topic);
            mBtnRight.setText(R.string.add_product);
            mButtonMid.setVisibility(View.GONE);
            mTopicProductList.setCheckMode(false);
            mButtonRight.setText(R.string.editor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                mBtnLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            else
                mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        isEditing = !isEditing;
    }

    @OnClick({R.id.LayoutLeft, R.id.btn_mid, R.id.btn_right})
    public void onViewClicked(View view) {
        // Each button's meaning depends on isEditing. For example, a tap on btn_right while
        // editing deletes the checked products, and the same tap in viewing mode opens the picker.
        switch (view.getId()) {
            case R.id.LayoutLeft:
                if (isEditing) {
                    toggleSelectAll();
                } else {
                    shareTopic();
                }
                break;
            case R.id.btn_right://添加或删除
                if (isEditing) {
                    deleteSelectedProducts();//删除
                } else {
                    openSelectProductPage();//添加
                }
                break;
            case R.id.btn_mid://添加到其它专辑
                // btn_mid is made visible only in editing mode, so this case needs no mode check.
                showAddProductPopup();
                break;
        }
    }

    private void showAddProductPopup() {
        // The popup opens only when at least one product is checked.
        if (mTopicProductList.getSelectedProducts().isEmpty()) {
            showToast(String.format("请选择要添加的商品"));
            return;
        }
        if (addProductPopup == null) {
            // Built once and then reused; its width is four fifths of the short screen side and
            // its height four fifths of the long side. For example, a 1080 by 1920 screen gives a
            // popup 864 wide and 1536 tall.
            addProductPopup = new ProductSelectPopup(this, MyApplication.screenMinSide * 4 / 5, MyApplication.screenMaxSide * 4 / 5);
            // The chosen topic is passed to addSelectedProducts, which sends the add request; the
            // popup stays open until handleResponse hides it on success.
            addProductPopup.setProductSelectListener(new ProductSelectPopup.ProductSelectListener() {
                @Override
                public void onTopicSelected(TopicInfo topicInfo) {
                    addSelectedProducts(topicInfo);
                }
            });
        }
        addProductPopup.show(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void deleteSelectedProducts() {
        List<ProductInfoBean.ProductsInfoData.ProductsInfo> selectedProductsInfos = mTopicProductList.getSelectedProducts();
        if (selectedProductsInfos == null || selectedProductsInfos.isEmpty()) {
            showToast("请选中要删除的商品");
            return;
        }
        // The server identifies the topic by blogger_promotion_id and the products by a JSON array
        // string, so two checked products become a two-element array under product_ids.
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("blogger_promotion_id", topicInfo.getBlogger_promotion_id());

        JSONArray array = new JSONArray();
        for (ProductInfoBean.ProductsInfoData.ProductsInfo productsInfo : selectedProductsInfos) {
            array.put(productsInfo.getProduct_id());
        }
        params.put("product_ids", array.toString());
        startRequest(REQUEST_DELETE, NetApi.get("api/v1/blogger/promotion/product/delete", params,
                OkResponse.class));
    }

    @Override
    public void handleResponse(int from, Response response) {
        // hideLoading runs for every reply, whether it succeeded or not, before the request code
        // is checked.
        super.handleResponse(from, response);
        hideLoading();
        switch (from) {
            case REQUEST_DELETE:
                if (response.isSuccess()) {
                    // After a delete the grid reloads, so the removed products disappear from this
                    // topic's list.
                    mTopicProductList.loadData(true, true);
                    showToast("删除成功");
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQUEST_ADD:
                if (response.isSuccess()) {
                    showToast("添加成功");
                    // A copy leaves this topic's own products unchanged, so the code only clears
                    // the selection and closes the popup instead of reloading.
                    mTopicProductList.clearSelection();
                    if (addProductPopup != null) {
                        addProductPopup.hide();
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }

    private void shareTopic() {
        // Sharing needs at least one product in the topic; otherwise only a toast is shown.
        if (!mTopicProductList.getPreSellDatas().isEmpty()) {
            // The share sheet opens only inside the callback, once addCoupon calls onCouponAdded.
            CouponManager.getInstance().addCoupon(TopicProductListActivity.this, new CouponManager.CouponCallback() {
                @Override
                public void onCouponAdded(String coverUrl) {
                    // ShareHelper is created on the first share and reused for later ones.
                    if (shareManager == null) {
                        shareManager = new ShareHelper(TopicProductListActivity.this);
                    }
                    ShareData.ShareInfo builder = new ShareData.ShareInfo();
                    builder.summary = topicInfo.getCover();
                    // The link is built from the fixed topic share URL, the topic id and a
                    // trailing "/4" path segment.
                    builder.content = ApiConstants.TOPIC_SHARE_URL + topicInfo.getBlogger_promotion_id() + "/4";
                    builder.targetUrl = topicInfo.getSummary();
                    builder.title = topicInfo.getTitle();
                    shareManager.showBottomShareSheet(builder);
                }
            });
        } else {
            showToast("专题必须要有商品才能分享！");
        }
    }

    private void addSelectedProducts(TopicInfo moveToTopic) {
        // Copying into the topic already on screen is refused by comparing ids, because the
        // products are already there.
        if (TextUtils.equals(moveToTopic.getBlogger_promotion_id(), topicInfo.getBlogger_promotion_id())) {
            showToast(String.format("\"%s\"已经包含选中商品", topicInfo.getTitle()));
            return;
        }
        List<ProductInfoBean.ProductsInfoData.ProductsInfo> selectedProductsInfos = mTopicProductList.getSelectedProducts();
        // Returns without a toast; showAddProductPopup has already warned about an empty selection
        // before the popup could open.
        if (selectedProductsInfos == null || selectedProductsInfos.isEmpty()) {
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("blogger_promotion_id", moveToTopic.getBlogger_promotion_id());

        JSONArray array = new JSONArray();
        for (ProductInfoBean.ProductsInfoData.ProductsInfo productsInfo : selectedProductsInfos) {
            array.put(productsInfo.getProduct_id());
        }
        params.put("product_ids", array.toString());
        startRequest(REQUEST_ADD, NetApi.get("api/v1/blogger/promotion/product/add", params,
                OkResponse.class));
    }

    private void toggleSelectAll() {
        // With an empty grid the flag is left unchanged, so the icon and the grid's selection stay
        // in step.
        if (mTopicProductList.getPreSellDatas().isEmpty()) {
            showToast("没有可选中的商品");
            return;
        }
        // Flipping first means one tap selects everything and the next clears it. The icon
        // follows: icon_validate when everything is selected, icon_unselected otherwise.
        isAllSelected = !isAllSelected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mBtnLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(isAllSelected
                    ? R.drawable.icon_validate
                    : R.drawable.icon_unselected, 0, 0, 0);
        } else {
            mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(isAllSelected
                    ? R.drawable.icon_validate
                    : R.drawable.icon_unselected, 0, 0, 0);
        }
        mTopicProductList.selectAll(isAllSelected);
    }

    /**
     * Passes this topic's id and the stored sex type, so the picker knows which topic it is
     * filling.
     */
    private void openSelectProductPage() {
        // Opens the picker for this topic, filtered by the gender version (sex type).
        TopicSelectedProductActivity.start(this, topicInfo.getBlogger_promotion_id(), PreferenceHelper.getSexType(this));

    }
}
