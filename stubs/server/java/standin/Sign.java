/*
 * Stand-in for the app's backend: the check of the "system" sign. api/NetApi signs
 * md5("k1:v1,k2:v2,...,method:<path>,time:<ms>,secret:<secret>") over the caller's map (uid and gender
 * included, "system" not) in that map's iteration order; the secret is empty
 * (UserManager.getReserved()). The form arrives sorted, so the order is rebuilt: NetApi.newParams (a
 * TreeMap) gives sorted keys; a java.util.HashMap gives its bucket order, and since the order inside
 * a bucket (insertion order) is unknown, each permutation inside a shared bucket is tried.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Sign {

    private static final String SECRET = "";
    /** Bound on the HashMap orders tried for one request. */
    private static final int MAX_ORDERS = 40320;

    private Sign() {
    }

    static boolean check(Map<String, String> params, String path) {
        JsonObject system;
        try {
            system = Backend.GSON.fromJson(params.get("system"), JsonObject.class);
        } catch (RuntimeException e) {
            return false;
        }
        if (system == null || !system.has("sign") || !system.has("time")) {
            return false;
        }
        String sign = text(system.get("sign"));
        String time = text(system.get("time"));
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("system");
        Collections.sort(keys);
        if (sign.equals(sign(keys, params, path, time))) {
            return true;
        }
        for (List<String> order : hashMapOrders(keys)) {
            if (sign.equals(sign(order, params, path, time))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonElement e) {
        return e.isJsonNull() ? "" : e.getAsString();
    }

    static String sign(List<String> order, Map<String, String> params, String path, String time) {
        StringBuilder source = new StringBuilder();
        for (String key : order) {
            source.append(key).append(':').append(params.get(key)).append(',');
        }
        source.append("method:").append(path).append(',');
        source.append("time:").append(time).append(',');
        source.append("secret:").append(SECRET);
        return Backend.md5(source.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The orders a java.util.HashMap holding these keys can iterate them in. */
    static List<List<String>> hashMapOrders(List<String> keys) {
        // Default capacity 16, doubled whenever the size passes three quarters of it.
        int capacity = 16;
        while (keys.size() > capacity * 3 / 4) {
            capacity *= 2;
        }
        TreeMap<Integer, List<String>> buckets = new TreeMap<>();
        for (String key : keys) {
            int h = key.hashCode();
            buckets.computeIfAbsent((h ^ (h >>> 16)) & (capacity - 1), b -> new ArrayList<>()).add(key);
        }
        List<List<String>> orders = new ArrayList<>();
        orders.add(new ArrayList<>());
        for (List<String> bucket : buckets.values()) {
            List<List<String>> ways = permutations(bucket);
            // Once the running count of orders times this bucket's permutations would pass
            // MAX_ORDERS, only the bucket's first permutation is kept, so some iteration orders a
            // real java.util.HashMap could give are never tried here.
            if (orders.size() * ways.size() > MAX_ORDERS) {
                ways = ways.subList(0, 1);
            }
            List<List<String>> longer = new ArrayList<>();
            for (List<String> head : orders) {
                for (List<String> tail : ways) {
                    List<String> order = new ArrayList<>(head);
                    order.addAll(tail);
                    longer.add(order);
                }
            }
            orders = longer;
        }
        return orders;
    }

    private static List<List<String>> permutations(List<String> items) {
        List<List<String>> result = new ArrayList<>();
        if (items.size() <= 1) {
            result.add(new ArrayList<>(items));
            return result;
        }
        for (int i = 0; i < items.size(); i++) {
            List<String> rest = new ArrayList<>(items);
            String first = rest.remove(i);
            for (List<String> tail : permutations(rest)) {
                tail.add(0, first);
                result.add(tail);
            }
        }
        return result;
    }
}
