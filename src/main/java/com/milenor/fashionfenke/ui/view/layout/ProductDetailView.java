/*
 * Shows the description lines of a selected inner SKU as one block of text in an inflated detail
 * layout, and hides that section when there is nothing to show. setGoodsDesc fills the text view
 * that is looked up once at construction and records whether a description was shown, and callers
 * read that through hasDesc.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.brinetor.app.base.BaseView;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailView extends BaseView {

    public static final int REQUEST_CODE = 100;
    public static final int REQUEST_CODE_NEXT = 101;
    private TextView descView;
    /**
     * Set to true the first time a non-empty description is shown. Nothing here sets it back, so
     * it stays true after a later call with no lines.
     */
    private boolean hasDesc;

    public ProductDetailView(Context context) {
        this(context, null);
    }

    public ProductDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_productdetail, this);
        initViews();
    }

    private void initViews() {
        descView = (TextView) findViewById(R.id.goodsDiscrib);
    }

    public void setGoodsDesc(GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean info) {
        List<String> texts = info.getSku_desc();
        // A null list and an empty list both hide the whole detail section.
        if (texts != null && !texts.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : texts) {
                stringBuffer.append(s + "\n");
            }
            // Every line was appended with a trailing newline, so cutting at the last one drops
            // only the final break: ["Cotton","Slim"] becomes "Cotton\nSlim".
            descView.setText(stringBuffer.substring(0, stringBuffer.lastIndexOf("\n")).toString());
            hasDesc = true;
            findViewById(R.id.layout_detail).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.layout_detail).setVisibility(GONE);
        }

    }

    public boolean hasDesc() {
        return hasDesc;
    }

}
