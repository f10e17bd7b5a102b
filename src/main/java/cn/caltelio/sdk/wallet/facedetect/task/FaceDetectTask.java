package cn.caltelio.sdk.wallet.facedetect.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.facedetect.util.LicenseProvider;
import cn.caltelio.sdk.wallet.util.StringUtil;

/**
 * 人脸检测前置任务: 在后台检查是否持有人脸引擎授权, 结果回到主线程
 */
public class FaceDetectTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final FaceDetectCallback callback;

    public FaceDetectTask(Context context, FaceDetectCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean authorized = !StringUtil.isBlank(LicenseProvider.getLicense(context));
        Logger.info("FaceDetectTask, face licence held: " + authorized);
        return authorized;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onResult(result);
    }
}
