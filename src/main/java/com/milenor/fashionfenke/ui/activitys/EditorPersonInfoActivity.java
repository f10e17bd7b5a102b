/*
 * Lets the signed-in user edit nickname, avatar, gender, birthday and signature, then save them to
 * the server. onCreate wires the views, fills them from UserManager and registers with
 * LifecycleNotifier, which refills the form if a different user becomes current. Choosing an
 * avatar goes through PhotoPicker and then UploadManager; the returned file path is kept in
 * uploadFile and later sent as face_icon. The title bar's finish button posts all fields; on
 * success handleResponse copies the same values into the cached user and closes. Gender and
 * birthday are picked with lazily built picker dialogs whose callbacks write into the text views.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.entity.UploadFileBean;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.view.widget.picker.OptionPickerView;
import com.milenor.fashionfenke.ui.view.widget.picker.TimePickerView;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.KeyboardUtil;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PhotoPicker;
import com.milenor.fashionfenke.util.XmlCharUtils;
import com.brinetor.app.upload.UploadManager;
import com.brinetor.app.upload.UploadProgressHandler;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class EditorPersonInfoActivity extends BaseActivity implements View.OnClickListener,
        LifecycleNotifier.LifecycleListener, TimePickerView.OnTimeSelectListener, OptionPickerView.PickSourceListener,
        PhotoPicker.PhotoCallback, UploadManager.UploadCallback {
    /**
     * Request id for the avatar upload through UploadManager; REQUEST_MODIFY is the id for the
     * profile save request.
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_MODIFY = 2;
    private EditText nickEdit;
    private LinearLayout avatarLayout;
    private PhotoPicker avatarDialog;
    private SimpleDraweeView avatarView;
    private View rootView;
    private TextView sexView;
    private TextView birthdayView;
    private TimePickerView birthdayPicker;
    private OptionPickerView sexPicker;
    private ArrayList<String> sexList;
    /**
     * Stays null until an avatar upload succeeds; while null, submitInfo sends an empty face_icon
     * and handleResponse keeps the old icon.
     */
    private UploadFileBean.UploadFileData uploadFile;
    private EditText signatureEdit;

    public static void start(Context context) {
        Intent intent = new Intent(context, EditorPersonInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_person_info);
        initTitleBar();
        initViews();
        fillUserInfo();
        // Paired with removeListener in onDestroy so the singleton notifier does not keep calling
        // a destroyed activity.
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initTitleBar() {
        setMessage("更改用户信息");
        setPositiveButtonRes(R.string.finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs when the title bar's finish button is tapped.
                submitInfo();
            }
        });
        setIconRes(R.drawable.icon_black_arrow_left);
        dismissDialog();
    }

    private void submitInfo() {
        // Without a login there is no access token, so the login screen is opened and nothing is
        // sent.
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.openLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        // An empty nickname is sent as ""; otherwise characters rejected by XmlCharUtils are
        // stripped.
        params.put("nick", TextUtils.isEmpty(nickEdit.getText().toString()) ? "" : XmlCharUtils.removeInvalidChars(nickEdit.getText().toString()));
        // Gender is encoded from the label: empty or "男" gives "0", anything else gives "1"; for
        // example "女" is sent as "1".
        params.put("gender", TextUtils.isEmpty(sexView.getText().toString()) ? "0" : "男".equals(sexView.getText().toString()) ? "0" : "1");
        params.put("face_icon", CommonUtils.isEmpty(uploadFile) ? "" : uploadFile.getPath());
        // Sent exactly as shown, in whatever format DateUtils.formatDate or the stored user
        // birthday produced.
        params.put("birthday", birthdayView.getText().toString());
        params.put("autograph", XmlCharUtils.removeInvalidChars(signatureEdit.getText().toString()));
        // The reply arrives in handleResponse under REQUEST_MODIFY.
        startRequestDeferred(REQUEST_MODIFY, NetApi.get("user/modifyUser", params, OkResponse.class));
    }

    /**
     * Overwrites every form field with the stored user's values, discarding unsaved edits; it also
     * runs again from onLifecycleStart.
     */
    private void fillUserInfo() {
        nickEdit.setText(UserManager.getInstance(this).getDisplayName());
        avatarView.setImageURI(UserManager.getInstance(this).getFaceIcon());
        sexView.setText(UserManager.getInstance(this).getSexText());
        birthdayView.setText(UserManager.getInstance(this).getBirthday());
        signatureEdit.setText(UserManager.getInstance(this).getAutograph());
    }

    private void initViews() {
        nickEdit = (EditText) findViewById(R.id.et_user_name);
        avatarView = (SimpleDraweeView) findViewById(R.id.roud_image);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_iamge);
        sexView = (TextView) findViewById(R.id.tv_user_sex);
        birthdayView = (TextView) findViewById(R.id.tv_user_birthday);
        signatureEdit = (EditText) findViewById(R.id.et_autograph);
        rootView = findViewById(R.id.parent);
        avatarLayout.setOnClickListener(this);
        // The nickname field is clickable only so its cursor can be turned back on in onClick.
        nickEdit.setOnClickListener(this);
        sexView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
        // The hierarchy may have no rounding params yet, so a fresh instance is created before
        // setting the circle shape.
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setRoundAsCircle(true);
        // Sets a 40dp corner radius on the same params that are already set to round as a circle.
        roundingParams.setCornersRadius(DimenUtils.dp2px(this, 40.0F));
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        avatarView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // Must run after avatarView is found, since the placeholder is set on its hierarchy.
        setAvatarPlaceholder(UserManager.getInstance(this).getSexText());
    }

    /**
     * Sets the launcher icon as both the placeholder and the failure image of the avatar view.
     */
    private void setAvatarPlaceholder(String text) {
        avatarView.getHierarchy().setFailureImage(R.mipmap.ic_launcher);
        avatarView.getHierarchy().setPlaceholderImage(R.mipmap.ic_launcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_iamge:
                // Each picker branch hides the soft keyboard first so it does not cover the
                // dialog.
                KeyboardUtil.hide(this);
                showAvatarDialog();
                break;
            case R.id.et_user_name:
                nickEdit.setCursorVisible(true);
                break;
            case R.id.tv_user_sex:
                KeyboardUtil.hide(this);
                showSexPicker();
                break;
            case R.id.tv_user_birthday:
                KeyboardUtil.hide(this);
                showBirthdayPicker();
                break;
        }
    }

    private void showBirthdayPicker() {
        // The picker is built once and reused; its start date is taken from the stored user only
        // on that first build.
        if (birthdayPicker == null) {
            birthdayPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            Calendar calendar = Calendar.getInstance();
            // Offers only the last 40 years through the current one; if the current year is Y, the
            // range is Y-40 to Y.
            birthdayPicker.setYearRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR));
            birthdayPicker.setCyclic(true);
            birthdayPicker.setOnTimeSelectListener(this);
            // With no stored birthday the wheel starts at today; otherwise at the parsed stored
            // date.
            if (TextUtils.isEmpty(UserManager.getInstance(this).getBirthday())) {
                birthdayPicker.setDate(calendar.getTime());
            } else {
                birthdayPicker.setDate(DateUtils.parseDate(UserManager.getInstance(this).getBirthday()));
            }
        }
        birthdayPicker.show();
    }

    @Override
    public void handleResponse(int requestId, Response response) {
        super.handleResponse(requestId, response);
        // Ends request tracking for every reply, before any branch can return early.
        stopTracking();
        switch (requestId) {
            case REQUEST_MODIFY:
                // If the token was rejected, InvalidTokenHandler takes over and the cached user is
                // left unchanged.
                if (InvalidTokenHandler.handleInvalidToken(this, response)) return;
                if (response.isSuccess()) {
                    LoginBean.UserBean user = UserManager.getInstance(this).getUser();
                    // The cached copy stores trimmed values, while submitInfo sent the fields
                    // untrimmed.
                    user.setBirthday(birthdayView.getText().toString().trim());
                    user.setAutograph(XmlCharUtils.removeInvalidChars(signatureEdit.getText().toString().trim()));
                    user.setNick(XmlCharUtils.removeInvalidChars(nickEdit.getText().toString().trim()));
                    // Uses the same label-to-code rule as submitInfo so the cache matches what was
                    // sent.
                    user.setGender(TextUtils.isEmpty(sexView.getText().toString()) ? "0" : "男".equals(sexView.getText().toString()) ? "0" : "1");
                    if (uploadFile != null) {
                        user.setFace_icon(uploadFile.getPath());
                    }
                    // The changed user is stored back through setUser before the screen closes.
                    UserManager.getInstance(this).setUser(user);
                    finish();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    private void showSexPicker() {
        // Built once and reused; list index 0 is "女" and index 1 is "男", matching options1 in
        // onPickSelected.
        if (sexPicker == null) {
            sexPicker = new OptionPickerView<>(this);
            sexPicker.setCyclic(true);
            sexList = new ArrayList<>();
            sexList.add("女");
            sexList.add("男");
            sexPicker.setPickerData(sexList);
            sexPicker.setShowLabel(false);
            sexPicker.setOnSelectListener(this);
        }
        sexPicker.show();
    }

    private void showAvatarDialog() {
        if (avatarDialog == null) {
            // The picker reports its result through onPhotoResult because this activity is set as
            // its callback.
            avatarDialog = new PhotoPicker(this, 160, 160, 100);
            avatarDialog.setCallback(this);
        }
        avatarDialog.showPickMenu(0, rootView, avatarView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // These request codes are forwarded to the avatar picker, which started the matching
            // activities; other codes are ignored here.
            case 222:
            case 444:
            case 777:
                if (avatarDialog != null) {
                    avatarDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only once the picker exists, since it is what asked for the permissions.
        if (avatarDialog != null) {
            avatarDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPhotoResult(int requestCode, Bitmap bitmap, File file) {
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.openLogin(this);
            return;
        }
        // The access token goes in the upload URL's query string, unlike the profile save, which
        // sends it as a parameter.
        String uploadUrl = "file/upload?access_token=" + UserManager.getInstance(this).getAccessToken();
        // The callback is set on the shared UploadManager before uploading, so onResult below
        // receives this upload's reply.
        UploadManager.getInstance().setCallback(this)
                .upload(REQUEST_AVATAR, uploadUrl, "file",
                        NetApi.newParams(), file, new UploadProgressHandler(new Handler(), 0), UploadFileBean.class);
    }

    @Override
    public void onResult(int requestId, Response response) {
        if (InvalidTokenHandler.handleInvalidToken(this, response)) return;
        if (response.isSuccess()) {
            UploadFileBean fileBean = (UploadFileBean) response;
            // A successful reply without data leaves the previous uploadFile and the shown image
            // unchanged.
            if (fileBean.getData() != null) {
                uploadFile = fileBean.getData();
                // Shows the uploaded image at once; the profile keeps its old icon until the
                // finish button saves it.
                avatarView.setImageURI(uploadFile.getPath());
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    @Override
    public void onTimeSelect(Date date) {
        // This text is what submitInfo sends as birthday.
        birthdayView.setText(DateUtils.formatDate(date));
    }

    @Override
    public void onPickSelected(int options1, int options2, int options3) {
        // options1 indexes sexList, so 0 yields "女" and 1 yields "男".
        String sex = sexList.get(options1);
        sexView.setText(sex);
        setAvatarPlaceholder(sex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // Refills the form only when UserManager reports a different user, so edits stay when the
        // same user returns.
        if (!UserManager.getInstance(this).isSameUser()) {
            fillUserInfo();
        }
    }

    @Override
    public void onLifecycleStop() {
    }

}
