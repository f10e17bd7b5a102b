/*
 * Stand-in for the app's backend (guide decision 7): shopping: product detail, bag, checkout, payment (issue 15).
 */
package standin;

import java.util.Map;

final class ShopApi {

    private ShopApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
    }
}
