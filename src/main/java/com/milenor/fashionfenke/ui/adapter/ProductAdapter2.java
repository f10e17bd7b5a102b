/*
 * Shows a horizontal strip of product cells. Each cell is sized to one third of the screen's short
 * side less 30dp. Binding fills in an optional coloured label, the designer name, the discounted
 * price and the cover image. Tapping a cell records an analytics event and opens the product
 * detail screen. Holders read the outer adapter's `products` list, so `setProducts` must supply
 * data before any binding happens.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewPressEffect;
import com.brinetor.app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAdapter2 extends RecyclerView.Adapter {

    private Context context;

    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;

    private LayoutInflater inflater;

    private int itemWidth;

    public ProductAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Integer division truncates the result. For example, a short side of 1080 with 30dp
        // converted to 90 gives (1080 - 90) / 3 = 330.
        this.itemWidth = (MyApplication.screenMinSide - DimenUtils.dp2px(context, 30.0F)) / 3;
    }

    /**
     * Keeps the caller's list reference and rebinds every row. A null list is allowed and shows
     * zero items.
     */
    public void setProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_style_product_home, parent, false);
        // Fixes the width so that three cells share the short side of the screen. The height
        // follows the content.
        ViewUtils.setViewSize(view, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only `ProductHolder` instances are bound. `onCreateViewHolder` only ever creates that
        // type.
        if (holder instanceof ProductHolder) {
            ((ProductHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before `setProducts` supplies data.
        return products == null ? 0 : products.size();
    }

    public class ProductHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;

        private TextView nameView;
        private TextView priceView;
        private TextView dateView;
        private View root;

        public ProductHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            nameView = (TextView) root.findViewById(R.id.goodsName);
            priceView = (TextView) root.findViewById(R.id.goodsPrice);
            imageView = (SimpleDraweeView) root.findViewById(R.id.goods_image);
            dateView = (TextView) root.findViewById(R.id.vip_date);
        }

        public void bind(final int position) {
            final ProductInfoBean.ProductsInfoData.ProductsInfo product = products.get(position);

            // The label shows only when both its text and its type are non-empty. Otherwise it is
            // hidden.
            if (TextUtils.isEmpty(product.label_text) || TextUtils.isEmpty(product.label_type)) {
                dateView.setVisibility(View.GONE);

            }else{
                dateView.setVisibility(View.VISIBLE);
                // Types "5", "2" and "3" get the red background and "4" gets black. Any other type
                // leaves the background as the layout or an earlier bind left it.
                if(product.label_type.equals("5")){
                    dateView.setBackgroundResource(R.color.color_ff4545);
                }else if(product.label_type.equals("2")){
                    dateView.setBackgroundResource(R.color.color_ff4545);
                }else  if(product.label_type.equals("3")){
                    dateView.setBackgroundResource(R.color.color_ff4545);
                }else  if(product.label_type.equals("4")){
                    dateView.setBackgroundResource(R.color.black);
                }
                // Semicolons are removed from the label text before display.
                dateView.setText(product.label_text.replace(";",""));
            }

            nameView.setText(product.designer_name);


            // The price is `show_price` parsed as a double, multiplied by `discount`, then
            // formatted. For example, "1200" with a discount of 0.8 shows ¥ followed by the
            // formatted 960.
            if (!TextUtils.isEmpty(product.show_price)) {
                priceView.setText("¥" + CommonUtils.formatInteger(Double.parseDouble(product.show_price) * product.discount));
            } else {
                // With no price string, fixed placeholder text is shown instead of a number.
                priceView.setText("暂无售价");
            }

            imageView.setImageURI(product.product_cover);
            // The click handler captures this binding's product. It logs the product's id and
            // designer name, then passes the id as a string to the detail screen.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("productID",String.valueOf(product.getProduct_id()));
                    params.put("productName",String.valueOf(product.getDesigner_name()));
                    EventTracker.getInstance().recordEventWithParams(context,"product_detail_enter",params);
                    ProductDetailActivity.launch(context, product.product_id + "");

                }
            });
            // The press effect is attached again on every bind of the recycled root view.
            ViewPressEffect.attachPressEffect(root);
        }


    }
}
