/*
 * Sends a multipart/form-data request over HttpURLConnection and reports the JSON response through
 * the base task's deliver methods. Callers register either file paths (addTextParam) or in-memory
 * byte arrays (addBytes), alongside the inherited form params. run() prepares the connection, sets
 * headers, writes the body with writeFileParts or writeByteParts, and then reads the response.
 * Cancellation is polled before each part and again after the response body is read. Every
 * failure, including a missing file or a body that cannot be parsed, ends in deliverError.
 */
package cn.caltelio.sdk.wallet.net;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MultipartUploadTask extends HttpRequestTask {
    /**
     * Built once when the class loads, from the current time, and shared by every instance; it
     * appears in the Content-Type header and in every delimiter.
     */
    private static final String boundary;
    private Map<String, byte[]> byteParams;
    private String fileName;
    private Map<String, String> textParams;

    static {
        boundary = "---------------------------" + System.currentTimeMillis();
    }

    public MultipartUploadTask() {
        this.textParams = new HashMap();
        this.byteParams = new HashMap();
        setTimeout(30000);
        // Every byte part is sent under this one file name.
        this.fileName = "uploadFile";
    }

    // Form fields first, then every entry of textParams is read as a file path and streamed as a file part.
    private void writeFileParts(URLConnection connection) throws IOException {
        OutputStream outputStream = connection.getOutputStream();
        // DataOutputStream does not buffer, so raw writes to outputStream and writes through
        // dataOutputStream reach the connection in program order.
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.write(partDelimiter());
        if (getParams() != null && getParams().size() > 0) {
            for (Map.Entry entry : getParams().entrySet()) {
                String name = (String) entry.getKey();
                // Cancellation is checked only between parts, so a part that has started is always
                // written in full.
                if (this.cancelled.get()) {
                    dataOutputStream.close();
                    deliverCancelled();
                    return;
                } else {
                    dataOutputStream.write(partDelimiter());
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
                    dataOutputStream.writeBytes("\r\n");
                    // Values are encoded with getCharset(), unlike the header lines, where
                    // writeBytes keeps only the low byte of each char.
                    outputStream.write(((String) entry.getValue()).getBytes(getCharset()));
                    dataOutputStream.writeBytes("\r\n");
                }
            }
        }
        for (Map.Entry fileEntry : this.textParams.entrySet()) {
            String path = (String) fileEntry.getValue();
            if (this.cancelled.get()) {
                dataOutputStream.close();
                deliverCancelled();
                return;
            }
            dataOutputStream.write(partDelimiter());
            File file = new File(path);
            // A missing path or a directory throws here, and run() turns that into deliverError.
            if (!file.exists() || !file.isFile()) {
                throw new IllegalArgumentException("file is not exists");
            }
            // Only the last path segment is sent. It is URL-encoded as UTF-8 so that it stays
            // ASCII for writeBytes; for example, /sdcard/a b.png goes out as a+b.png.
            path = file.getName();
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + ((String) fileEntry.getKey()) + "\"; filename=\"" + URLEncoder.encode(path, "UTF-8") + "\"\r\n");
            dataOutputStream.writeBytes("Content-Type: application/octet-stream; charset=UTF-8\r\n");
            dataOutputStream.writeBytes("\r\n");
            FileInputStream fileInputStream = new FileInputStream(file);
            // The file is copied in 4096-byte chunks, so a large file is never held in memory
            // whole.
            byte[] buffer = new byte[4096];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            dataOutputStream.writeBytes("\r\n");
            fileInputStream.close();
        }
        // The closing delimiter ends the body, and closing the stream completes the request before
        // run() asks for the response code.
        dataOutputStream.write(closingDelimiter());
        dataOutputStream.flush();
        outputStream.close();
        dataOutputStream.close();
    }

    private void writeByteParts(URLConnection connection) throws IOException {
        OutputStream outputStream = connection.getOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.write(partDelimiter());
        if (getParams() != null && getParams().size() > 0) {
            for (Map.Entry entry : getParams().entrySet()) {
                String name = (String) entry.getKey();
                if (this.cancelled.get()) {
                    dataOutputStream.close();
                    deliverCancelled();
                    return;
                } else {
                    dataOutputStream.write(partDelimiter());
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
                    dataOutputStream.writeBytes("\r\n");
                    outputStream.write(((String) entry.getValue()).getBytes(getCharset()));
                    dataOutputStream.writeBytes("\r\n");
                }
            }
        }
        for (Map.Entry byteEntry : this.byteParams.entrySet()) {
            if (this.cancelled.get()) {
                dataOutputStream.close();
                deliverCancelled();
                return;
            }
            dataOutputStream.write(partDelimiter());
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + ((String) byteEntry.getKey()) + "\"; filename=\"" + URLEncoder.encode(this.fileName, "UTF-8") + "\"\r\n");
            dataOutputStream.writeBytes("Content-Type: application/octet-stream; charset=UTF-8\r\n");
            dataOutputStream.writeBytes("\r\n");
            // Each array is written whole as the body of its part.
            outputStream.write((byte[]) byteEntry.getValue());
            dataOutputStream.writeBytes("\r\n");
        }
        dataOutputStream.write(closingDelimiter());
        dataOutputStream.flush();
        outputStream.close();
        dataOutputStream.close();
    }

    private byte[] partDelimiter() {
        // A delimiter line is "--", then the boundary, then CRLF; the closing form adds a trailing
        // "--" before the CRLF.
        return ("--" + boundary + "\r\n").getBytes();
    }

    private byte[] closingDelimiter() {
        return ("--" + boundary + "--\r\n").getBytes();
    }

    public void addBytes(String name, byte[] bytes) {
        this.byteParams.put(name, bytes);
    }

    @Override
    public String getContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    public void addTextParam(String name, String filePath) {
        this.textParams.put(name, filePath);
    }

    void setupConnection(URLConnection connection) {
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
    }

    void setHeaders(URLConnection connection) {
        // setRequestProperty replaces any earlier value for the same key, so these headers
        // override same-named ones from applyHeaders, which run() calls first.
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("connection", "keep-Alive");
        connection.setRequestProperty("Charset", getCharset());
        connection.setRequestProperty("Content-Type", getContentType());
    }

    public void run() {
        if (this.cancelled.get()) {
            deliverCancelled();
            return;
        }
        // At least one file path or byte array is required; form fields alone are rejected.
        if (this.textParams.isEmpty() && this.byteParams.isEmpty()) {
            deliverError(new IllegalArgumentException("there is no file or byte[] to upload"));
            return;
        }
        try {
            HttpURLConnection connection = prepareConnection();
            applyHeaders(connection);
            setHeaders(connection);
            setupConnection(connection);
            // File paths take priority: when both maps have entries, only the file parts are sent.
            if (!this.textParams.isEmpty()) {
                writeFileParts(connection);
            } else if (!this.byteParams.isEmpty()) {
                writeByteParts(connection);
            }
            int responseCode = connection.getResponseCode();
            // HttpURLConnection returns -1 when the response is not valid HTTP.
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from url connection");
            } else if (responseCode != 200) {
                throw new ResponseCodeException(responseCode);
            } else {
                // The cancel flag is checked again after the body is read, so a cancel that
                // arrives during the upload still suppresses the result.
                String body = bytesToString(readStream(connection.getInputStream()));
                if (this.cancelled.get()) {
                    deliverCancelled();
                } else {
                    // A body that is not a JSON object throws JSONException, which the catch below
                    // delivers as an error.
                    deliverResult(new JSONObject(body));
                }
            }
        } catch (Exception e) {
            deliverError(e);
        }
    }
}
