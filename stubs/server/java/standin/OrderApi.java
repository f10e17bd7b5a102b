/*
 * Stand-in for the app's backend (guide decision 7): addresses, orders and after-sale (issue 17).
 */
package standin;

import java.util.Map;

final class OrderApi {

    private OrderApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
    }
}
