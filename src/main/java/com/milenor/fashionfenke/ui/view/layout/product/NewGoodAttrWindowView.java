/*
 * Shows a size picker that sits at the bottom of its parent, starts hidden, and is slid in and out
 * by animateShow and animateHide. setGoodsData (and onPageShow after it) rebuilds the wheels:
 * collectSizes flattens every SKU's named sizes into three lists that share one index, for the
 * size text, the size bean and the stock count. Turning the size wheel narrows the count wheel to
 * that size's stock, updates the flash-sale button, and reports the size bean and size text to
 * callBack. setType picks which of the three bottom buttons is visible, and any button click hands
 * the current size to itemClickCallBack. setGoodsData must run before setType, because setType
 * reads goodsData without a null check.
 */
package com.milenor.fashionfenke.ui.view.layout.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.adapter.WheelCountAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.wheelview.adapter.TextWheelAdapter;
import com.milenor.fashionfenke.util.wheelview.widget.WheelView;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewGoodAttrWindowView extends BaseView implements View.OnClickListener {

    public static final int TYPE_OTHER = 993;
    private TextView addCartButton;
    private OnItemActionListener callBack;
    private ItemClickCallBack itemClickCallBack;
    private int type;
    private TextView okButton;
    private TextView hideButton;
    private LinearLayout lookSizeLayout;
    private HashMap<String, List<String>> skuMap;

    private WheelView colorWheel = null;
    private WheelView sizeWheel = null;
    private WheelView countWheel = null; // 抢购数量

    private List<String> colors = new ArrayList<>();
    /**
     * Stock count for each collected size, as text, kept at the same index as sizes and sizeBeans;
     * refilled by collectSizes.
     */
    private List<String> quantities = new ArrayList<>();

    /**
     * Sent to callBack with the selected NewSizes bean as data.
     */
    public static final int TYPE_SIZE_SELECTED = 991;
    /**
     * Sent to callBack with the selected size as a String.
     */
    public static final int TYPE_SIZE_TEXT = 992;
    private List<GoodsDetailBean.GoodsData.SkusBean.NewSizes> newSizes;
    /**
     * NewSizes beans at the same index as sizes and quantities, so a wheel index picks the bean
     * directly.
     */
    private List<GoodsDetailBean.GoodsData.SkusBean.NewSizes> sizeBeans = new ArrayList<>();
    private List<String> sizes;
    private WheelView.WheelStyle wheelStyle;
    private GoodsDetailBean.GoodsData goodsData;
    /**
     * Last wheel index, read by refreshRobState as an index into quantities; stays 0 until the
     * first selection.
     */
    private int selectedIndex;
    /**
     * Null until the size wheel reports a selection; passed to itemClickCallBack as is, so
     * receivers can get null.
     */
    private GoodsDetailBean.GoodsData.SkusBean.NewSizes selectedSize;

    /**
     * The wheel index is applied to both quantities and the collected size list. Each position
     * is taken to mean the same size in both lists.
     */
    private WheelView.OnWheelItemSelectedListener wheelItemSelectedListener = new WheelView.OnWheelItemSelectedListener<String>() {
        @Override
        public void onItemSelected(int index, String item) {
            // Stored before refreshRobState, which looks up quantities by this index.
            selectedIndex = index;

            // 更新商品数量
            List<String> wheelItems = new ArrayList<String>();
            wheelItems.clear();
            // The count wheel shows only the chosen size's stock, replacing the full list that
            // updateWheels gave it.
            wheelItems.add(String.valueOf(quantities.get(index)));
            countWheel.setWheelData(wheelItems);
            refreshRobState();
            selectedSize = sizeBeans.get(index);
            if (callBack != null) {
                callBack.onItemAction(TYPE_SIZE_SELECTED, selectedSize);
            }
            // Reads the wheel's own current position rather than the index passed in.
            notifySizeText();
        }
    };

    /**
     * Acts only for sub_type "3" with at least one quantity; any other goods keep their buttons. A
     * stock of "0" at selectedIndex shows the grey rob_finished button, and any other value shows
     * the black nowrob button.
     */
    private void refreshRobState() {
        if (!quantities.isEmpty() && quantities.size() > 0) {
            if (TextUtils.equals(goodsData.getSub_type(), "3")) {
                if (TextUtils.equals(quantities.get(selectedIndex), "0")) {
                    addCartButton.setVisibility(GONE);
                    hideButton.setVisibility(VISIBLE);
                    okButton.setVisibility(GONE);
                    hideButton.setText(getResources().getString(R.string.rob_finished));
                    hideButton.setTextColor(getResources().getColor(R.color.white));
                    hideButton.setBackgroundColor(getResources().getColor(R.color.color_9));
                } else {
                    addCartButton.setVisibility(GONE);
                    okButton.setVisibility(VISIBLE);
                    hideButton.setVisibility(GONE);
                    okButton.setText(getResources().getString(R.string.nowrob));
                    okButton.setTextColor(getResources().getColor(R.color.white));
                    okButton.setBackgroundColor(getResources().getColor(R.color.black));
                }
            }
        }
    }

    /**
     * Reports the size text at the wheel's current position, taken from the list built by the last
     * collectSizes call.
     */
    private void notifySizeText() {
        int currentPosition = sizeWheel.getCurrentPosition();
        String size = String.valueOf(sizes.get(currentPosition));
        if (callBack != null) {
            callBack.onItemAction(TYPE_SIZE_TEXT, size);
        }
    }

    public NewGoodAttrWindowView(Context context) {
        this(context, null);
    }

    public NewGoodAttrWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and finds the child views before setting layout params. The params are
     * match-width, wrap-height and gravity BOTTOM, which anchor the panel to the bottom inside a
     * FrameLayout parent.
     */
    public NewGoodAttrWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_goodsku_pop, this);
        initViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        setLayoutParams(lp);
        // Starts GONE so that the first animateShow passes its visibility check and runs.
        setVisibility(View.GONE);
    }

    private void initViews() {
        hideButton = (TextView) findViewById(R.id.btn_hind);
        addCartButton = (TextView) findViewById(R.id.btn_addcart_pop);
        okButton = (TextView) findViewById(R.id.btn_ok);
        lookSizeLayout = (LinearLayout) findViewById(R.id.llyt_looksize);
        colorWheel = (WheelView) findViewById(R.id.wheel_color);
        sizeWheel = (WheelView) findViewById(R.id.wheel_size);
        countWheel = (WheelView) findViewById(R.id.wheel_count);
        bindClickListeners();
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
    }

    /**
     * Does nothing without goods data. Otherwise it redoes the size-guide row, the size wheel and
     * the count wheel from the current goodsData.
     */
    private void updateWheels() {
        if (goodsData == null)
            return;
        if (goodsData.isShow_size()) {
            lookSizeLayout.setVisibility(View.VISIBLE);
            // The click listener is cleared whenever the row is hidden, so the size-guide page
            // opens only while the row is showing.
            lookSizeLayout.setOnClickListener(this);
        } else {
            lookSizeLayout.setVisibility(View.GONE);
            lookSizeLayout.setOnClickListener(null);
        }
        wheelStyle = new WheelView.WheelStyle();
        wheelStyle.selectedTextSize = 15;
        wheelStyle.textSize = 12;
        // Only the first size of the first SKU decides whether the size wheel appears, so
        // goodsData needs at least one SKU with at least one size entry.
        if (!TextUtils.isEmpty(goodsData.getSkus().get(0).getNewSizes().get(0).getSize())) {
            sizeWheel.setVisibility(View.VISIBLE);
            sizeWheel.setWheelAdapter(new TextWheelAdapter<>(getContext()));
            sizeWheel.setSkin(WheelView.Skin.Holo);
            // collectSizes also refills quantities and sizeBeans, and the quantity check for the
            // count wheel below depends on that.
            sizeWheel.setWheelData(collectSizes());
            sizeWheel.setStyle(wheelStyle);

        } else {
            sizeWheel.setVisibility(View.GONE);
        }

        // 抢购数量
        if (TextUtils.equals(goodsData.getSub_type(), "3") && !quantities.isEmpty() && quantities.size() > 0) {
            countWheel.setVisibility(View.VISIBLE);
            countWheel.setWheelAdapter(new WheelCountAdapter<>(getContext()));
            countWheel.setSkin(WheelView.Skin.Holo);
            countWheel.setWheelData(quantities);
            countWheel.setStyle(wheelStyle);
        } else {
            countWheel.setVisibility(View.GONE);
        }

        // default selection
        sizeWheel.setSelection(0);
        if (countWheel != null && countWheel.getVisibility() == View.VISIBLE) {
            countWheel.setSelection(0);
        }
        sizeWheel.setOnWheelItemSelectedListener(wheelItemSelectedListener);
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;

    }

    /**
     * Rebuilds all wheels straight away, so call it before setType.
     */
    public void setGoodsData(GoodsDetailBean.GoodsData goodsData) {
        this.goodsData = goodsData;
        updateWheels();

    }


    private List<String> getColors() {
        if (goodsData != null && goodsData.getSkus() != null) {
            colors.clear();
            if (goodsData.getSkus().size() > 0 && goodsData.getSkus().size() == 1) {
                if (goodsData.getSkus().get(0).getColor() != null) {
                    colors.add(goodsData.getSkus().get(0).getColor());
                }
            } else {

                for (int i = 0; i < goodsData.getSkus().size(); i++) {
                    if (goodsData.getSkus().get(i).getColor() != null) {
                        colors.add(goodsData.getSkus().get(i).getColor());
                    }
                }
            }
        }

        return colors;

    }

    /**
     * A quantity is added only for size entries with text, like the size itself. For entries
     * "S", "" and "M", sizes is [S, M] and quantities has two items.
     */
    private List<String> collectSizes() {
        // A new list is made on every call, so the list handed to the size wheel is never changed
        // later by another call.
        sizes = new ArrayList<>();
        sizes.clear();
        // Cleared so that calling this again, for example from onPageShow, does not append
        // duplicates.
        quantities.clear();
        sizeBeans.clear();

        if (goodsData != null && goodsData.getSkus() != null) {
            // Sizes are joined in SKU order. If SKU A has [S, M] and SKU B has [L], sizes becomes
            // [S, M, L], and wheel index 2 maps to B's L bean and B's stock.
            for (int i = 0; i < goodsData.getSkus().size(); i++) {
                if (goodsData.getSkus().get(i).getNewSizes() != null && !goodsData.getSkus().get(i).getNewSizes().isEmpty()) {
                    newSizes = goodsData.getSkus().get(i).getNewSizes();
                    for (GoodsDetailBean.GoodsData.SkusBean.NewSizes size : newSizes) {
                        if (!TextUtils.isEmpty(size.getSize())) {
                            sizes.add(size.getSize());
                            sizeBeans.add(size);
                            quantities.add(String.valueOf(size.getProduct_sku_quantity()));
                        }
                    }
                }
            }
        }

        return sizes;
    }


    /**
     * updateStatusButton runs first and styles okButton by product status, and then the switch
     * picks the visible buttons. Type 0 shows hideButton, type 1 shows okButton, type 2 shows
     * addCartButton, and any other value changes nothing after the status styling.
     */
    public void setType(int type) {
        this.type = type;
        updateStatusButton();
        switch (type) {
            case 0:
                okButton.setVisibility(GONE);
                addCartButton.setVisibility(GONE);
                hideButton.setVisibility(VISIBLE);
                // For flash-sale goods this may swap hideButton for okButton, depending on the
                // selected size's stock.
                refreshRobState();
                break;
            case 1:
                if(goodsData!=null){
                    okButton.setVisibility(VISIBLE);
                    addCartButton.setVisibility(GONE);
                    hideButton.setVisibility(GONE);
                    // Off-sale goods keep the toast listener that updateStatusButton sets.
                    if (!TextUtils.equals(goodsData.getProduct_status(), "0")) {
                        okButton.setOnClickListener(this);
                    }
                    //限时抢购
                    if(!TextUtils.isEmpty(goodsData.getSub_type()) && TextUtils.equals(goodsData.getSub_type(), "3")){
                        long systemTime = SpUtils.getServerTimeOffset(getContext());
                        // start_time is multiplied by 1000 and compared with the SpUtils value.
                        // With start_time 1000 and a stored value of 900000, the offset is 100000,
                        // which is greater than zero, so the button stays disabled until the sale
                        // starts.
                        long offset = goodsData.getStart_time() * 1000L -systemTime;
                        if(offset>0L){
                            okButton.setEnabled(false);
                        }else {
                            okButton.setEnabled(true);
                        }
                        okButton.setText(getString(R.string.nowrob));
                    }
                }
                break;
            case 2:
                okButton.setVisibility(GONE);
                addCartButton.setVisibility(VISIBLE);
                hideButton.setVisibility(GONE);
                addCartButton.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * 商品状态处理
     */
    private void updateStatusButton() {
        // Only the statuses "0" and "11" change okButton; an empty status or any other value
        // leaves it as it was.
        if (!TextUtils.isEmpty(goodsData.getProduct_status())) {
            if (TextUtils.equals(goodsData.getProduct_status(), "0")) {
                okButton.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                okButton.setText(getString(R.string.goodsaledown));
                // This listener replaces the view as okButton's handler, and setType type 1 keeps
                // it for status "0".
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShortToast(getResources().getString(R.string.goodsaledowndes));
                    }
                });
            } else if (TextUtils.equals(goodsData.getProduct_status(), "11")) {
                okButton.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                okButton.setEnabled(false);
                //抢购商品售空按钮提示！
                if (!TextUtils.isEmpty(goodsData.getSub_type()) && TextUtils.equals(goodsData.getSub_type(), "3"))
                    okButton.setText(getString(R.string.rob_finished));
                else
                    okButton.setText(getString(R.string.sell_out));
            }
        }
    }

    public void setItemClickCallBack(ItemClickCallBack itemClickCallBack) {
        this.itemClickCallBack = itemClickCallBack;
    }

    /**
     * Does nothing unless the panel is visible. fillAfter keeps the end frame, but the view stays
     * VISIBLE, so a later animateShow does nothing until the visibility is changed elsewhere.
     */
    public void animateHide(Animation.AnimationListener listener) {
        if (getVisibility() == VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pophidden_anim);
            anim.setFillAfter(true);
            startAnimation(anim);
            anim.setAnimationListener(listener);
        }
    }

    /**
     * Runs only from a non-visible state, and marks the view VISIBLE as soon as the animation
     * starts.
     */
    public void animateShow(Animation.AnimationListener listener) {
        if (getVisibility() != VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.popshow_anim);
            anim.setAnimationListener(listener);
            startAnimation(anim);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // All three buttons forward selectedSize and the clicked view, with null as the third
        // argument. Add-to-cart and OK first show the off-sale toast when no goods data is set.
        switch (v.getId()) {
            case R.id.btn_hind:
                if (itemClickCallBack != null) {
                    itemClickCallBack.onItemClick(selectedSize, v, null);
                }
                break;
            case R.id.btn_addcart_pop:
                if (goodsData==null) {
                    showShortToast(getResources().getString(R.string.goodsaledowndes));
                    return;
                }
                if (itemClickCallBack != null) {
                    itemClickCallBack.onItemClick(selectedSize, v, null);
                }
                break;
            case R.id.btn_ok:
                if (goodsData == null) {
                    showShortToast(getResources().getString(R.string.goodsaledowndes));
                    return;
                }
                if (itemClickCallBack != null) {
                    itemClickCallBack.onItemClick(selectedSize, v, null);
                }
                break;
            case R.id.llyt_looksize:
                // Opens the size-guide page for the goods' category, with the goods' gender added
                // as a query parameter to the size page URL.
                WebviewActivity.startWithIdAndType(getContext(), 5, String.valueOf(goodsData.getCategory_id()), goodsData.getCategory_text(),
                        AppConstants.URL_SIZE_PAGE + "?gender=" + goodsData.getGender(), 1);
                break;

            default:
                break;
        }
    }

    /**
     * Receives the current size bean (null before any wheel selection) and the clicked button;
     * this class always passes null as the third argument.
     */
    public interface ItemClickCallBack {
        void onItemClick(GoodsDetailBean.GoodsData.SkusBean.NewSizes sizeBean, View v, View other);
    }

    /**
     * Rebuilds the wheels each time the page is shown again, refreshing the size and stock lists
     * from the stored goods data.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        if (goodsData != null) {
            updateWheels();
        }
    }

}
