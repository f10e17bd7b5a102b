/*
 * Stand-in for the app's backend: one request as an endpoint sees it, its fields
 * and the user it comes from.
 */
package standin;

import java.util.Map;

final class Call {

    /** The file part of a multipart upload. */
    static final class Upload {
        final String name;
        final String type;
        final byte[] content;

        Upload(String name, String type, byte[] content) {
            this.name = name;
            this.type = type;
            this.content = content;
        }
    }

    final Backend backend;
    final Store store;
    final String path;
    final Map<String, String> params;
    Upload upload;

    Call(Backend backend, String path, Map<String, String> params) {
        this.backend = backend;
        this.store = backend.store;
        this.path = path;
        this.params = params;
    }

    String get(String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    long getLong(String key, long otherwise) {
        try {
            return Long.parseLong(get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    int getInt(String key, int otherwise) {
        return (int) getLong(key, otherwise);
    }

    /** "1" (women) or "2" (men) as the app sends it, "" when it has none. */
    String gender() {
        return get("gender");
    }

    /** The user of access_token; without a valid one the app is told its token is invalid. */
    Store.User user() throws Backend.Fail {
        Store.User user = store.userOfToken(get("access_token"));
        if (user == null) {
            throw new Backend.Fail(Backend.INVALID_TOKEN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** Who looks, for answers that differ per user: the token's user, else the uid NetApi adds, else null. */
    Store.User viewer() {
        Store.User user = store.userOfToken(get("access_token"));
        return user != null ? user : store.users.get(get("uid"));
    }

    /** page_index (from 1) and page_size of a paged list, as a sub-list of all. */
    <T> java.util.List<T> page(java.util.List<T> all, int defaultSize) {
        int size = Math.max(1, getInt("page_size", defaultSize));
        int from = Math.max(0, getInt("page_index", 1) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }
}
