/*
 * Stand-in for the app's backend: what happens to a user's state on the
 * server's side outside the Me tab's screens, for a test's own setup (as Backend.addUser): the
 * shop's staff approve a promotion-code application or ship an order (with its delivery message);
 * on other screens the user placed an order or followed a blogger. Users are
 * found by phone ("+86..." or the number alone).
 */
package standin;

import java.util.Map;

public final class BackOffice {

    private BackOffice() {
    }

    private static Store.User user(Backend backend, String phone) {
        return backend.store.userOfPhone(Store.fullPhone("", phone));
    }

    /** Approves the user's application: a new code, waiting to be activated (status 2); returns it. */
    public static String approvePromotionCode(Backend backend, String phone) {
        synchronized (backend) {
            Store.User user = user(backend, phone);
            user.promotionCode = "MFF" + backend.store.digits(6);
            user.promotionStatus = 2;
            return user.promotionCode;
        }
    }

    /**
     * An order of the user's for one piece of each sku, paying with a promotion code (or null), placed
     * and carried to status (1 unpaid, 2 paid, 3 shipped, which also sends its delivery message, 4
     * received). Returns the order number.
     */
    public static String order(Backend backend, String phone, int status, String code, String... skuIds) {
        synchronized (backend) {
            Store.User user = user(backend, phone);
            Map<String, Object> order = OrderApi.place(backend.store, user, status, skuIds);
            order.put("code", code);
            if (status == 3) {
                backend.store.deliveryMessage(user, order, "已发货",
                        (String) OrderApi.deliveries(order).get(0).get("delivery_number"));
            }
            return (String) order.get("order_no");
        }
    }

    /** The user followed a blogger (on the discovery channel). */
    public static void followBlogger(Backend backend, String phone, int bloggerId) {
        synchronized (backend) {
            user(backend, phone).followedBloggers.add(bloggerId);
        }
    }
}
