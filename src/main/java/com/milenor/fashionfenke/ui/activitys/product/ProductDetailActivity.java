/*
 * Hosts one NewGoodDetailFragment that shows a single product. The fragment is built from the
 * product id, and the optional source page, that launch or launchFromPage put into the intent.
 * onCreate puts the fragment into the content container. The activity passes activity results on
 * to the UMeng share API and passes every key press on to the fragment.
 */
package com.milenor.fashionfenke.ui.activitys.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.fragments.product.NewGoodDetailFragment;
import com.brinetor.app.base.BaseFragmentActivity;
import com.umeng.socialize.UMShareAPI;

public class ProductDetailActivity extends BaseFragmentActivity {

    private NewGoodDetailFragment fragment;

    public static final String PRODUCT_ID_KEY = "product_id";
    public static final String FROM_PAGE_KEY = "from_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetail);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Both values are read straight from the intent. launch never sets the source page extra,
        // so in that case the fragment receives null for it.
        fragment = (NewGoodDetailFragment) NewGoodDetailFragment.newInstance(getIntent().getStringExtra(PRODUCT_ID_KEY),
                getIntent().getStringExtra(FROM_PAGE_KEY));
        trans.replace(R.id.content, fragment);
        trans.commit();
    }

    public static void launch(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(PRODUCT_ID_KEY, productId);
        context.startActivity(intent);
    }

    public static void launchFromPage(Context context, String from, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(PRODUCT_ID_KEY, productId);
        intent.putExtra(FROM_PAGE_KEY, from);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to UMShareAPI after the base class has seen them, so share flows
        // that return through this activity can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only Back, goes to the fragment, and its return value decides whether the
        // event counts as handled. The base class onKeyDown is not called.
        return fragment.handleBackKey(keyCode, event);
    }
}
