/*
 * Collects front and back ID-card photos, uploads each one, and returns the server paths of both
 * to the caller. A tap on either image opens PhotoPicker; onPhotoResult maps the picker's type
 * code to a side, keeps the file and starts an upload with that side's request code. onResult
 * records the returned path, shows the local file as a preview and updates the submit button,
 * which is enabled only once both sides have a path. The address passed in decides from its audit
 * status whether the upload layout or the uploaded layout shows first.
 */
package com.milenor.fashionfenke.ui.activitys.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.entity.UploadFileBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.widget.ClickableTextHolder;
import com.milenor.fashionfenke.ui.view.widget.LinkedTextView;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PhotoPicker;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.upload.UploadManager;
import com.brinetor.app.upload.UploadProgressHandler;
import com.brinetor.app.util.Logger;

import java.io.File;

public class IDCardUpLoadingActivity extends BaseActivity implements View.OnClickListener, LinkedTextView.OnClickTextListener, PhotoPicker.PhotoCallback, UploadManager.UploadCallback {

    /**
     * Click code for the explanation link span; onTextClick matches it to open the help page.
     */
    public static final int EXPLAIN_REQUEST_CODE = 1002;
    private SimpleDraweeView frontImageView, backImageView;

    /**
     * Kept so that a successful upload can preview the local file the user picked.
     */
    private File frontFile, backFile;
    private String frontImagePath, backImagePath;
    /**
     * Both must be true for the submit button to be enabled.
     */
    private boolean frontUploaded, backUploaded;
    private PhotoPicker imagePicker;
    private static final int UPLOAD_FRONT_CODE = 0x02;
    private static final int UPLOAD_BACK_CODE = 0x03;
    private static final int PICK_FRONT_CODE = 0x04;
    private static final int PICK_BACK_CODE = 0x05;
    private TextView backMaskView, frontMaskView;
    private View parentView;
    private LinkedTextView explainText;
    private AddressBean.AddressData.DeliveryAddressesBean address;
    private boolean uploadPending;
    /**
     * Same key string that startWithAddress writes and applyAuditStatus reads.
     */
    private static final String EXTRA_ADDRESS_INFO = "addressinfo_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_up_loading);
        // Runs before initViews so the layout matching the address's audit status is visible
        // first.
        applyAuditStatus();// 设置审核状态用于标记上传页面
        initViews();
    }

    private void initViews() {
        dismissDialog();
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessage("上传身份证");
        backMaskView = (TextView) findViewById(R.id.mengban_back);
        frontMaskView = (TextView) findViewById(R.id.mengban_front);
        parentView = findViewById(R.id.parent);
        explainText = (LinkedTextView) findViewById(R.id.tv_explain_sea);
        frontImageView = (SimpleDraweeView) findViewById(R.id.identifyFront);
        backImageView = (SimpleDraweeView) findViewById(R.id.identifyBack);
        frontImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        backImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        String explain = getString(R.string.sea_explain);
        explainText.setContent(explain);
        explainText.setHidTextColor(Color.TRANSPARENT);
        // The clickable span runs from just after the last "。" to the end; with no "。",
        // lastIndexOf gives -1, so the whole text is clickable. Text of length 20 with "。" at
        // index 14 gives the range 15 to 20.
        explainText.addClickableText(EXPLAIN_REQUEST_CODE, ClickableTextHolder.create()
                .setUnderline(false)
                .setClickCode(EXPLAIN_REQUEST_CODE)
                .setRange(explain.lastIndexOf("。") + 1, explain.length())
                .setTextColor(Color.parseColor("#9f624d"))
                .setListener(this)
                .build());
        bindClicks();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("frontImg", frontImagePath);
        intent.putExtra("backImg", backImagePath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void bindClicks() {
        backImageView.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        findViewById(R.id.tv_re_load).setOnClickListener(this);
        findViewById(R.id.button_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.identifyFront:
                pickImage(0);
                break;
            case R.id.identifyBack:
                pickImage(1);
                break;
            case R.id.tv_re_load:
                // Shows the upload layout again so the user can replace photos already sent.
                findViewById(R.id.layout_uploading).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_uploaded).setVisibility(View.GONE);
                break;
            case R.id.button_right:
                // Returns the two server paths; may be null for a side that has no path yet.
                finishWithResult();
                break;
        }
    }

    private void pickImage(int type) {
        // The picker is created on first use and reused afterwards.
        if (imagePicker == null) {
            imagePicker = new PhotoPicker(this, 300, 180, 300);
            imagePicker.setCallback(this);
            imagePicker.setUseSystemCrop(false);
            imagePicker.setUseCamera2(true);
        }
        // Type 0 is the front and 1 is the back; the matching image view is passed to the picker
        // along with the type.
        imagePicker.showPickMenu(type, parentView, type == 0 ? frontImageView : backImageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results that arrive before a picker exists, are dropped; the rest
        // go to the picker.
        if (resultCode != RESULT_OK || imagePicker == null) {
            return;
        }
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            // Forwarded so the picker can continue after the user answers a permission prompt.
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResult(int requestCode, Response response) {
        // Ends the tracking started in uploadImage before any other handling.
        stopTracking();
        // With an invalid token the handler takes over, and neither upload flag changes.
        if (InvalidTokenHandler.handleInvalidToken(this, response)) {
            return;
        }

        switch (requestCode) {
            case UPLOAD_FRONT_CODE:
                // 上传身份证正面照
                if (response.isSuccess()) {
                    UploadFileBean bean = (UploadFileBean) response;
                    if (bean.getData() != null) {
                        UploadFileBean.UploadFileData data = bean.getData();
                        // An empty path counts as not uploaded, which keeps submit disabled.
                        if (TextUtils.isEmpty(data.getPath())) {
                            frontUploaded = false;
                        } else {
                            frontUploaded = true;
                            frontImagePath = data.getPath();
                            Logger.log("devtag","mFrontBitmap.getAbsoluteFile()=="+frontFile.getAbsoluteFile());
                            // The preview shows the local file rather than the server copy, and
                            // the mask view is then made visible.
                            frontImageView.setImageURI("file:// /" + frontFile.getAbsoluteFile());

                            frontMaskView.setVisibility(View.VISIBLE);
                        }
                        // Rechecked after each reply so the button reflects both sides.
                        updateSubmitState();
                    } else {
                        showToast("身份证正面照上传失败");
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case UPLOAD_BACK_CODE:
                // 上传身份证反面照
                if (response.isSuccess()) {
                    UploadFileBean bean = (UploadFileBean) response;
                    if (bean.getData() != null) {
                        UploadFileBean.UploadFileData data = bean.getData();
                        if (TextUtils.isEmpty(data.getPath())) {
                            backUploaded = false;
                        } else {
                            backUploaded = true;
                            backImagePath = data.getPath();
                            backImageView.setImageURI("file:// /" + backFile.getAbsoluteFile());
                            backMaskView.setVisibility(View.VISIBLE);
                        }
                        updateSubmitState();
                    } else {
                        showToast("身份证反面照上传失败");
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    @Override
    public void onPhotoResult(int type, Bitmap bitmap, File newFile) {
        Logger.log("devtag","newFile.getAbsolutePath()=="+ newFile.getAbsolutePath()+">>newFile.length()=="+newFile.length());
        switch (type) {
            // Three picker type codes belong to the front and three to the back; any other code is
            // ignored.
            case 222:
            case 444:
            case 1111:
                frontFile = newFile;
                uploadImage(UPLOAD_FRONT_CODE, newFile);
                break;
            case 333:
            case 555:
            case 2222:
                backFile = newFile;
                uploadImage(UPLOAD_BACK_CODE, newFile);
                break;

        }
    }

    private void uploadImage(int code, File file) {
        if (!UserManager.getInstance(this).isLogin()){
            // 跳转登录页
            LoginNavigator.startLogin(this);
            return;
        }
        Logger.log("devtag","newFile.getAbsolutePath()=="+ file.getAbsolutePath());
        // The access token goes in the query string; the form params are empty.
        String path = "file/uploadIdcard?access_token=" + UserManager.getInstance(this).getAccessToken();
        // Paired with stopTracking at the start of onResult.
        startTracking();
        UploadManager.getInstance().setCallback(this).upload(code, path, "file", NetApi.newParams(), file, new UploadProgressHandler(new Handler(), 0), UploadFileBean.class);
    }

    private void updateSubmitState() {
        if (frontUploaded && backUploaded) {
            findViewById(R.id.button_right).setEnabled(true);
        } else {
            findViewById(R.id.button_right).setEnabled(false);
        }
    }

    /**
     * The context is cast to Activity, so it must be one; the address rides in the intent for
     * applyAuditStatus.
     */
    public static void startWithAddress(Context context, AddressBean.AddressData.DeliveryAddressesBean addressesBean, int requestCode) {
        Intent intent = new Intent(context, IDCardUpLoadingActivity.class);
        intent.putExtra(EXTRA_ADDRESS_INFO, addressesBean);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void applyAuditStatus() {
        address = (AddressBean.AddressData.DeliveryAddressesBean) getIntent().getSerializableExtra(EXTRA_ADDRESS_INFO);
        if (address != null) {
            // "PASSED" hides both the upload layout and the re-upload link, "REIVEW" shows the
            // uploaded layout, and any other status shows the upload layout. With no address, the
            // layout stays as inflated.
            if (address.getAudit_status().equals("PASSED")) {
                // 通过
                findViewById(R.id.layout_uploading).setVisibility(View.GONE);
                findViewById(R.id.tv_re_load).setVisibility(View.INVISIBLE);
            } else if (address.getAudit_status().equals("REIVEW")) {
                // 审核中
                findViewById(R.id.layout_uploading).setVisibility(View.GONE);
                findViewById(R.id.layout_uploaded).setVisibility(View.VISIBLE);
            } else {
                // 需要上传
                findViewById(R.id.layout_uploading).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_uploaded).setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onTextClick(int clickCode) {
        switch (clickCode) {
            case EXPLAIN_REQUEST_CODE:
                // Opens the ID explanation page in the in-app web view.
                WebviewActivity.startAlternately(this, getString(R.string.ID_EXPLAIN), AppConstants.URL_IDENTITY, 1);
                break;
        }

    }
}
