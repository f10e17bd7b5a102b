/*
 * Stand-in for the app's backend (guide decision 7): browsing: home feed targets, categories, discovery, brands, collocations, content pages (issue 13).
 */
package standin;

import java.util.Map;

final class BrowseApi {

    private BrowseApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
    }
}
