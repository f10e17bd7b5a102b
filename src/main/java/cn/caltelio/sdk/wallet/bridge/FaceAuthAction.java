/*
 * Handles a web-page request for face verification. It runs FaceDetectTask, which shows
 * webActivity's loading dialog in onStart and hides it in onResult. It then copies four values
 * from the params JSON into an Intent and starts FaceVerifyActivity for a result. The Boolean
 * passed to onResult is never read, so the activity starts whatever it reports.
 */
package cn.caltelio.sdk.wallet.bridge;

import android.content.Intent;

import cn.caltelio.sdk.wallet.util.JsonUtil;
import cn.caltelio.sdk.wallet.facedetect.FaceVerifyActivity;
import cn.caltelio.sdk.wallet.facedetect.task.FaceDetectCallback;
import cn.caltelio.sdk.wallet.facedetect.task.FaceDetectTask;
import cn.caltelio.sdk.wallet.web.WebActivity;

/**
 * Description: 人脸识别页面
 */
public class FaceAuthAction implements FaceAuthHandler {
    @Override
    public void handle(final WebActivity webActivity, final String params) {
        new FaceDetectTask(webActivity.getApplicationContext(), new FaceDetectCallback() {

            @Override
            public void onStart() {
                webActivity.showLoadingDialog();
            }

            @Override
            public void onResult(Boolean bool) {
                webActivity.dismissLoadingDialog();

                final Intent intent = new Intent();
                final String thdUserId = JsonUtil.extractJsonValue(params, "thdUserId");
                final String accessToken = JsonUtil.extractJsonValue(params, "accessToken");
                final String noticeUrl = JsonUtil.extractJsonValue(params, "uploadUrl");
                // JSON keys and extra names differ: uploadUrl goes out as extra_uploadUrl and
                // signKey as extra_sign_key.
                final String token = JsonUtil.extractJsonValue(params, "signKey");

                intent.putExtra("extra_accessToken", accessToken);
                intent.putExtra("extra_thdUserId", thdUserId);
                intent.putExtra("extra_uploadUrl", noticeUrl);
                intent.putExtra("extra_sign_key", token);
                intent.setClass(webActivity, FaceVerifyActivity.class);
                // Request code 1 comes back to webActivity's result callback and tells this flow
                // apart from the OCR flow's 11.
                webActivity.startActivityForResult(intent, 1);
            }
        }).execute();
    }
}
