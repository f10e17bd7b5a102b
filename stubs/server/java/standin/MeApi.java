/*
 * Stand-in for the app's backend (guide decision 7): the Me tab: badges, follows, favourites, likes, coupons, promotion code, footprints, messages (issue 16).
 */
package standin;

import java.util.Map;

final class MeApi {

    private MeApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
    }
}
