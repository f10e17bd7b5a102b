/*
 * Sends a local file as a multipart form POST to a URL built from a host name and returns one
 * field of the JSON reply. A static initializer fills the STRINGS table once and creates one HTTP
 * client shared by all instances, and each constructor call passes the same three settings to that
 * client. upload validates its arguments, builds the form, optionally wraps it for progress
 * reporting, runs the request on the calling thread and reports the outcome through the callback.
 */
package com.zallario.client;

import com.loopj.android.jpush.http.x;
import com.zallario.client.core.entity.ProgressEntity;
import com.zallario.client.core.listener.ProgressListener;
import com.zallario.client.core.listener.UploadCallback;

import java.io.File;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.apache.jpush.http.entity.mime.HttpMultipartMode;
import org.apache.jpush.http.entity.mime.a.b_2;
import org.apache.jpush.http.entity.mime.a.g;
import org.apache.jpush.http.entity.mime.f;
import org.json.JSONObject;

public class UploadClient {

	/**
	 * Twelve entries; upload uses them as error messages, the URL prefix, form part names, the
	 * JSON keys it reads, and a charset name.
	 */
	private static final String STRINGS[];
	/**
	 * Static and shared, so settings applied by any instance affect every instance.
	 */
	private static x httpClient;

	static {
		// encryptIndex starts at -1, so the first pass fills slot 0. Each case stores into slot
		// encryption and advances both counters, and case 10 stores slot 11 and leaves the loop,
		// so the 12 slots fill in order.
		String strings[] = new String[12];

		String decodeStr = "";
		int encryption = 0;
		int encryptIndex = -1;
		decode:
		while (true) {
			String decryptStr = decodeStr;

			char decryptChars[] = decryptStr.toCharArray();
			int j = 0, k = decryptChars.length;
			char cr;
			// XOR each character with a five-value rotating key
			do {

				switch (j % 5) {
					case 0:
						cr = 94;
						break;
					case 1:
						cr = 121;
						break;
					case 2:
						cr = 57;
						break;
					case 3:
						cr = 60;
						break;
					default:
						cr = 56;
				}
				decryptChars[j] = (char) (decryptChars[j] ^ cr);
				j++;
			} while (j < k);
			String resultStr = new String(decryptChars);
			resultStr = resultStr.intern();
			switch (encryptIndex) {
				case 0:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 1;
					encryption = 2;
					break;
				case 1:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 2;
					encryption = 3;
					break;
				case 2:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 3;
					encryption = 4;
					break;
				case 3:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 4;
					encryption = 5;
					break;
				case 4:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 5;
					encryption = 6;
					break;
				case 5:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 6;
					encryption = 7;
					break;
				case 6:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 7;
					encryption = 8;
					break;
				case 7:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 8;
					encryption = 9;
					break;
				case 8:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 9;
					encryption = 10;
					break;
				case 9:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 10;
					encryption = 11;
					break;
				case 10:
					strings[encryption] = resultStr.intern();
					break decode;
				default:
					strings[encryption] = resultStr.intern();
					decodeStr = "";
					encryptIndex = 0;
					encryption = 1;
			}
		}
		STRINGS = strings;
		httpClient = new x();
	}

	/**
	 * Because httpClient is static, every new instance reapplies these settings to the client that
	 * all instances use.
	 */
	public UploadClient() {
		httpClient.c(10000);
		httpClient.d(30000);
		httpClient.a(false);
	}

	/*
	 * 以 multipart 方式上传本地文件
	 * fileName、extra: 作为表单字段上传，不能为空
	 * host: 拼入上传地址，不能为空
	 * filePath: 文件的路径（本地），不能为空
	 * progressListener: 可以根据这个类的回调返回上传的进度，可以 null
	 * callback: 上传完成的回调
	 * return 服务器响应中的字段值
	 */
	public String upload(String fileName, String extra, String host, String filePath, ProgressListener progressListener, UploadCallback callback)
			throws Exception {
		// The checks run in the order host, filePath, fileName, extra, so the first empty argument
		// decides which message is thrown.
		if (host == null || host.equals("")) {
			throw new Exception(STRINGS[7]);
		}

		if (filePath == null || filePath.equals("")) {
			throw new Exception(STRINGS[4]);
		}

		if (fileName == null || fileName.equals("")) {
			throw new Exception(STRINGS[11]);
		}

		if (extra == null || extra.equals("")) {
			throw new Exception(STRINGS[5]);
		}

		// The URL is a fixed prefix from the table followed by host.
		String urlPath = STRINGS[3] + host + "";

		HttpPost httpPost = new HttpPost(urlPath);

		f builder = new f(HttpMultipartMode.BROWSER_COMPATIBLE);

		File file = new File(filePath);

		b_2 fileBody = new b_2(cn.jpush.im.android.e.f.a(filePath), STRINGS[1], STRINGS[6]);

		// The file part uses the same table entry as its part name that was passed to the file
		// body.
		builder.a(STRINGS[6], fileBody);
		builder.a(STRINGS[9], new g(fileName));
		builder.a(STRINGS[8], new g(extra));

		// With a listener, the form is wrapped in ProgressEntity with the file length as the
		// total, so progress is measured against the file size rather than the full multipart
		// body.
		if (null != progressListener) {
			httpPost.setEntity(new ProgressEntity(builder, progressListener, 0L, file.length()));
		} else {
			httpPost.setEntity(builder);
		}

		// The calling thread blocks until the reply arrives, and any exception here reaches the
		// caller without the callback being called.
		HttpResponse httpResponse = httpClient.a().execute(httpPost);

		int status = httpResponse.getStatusLine().getStatusCode();

		String response; // 服务器返回的响应做string的转化
		// The body is read before the status check so that both the error path and the success
		// path can parse it.
		response = EntityUtils.toString(httpResponse.getEntity());

		if (status != HttpURLConnection.HTTP_OK) {
			// The callback hears of the failure first, even when the body can't be read.
			callback.result(false, status, "");
			// The error body must be JSON containing the message field; otherwise a JSONException
			// is thrown instead of the server message.
			String jsonErrorMsg = new JSONObject(response).getString(STRINGS[2]);
			// Encodes the message to bytes with the charset named in the table and decodes it
			// again with that same charset.
			String errorMsg = new String(jsonErrorMsg.getBytes(STRINGS[0]), STRINGS[0]);
			Exception e = new Exception(errorMsg);
			throw e;
		}

		// The success callback fires only after the id field has been parsed, so a reply without
		// that field throws and the callback is never called.
		String ImageId = new JSONObject(response).getString(STRINGS[10]);
		callback.result(true, status, "");
		return ImageId;
	}
}
