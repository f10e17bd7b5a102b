/*
 * Returns a new IdCardOcrAction only for remote_identify_recognizer; other names, null included,
 * give null, so callers must check.
 */
package cn.caltelio.sdk.wallet.bridge;

/**
 * Description: 识别产品的方法工厂
 */

public class RecognizerActionFactory {

    public static RecognizerHandler create(String methodName) {
        if ("remote_identify_recognizer".equals(methodName)) {
            return new IdCardOcrAction();
        }
        return null;
    }
}
