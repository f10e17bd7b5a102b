/*
 * Stand-in for the app's backend (guide decision 7): platform jobs: share, push, server time, launch ads, theme, update (issue 19).
 */
package standin;

import java.util.Map;

final class PlatformApi {

    private PlatformApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
    }
}
