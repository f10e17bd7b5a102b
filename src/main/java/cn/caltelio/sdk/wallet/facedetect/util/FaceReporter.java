package cn.caltelio.sdk.wallet.facedetect.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.qq.e.track.Detector;

import cn.caltelio.sdk.wallet.common.log.Logger;

/**
 * 活体检测结果记录: 失败记入本地记录文件, 成功时把检测器保留的图片存到会话目录
 */
public class FaceReporter {
    private static final String FAILURE_FILE = "face_failure.log";

    /**
     * Appends one JSON line {"sessionId","type","time"} to FacePathConfig.dirPath/face_failure.log.
     */
    public void reportFailure(String sessionId, String failedType) {
        if (FacePathConfig.dirPath == null) {
            return;
        }
        try {
            JSONObject line = new JSONObject();
            line.put("sessionId", sessionId);
            line.put("type", failedType);
            line.put("time", System.currentTimeMillis());
            write(new File(FacePathConfig.dirPath, FAILURE_FILE), (line.toString() + "\n").getBytes("UTF-8"), true);
        } catch (JSONException | IOException e) {
            Logger.warn("FaceReporter, report failure error: " + e.getMessage());
        }
    }

    /**
     * Saves each image the detector kept under FacePathConfig.dirPath/sessionId and lists them in
     * resultJson's "imgs" as {"name","path"}. Valid only when the best frame (image_best) is
     * there.
     */
    public boolean saveResult(Detector detector, String sessionId, JSONObject resultJson) {
        FaceIDDataStruct data = detector.getFaceIDDataStruct();
        if (data == null || data.images == null || data.images.get("image_best") == null) {
            return false;
        }
        File dir = new File(FacePathConfig.dirPath, sessionId);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.warn("FaceReporter, can not create " + dir);
            return false;
        }
        try {
            JSONArray imgs = resultJson.optJSONArray("imgs");
            if (imgs == null) {
                imgs = new JSONArray();
                resultJson.put("imgs", imgs);
            }
            for (Map.Entry<String, byte[]> entry : data.images.entrySet()) {
                File file = new File(dir, entry.getKey() + ".jpg");
                write(file, entry.getValue(), false);
                JSONObject img = new JSONObject();
                img.put("name", entry.getKey());
                img.put("path", file.getAbsolutePath());
                imgs.put(img);
            }
            resultJson.put("sessionId", sessionId);
            resultJson.put("delta", data.delta);
            return true;
        } catch (JSONException | IOException e) {
            Logger.error("FaceReporter, save result error: " + e.getMessage());
            return false;
        }
    }

    private static void write(File file, byte[] bytes, boolean append) throws IOException {
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
