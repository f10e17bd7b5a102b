/*
 * Lets a user create a new topic or edit an existing one. When a TopicInfo arrives in the
 * launching intent, the screen is prefilled and submit sends a modify request; otherwise submit
 * sends an add request. Tapping the cover area opens a PhotoPicker, the picked file is uploaded
 * through UploadManager, and the returned path is kept in uploadedCover for the later submit. A
 * successful add or modify sets RESULT_OK, finishes the screen and posts an action_create_topic
 * event.
 */
package com.milenor.fashionfenke.ui.activitys.spreads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.TopicInfo;
import com.milenor.fashionfenke.entity.UploadFileBean;
import com.milenor.fashionfenke.event.EventMessage;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.util.PhotoPicker;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.ImageResizeListener;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.upload.UploadManager;
import com.brinetor.app.upload.UploadProgressHandler;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建专题页面
 */
public class CreateTopicActivity extends BaseActivity implements View.OnClickListener, PhotoPicker.PhotoCallback, UploadManager.UploadCallback {

    /**
     * Request type handed to UploadManager for the cover upload; onResult receives it but does not
     * branch on it.
     */
    private final static int REQUEST_UPLOAD = 1;

    /**
     * REQUEST_ADD and REQUEST_MODIFY are the request types that handleResponse matches to close
     * the screen on success.
     */
    private final static int REQUEST_ADD = 2;

    private final static int REQUEST_MODIFY = 3;

    private LinearLayout cameraLayout;

    private SimpleDraweeView coverImage;

    private TextView descriptionView;

    private TextView titleView;

    private TextView submitButton;

    /**
     * Topic being edited, read from the intent; null means create mode, and every
     * create-versus-edit branch in this class checks this field.
     */
    private TopicInfo topicInfo;

    /**
     * Result of the latest successful cover upload; it stays null until one succeeds. Create
     * requires it, while modify falls back to the topic's existing cover when it is null.
     */
    private UploadFileBean.UploadFileData uploadedCover;

    /**
     * Created on the first cover tap and reused afterwards, which is why the result forwarders
     * check it for null.
     */
    private PhotoPicker imagePicker;

    /**
     * The context is cast to Activity so the result comes back to the caller; passing a
     * non-Activity context throws ClassCastException. A null topicInfo opens the screen in create
     * mode.
     */
    public static void start(Context context, TopicInfo topicInfo, int requestCode) {
        Intent intent = new Intent(context, CreateTopicActivity.class);
        intent.putExtra("topicInfo", topicInfo);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createtopic);

        // The topic must be read before the title bar and bindTopicInfo run, since both branch on
        // it; bindViews must also precede bindTopicInfo, which fills those views.
        readTopicFromIntent();
        bindViews();
        initTitleBar();
        bindTopicInfo();
    }

    private void bindTopicInfo() {
        if (topicInfo != null) {
            ImageLoader.load(coverImage, topicInfo.getCover(), new ImageResizeListener(coverImage));
            descriptionView.setText(topicInfo.getSummary());
            titleView.setText(topicInfo.getTitle());
            submitButton.setText("修改");
            // Edit mode shows the existing cover in place of the camera placeholder, the same swap
            // onResult makes after an upload.
            coverImage.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.GONE);
        }
    }

    private void readTopicFromIntent() {
        // Returns null when the caller passed no topic, which is the create case.
        topicInfo = (TopicInfo) getIntent().getSerializableExtra("topicInfo");
    }

    private void initTitleBar() {
        if (topicInfo == null) {
            setMessage("创建专题");
        } else {
            setMessage("修改专题");
        }
        setIconRes(R.drawable.icon_black_arrow_left);
    }

    private void bindViews() {
        cameraLayout = (LinearLayout) findViewById(R.id.layoutCamera);
        coverImage = (SimpleDraweeView) findViewById(R.id.coverImage);
        descriptionView = (TextView) findViewById(R.id.discrib);
        titleView = (TextView) findViewById(R.id.name);
        submitButton = (TextView) findViewById(R.id.btn_create);

        // The cover image and the camera placeholder share one handler, so the picker opens from
        // whichever of the two is visible.
        coverImage.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coverImage:
            case R.id.layoutCamera:
                showImagePicker();
                break;

            case R.id.btn_create:
                if (topicInfo == null) {
                    submitCreate();
                } else {
                    submitModify();
                }
                break;
        }
    }

    /**
     * Title is checked before summary; the first empty one shows a toast and nothing is sent.
     * Unlike submitCreate, a cover upload is optional here.
     */
    private void submitModify() {
        String topicTitle = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(topicTitle)) {
            showToast("请填写专题名称");
            return;
        }

        String topicDescription = descriptionView.getText().toString().trim();
        if (TextUtils.isEmpty(topicDescription)) {
            showToast("请填写专题简介");
            return;
        }

        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getApplicationContext()).getAccessToken());
        params.put("blogger_promotion_id", topicInfo.getBlogger_promotion_id());
        params.put("title", topicTitle);
        params.put("summary", topicDescription);
        // A new upload replaces the cover; with none, the topic's current cover path is sent back
        // unchanged.
        if (uploadedCover != null) {
            params.put("cover", uploadedCover.getPath());
        } else {
            params.put("cover", topicInfo.getCover());
        }
        startRequestDeferred(REQUEST_MODIFY, NetApi.get("api/v1/blogger/promotion/modify", params, OkResponse.class));
    }

    /**
     * Validation order is cover, title, summary, so a form missing everything reports only the
     * missing cover.
     */
    private void submitCreate() {
        if (uploadedCover == null) {
            showToast("请上传封面图");
            return;
        }

        String topicTitle = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(topicTitle)) {
            showToast("请填写专题名称");
            return;
        }

        String topicDescription = descriptionView.getText().toString().trim();
        if (TextUtils.isEmpty(topicDescription)) {
            showToast("请填写专题简介");
            return;
        }

        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getApplicationContext()).getAccessToken());
        params.put("title", topicTitle);
        params.put("summary", topicDescription);
        params.put("cover", uploadedCover.getPath());
        startRequestDeferred(REQUEST_ADD, NetApi.get("api/v1/blogger/promotion/add", params, OkResponse.class));
    }

    private void showImagePicker() {
        if (imagePicker == null) {
            imagePicker = new PhotoPicker(this, 500, 500, 1000);
            imagePicker.setCallback(this);
            imagePicker.setUseSystemCrop(false);
        }

        imagePicker.showPickMenu(0, getWindow().getDecorView(), cameraLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes used by the image picker
        if (requestCode == 222 || requestCode == 444
                || requestCode == 777) {
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPhotoResult(int selectType, Bitmap bitmap, File file) {
        // The upload URL needs an access token, so a logged-out user is sent to login and the
        // picked file is dropped.
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.startLogin(this);
            return;
        }

        // The token goes in the query string; the file part is named "file" and the other body
        // parameters come from NetApi.newParams.
        String url = "file/upload?access_token=" + UserManager.getInstance(this).getAccessToken();

        // Closed in onResult.
        startTracking();

        // UploadManager is a shared instance, so the callback is set on every upload to route the
        // result back to this screen's onResult.
        UploadManager.getInstance()
                .setCallback(this)
                .upload(
                        REQUEST_UPLOAD,
                        url,
                        "file",
                        NetApi.newParams(),
                        file,
                        new UploadProgressHandler(new Handler(),
                                0),
                        UploadFileBean.class);
    }

    @Override
    public void onResult(int requestType, Response response) {
        // Dismissed before InvalidTokenHandler, so the dialog closes even when the handler consumes
        // the response.
        stopTracking();
        if (InvalidTokenHandler.handleInvalidToken(this, response)) {
            return;
        }

        // On success the response is cast to UploadFileBean, the type passed to upload; a null
        // data object leaves any previous cover in place.
        if (response.isSuccess()) {
            UploadFileBean uploadFileBean = (UploadFileBean) response;
            if (uploadFileBean.getData() != null) {
                // A later upload overwrites an earlier one, so only the last picked image is
                // submitted.
                uploadedCover = uploadFileBean.getData();
                coverImage.setVisibility(View.VISIBLE);
                cameraLayout.setVisibility(View.GONE);
                ImageLoader.load(coverImage, uploadedCover.getPath(), new ImageResizeListener(coverImage));
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    @Override
    public void handleResponse(int requestType, Response response) {
        super.handleResponse(requestType, response);
        stopTracking();
        // Only add and modify responses are acted on; the upload result arrives through onResult
        // instead.
        switch (requestType) {
            case REQUEST_ADD:
            case REQUEST_MODIFY:
                if (response.isSuccess()) {
                    // RESULT_OK is what TopicListActivity checks before reloading its list.
                    setResult(RESULT_OK);
                    finish();

                    // The event is posted for both add and modify with the same action string.
                    EventMessage eventMsg = new EventMessage().setAction("action_create_topic");
                    EventBus.getDefault().post(eventMsg);
                } else {
                    showToast(response.getErrorMessage());
                }
                break;

            default:
                break;
        }
    }
}
