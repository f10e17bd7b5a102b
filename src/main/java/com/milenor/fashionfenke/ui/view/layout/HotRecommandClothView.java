/*
 * Shows recommended products in a grid whose cells show cover, designer, series and price and open
 * the product's detail page when tapped. setRecommandClothList hands the list to the inner
 * ClothAdapter. The adapter reuses cell views through a ClothViewHolder stored as each view's tag
 * and rebinds that holder on every getView call.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页热卖单品view
 */
public class HotRecommandClothView extends BaseView {

    private GridView gridView;

    private ClothAdapter adapter;

    public HotRecommandClothView(Context context) {
        this(context, null);
    }

    public HotRecommandClothView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotRecommandClothView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_hotrecommandclothview, this);
        // Two pixels of spacing between cells in both directions.
        gridView = (GridView) findViewById(R.id.recommandClothList);
        gridView.setVerticalSpacing(2);//垂直间隔
        gridView.setHorizontalSpacing(2);//水平间隔


        adapter = new ClothAdapter();
        gridView.setAdapter(adapter);
    }


    public void setRecommandClothList(List<ProductInfoBean.ProductsInfoData.ProductsInfo> clothList) {
        // A null list is ignored, so the grid keeps its previous items.
        if (clothList != null)
            adapter.setClothList(clothList);
    }

    /**
     * Holds the list by reference and redraws on each setClothList; with no list it reports zero
     * items.
     */
    class ClothAdapter extends BaseAdapter {
        private List<ProductInfoBean.ProductsInfoData.ProductsInfo> clothList;
        private LayoutInflater inflater;

        public List<ProductInfoBean.ProductsInfoData.ProductsInfo> getClothList() {
            return clothList;
        }

        public void setClothList(List<ProductInfoBean.ProductsInfoData.ProductsInfo> clothList) {
            // notifyDataSetChanged makes the grid ask for its cell views again with the new list.
            this.clothList = clothList;
            notifyDataSetChanged();
        }

        public ClothAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return clothList == null ? 0 : clothList.size();
        }

        @Override
        public Object getItem(int position) {
            return clothList == null ? null : clothList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id follows the position, not the product.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClothViewHolder clothViewHolder;
            // A new cell is inflated only when there is no view to reuse; a reused view carries
            // its holder in the tag set below.
            if (convertView == null) {
                clothViewHolder = new ClothViewHolder();
                convertView = inflater.inflate(R.layout.item_recommand_cloth, parent, false);
                clothViewHolder.initView(convertView);
                convertView.setTag(clothViewHolder);
            } else {
                clothViewHolder = (ClothViewHolder) convertView.getTag();
            }
            clothViewHolder.bind(position);
            return convertView;
        }

        class ClothViewHolder extends ViewBinder {
            View itemView;
            SimpleDraweeView coverImage;
            TextView brandText;
            TextView nameText;
            TextView priceText;

            @Override
            public void initView(View convertView) {
                itemView = convertView;
                coverImage = (SimpleDraweeView) convertView.findViewById(R.id.goodsImage);
                brandText = (TextView) convertView.findViewById(R.id.goodsBrand);
                nameText = (TextView) convertView.findViewById(R.id.goodsName);
                priceText = (TextView) convertView.findViewById(R.id.goodsPrice);
            }

            @Override
            public void bind(int position) {
            	// Reads clothList at the given position, which getCount keeps within range.
            	final ProductInfoBean.ProductsInfoData.ProductsInfo product = clothList.get(position);
                // Appends an image-processing query to the cover URL asking for JPEG at quality
                // 70.
                coverImage.setImageURI(product.product_cover + "?x-oss-process=image/format,jpg/quality,q_70");
                brandText.setText(product.designer_name);
                nameText.setText(product.product_series);
                // The price is prefixed with ¥ and formatted by CommonUtils.formatStringInteger.
                priceText.setText("¥" + CommonUtils.formatStringInteger(product.show_price));


                // A new listener is set on every bind, so a reused cell opens the product it now
                // shows rather than an earlier one.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Records a product_detail_enter event with the product's id and name
                        // before launching the detail page with the product id as text.
                        Map<String, String > map = new HashMap<String, String>();
                        map.put("productID", String.valueOf(product.getProduct_id()));
                        map.put("productName", String.valueOf(product.getProduct_name()));
                        EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", map);
                        //跳转到详情页面
                        ProductDetailActivity.launch(getContext(), product.product_id + "");
                    }
                });
            }
        }
    }


}
