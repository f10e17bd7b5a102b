/*
 * Builds a popup for choosing a goods SKU by color and then by size, and keeps a header with the
 * chosen SKU's text, price and cover image in step with the selection. The constructor inflates
 * the layout and wires two four-column grid lists. ColorAdapter lists the top-level SKUs, and
 * SizeAdapter lists the sizes of the selected color. Picking a color swaps the size list and
 * resets it to its first entry. Selection changes and confirm-button clicks report the first inner
 * SKU of the current size to SkuSelectListener when one exists. A show method must be called
 * before the window appears, and the context must be an Activity because the window alpha is
 * changed through it.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.view.widget.noscrollrecycview.FullyGridLayoutManager;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

/**
 * 类介绍：自定义PopupWindow,用于商品详情界面选择SKU
 */
public class GoodsSkuPopup implements View.OnClickListener {

    private Context context;
    private GoodsDetailBean.GoodsData goodsData;

    /**
     * Header views are filled by setupSizeList and by both adapters' click handlers, so bindViews
     * binds them before either list is set up.
     */
    private TextView selectedSkuText;
    private TextView priceText;
    private SimpleDraweeView goodsImage;

    /**
     * Created once in showPopup during construction; every show, dismiss and height call goes
     * through this instance.
     */
    private CustomPopupWindow popupWindow;
    private View contentView;
    private int popupWidth;
    private int popupHeight;

    /**
     * Both adapters are inner classes that write the outer header views, and ColorAdapter also
     * drives sizeAdapter on each color click.
     */
    private SizeAdapter sizeAdapter;
    private ColorAdapter colorAdapter;

    private SkuSelectListener skuSelectListener;
    private View anchorView;

    public GoodsSkuPopup(Context context, GoodsDetailBean.GoodsData goodsData, int width, int height) {
        this.context = context;
        this.popupWidth = width;
        this.goodsData = goodsData;
        this.popupHeight = height;
        togglePopup();
    }

    /**
     * Type 0 shows both buttons with their normal labels and the add-cart button in its light
     * style. Type 1 shows only the buy button, relabelled with lable_ok. Type 2 shows only the
     * add-cart button, relabelled with lable_ok and given the dark style. Any other value leaves
     * the buttons unchanged.
     */
    public void updateButtons(int type) {
        TextView buyText = (TextView) contentView.findViewById(R.id.btn_buyNow);
        TextView addCartText = (TextView) contentView.findViewById(R.id.btn_addCart);
        switch (type) {
            case 0:
                buyText.setVisibility(View.VISIBLE);
                addCartText.setVisibility(View.VISIBLE);
                buyText.setText(R.string.buyNow);
                addCartText.setText(R.string.add_cart);
                // Case 0 resets the add-cart text color and background that case 2 applies, so the
                // popup can be switched back to both buttons.
                addCartText.setTextColor(context.getResources().getColor(R.color.color_tran_62));
                addCartText.setBackgroundResource(R.drawable.btn_white_gray_bd_selector);
                contentView.findViewById(R.id.btn_buyNow).setOnClickListener(this);
                contentView.findViewById(R.id.btn_addCart).setOnClickListener(this);
                break;
            case 1:
                buyText.setVisibility(View.VISIBLE);
                addCartText.setVisibility(View.GONE);
                buyText.setText(R.string.lable_ok);
                contentView.findViewById(R.id.btn_buyNow).setOnClickListener(this);
                break;
            case 2:
                buyText.setVisibility(View.GONE);
                addCartText.setVisibility(View.VISIBLE);
                addCartText.setText(R.string.lable_ok);
                addCartText.setBackgroundResource(R.drawable.btn_black_white_noconner_selector);
                addCartText.setTextColor(context.getResources().getColor(R.color.color_white_black_selector));
                contentView.findViewById(R.id.btn_addCart).setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    public void setSkuSelectListener(SkuSelectListener selectListener) {
        this.skuSelectListener = selectListener;
    }

    /**
     * At construction popupWindow is still null, so this takes the first branch and builds the
     * window without showing it.
     */
    private void togglePopup() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            showPopup();
            return;
        }
        popupWindow.dismiss();
    }

    private void showPopup() {
        // The content view is inflated first because bindViews looks up every child from it and
        // the window wraps it.
        contentView = View.inflate(context, R.layout.layout_item_goodsdetailinfo_pop, null);
        bindViews();
        popupWindow = new CustomPopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style); //设置窗口弹出动画
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击PopupWindow以外区域可关闭PopupWindow
        // Restores full window alpha after showAtLocationCompat dimmed it to 0.5. Every dismissal,
        // whether from the delete icon, a touch outside or dismiss(), ends here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                if (anchorView != null) {
                    anchorView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 设置窗口组建的透明度
     *
     * @param alpha 透明值
     */
    public void setWindowAlpha(float alpha) {
        // The context is cast to Activity, and the alpha applies to the whole host window: 0.5
        // while the popup shows, and 1.0 after it closes.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    /**
     * Header views are looked up before the list setup calls because setupSizeList writes the
     * initial SKU into them.
     */
    private void bindViews() {
        if (contentView != null) {
            goodsImage = (SimpleDraweeView) contentView.findViewById(R.id.goodImg);
            selectedSkuText = (TextView) contentView.findViewById(R.id.select_color);
            priceText = (TextView) contentView.findViewById(R.id.price);
            TextView sizeTip = (TextView) contentView.findViewById(R.id.size_look);
            ImageView deleteIcon = (ImageView) contentView.findViewById(R.id.delete);
            RecyclerView colorList = (RecyclerView) contentView.findViewById(R.id.recycelColor);
            RecyclerView sizeList = (RecyclerView) contentView.findViewById(R.id.recycelSize);
            setupColorList(colorList);
            setupSizeList(sizeList);

            deleteIcon.setOnClickListener(this);
            goodsImage.setOnClickListener(this);
            // The size-tip link is shown, underlined and clickable only when the goods data
            // enables it. Otherwise it is removed from the layout.
            if (goodsData.isShow_size()) {
                sizeTip.getPaint().setAntiAlias(true);//抗锯齿
                sizeTip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                sizeTip.setOnClickListener(this);
            } else {
                sizeTip.setVisibility(View.GONE);
            }
            // Both confirm buttons are wired here as well as in updateButtons, so they respond
            // even if updateButtons is never called.
            contentView.findViewById(R.id.btn_buyNow).setOnClickListener(this);
            contentView.findViewById(R.id.btn_addCart).setOnClickListener(this);
        }
    }

    /**
     * The initial sizes come from the first color SKU, matching ColorAdapter's starting index of
     * 0. The header is filled from that size list's first entry and its first inner SKU. Example:
     * with skus [red, blue] and red sizes [S, M], where S holds inner SKU red/S, the list shows S
     * and M with S selected, and the header reads red S.
     */
    private void setupSizeList(RecyclerView sizeList) {
        sizeAdapter = new SizeAdapter();
        // With four columns per row, six sizes lay out as one row of 4 and one row of 2.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4);
        manager.setOrientation(OrientationHelper.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        sizeList.setLayoutManager(manager);
        sizeList.setHasFixedSize(true);
        sizeList.setAdapter(sizeAdapter);
        // Requires a non-empty SKU list whose first entry has a non-empty size list; any other
        // case hides the whole size section. A first size with no inner SKUs still fills the list
        // but leaves the header as inflated.
        if (goodsData != null && goodsData.getSkus() != null && !goodsData.getSkus().isEmpty()
                && goodsData.getSkus().get(0) != null
                && goodsData.getSkus().get(0).getSizes() != null && !goodsData.getSkus().get(0).getSizes().isEmpty()) {
            sizeAdapter.setItems(goodsData.getSkus().get(0).getSizes());
            GoodsDetailBean.GoodsData.SkusBean.SizesBean size = goodsData.getSkus().get(0).getSizes().get(0);
            if (size.getSkus() != null && !size.getSkus().isEmpty()) {
                GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean sku = size.getSkus().get(0);
                if (sku != null) {
                    selectedSkuText.setText("你选择了：" + sku.getColor() + " " + sku.getSize());
                    // An empty show_price shows a fixed zero price. A non-empty one must parse as
                    // a double before CommonUtils.formatInteger formats it.
                    if (!TextUtils.isEmpty(sku.getShow_price())) {
                        priceText.setText("¥" + CommonUtils.formatInteger(Double.parseDouble(sku.getShow_price())));
                    } else {
                        priceText.setText("¥ " + "0.00");
                    }
                    goodsImage.setImageURI(sku.getSku_cover());
                }
            }
        } else {
            contentView.findViewById(R.id.layout_size).setVisibility(View.GONE);
        }
    }

    /**
     * Color chips come straight from the top-level SKU list. With no SKUs the color section is
     * hidden, and the adapter reports a count of 0.
     */
    private void setupColorList(RecyclerView colorList) {
        colorAdapter = new ColorAdapter();
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4);
        manager.setOrientation(OrientationHelper.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        colorList.setLayoutManager(manager);
        colorList.setAdapter(colorAdapter);
        if (goodsData != null && goodsData.getSkus() != null && !goodsData.getSkus().isEmpty()) {
            colorAdapter.setItems(goodsData.getSkus());
        } else {
            contentView.findViewById(R.id.layout_color).setVisibility(View.GONE);
        }
    }

    /**
     * Places the popup without dimming the host window, unlike showAtLocationCompat.
     */
    public void showAtLocation(View view, int gravity, int x, int y) {
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, gravity, x, y);
    }

    /**
     * Shows the popup under the given view with the same focus and outside-touch flags as
     * showAtLocation, and without dimming.
     */
    public void showAsDropDown(TextView view) {
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
    }

    /**
     * 弹出一个Popup,并且依据当前手机的版本进行对应的显示
     *
     * @param anchorView 满足当前Android版本的锚点
     */
    public void showAtLocationCompat(View anchorView, int gravity, int x, int y) {
        popupWindow.update();
        // The half alpha set here is undone by the dismiss listener registered in showPopup.
        setWindowAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Above API 23 the popup is placed using the given gravity and offsets. On API 23 and
        // below those arguments are ignored and the popup drops down under the anchor.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            popupWindow.showAtLocation(anchorView, gravity, x, y);
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public int getPopupHeight() {
        // Reads the height from the window itself rather than from popupHeight.
        return popupWindow.getHeight();
    }

    @Override
    public void onClick(View view) {
        // The popup is the click listener for the delete icon, the header image, the size tip and
        // both confirm buttons. Header image clicks reach the default branch and do nothing.
        switch (view.getId()) {
            case R.id.btn_addCart:
            case R.id.btn_buyNow:
                if (goodsData == null) {
                    Toast.makeText(context, "该商品不存在或已下架", Toast.LENGTH_LONG).show();
                    return;
                }
                if (sizeAdapter != null) {
                    // The confirmed SKU is the first inner SKU of the selected size; when the size
                    // list or that size's inner list is empty, the click does nothing.
                    GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean sku = GoodsDetailBean.GoodsData.SkusBean.SizesBean
                            .firstSkuAt(sizeAdapter.getItems(), sizeAdapter.getSelectedIndex());
                    // The clicked button is passed as cartView, while selection changes inside the
                    // lists pass null. This lets a listener tell a confirm click from browsing.
                    if (sku != null && skuSelectListener != null) {
                        skuSelectListener.onSkuSelected(sku, view, goodsImage);
                    }
                }
                break;
            case R.id.delete:
                dismiss();
                break;
            case R.id.size_look:
                // Opens AppConstants.URL_SIZE_PAGE in WebviewActivity, passing the goods' category
                // id as a string and its category text.
                WebviewActivity.startWithIdAndType(context, 5,
                        String.valueOf(goodsData.getCategory_id()), goodsData.getCategory_text(), AppConstants.URL_SIZE_PAGE, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the sizes of the currently selected color and one selected index. ColorAdapter
     * replaces the list and resets the index on each color change.
     */
    public class SizeAdapter extends BaseRecyclerAdapter<GoodsDetailBean.GoodsData.SkusBean.SizesBean> {

        /**
         * Starts at 0 so the highlighted size matches the header filled in setupSizeList. setItems
         * does not reset it, so ColorAdapter follows setItems with select(0).
         */
        private int selectedIndex = 0;
        private LayoutInflater inflater;
        private List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> sizes;

        public SizeAdapter() {
            this.inflater = LayoutInflater.from(context);
        }

        public void select(int position) {
            this.selectedIndex = position;
            // Every row is rebound so that both the old and the new selection restyle.
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return this.selectedIndex;
        }

        @Override
        public void setItems(List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> sizes) {
            this.sizes = sizes;
            notifyDataSetChanged();
        }

        @Override
        public List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> getItems() {
            return sizes;
        }

        @Override
        public int getDataCount() {
            // A null list counts as empty, which is what a color without sizes produces.
            return sizes == null ? 0 : sizes.size();
        }

        @Override
        public TypedViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            View itemView = inflater.inflate(R.layout.item_conditionfilter, viewGroup, false);
            return new SizeViewHolder(itemView);
        }

        @Override
        public void bindHolder(TypedViewHolder viewHolder, int position) {
            viewHolder.bindPosition(position);
        }

        public class SizeViewHolder extends TypedViewHolder {

            View itemView;
            private TextView label;

            public SizeViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.label = (TextView) itemView.findViewById(R.id.data_text);
                // The vertical padding of 4 dp is converted to pixels for each holder, and the
                // horizontal padding is set to 0.
                label.setPadding(0, DimenUtils.dp2px(context, 4.0f), 0, DimenUtils.dp2px(context, 4.0f));
            }

            @Override
            public void bindPosition(final int position) {
                final GoodsDetailBean.GoodsData.SkusBean.SizesBean size = sizes.get(position);
                label.setText(size.getSize());
                // The selected row gets a black background and white text. Other rows clear the
                // background and use color_464544 text.
                if (position == selectedIndex) {

                    itemView.setBackgroundResource(R.color.black);
                    label.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    itemView.setBackgroundResource(0);
                    label.setTextColor(context.getResources().getColor(R.color.color_464544));
                }
                // The listener captures this bind's position and size. Rows are rebound on every
                // select, so the captured position stays in step with selectedIndex.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the size that is already selected does nothing. Otherwise the
                        // header and listener are updated from the size's first inner SKU, and the
                        // selection moves even when that SKU is missing. Example: with sizes [S,
                        // M] and S selected, clicking M shows M's first inner SKU and passes it on
                        // with a null cartView.
                        if (position != selectedIndex) {
                            if (size.getSkus() != null && !size.getSkus().isEmpty()) {
                                GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean sku = size.getSkus().get(0);
                                if (sku != null) {
                                    selectedSkuText.setText("你选择了：" + sku.getColor() + " " + sku.getSize());
                                    if (!TextUtils.isEmpty(sku.getShow_price())) {
                                        priceText.setText("¥" + CommonUtils.formatInteger(Double.parseDouble(sku.getShow_price())));
                                    } else {
                                        priceText.setText("¥ " + "0.00");
                                    }
                                    goodsImage.setImageURI(sku.getSku_cover());
                                    if (skuSelectListener != null) {
                                        skuSelectListener.onSkuSelected(sku, null, goodsImage);
                                    }
                                }
                            }
                            select(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Lists the top-level SKUs by color. Picking one repopulates sizeAdapter, which setupSizeList
     * creates during construction.
     */
    public class ColorAdapter extends BaseRecyclerAdapter<GoodsDetailBean.GoodsData.SkusBean> {

        /**
         * Index 0 matches setupSizeList, which starts from the first SKU's sizes.
         */
        private int selectedIndex = 0;
        private LayoutInflater inflater;
        private List<GoodsDetailBean.GoodsData.SkusBean> colors;

        public ColorAdapter() {
            this.inflater = LayoutInflater.from(context);
        }

        public void select(int position) {
            this.selectedIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public void setItems(List<GoodsDetailBean.GoodsData.SkusBean> colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        @Override
        public List<GoodsDetailBean.GoodsData.SkusBean> getItems() {
            return colors;
        }

        @Override
        public int getDataCount() {
            return colors == null ? 0 : colors.size();
        }

        @Override
        public TypedViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            View itemView = inflater.inflate(R.layout.item_conditionfilter, viewGroup, false);
            return new ColorViewHolder(itemView);
        }

        @Override
        public void bindHolder(TypedViewHolder viewHolder, int position) {
            viewHolder.bindPosition(position);
        }

        public class ColorViewHolder extends TypedViewHolder {

            View itemView;
            private TextView label;

            public ColorViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.label = (TextView) itemView.findViewById(R.id.data_text);
                label.setPadding(0, DimenUtils.dp2px(context, 4.0f), 0, DimenUtils.dp2px(context, 4.0f));
            }

            @Override
            public void bindPosition(final int position) {
                final GoodsDetailBean.GoodsData.SkusBean sku = colors.get(position);
                label.setText(sku.getColor());
                if (position == selectedIndex) {
                    itemView.setBackgroundResource(R.color.black);
                    label.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    itemView.setBackgroundResource(0);
                    label.setTextColor(context.getResources().getColor(R.color.color_464544));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order of steps matters: this adapter's selection moves first, then
                        // sizeAdapter receives the new color's sizes and is reset to 0, and only
                        // then is the header updated. A color whose sizes are null or empty leaves
                        // an empty size list and keeps the previous header.
                        if (position != selectedIndex) {
                            select(position);
                            sizeAdapter.setItems(sku.getSizes());
                            sizeAdapter.select(0);
                            // Unlike a size click, the header update is skipped when the first
                            // size is null.
                            if (sku.getSizes() != null && !sku.getSizes().isEmpty() && sku.getSizes().get(0) != null) {
                                GoodsDetailBean.GoodsData.SkusBean.SizesBean size = sku.getSizes().get(0);
                                if (size.getSkus() != null && !size.getSkus().isEmpty()) {
                                    GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean selectedSku = size.getSkus().get(0);
                                    if (selectedSku != null) {
                                        selectedSkuText.setText("你选择了：" + selectedSku.getColor() + " " + selectedSku.getSize());
                                        if (!TextUtils.isEmpty(selectedSku.getShow_price())) {
                                            priceText.setText("¥"
                                                    + CommonUtils.formatInteger(Double.parseDouble(selectedSku.getShow_price())));
                                        } else {
                                            priceText.setText("¥ " + "0.00");
                                        }
                                        goodsImage.setImageURI(selectedSku.getSku_cover());
                                        if (skuSelectListener != null) {
                                            skuSelectListener.onSkuSelected(selectedSku, null, goodsImage);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * SKU选择事件回调
     */
    public interface SkuSelectListener {
        /**
         * sku is the first inner SKU of the current size. cartView is the clicked confirm button,
         * or null for a selection made inside the lists. goodImgView is the header image in every
         * call.
         */
        public void onSkuSelected(GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean sku, View cartView,
                                  View goodImgView);
    }
}
