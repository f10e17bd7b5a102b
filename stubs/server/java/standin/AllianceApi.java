/*
 * Stand-in for the app's backend: the blogger alliance and promotion topics, api/v1/...
 * A blogger's topics hold catalogue products; the users who came through a blogger's invite page
 * earn the blogger a reward on each order they pay, settled once the order is received; settled
 * rewards less the withdrawals are the balance.
 */
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AllianceApi {

    /** The blogger's share of an invited user's order. */
    static final double REWARD_RATE = 0.1;

    private AllianceApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("api/v1/blogger/promotion/list", AllianceApi::topics);
        routes.put("api/v1/blogger/promotion/add", c -> saveTopic(c, null));
        routes.put("api/v1/blogger/promotion/modify", c -> saveTopic(c, topic(c)));
        routes.put("api/v1/blogger/promotion/delete", c -> {
            c.user().topics.remove(topic(c));
            return null;
        });
        routes.put("api/v1/blogger/promotion/products", AllianceApi::topicProducts);
        routes.put("api/v1/blogger/promotion/product/add", c -> changeProducts(c, true));
        routes.put("api/v1/blogger/promotion/product/delete", c -> changeProducts(c, false));
        routes.put("api/v1/blogger/wallet/statistics", AllianceApi::statistics);
        routes.put("api/v1/blogger/wallet/reward", AllianceApi::rewardList);
        routes.put("api/v1/blogger/wallet/draw", AllianceApi::draw);
        routes.put("api/v1/blogger/wallet/draws", c -> StartApi.map("draws", newestFirst(c.user().draws)));
        // the product picker searches as the search screens do; their own endpoint wins when it is there
        routes.putIfAbsent("product/searchProduct", AllianceApi::search);
        // its sorts (FilterConditionData): those that product/searchProduct orders by
        routes.put("api/v1/product/sorts", c -> List.of(StartApi.map("name", "默认", "sortId", 1, "sortType", 1),
                StartApi.map("name", "最新", "sortId", 2, "sortType", 1),
                StartApi.map("name", "价格(从高到低)", "sortId", 3, "sortType", 1),
                StartApi.map("name", "价格(从低到高)", "sortId", 3, "sortType", 2)));
    }

    /** A test's own setup: the user of fanPhone signed up through the invite page of the user of bloggerPhone. */
    public static void invite(Backend backend, String bloggerPhone, String fanPhone) {
        synchronized (backend) {
            Store store = backend.store;
            store.userOfPhone(Store.fullPhone("", fanPhone)).inviter = store.userOfPhone(Store.fullPhone("", bloggerPhone)).uid;
        }
    }

    /** A test's own setup: an order of one product by the user of phone, at a status (1 unpaid, 2 paid, 3 shipped, 4 received, -1 closed). */
    public static void order(Backend backend, String phone, int status, int productId) {
        synchronized (backend) {
            Store store = backend.store;
            Store.Product p = store.product(productId);
            store.userOfPhone(Store.fullPhone("", phone)).orders.add(StartApi.map("order_id", store.nextId(),
                    "order_no", store.now() + store.nextId(), "order_status", status,
                    "amount_payable", Double.parseDouble(p.price), "submit_time", store.now(),
                    "products", List.of(StartApi.map("product_id", p.id, "product_name", p.name, "cover", p.cover))));
        }
    }

    /** A test's own setup: a topic of the user of phone holding the products (the first given shows first). */
    public static void topic(Backend backend, String phone, String title, Integer... productIds) {
        synchronized (backend) {
            backend.store.userOfPhone(Store.fullPhone("", phone)).topics.add(StartApi.map("blogger_promotion_id",
                    backend.store.nextId(), "title", title, "summary", title + "简介", "cover",
                    backend.host() + "img/topic_600x300.png", "products", new ArrayList<>(List.of(productIds))));
        }
    }

    /** The user's topic of blogger_promotion_id. */
    private static Map<String, Object> topic(Call c) throws Backend.Fail {
        for (Map<String, Object> t : c.user().topics) {
            if (t.get("blogger_promotion_id").equals(c.get("blogger_promotion_id"))) {
                return t;
            }
        }
        throw new Backend.Fail("专题不存在");
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** TopicListBean: the user's topics, newest first; paged. */
    static Object topics(Call c) throws Backend.Fail {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : c.page(newestFirst(c.user().topics), 20)) {
            rows.add(StartApi.map("blogger_promotion_id", t.get("blogger_promotion_id"), "title", t.get("title"),
                    "summary", t.get("summary"), "cover", t.get("cover")));
        }
        return StartApi.map("promotions", rows);
    }

    /** A new topic (topic null) or a change of one: title, summary and cover are needed. */
    static Object saveTopic(Call c, Map<String, Object> topic) throws Backend.Fail {
        Store.User user = c.user();
        if (c.get("title").isEmpty() || c.get("summary").isEmpty() || c.get("cover").isEmpty()) {
            throw new Backend.Fail("请填写专题名称、简介并上传封面图");
        }
        if (topic == null) {
            topic = StartApi.map("blogger_promotion_id", c.store.nextId(), "products", new ArrayList<Integer>());
            user.topics.add(topic);
        }
        topic.put("title", c.get("title"));
        topic.put("summary", c.get("summary"));
        topic.put("cover", c.get("cover"));
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Integer> products(Map<String, Object> topic) {
        return (List<Integer>) topic.get("products");
    }

    /** ProductInfoBean: the topic's products, newest first; paged. */
    static Object topicProducts(Call c) throws Backend.Fail {
        Map<String, Object> topic = topic(c);
        List<Integer> ids = products(topic);
        return StartApi.map("total", ids.size(), "products", c.store.cards(c.page(ids, 10), "", c.user()));
    }

    /** Adds the products of product_ids (a JSON array) to the topic, or deletes them from it. */
    static Object changeProducts(Call c, boolean add) throws Backend.Fail {
        List<Integer> ids = products(topic(c));
        List<Integer> chosen = new ArrayList<>();
        try {
            for (int id : Backend.GSON.fromJson(c.get("product_ids"), int[].class)) {
                chosen.add(id);
            }
        } catch (RuntimeException e) {
            chosen.clear();
        }
        if (chosen.isEmpty()) {
            throw new Backend.Fail("请选择商品");
        }
        for (int id : chosen) {
            if (c.store.product(id) == null) {
                throw new Backend.Fail("商品不存在");
            }
            ids.remove((Integer) id);
            if (add) {
                ids.add(0, id);
            }
        }
        return null;
    }

    /** The blogger's rewards, one per order an invited user paid: status 0 waiting, 1 settled (received), -1 lost. */
    static List<Map<String, Object>> rewards(Store store, Store.User blogger) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User fan : store.users.values()) {
            if (!blogger.uid.equals(fan.inviter)) {
                continue;
            }
            for (Map<String, Object> o : fan.orders) {
                int status = ((Number) o.get("order_status")).intValue();
                if (status == 1) {
                    continue;
                }
                int rewardStatus = status == 4 ? 1 : status == 2 || status == 3 ? 0 : -1;
                double amount = ((Number) o.get("amount_payable")).doubleValue();
                String reward = money(amount * REWARD_RATE);
                long time = ((Number) o.get("submit_time")).longValue();
                List<?> lines = (List<?>) o.get("products");
                list.add(StartApi.map("status", rewardStatus, "order_no", o.get("order_no"), "order_amount", money(amount),
                        "create_time", time > 100_000_000_000L ? time / 1000 : time,
                        "phone", fan.phone.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2"),
                        "image", lines.isEmpty() ? "" : ((Map<?, ?>) lines.get(0)).get("cover"),
                        "wait_amount", rewardStatus == 1 ? "0.00" : reward, "actual_amount", rewardStatus == 1 ? reward : "0.00"));
            }
        }
        return list;
    }

    static String money(double amount) {
        return String.format("%.2f", Math.round(amount * 100) / 100.0);
    }

    private static double sum(List<Map<String, Object>> rows, String field) {
        double total = 0;
        for (Map<String, Object> row : rows) {
            total += Double.parseDouble((String) row.get(field));
        }
        return total;
    }

    /** The settled rewards less what was drawn. */
    private static double available(Call c, Store.User user) {
        return sum(rewards(c.store, user), "actual_amount") - sum(user.draws, "draw_amount");
    }

    /** WalletStatictisBean: balance, total drawn, invited users, rewards earned this month and last (lost ones left out). */
    static Object statistics(Call c) throws Backend.Fail {
        Store.User user = c.user();
        int invited = 0;
        for (Store.User u : c.store.users.values()) {
            if (user.uid.equals(u.inviter)) {
                invited++;
            }
        }
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        long thisMonth = month.getTimeInMillis() / 1000;
        month.add(Calendar.MONTH, -1);
        long lastMonth = month.getTimeInMillis() / 1000;
        double now = 0, before = 0;
        for (Map<String, Object> r : rewards(c.store, user)) {
            long time = (Long) r.get("create_time");
            if ((Integer) r.get("status") >= 0) {
                double earned = Double.parseDouble((String) r.get("wait_amount")) + Double.parseDouble((String) r.get("actual_amount"));
                now += time >= thisMonth ? earned : 0;
                before += time >= lastMonth && time < thisMonth ? earned : 0;
            }
        }
        return StartApi.map("available_amount", money(available(c, user)), "draw_amount", money(sum(user.draws, "draw_amount")),
                "invite_cnt", String.valueOf(invited), "this_month_amount", money(now), "last_month_amount", money(before));
    }

    /** AwardListBean: the rewards of a status ("0", "1", "-1"), newest first; paged. */
    static Object rewardList(Call c) throws Backend.Fail {
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(rewards(c.store, c.user()))) {
            if (String.valueOf(r.get("status")).equals(c.get("status"))) {
                chosen.add(r);
            }
        }
        return StartApi.map("rewards", c.page(chosen, 10));
    }

    /** A withdrawal of draw_amount from the balance; it waits for review. */
    static Object draw(Call c) throws Backend.Fail {
        Store.User user = c.user();
        double amount;
        try {
            amount = Double.parseDouble(c.get("draw_amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            throw new Backend.Fail("请输入提现金额");
        }
        if (amount > available(c, user) + 0.001) {
            throw new Backend.Fail("可提现余额不足");
        }
        user.draws.add(StartApi.map("drawId", c.store.nextId(), "uid", user.uid, "draw_amount", money(amount),
                "create_time", c.store.now(), "status", "0", "status_text", "审核中"));
        return null;
    }

    /** ProductInfoBean: the products on sale for the gender whose name holds the tag; paged. */
    static Object search(Call c) {
        List<Store.Product> found = new ArrayList<>();
        for (Store.Product p : c.store.catalogue.products) {
            if (!p.off_shelf && Store.forGender(p, c.gender()) && p.name.contains(c.get("tag"))) {
                found.add(p);
            }
        }
        List<Object> cards = new ArrayList<>();
        for (Store.Product p : c.page(found, 10)) {
            cards.add(c.store.card(p, c.viewer()));
        }
        return StartApi.map("total", found.size(), "products", cards);
    }
}
