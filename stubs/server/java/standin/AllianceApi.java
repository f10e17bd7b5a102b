/*
 * Stand-in for the app's backend (guide decision 7): the blogger alliance and promotion topics, api/v1/... (issue 20).
 */
package standin;

import java.util.Map;

final class AllianceApi {

    private AllianceApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
    }
}
