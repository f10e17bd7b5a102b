/*
 * Stand-in for the app's backend (guide decision 7): platform jobs: share, push, server time, launch ads, theme, update (issue 19).
 * The share coupon (user/addCoupon, type 4), short links for shared pages (getShortenUrl), and the
 * release that global/init offers, which a test publishes as the operator would (publish).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

public final class PlatformApi {

    /** The coupon type the app asks for after a share: 10 yuan off 199, valid for 7 days. */
    static final String SHARE_COUPON = "4";

    private PlatformApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("user/addCoupon", PlatformApi::addCoupon);
        routes.put("getShortenUrl", PlatformApi::shortenUrl);
    }

    /** CouponInfo: grants the share coupon, once a day for each user. */
    static Object addCoupon(Call c) throws Backend.Fail {
        Store.User user = c.user();
        if (!SHARE_COUPON.equals(c.get("coupon_type_id"))) {
            throw new Backend.Fail("优惠券不存在");
        }
        long now = c.store.now();
        for (Map<String, Object> coupon : user.coupons) {
            if (SHARE_COUPON.equals(coupon.get("coupon_type_id"))
                    && ((Number) coupon.get("create_time")).longValue() / 86400 == now / 86400) {
                throw new Backend.Fail("今天已领过分享券");
            }
        }
        Map<String, Object> coupon = StartApi.map("coupon_id", c.store.nextId(), "coupon_type_id", SHARE_COUPON,
                "coupon_type", "1", "title", "分享券", "type_name", "分享券", "amount_yuan", "10",
                "coupon_rules", StartApi.map("amount", 10, "check_amount", 199), "rules_desc", "满199减10",
                "coupon_desc", "分享得券", "sn", c.store.digits(12), "uid", user.uid, "union_id", c.get("union_id"),
                "start_time", now, "end_time", now + 7 * 86400, "coupon_start", now, "coupon_end", now + 7 * 86400,
                "status", 0, "deleted", "0", "create_time", now);
        user.coupons.add(coupon);
        return coupon;
    }

    /** ShortLinkBean: the same short link for the same address, served under the host's "s/". */
    static Object shortenUrl(Call c) throws Backend.Fail {
        String url = c.get("url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new Backend.Fail("链接无效");
        }
        String code = c.store.shortLinks.get(url);
        if (code == null) {
            code = Integer.toString(c.store.shortLinks.size() + 1, 36);
            c.store.shortLinks.put(url, code);
        }
        return StartApi.map("short_url", c.backend.host() + "s/" + code);
    }

    /**
     * Publishes a release: global/init then offers it, its apk served at the address it names; a
     * lowest_install above the installed version makes it a forced update. Closing withdraws it.
     */
    public static AutoCloseable publish(Backend backend, int versionCode, int lowestInstall, byte[] apk) {
        synchronized (backend) {
            JsonObject before = backend.store.catalogue.version;
            JsonObject release = new JsonObject();
            release.addProperty("version_code", versionCode);
            release.addProperty("version_name", versionCode + ".0");
            release.addProperty("lowest_install", lowestInstall);
            release.addProperty("version_url", backend.keepFile("mff-" + versionCode + ".apk", apk));
            release.addProperty("content", "修复问题");
            backend.store.catalogue.version = release;
            return () -> {
                synchronized (backend) {
                    backend.store.catalogue.version = before;
                }
            };
        }
    }
}
