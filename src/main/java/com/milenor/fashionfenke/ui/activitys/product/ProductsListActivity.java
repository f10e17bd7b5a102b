/*
 * Shows a titled screen that holds one InterestingBrandsGoodsGridView. The grid is created in
 * code, added to the layout body, and then told through onPageShow that its page is visible.
 */
package com.milenor.fashionfenke.ui.activitys.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.layout.product.InterestingBrandsGoodsGridView;
import com.brinetor.app.base.BaseActivity;

public class ProductsListActivity extends BaseActivity {


    private static final String TITLE_KEY = "key_title";

    private String title;

    /**
     * No extras are sent, because the screen title comes from a string resource in initTitleBar.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ProductsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productslist);

        initTitleBar();

        LinearLayout productListContainer = (LinearLayout) findViewById(R.id.layout_body);

        InterestingBrandsGoodsGridView listView = new InterestingBrandsGoodsGridView(this);
        productListContainer.addView(listView);
        // The grid is not inside a pager here, so onPageShow is called once, directly, after the
        // view is added.
        listView.onPageShow();
    }

    private void initTitleBar() {
        setMessage(getString(R.string.style_brand));
        dismissDialog();
        setIconRes(R.drawable.icon_black_arrow_left);
    }
}
