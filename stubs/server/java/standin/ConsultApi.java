/*
 * Stand-in for the app's backend (guide decision 7): consults (issue 18).
 */
package standin;

import java.util.Map;

final class ConsultApi {

    private ConsultApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
    }
}
