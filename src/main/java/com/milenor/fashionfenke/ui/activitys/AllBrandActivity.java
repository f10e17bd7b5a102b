/*
 * Shows a brand list in a DesignerCategoryView and, when a brand in it is picked, hands that brand
 * back to the caller as the activity result and closes. Callers open it with start, or with
 * startForResult when they want the picked brand back. The back button closes the screen without a
 * result. The header button is hidden at creation and otherwise routes to login or to
 * ConcernedBrandActivity depending on login state.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.manager.designer.RequestManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.DesignerCategoryView;
import com.brinetor.app.base.BaseActivity;

/**
 * 所有品牌
 */
public class AllBrandActivity extends BaseActivity implements View.OnClickListener, RequestManager.ConnectionListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, AllBrandActivity.class);

        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, since it is cast to one to call startActivityForResult; any
     * other context fails with a ClassCastException. The picked brand then reaches the caller's
     * onActivityResult under the extra key designerData.
     */
    public static void startForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, AllBrandActivity.class);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private DesignerCategoryView categoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allbrand);
        bindClickListeners();


        categoryView = (DesignerCategoryView) findViewById(R.id.brandList);
        categoryView.setToWhere(1);
        categoryView.setShowIcon(false);

        // Only action 13 with a non-null item returns a result; any other action, or a null item,
        // leaves the screen open.
        categoryView.setCallBack(new OnItemActionListener() {
            @Override
            public void onItemAction(int action, Object obj) {
                switch (action) {
                    case 13:
                       //点击品牌
                        if (obj != null){
                            Intent intent = new Intent();
                            intent.putExtra("designerData",(DesignerModel.DesignerData.Designer)obj);
                            // Setting RESULT_OK before finish is what delivers the brand; when the
                            // screen was opened through start, no caller receives this result.
                            setResult(Activity.RESULT_OK,intent);

                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Runs after setToWhere, setShowIcon and setCallBack, so the view already has its settings
        // and callback when this call is made.
        categoryView.onPageShow();


    }

    private void bindClickListeners() {
        findViewById(R.id.img_back).setOnClickListener(this);
        // The header button is hidden here, so its branch in onClick only runs if something makes
        // the button visible again.
        findViewById(R.id.img_Numbrand).setVisibility(View.GONE);
        findViewById(R.id.img_Numbrand).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_Numbrand:
                if (!UserManager.getInstance(this).isLogin()) {//未登录登录
                    Intent intent = new Intent(AllBrandActivity.this,LoginActivity.class);
                    startActivity(intent);
                } else {//已登录进入我的品牌设置
                    Intent intent = new Intent(AllBrandActivity.this,ConcernedBrandActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onAttentionCountChanged(int count) {
    }

    @Override
    public void onAttentionChanged() {
    }

    @Override
    public void onAttentionCleared() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending requests of the process-wide RequestManager instance when this
        // screen is destroyed.
        RequestManager.getInstance().cancelAll();
    }

}
