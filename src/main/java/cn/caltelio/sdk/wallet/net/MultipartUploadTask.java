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
        this.fileName = "uploadFile";
    }

    // Form fields first, then every entry of textParams is read as a file path and streamed as a file part.
    private void writeFileParts(URLConnection uRLConnection) throws IOException {
        OutputStream outputStream = uRLConnection.getOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.write(partDelimiter());
        if (getParams() != null && getParams().size() > 0) {
            for (Map.Entry entry : getParams().entrySet()) {
                String str = (String) entry.getKey();
                if (this.cancelled.get()) {
                    dataOutputStream.close();
                    deliverCancelled();
                    return;
                } else {
                    dataOutputStream.write(partDelimiter());
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + str + "\"\r\n");
                    dataOutputStream.writeBytes("\r\n");
                    outputStream.write(((String) entry.getValue()).getBytes(getCharset()));
                    dataOutputStream.writeBytes("\r\n");
                }
            }
        }
        for (Map.Entry entry2 : this.textParams.entrySet()) {
            String str2 = (String) entry2.getValue();
            if (this.cancelled.get()) {
                dataOutputStream.close();
                deliverCancelled();
                return;
            }
            dataOutputStream.write(partDelimiter());
            File file = new File(str2);
            if (!file.exists() || !file.isFile()) {
                throw new IllegalArgumentException("file is not exists");
            }
            str2 = file.getName();
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + ((String) entry2.getKey()) + "\"; filename=\"" + URLEncoder.encode(str2, "UTF-8") + "\"\r\n");
            dataOutputStream.writeBytes("Content-Type: application/octet-stream; charset=UTF-8\r\n");
            dataOutputStream.writeBytes("\r\n");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bArr = new byte[4096];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                outputStream.write(bArr, 0, read);
            }
            dataOutputStream.writeBytes("\r\n");
            fileInputStream.close();
        }
        dataOutputStream.write(closingDelimiter());
        dataOutputStream.flush();
        outputStream.close();
        dataOutputStream.close();
    }

    private void writeByteParts(URLConnection uRLConnection) throws IOException {
        OutputStream outputStream = uRLConnection.getOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.write(partDelimiter());
        if (getParams() != null && getParams().size() > 0) {
            for (Map.Entry entry : getParams().entrySet()) {
                String str = (String) entry.getKey();
                if (this.cancelled.get()) {
                    dataOutputStream.close();
                    deliverCancelled();
                    return;
                } else {
                    dataOutputStream.write(partDelimiter());
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + str + "\"\r\n");
                    dataOutputStream.writeBytes("\r\n");
                    outputStream.write(((String) entry.getValue()).getBytes(getCharset()));
                    dataOutputStream.writeBytes("\r\n");
                }
            }
        }
        for (Map.Entry entry2 : this.byteParams.entrySet()) {
            if (this.cancelled.get()) {
                dataOutputStream.close();
                deliverCancelled();
                return;
            }
            dataOutputStream.write(partDelimiter());
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + ((String) entry2.getKey()) + "\"; filename=\"" + URLEncoder.encode(this.fileName, "UTF-8") + "\"\r\n");
            dataOutputStream.writeBytes("Content-Type: application/octet-stream; charset=UTF-8\r\n");
            dataOutputStream.writeBytes("\r\n");
            outputStream.write((byte[]) entry2.getValue());
            dataOutputStream.writeBytes("\r\n");
        }
        dataOutputStream.write(closingDelimiter());
        dataOutputStream.flush();
        outputStream.close();
        dataOutputStream.close();
    }

    private byte[] partDelimiter() {
        return ("--" + boundary + "\r\n").getBytes();
    }

    private byte[] closingDelimiter() {
        return ("--" + boundary + "--\r\n").getBytes();
    }

    public void addBytes(String str, byte[] bArr) {
        this.byteParams.put(str, bArr);
    }

    @Override
    public String getContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    public void addTextParam(String str, String str2) {
        this.textParams.put(str, str2);
    }

    void setupConnection(URLConnection uRLConnection) {
        uRLConnection.setDoOutput(true);
        uRLConnection.setDoInput(true);
        uRLConnection.setUseCaches(false);
    }

    void setHeaders(URLConnection uRLConnection) {
        uRLConnection.setRequestProperty("Accept", "*/*");
        uRLConnection.setRequestProperty("connection", "keep-Alive");
        uRLConnection.setRequestProperty("Charset", getCharset());
        uRLConnection.setRequestProperty("Content-Type", getContentType());
    }

    public void run() {
        if (this.cancelled.get()) {
            deliverCancelled();
            return;
        }
        if (this.textParams.isEmpty() && this.byteParams.isEmpty()) {
            deliverError(new IllegalArgumentException("there is no file or byte[] to upload"));
            return;
        }
        try {
            HttpURLConnection prepareConnection = prepareConnection();
            applyHeaders(prepareConnection);
            setHeaders(prepareConnection);
            setupConnection(prepareConnection);
            if (!this.textParams.isEmpty()) {
                writeFileParts(prepareConnection);
            } else if (!this.byteParams.isEmpty()) {
                writeByteParts(prepareConnection);
            }
            int responseCode = prepareConnection.getResponseCode();
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from url connection");
            } else if (responseCode != 200) {
                throw new ResponseCodeException(responseCode);
            } else {
                String bytesToString = bytesToString(readStream(prepareConnection.getInputStream()));
                if (this.cancelled.get()) {
                    deliverCancelled();
                } else {
                    deliverResult(new JSONObject(bytesToString));
                }
            }
        } catch (Exception e) {
            deliverError(e);
        }
    }
}
