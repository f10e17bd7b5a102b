/*
 * Unchecked error carrying an HTTP status other than 200, reported as its message text.
 */
package cn.caltelio.sdk.wallet.net;

public class ResponseCodeException extends RuntimeException {
    private int code;

    public ResponseCodeException(int code) {
        this.code = code;
    }

    public String getMessage() {
        return "the response code is => " + this.code;
    }
}
