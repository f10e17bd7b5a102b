/*
 * Stand-in for the app's backend (guide decision 7): what happens to a user's state on the
 * server's side outside the Me tab's screens, for a test's own setup (as Backend.addUser): the
 * shop's staff approve a promotion-code application or ship an order (with its delivery message);
 * on other screens the user placed an order, viewed a product or followed a blogger. Users are
 * found by phone ("+86..." or the number alone).
 */
package standin;

import java.util.List;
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
     * An order of the user's for one piece of a product, paying with a promotion code (or null),
     * kept as order/create keeps it; status 1 is unpaid, 3 shipped (which also sends its delivery
     * message). Returns the order number.
     */
    public static String order(Backend backend, String phone, int status, String code, int productId) {
        synchronized (backend) {
            Store store = backend.store;
            Store.User user = user(backend, phone);
            Store.Product p = store.product(productId);
            Map<String, Object> product = StartApi.map("product_id", p.id, "product_name", p.name,
                    "designer_name", store.designer(p.designer).name, "cover", p.cover, "show_price", p.price,
                    "currency_logo", "¥", "product_qty", 1, "product_sku_id", p.skus.get(0).sku_id);
            String orderNo = "MFF" + store.now() + store.nextId();
            Map<String, Object> order = StartApi.map("order_no", orderNo, "order_status", status,
                    "amount_payable", p.price, "code", code, "consignee", user.nick,
                    "consignee_telephone", user.phone, "submit_time", store.now(), "products", List.of(product));
            user.orders.add(order);
            if (status == 3) {
                store.deliveryMessage(user, order, "已发货", "SF" + store.digits(10));
            }
            return orderNo;
        }
    }

    /** The user viewed a product's page. */
    public static void viewed(Backend backend, String phone, int productId) {
        synchronized (backend) {
            backend.store.viewed(user(backend, phone), productId);
        }
    }

    /** The user followed a blogger (on the discovery channel). */
    public static void followBlogger(Backend backend, String phone, int bloggerId) {
        synchronized (backend) {
            user(backend, phone).followedBloggers.add(bloggerId);
        }
    }
}
