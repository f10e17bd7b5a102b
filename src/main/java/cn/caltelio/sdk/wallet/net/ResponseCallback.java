/*
 * Receives one HttpRequestTask's outcome: cancellation, parsed result, or the thrown error.
 */
package cn.caltelio.sdk.wallet.net;

public interface ResponseCallback<T> {
    void onCancel(HttpRequestTask task);

    void onSuccess(T result, HttpRequestTask task);

    void onError(Throwable error, HttpRequestTask task);
}
