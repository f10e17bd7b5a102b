/*
 * Stand-in for the instalment wallet's service (a billing service, not rebuilt):
 * the app's backend hands out the user's wallet id for a payment (mime/miMeSubmitApplyInfo), and
 * the wallet's H5 page, which the wallet SDK opens at EnvUtil's address (baseUrl's host + the path
 * in res/xml/url.xml, "/wallet/"), is a plain page that never approves: it shows the user and
 * order from the SDK's infoData and closes (mmdWalletBridge.close) with a failure, code "2", in
 * the scene asked for (13 paying an order, 11 applying for the wallet).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class WalletPage {

    private WalletPage() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("mime/miMeSubmitApplyInfo", WalletPage::payInfo);
    }

    /** MiMePayInfo: the user's wallet id and, for an order of theirs awaiting payment, its number. */
    static Object payInfo(Call c) throws Backend.Fail {
        Store.User user = c.user();
        String orderNo = c.get("order_no");
        if (!orderNo.isEmpty()) {
            ShopApi.payable(c);
        }
        return StartApi.map("payment_method", c.get("pay_method"),
                "pay_info", StartApi.map("thdUserId", "mff" + user.uid, "merchantOrderNo", orderNo));
    }

    /** The wallet page for "infoData=..." (the SDK's JSON of user, order and device). */
    static byte[] page(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Backend.parseForm(query, params);
        JsonObject info;
        try {
            info = new JsonParser().parse(params.getOrDefault("infoData", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            info = new JsonObject();
        }
        String user = info.has("") ? info.get("").getAsString() : "";
        String order = info.has("merchantOrderNo") ? info.get("merchantOrderNo").getAsString() : "";
        String result = Backend.GSON.toJson(StartApi.map("code", "2", "scene", order.isEmpty() ? "11" : "13",
                "desc", "钱包服务在本机不可用"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>米么钱包</title></head><body>"
                + "<p>用户 " + escape(user) + "</p>" + (order.isEmpty() ? "" : "<p>订单 " + escape(order) + "</p>")
                + "<p>钱包服务在本机不可用，未开通，未支付。</p>"
                + "<button data-result=\"" + escape(result) + "\" onclick=\"mmdWalletBridge.close(this.dataset.result)\">返回</button>"
                + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
