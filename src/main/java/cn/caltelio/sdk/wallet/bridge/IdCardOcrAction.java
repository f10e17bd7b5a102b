/*
 * Starts IdCardOCRActivity for a result, passing it five values read from the params JSON string
 * as Intent extras.
 */
package cn.caltelio.sdk.wallet.bridge;

import android.content.Intent;

import cn.caltelio.sdk.wallet.util.JsonUtil;
import cn.caltelio.sdk.wallet.ocr.IdCardOCRActivity;
import cn.caltelio.sdk.wallet.web.WebActivity;

/**
 * Description: 身份证OCR页面
 */
public class IdCardOcrAction implements RecognizerHandler {
    @Override
    public void handle(WebActivity webActivity, String params) {
        final Intent intent = new Intent();
        intent.setClass(webActivity, IdCardOCRActivity.class);
        final String accessToken = JsonUtil.extractJsonValue(params, "accessToken");
        final String thdUserId = JsonUtil.extractJsonValue(params, "thdUserId");
        final String uploadUrl = JsonUtil.extractJsonValue(params, "uploadUrl");
        final String sign = JsonUtil.extractJsonValue(params, "signKey");
        // Only this flow forwards operation; the face flow sends the other four without it.
        final String operate = JsonUtil.extractJsonValue(params, "operation");

        intent.putExtra("extra_accessToken", accessToken);
        intent.putExtra("extra_thdUserId", thdUserId);
        intent.putExtra("extra_uploadUrl", uploadUrl);
        // The signKey value goes out as extra_sign_key, the same extra name FaceAuthAction uses.
        intent.putExtra("extra_sign_key", sign);
        intent.putExtra("extra_operation", operate);
        // Request code 11 tells this flow's result apart in webActivity from the face flow's 1.
        webActivity.startActivityForResult(intent, 11);
    }
}
