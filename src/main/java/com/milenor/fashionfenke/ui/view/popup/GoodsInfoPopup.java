/*
 * Builds a popup for picking a product's color and size and then buying it or opening its detail
 * page. The constructor builds the window at once. bindViews fills two five-column grids: colors
 * come from columnInfo.product_skus, and sizes come from the first color's size list. It also
 * writes the first sku's text, price and cover into the header. A color tap swaps the size grid's
 * data and resets its selection, a size tap updates the header, and both adapters redraw from
 * their selectedIndex. Buy now hands the listener a sku taken from the size adapter's list and
 * selection.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ITColumnListBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.view.widget.noscrollrecycview.FullyGridLayoutManager;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.view.recyclerview.GridDividerDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:商品信息弹窗
 */
public class GoodsInfoPopup implements View.OnClickListener {

    /**
     * Used for inflation, resources, toasts and launching the product page; setWindowAlpha also
     * casts it to Activity, so that call needs an Activity.
     */
    private Context context;
    private CustomPopupWindow popupWindow;
    private View contentView, anchorView;
    /**
     * Width and height handed to CustomPopupWindow when it is built in createPopup.
     */
    private int popupWidth, popupHeight;
    /**
     * Source of every color, size and sku shown; when null both grids are hidden and buy now shows
     * a toast instead of calling the listener.
     */
    private ITColumnListBean.ITColumnListData.ITColumnInfo columnInfo;
    private ColorAdapter colorAdapter;
    private SizeAdapter sizeAdapter;
    /**
     * Header views written from the current sku; setupSizeList and both adapters' click handlers
     * write to them, so bindViews must look them up before building the lists.
     */
    private SimpleDraweeView goodImage;
    private TextView selectedText, priceText;
    /**
     * Optional; when null, buy now only closes the popup.
     */
    private OnSkuSelectedListener listener;

    /**
     * 创建时用的宽高
     */
    public GoodsInfoPopup(Context context, ITColumnListBean.ITColumnListData.ITColumnInfo columnInfo, int popupWidth, int popupHeight) {
        this.context = context;
        this.popupWidth = popupWidth;
        this.columnInfo = columnInfo;
        this.popupHeight = popupHeight;
        // popupWindow is still null here, so this always takes the create branch and the window
        // exists before any show or dismiss call.
        togglePopup();
    }

    public void setListener(OnSkuSelectedListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            createPopup();
        } else {
            popupWindow.dismiss();
        }
    }

    private void createPopup() {
        contentView = View.inflate(context, R.layout.layout_item_goodsinfo_pop, null);
        // Views are bound before the window wraps contentView, because setup fills the lists and
        // header from columnInfo.
        bindViews();
        popupWindow = new CustomPopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A background is set so touches outside the window can close it, which the show methods
        // turn on with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Re-enables the anchor, if one is held, whichever way the window closes.
                if (anchorView != null)
                    anchorView.setEnabled(true);
            }
        });
    }

    /**
     * Sets the host window's alpha: 1.0 is fully opaque and lower values fade it. Throws
     * ClassCastException if context is not an Activity.
     */
    public void setWindowAlpha(float alphaValue){
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = alphaValue;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    private void bindViews() {
        if (contentView != null) {
            goodImage = (SimpleDraweeView) contentView.findViewById(R.id.goodImg);
            selectedText = (TextView) contentView.findViewById(R.id.select_color);
            priceText = (TextView) contentView.findViewById(R.id.price);
            ImageView deleteBtn = (ImageView) contentView.findViewById(R.id.delete);
            RecyclerView colorRecycler = (RecyclerView) contentView.findViewById(R.id.recycelColor);
            RecyclerView sizeRecycler = (RecyclerView) contentView.findViewById(R.id.recycelSize);
            // Colors are set up before sizes; the first size list loaded is the first color's,
            // which matches the color adapter's starting selectedIndex of 0.
            setupColorList(colorRecycler);
            setupSizeList(sizeRecycler);
            deleteBtn.setOnClickListener(this);
            goodImage.setOnClickListener(this);
            contentView.findViewById(R.id.btn_buyNow).setOnClickListener(this);
        }
    }


    /**
     * Fills the size grid with the first color's sizes and shows that size's first sku in the
     * header. If any link from columnInfo down to a non-empty size list is missing, the size
     * section and its divider are hidden instead.
     */
    private void setupSizeList(RecyclerView recyclerView) {
        sizeAdapter = new SizeAdapter();
        // Five columns, so for example 7 sizes lay out as one row of 5 and one row of 2.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Both spacing arguments are 7dp converted to pixels for the screen's density.
        recyclerView.addItemDecoration(new GridDividerDecoration(context,
                DimenUtils.dp2px(context, 7), DimenUtils.dp2px(context, 7), Color.WHITE));
        recyclerView.setAdapter(sizeAdapter);
        if (columnInfo != null
                && columnInfo.product_skus != null && !columnInfo.product_skus.isEmpty()
                && columnInfo.product_skus.get(0) != null
                && columnInfo.product_skus.get(0).getSizes() != null
                && !columnInfo.product_skus.get(0).getSizes().isEmpty()) {
            // The adapter holds this list reference; later color taps replace it through setItems
            // rather than changing columnInfo.
            sizeAdapter.setItems(columnInfo.product_skus.get(0).getSizes());
            GoodsDetailBean.GoodsData.SkusBean.SizesBean sizesBean= columnInfo.product_skus.get(0).getSizes().get(0);
            if(sizesBean.getSkus()!=null
                    && !sizesBean.getSkus().isEmpty()){
                GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean innerSkusBean = sizesBean.getSkus().get(0) ;
                if(innerSkusBean!=null){
                    // The header text joins color and size with a space: color red and size M
                    // gives 你选择了：red M.
                    selectedText.setText("你选择了："+innerSkusBean.getColor()+" "+innerSkusBean.getSize());
                    // show_price must parse as a double, or Double.parseDouble throws
                    // NumberFormatException; the number goes through CommonUtils.formatInteger and
                    // gets a ¥ prefix.
                    priceText.setText("¥"+ CommonUtils.formatInteger(Double.parseDouble(innerSkusBean.getShow_price())));
                    goodImage.setImageURI(innerSkusBean.getSku_cover());
                }
            }
        } else {
            contentView.findViewById(R.id.layout_size).setVisibility(View.GONE);//连尺寸都没有
            contentView.findViewById(R.id.line_devide).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the color grid with every sku group in columnInfo.product_skus, or hides the color
     * section when there is none. The size grid is filled separately because it only ever shows
     * one color's sizes.
     */
    private void setupColorList(RecyclerView recyclerView) {
        colorAdapter = new ColorAdapter();
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerDecoration(context,
                DimenUtils.dp2px(context, 7), DimenUtils.dp2px(context, 7), Color.WHITE));
        recyclerView.setAdapter(colorAdapter);
        if (columnInfo != null && columnInfo.product_skus != null && !columnInfo.product_skus.isEmpty()) {
            colorAdapter.setItems(columnInfo.product_skus);
        } else {
            contentView.findViewById(R.id.layout_color).setVisibility(View.GONE);//连颜色都没有
        }
    }

    /**
     * Focus and outside touch are set so a tap outside or the back key can close the popup; no
     * dimming is applied.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(TextView anchor) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(anchor);
    }

    public void showBelow(View anchor, View mView) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Handles delete, the image and buy now; every id reaches the dismiss at the end except buy
     * now with null columnInfo, which returns early and leaves the popup open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buyNow://立即购买
                if (columnInfo == null) {
                    Toast.makeText(context, "该商品不存在或已下架", Toast.LENGTH_LONG).show();
                    return;
                }
                // The chosen sku is the first inner sku of the selected size. This needs a
                // non-empty size list whose selected size has at least one sku. Otherwise null is
                // passed on, which the listener reports as nothing to buy.
                if(sizeAdapter!=null){
                    GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean inner = GoodsDetailBean.GoodsData.SkusBean.SizesBean
                            .firstSkuAt(sizeAdapter.getItems(), sizeAdapter.getSelectedIndex());
                    if(listener!=null){
                        listener.onSkuSelected(inner);
                    }
                }
                break;
            case R.id.goodImg://跳去商品详情页
                // Records the entry event with the product id and name as strings, then opens the
                // detail page for the same id.
                Map<String, String> tab = new HashMap<>();
                tab.put("productID", String.valueOf(columnInfo.product_id));
                tab.put("productName", String.valueOf(columnInfo.product_name));
                EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", tab);
                ProductDetailActivity.launch(context, "" + columnInfo.product_id);
                break;
            default:
                break;
        }
        popupWindow.dismiss();
    }

    /**
     * Grid of color groups; each item is a SkusBean whose sizes feed the size grid, and a tap on
     * another color rebinds both grids.
     */
    public class ColorAdapter extends BaseRecyclerAdapter<GoodsDetailBean.GoodsData.SkusBean> {

        private List<GoodsDetailBean.GoodsData.SkusBean> colors;
        private int selectedIndex = 0;
        private LayoutInflater inflater;

        public ColorAdapter() {
            inflater = LayoutInflater.from(context);
        }

        /**
         * notifyDataSetChanged rebinds every cell so both the old and the new selection redraw;
         * setItems does not reset this index.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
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
            // A null list counts as empty, so the grid draws nothing before setItems.
            return colors == null ? 0 : colors.size();
        }

        @Override
        public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
            // Color and size cells use the same item layout and differ only in the text bound.
            View view = inflater.inflate(R.layout.item_conditionfilter, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public void bindHolder(TypedViewHolder holder, int position) {
            holder.bindPosition(position);
        }

        public class ColorViewHolder extends TypedViewHolder {
            View itemView;
            private TextView colorText;


            public ColorViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                colorText = (TextView) itemView.findViewById(R.id.data_text);
                // Sets 4dp top and bottom padding and 0 left and right, replacing the layout's own
                // padding.
                colorText.setPadding(0, DimenUtils.dp2px(context, 4), 0, DimenUtils.dp2px(context, 4));
            }

            @Override
            public void bindPosition(final int position) {
                final GoodsDetailBean.GoodsData.SkusBean colorBean = colors.get(position);
                colorText.setText(colorBean.getColor());
                // The selected cell gets the gray background with white text, the rest the white
                // background with dark text.
                if (position == selectedIndex) {
                    itemView.setBackgroundResource(R.drawable.btn_gray_corner_bg_shape);
                    colorText.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    itemView.setBackgroundResource(R.drawable.btn_white_corner_bg_shape);
                    colorText.setTextColor(context.getResources().getColor(R.color.color_464544));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the color already selected does nothing, so the current size
                        // choice survives.
                        if (position != selectedIndex) {
                            setSelectedIndex(position);
                            //刷新size
                            sizeAdapter.setItems(colorBean.getSizes());
                            sizeAdapter.setSelectedIndex(0);
                            if(colorBean.getSizes()!=null
                                    && !colorBean.getSizes().isEmpty()
                                    && colorBean.getSizes().get(0)!=null){
                                GoodsDetailBean.GoodsData.SkusBean.SizesBean sizesBean= colorBean.getSizes().get(0);
                                if(sizesBean.getSkus()!=null
                                        && !sizesBean.getSkus().isEmpty()){
                                    GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean innerSkusBean = sizesBean.getSkus().get(0) ;
                                    if(innerSkusBean!=null){
                                        selectedText.setText("你选择了："+innerSkusBean.getColor()+" "+innerSkusBean.getSize());
                                        priceText.setText("¥"+ CommonUtils.formatInteger(Double.parseDouble(innerSkusBean.getShow_price())));
                                        goodImage.setImageURI(innerSkusBean.getSku_cover());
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
     * Grid of one color's sizes; buy now reads its list and selectedIndex to choose the sku.
     */
    public class SizeAdapter extends BaseRecyclerAdapter<GoodsDetailBean.GoodsData.SkusBean.SizesBean> {

        private List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> sizes;
        private int selectedIndex = 0;
        private LayoutInflater inflater;

        public SizeAdapter() {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Color taps also call this with 0 after swapping the list, so the index always starts
         * inside the new list.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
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
            return sizes == null ? 0 : sizes.size();
        }

        @Override
        public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_conditionfilter, parent, false);
            return new SizeViewHolder(view);
        }

        @Override
        public void bindHolder(TypedViewHolder holder, int position) {
            holder.bindPosition(position);
        }

        public class SizeViewHolder extends TypedViewHolder {
            View itemView;
            private TextView sizeText;

            public SizeViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                sizeText = (TextView) itemView.findViewById(R.id.data_text);
                sizeText.setPadding(0, DimenUtils.dp2px(context, 4), 0, DimenUtils.dp2px(context, 4));
            }

            @Override
            public void bindPosition(final int position) {
                final GoodsDetailBean.GoodsData.SkusBean.SizesBean sizeBean = sizes.get(position);
                sizeText.setText(sizeBean.getSize());
                if (position == selectedIndex) {
                    itemView.setBackgroundResource(R.drawable.btn_gray_corner_bg_shape);
                    sizeText.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    itemView.setBackgroundResource(R.drawable.btn_white_corner_bg_shape);
                    sizeText.setTextColor(context.getResources().getColor(R.color.color_464544));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A different size updates the header from its first sku and then moves
                        // the index; if the size has no skus the header keeps the old sku but the
                        // selection still moves.
                        if (position != selectedIndex) {
                            if(sizeBean.getSkus()!=null
                                    && !sizeBean.getSkus().isEmpty()){
                                GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean innerSkusBean = sizeBean.getSkus().get(0) ;
                                if(innerSkusBean!=null){
                                    selectedText.setText("你选择了："+innerSkusBean.getColor()+" "+innerSkusBean.getSize());
                                    priceText.setText("¥"+ CommonUtils.formatInteger(Double.parseDouble(innerSkusBean.getShow_price())));
                                    goodImage.setImageURI(innerSkusBean.getSku_cover());
                                }
                            }
                            setSelectedIndex(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the sku chosen by buy now, which can be null.
     */
    public interface OnSkuSelectedListener {
       public void onSkuSelected(GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean selectedSkuInfo);
    }

}
