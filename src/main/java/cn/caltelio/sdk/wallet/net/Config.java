package cn.caltelio.sdk.wallet.net;

public class Config {
    public static String baseUrl;

    static {
        baseUrl = "";
    }
}
