/*
 * Shows up to two recommended matching products side by side, each with its cover image, designer
 * name, product name and price. Tapping one opens that product's detail page. setData binds the
 * first one or two entries, and each bound product is stored as its half's tag, which onClick
 * reads back to get the product id.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐搭配
 */
public class RecommandClothView extends BaseView implements View.OnClickListener {

    private RelativeLayout leftLayout, rightLayout;
    private TextView leftBrand, leftName, leftPrice, rightBrand, rightName, rightPrice;
    private SimpleDraweeView leftImage, rightImage;


    public RecommandClothView(Context context) {
        this(context, null);
    }

    public RecommandClothView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RecommandClothView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_recommandcloth, this);
        leftLayout = (RelativeLayout) findViewById(R.id.layout_left);
        rightLayout = (RelativeLayout) findViewById(R.id.layout_right);
        leftImage = (SimpleDraweeView) findViewById(R.id.left_goodsImage);
        rightImage = (SimpleDraweeView) findViewById(R.id.right_goodsImage);
        leftBrand = (TextView) findViewById(R.id.left_goodsBrand);
        rightBrand = (TextView) findViewById(R.id.right_goodsBrand);
        leftName = (TextView) findViewById(R.id.left_goodsName);
        rightName = (TextView) findViewById(R.id.right_goodsName);
        leftPrice = (TextView) findViewById(R.id.left_goodsPrice);
        rightPrice = (TextView) findViewById(R.id.right_goodsPrice);
    }

    /**
     * A null or empty list changes nothing. With one entry, the right half is INVISIBLE rather
     * than GONE, so it keeps its space and the left card keeps its width. Entries after the second
     * are ignored.
     */
    public void setData(List<GoodsDetailBean.GoodsData.CollocationsBean> list) {
        if (list != null && !list.isEmpty())
            if (list.size() > 1) {
                bindLeft(list.get(0));
                bindRight(list.get(1));
                leftLayout.setVisibility(VISIBLE);
                rightLayout.setVisibility(VISIBLE);
            } else {
                bindLeft(list.get(0));
                leftLayout.setVisibility(VISIBLE);
                rightLayout.setVisibility(INVISIBLE);
            }


    }

    private void bindRight(GoodsDetailBean.GoodsData.CollocationsBean info) {
        if (info != null) {
            // The appended query parameters ask for the cover as a JPEG at quality 70.
            rightImage.setImageURI(info.getProduct_cover() + "?x-oss-process=image/format,jpg/quality,q_70");
            rightBrand.setText(info.getDesigner_name());
            rightName.setText(info.getProduct_name());
            // The price gets a yuan sign in front and is formatted by
            // CommonUtils.formatStringInteger.
            rightPrice.setText("¥" + CommonUtils.formatStringInteger(info.getShow_price()));
            // The tag holds the bound product for onClick. A null entry leaves the half's earlier
            // tag and listener in place.
            rightLayout.setTag(info);
            rightLayout.setOnClickListener(this);
        }
    }

    private void bindLeft(GoodsDetailBean.GoodsData.CollocationsBean info) {
        if (info != null) {
            leftImage.setImageURI(info.getProduct_cover() + "?x-oss-process=image/format,jpg/quality,q_70");
            leftBrand.setText(info.getDesigner_name());
            leftName.setText(info.getProduct_name());
            leftPrice.setText("¥" + CommonUtils.formatStringInteger(info.getShow_price()));
            leftLayout.setTag(info);
            leftLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A view with no tag is ignored, so a click only acts when a product has been bound to it.
        GoodsDetailBean.GoodsData.CollocationsBean tag = (GoodsDetailBean.GoodsData.CollocationsBean) v.getTag();
        if (tag != null) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("productID", String.valueOf(tag.getProduct_id()));
            eventParams.put("productName", String.valueOf(tag.getProduct_name()));
            // Records the same product_detail_enter event used by the designer grid, then opens
            // the detail page.
            EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", eventParams);
            ProductDetailActivity.launch(getContext(), "" + tag.getProduct_id());
        }
    }
}
