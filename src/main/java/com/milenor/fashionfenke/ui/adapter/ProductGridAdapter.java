/*
 * Lists products in a grid built on `BaseRecyclerAdapter`, using two cell kinds. The kind is
 * picked per position by whether the product carries a `styleCollocationTipses` list. Ordinary
 * products get a product cell and ones with tips get a cell of up to three tip panels. The
 * constructor derives the cell width from the screen's short side and the cell height from a third
 * of the usable long side. Both are applied when holders are created. Taps on product cells go to
 * the inherited `listener` with the position, and data comes from `setItems`.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.StyleCollocationBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.popup.StyleTipsPopup;
import com.milenor.fashionfenke.util.ScreenUtil;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewPressEffect;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

/**
 * 商品列表adapter
 */
public class ProductGridAdapter extends BaseRecyclerAdapter<ProductInfoBean.ProductsInfoData.ProductsInfo> {

    private Context context;

    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> items;

    /**
     * Set equal to `itemWidth` in the constructor, so the product image is square.
     */
    private int imageHeight;
    private int itemWidth;
    private int itemHeight;


    private LinearLayout.LayoutParams iconLayoutParams;
    private LayoutInflater inflater;

    public ProductGridAdapter(Context context) {
        this.context = context;
        inflater =LayoutInflater.from(context);
        // Three columns share the short side. For example, 1080 / 3 = 360 px.
        itemWidth = MyApplication.screenMinSide / 3;
        imageHeight = itemWidth;

        // One third of the long side, minus the top bar, 2 px, and the status bar, plus the
        // navigation bar. For example, (1920 - 144 - 2 - 72 + 0) / 3 = 567.
        itemHeight = ((MyApplication.screenMaxSide - this.context.getResources().getDimensionPixelSize(R.dimen.topbar_height)
                - 2 - ScreenUtil.getStatusBarHeight(this.context))
                + ScreenUtil.getNavigationBarHeight(this.context))/3;

        iconLayoutParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 8.0F), DimenUtils.dp2px(context, 8.0F));
        iconLayoutParams.rightMargin = DimenUtils.dp2px(context, 3.0F);
    }

    /**
     * Only holders created after this call pick up the new height, because `createHolder` reads
     * it. Cells already inflated keep their old height.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Stores into the `listener` field inherited from `BaseRecyclerAdapter`, which the product
     * cell's click handler reads.
     */
    @Override
    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 1 when the tips list is non-null, even if it is empty, and 0 otherwise. A null
     * product also gets 0.
     */
    @Override
    public int getItemViewType(int position) {
        ProductInfoBean.ProductsInfoData.ProductsInfo product = items.get(position);
        if (product != null)
        {
            if (product.styleCollocationTipses != null) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Only types 0 and 1 produce a holder, and they match the values `getItemViewType` can return.
     */
    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        TypedViewHolder holder= null;
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.item_shop_presell, parent, false);
                // Both kinds fill the column width and take the shared `itemHeight`.
                ViewUtils.setViewSize(view, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                holder = new PresellHolder(view);
                break;
            case 1:
                View view1 = inflater.inflate(R.layout.item_style_nine_tips, parent, false);
                ViewUtils.setViewSize(view1, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                holder = new NineTipsHolder(view1);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        // Each holder type fills its own views through `bindPosition`.
        holder.bindPosition(position);
    }

    @Override
    public void setItems(List<ProductInfoBean.ProductsInfoData.ProductsInfo> items) {
        // Keeps the caller's list reference and refreshes every cell.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public List<ProductInfoBean.ProductsInfoData.ProductsInfo> getItems() {
        return items;
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty.
        return items == null ? 0: items.size();
    }

    public Object getItem(int position) {
        // Returns null when no list has been set, and otherwise the product at that index.
        return items == null ? null : items.get(position);
    }

    /**
     * The product cell, showing image, price, tag, name and designer.
     */
    public class PresellHolder extends TypedViewHolder {

        SimpleDraweeView imageView;

        ImageView collectionIcon;

        TextView newTag;

        TextView nameView;
        TextView priceView;
        TextView typeView;
        View root;
        TextView crossPriceView;

        public PresellHolder(View view) {
            super(view);
            root = view;
            imageView = (SimpleDraweeView) root.findViewById(R.id.goods_image);
            collectionIcon = (ImageView) root.findViewById(R.id.goods_collection);
            newTag = (TextView) root.findViewById(R.id.shop_isNew);
            nameView = (TextView) root.findViewById(R.id.shop_goodsName);
            priceView = (TextView) root.findViewById(R.id.shop_goodsPrice);
            typeView = (TextView) root.findViewById(R.id.shop_goodsType);
            crossPriceView = (TextView) root.findViewById(R.id.tv_cross_goodsPrice);
            View lineView = root.findViewById(R.id.tv_cross_goodsPrice);
            // These visibilities are set once per inflated view and never changed in
            // `bindPosition`: the tag always shows and the collection icon is always hidden.
            newTag.setVisibility(View.VISIBLE);
            collectionIcon.setVisibility(View.GONE);

            // The image gets the square size computed in the constructor.
            ViewUtils.setViewSize(imageView, itemWidth, imageHeight);
            ViewPressEffect.attachPressEffect(root);

        }

        @Override
        public void bindPosition(final int position) {
            // An empty `show_price` falls back to "0.00", so the cell shows ¥ with a formatted
            // zero. Unlike `ProductAdapter2`, no discount is applied here.
            ProductInfoBean.ProductsInfoData.ProductsInfo product = items.get(position);

            // 图片
            imageView.setImageURI(product.product_cover);
            // 价格
            priceView.setText("¥" + CommonUtils.formatInteger(Double.parseDouble(TextUtils.isEmpty(product.show_price) ? "0.00" : product.show_price)));
            // 点击事件
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Only the view and the position are passed on, with null in the middle
                        // slot. The listener must look up the product itself, for example through
                        // `getItem`.
                        listener.onItemChildClick(view, null, position);
                    }

                }
            });

            // 预售标签
            if (product.choice_id == 5) {
                // A `choice_id` of 5 colours the tag text green. Every other value colours it red.
                newTag.setTextColor(context.getResources().getColor(R.color.color_59A052));
            } else {
                newTag.setTextColor(context.getResources().getColor(R.color.color_red_ff0000));
            }
            newTag.setText(product.top_label);

            // 品牌系列和商品名
            if (TextUtils.isEmpty(product.product_series) || TextUtils.isEmpty(product.product_series.trim())) {
                // A null, empty or whitespace-only series shows only the trimmed product name.
                // `product_name` itself must be non-null here.
                nameView.setText(product.product_name.trim());
            } else {
                // Both parts are trimmed and joined by one space. For example, series "Spring "
                // and name " Coat" give "Spring Coat".
                nameView.setText(product.product_series.trim() + " " + product.product_name.trim());
            }

            // 颜色
            List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductColorBean> colors = product.colors;

            // 设计师
            typeView.setText(product.designer_name);

        }

    }

    /**
     * The tip cell, with three panels filled by index: index 0 goes to the expert panel, index 1
     * to the tip panel and index 2 to the fit panel.
     */
    class NineTipsHolder extends TypedViewHolder {
        View root;

        StyleTipsPopup tipsHelper;

        RelativeLayout expertLayout;
        RelativeLayout fitLayout;//合身度
        RelativeLayout tipLayout;

        TextView expertTitle;
        TextView expertSubtitle;

        TextView fitTitle;
        TextView fitSubtitle;

        TextView tipTitle;
        TextView tipSubtitle;

        public NineTipsHolder(View view) {
            super(view);
            root = view;

            expertLayout = (RelativeLayout) view.findViewById(R.id.layout_zhuanjiashuo);
            expertTitle = (TextView) view.findViewById(R.id.iv_zhuanjiashuo_title);
            expertSubtitle = (TextView) view.findViewById(R.id.iv_zhuanjiashuo_subtitle);

            fitLayout = (RelativeLayout) view.findViewById(R.id.layout_fit_senor);
            fitTitle = (TextView) view.findViewById(R.id.iv_fit_senor_title);
            fitSubtitle = (TextView) view.findViewById(R.id.iv_fit_senor_subtitle);

            tipLayout = (RelativeLayout) view.findViewById(R.id.layout_tixing);
            tipTitle = (TextView) view.findViewById(R.id.iv_tixing_title);
            tipSubtitle = (TextView) view.findViewById(R.id.iv_tixing_subtitle);
        }

        @Override
        public void bindPosition(final int position) {
            // Only lists of size 1, 2 or 3 are bound. An empty list or one longer than three
            // leaves all panels as the layout or an earlier bind left them.
            ProductInfoBean.ProductsInfoData.ProductsInfo product = items.get(position);
            // tips
            if (product.styleCollocationTipses != null)
                switch (product.styleCollocationTipses.size()) {
                    case 1: {
                        bindOneTip(product.styleCollocationTipses);
                        break;
                    }
                    case 2: {
                        bindTwoTips(product.styleCollocationTipses);
                        break;
                    }
                    case 3: {
                        bindThreeTips(product.styleCollocationTipses);
                        break;
                    }
                    default: {
                        break;
                    }
                }
        }

        /**
         * 绑定3条tips信息
         */
        private void bindThreeTips(final List<StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips> tipsList) {
            // A null entry skips its panel, leaving that panel's text and click handler unchanged.
            final StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips tips1 =
                    tipsList.get(0);
            if (tips1 != null) {
                expertTitle.setText(tips1.title);
                expertSubtitle.setText(tips1.sub_title);
                expertLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTipClicked(tipsList, 0);
                    }
                });
            }


            final StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips tips2 =
                    tipsList.get(1);
            if (tips2 != null) {
                tipTitle.setText(tips2.title);
                tipSubtitle.setText(tips2.sub_title);

                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTipClicked(tipsList, 1);
                    }
                });
            }

            final StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips tips3 =
                    tipsList.get(2);
            if (tips3 != null) {
                fitTitle.setText(tips3.title);
                fitSubtitle.setText(tips3.sub_title);

                fitLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTipClicked(tipsList, 2);
                    }
                });
            }

        }

        /**
         * 绑定2条tips信息
         */
        private void bindTwoTips(final List<StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips> tipsList) {
            // Fills the expert and tip panels from indexes 0 and 1. The fit panel is left
            // untouched.
            final StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips tips1 =
                    tipsList.get(0);
            if (tips1 != null) {
                expertTitle.setText(tips1.title);
                expertSubtitle.setText(tips1.sub_title);
                expertLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTipClicked(tipsList, 0);
                    }
                });
            }


            final StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips tips2 =
                    tipsList.get(1);
            if (tips2 != null) {
                tipTitle.setText(tips2.title);
                tipSubtitle.setText(tips2.sub_title);

                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTipClicked(tipsList, 1);
                    }
                });
            }
        }

        /**
         * 绑定1条tips信息
         */
        private void bindOneTip(final List<StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips> tipsList) {
            // Fills only the expert panel from index 0. The other two panels are left untouched.
            final StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips tips1 =
                    tipsList.get(0);
            if (tips1 != null) {
                expertTitle.setText(tips1.title);
                expertSubtitle.setText(tips1.sub_title);
                expertLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTipClicked(tipsList, 0);
                    }
                });
            }
        }

        private void onTipClicked(List<StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips> tips, int i) {

        }
    }

}
