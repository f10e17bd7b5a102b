/*
 * Receives each result with its request's code, so one callback can serve several requests.
 */
package com.brinetor.app.net;

import com.brinetor.app.bean.Response;

/**
 * 返回结果回调
 */
public interface ResponseCallback {

    void onResult(int requestCode, Response response);
}
