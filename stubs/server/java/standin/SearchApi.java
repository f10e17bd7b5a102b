/*
 * Stand-in for the app's backend (guide decision 7): search: keywords, hot words, results with filters, brand pages (issue 14).
 */
package standin;

import java.util.Map;

final class SearchApi {

    private SearchApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
    }
}
