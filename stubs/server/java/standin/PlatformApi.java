/*
 * Stand-in for the app's backend: platform jobs: share, push, server time, launch ads, theme, update.
 * Short links for shared pages (getShortenUrl), and the release that global/init offers, which a
 * test publishes as the operator would (publish).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

public final class PlatformApi {

    private PlatformApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("getShortenUrl", PlatformApi::shortenUrl);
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
