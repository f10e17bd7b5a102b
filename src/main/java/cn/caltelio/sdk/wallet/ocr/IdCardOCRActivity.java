/*
 * Runs the ID-card capture screen on top of CaptureActivity. It reads the user id, access token,
 * upload URL and sign key from the launching intent, compresses the saved photo and posts it as a
 * multipart upload. The response is checked against the sign key before its code, desc and content
 * are passed on. Every exit goes through finishWithResult: success, camera failure, network error,
 * cancel or back press. That method dismisses the loading dialog, packs the JSON result and
 * finishes.
 */
package cn.caltelio.sdk.wallet.ocr;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import cn.caltelio.sdk.wallet.R;
import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.net.HttpClient;
import cn.caltelio.sdk.wallet.net.HttpRequestTask;
import cn.caltelio.sdk.wallet.net.MultipartUploadTask;
import cn.caltelio.sdk.wallet.net.ResponseCallback;
import cn.caltelio.sdk.wallet.net.SignHelper;
import cn.caltelio.sdk.wallet.printer.dialog.CustomDialog;
import cn.caltelio.sdk.wallet.util.DialogUtil;
import cn.caltelio.sdk.wallet.util.FileUtil;

/**
 * 身份证拍照识别页: 拍下取景框内的证件, 上传到 H5 给出的 uploadUrl 由服务端识别, 识别结果
 * 以 "ocr_result_info" = {"code","desc","content"} 返回 (码同人脸页: 000 成功, 10010 取消,
 * 10011 相机不可用, 10012 网络错误或签名不符)
 */
public class IdCardOCRActivity extends CaptureActivity {
    private String thdUserId;
    private String accessToken;
    private String uploadUrl;
    private String signKey;
    private CustomDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read once here. A missing extra leaves its field null, and that null is used
        // as it is for the headers, the URL and the sign check.
        thdUserId = getIntent().getStringExtra("extra_thdUserId");
        accessToken = getIntent().getStringExtra("extra_accessToken");
        uploadUrl = getIntent().getStringExtra("extra_uploadUrl");
        signKey = getIntent().getStringExtra("extra_sign_key");
        setTip("请将身份证人像面放入框内, 对齐边框后拍照");
        loadingDialog = DialogUtil.createLoadingDialog(this, false);
        // The dialog is not cancelable, so the back key cannot dismiss it while an upload is in
        // flight.
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onPictureSaved(String path) {
        byte[] image = FileUtil.compressImage(path);
        // A null result means the photo could not be compressed. Instead of uploading, the failure
        // is reported and the preview restarts so another shot can be taken.
        if (image == null) {
            onPictureFailed();
            restartPreview();
            return;
        }
        upload(image);
    }

    private void upload(byte[] image) {
        loadingDialog.show();
        // The headers are set on the shared HttpClient instance, not on the task, just before the
        // task is built and executed.
        HttpClient.getInstance().addHeader("mmTicket", accessToken);
        HttpClient.getInstance().addHeader("thdUserId", thdUserId);
        MultipartUploadTask uploadTask = new MultipartUploadTask();
        uploadTask.setUrl(uploadUrl);
        uploadTask.setMethod(2);
        uploadTask.addBytes("uploadFile", image);
        uploadTask.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, HttpRequestTask task) {
                // 先验签, 签名不符按网络错误处理
                if (!SignHelper.verifySign(response, signKey)) {
                    Logger.info("IdCardOCRActivity, upload response sign error.");
                    finishWithResult("10012", null, getString(R.string.network_disconnect));
                    return;
                }
                // optString gives an empty string when code or desc is missing. opt gives null
                // when content is missing, and that null drops the key from the result.
                finishWithResult(response.optString("code"), response.opt("content"), response.optString("desc"));
            }

            @Override
            public void onError(Throwable error, HttpRequestTask task) {
                Logger.info("IdCardOCRActivity, upload network error.");
                finishWithResult("10012", null, getString(R.string.network_disconnect));
            }

            @Override
            public void onCancel(HttpRequestTask task) {
                // A cancelled request is reported the same way as a network failure, with code
                // 10012.
                finishWithResult("10012", null, getString(R.string.network_disconnect));
            }
        });
        HttpClient.getInstance().execute(uploadTask);
    }

    @Override
    protected void onCameraOpenFailed() {
        finishWithResult("10011", null, getString(R.string.response_code_10011));
    }

    @Override
    public void onBackPressed() {
        finishWithResult("10010", null, getString(R.string.response_code_10010));
    }

    private void finishWithResult(String code, Object content, String description) {
        loadingDialog.dismiss();
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("code", code);
            resultObject.put("desc", description);
            // org.json removes a key whose value is null, so cancel and error results carry only
            // code and desc.
            resultObject.put("content", content);
        } catch (JSONException e) {
            Logger.error("IdCardOCRActivity, callback result json error.");
        }
        Intent intent = new Intent();
        intent.putExtra("ocr_result_info", resultObject.toString());
        // RESULT_OK is set for every outcome, cancel included. The caller tells outcomes apart by
        // the code inside ocr_result_info, not by the result code.
        setResult(RESULT_OK, intent);
        finish();
    }
}
