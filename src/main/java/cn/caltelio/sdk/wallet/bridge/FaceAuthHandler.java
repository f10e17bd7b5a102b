/*
 * Face-auth action contract: gets the hosting WebActivity and the raw params JSON.
 */
package cn.caltelio.sdk.wallet.bridge;

import cn.caltelio.sdk.wallet.web.WebActivity;

/**
 * Description: 人脸识别产品handler
 */
public interface FaceAuthHandler {
    void handle(WebActivity webActivity, String params);
}
