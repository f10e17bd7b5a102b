/*
 * Started with an optional SKU id JSON string. On first creation only, it puts a CartFragment
 * built from that string into the content container.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.fragments.CartFragment;
import com.brinetor.app.base.BaseFragmentActivity;

/**
 * 购物袋: hosts a CartFragment. The optional sku ids JSON (for example ["1024"]) is handed to the
 * fragment, which preselects those items.
 */
public class CartActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for the SKU id JSON; it may be absent.
     */
    public static final String SKU_JSON_KEY = "key_skujson";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plain fragment container (FrameLayout "content") that the product detail uses too.
        setContentView(R.layout.activity_productdetail);

        // After a restore the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            // replace leaves one CartFragment in the container; a missing extra passes null to
            // newInstance.
            trans.replace(R.id.content, CartFragment.newInstance(getIntent().getStringExtra(SKU_JSON_KEY)));
            trans.commit();
        }
    }

    public static void start(Context context) {
        // No SKU JSON, so the extra is null.
        start(context, null);
    }

    public static void start(Context context, String cartSkuIdsJson) {
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra(SKU_JSON_KEY, cartSkuIdsJson);
        context.startActivity(intent);
    }
}
