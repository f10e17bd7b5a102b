package cn.caltelio.sdk.wallet.net;

public class Config2 {
    public static String baseUrl;

    static {
        baseUrl = "";
    }
}
