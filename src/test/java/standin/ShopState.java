/*
 * Builder-style setup and read-back over one user's record in the test backend's store. The
 * constructor finds the user once by phone. Each with* method writes straight into that user or
 * into the store and returns this, so calls can chain. The getters read the same record back.
 * Nothing is copied on the way in: with* changes land in the store objects themselves.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the stand-in holds for a user of a shopping test, as the test sets it up and reads it. */
public final class ShopState {
    private final Backend backend;
    private final Store.User user;

    public ShopState(Backend backend, String phone) {
        this.backend = backend;
        // Resolved once here; every later call works on this same user object.
        this.user = backend.store.userOfPhone(Store.fullPhone("", phone));
    }

    /** The test's own setup: a default address in China. */
    public ShopState withAddress() {
        // nextId() gives text that is parsed to an int, so a non-numeric id would throw
        // NumberFormatException here.
        user.addresses.add(StartApi.map("address_id", Integer.parseInt(backend.store.nextId()), "uid", user.uid,
                "consignee_name", "王小明", "consignee_phone", user.phone, "consignee_idcard", "110101199001011234",
                "address", "北京市东城区东长安街1号", "address_country", "中国", "country_code", "+86", "is_default", true));
        return this;
    }

    /** The test's own setup: a row in the bag. */
    public ShopState withCartRow(int productId, String skuId, int qty) {
        // The row is copied into a LinkedHashMap, which gives a mutable map that keeps the
        // source's key order.
        user.cart.add(new java.util.LinkedHashMap<>(StartApi.map("cart_id", Integer.parseInt(backend.store.nextId()),
                "product_id", productId, "product_sku_id", skuId, "product_qty", qty)));
        return this;
    }

    /** The test's own setup: the coupon that sharing a product grants. */
    public ShopState withShareCoupon() {
        MeApi.grant(backend.store, user, "4", "test");
        return this;
    }

    /** The test's own setup: stock of a size, as other tests' orders held some back. */
    public ShopState withStock(String skuId, int stock) {
        backend.store.stock.put(skuId, stock);
        return this;
    }

    public ShopState withCoins(int coins) {
        user.coins = coins;
        return this;
    }

    /** The test's own setup: the user's promotion code, activated. */
    public ShopState withPromotionCode(String code) {
        user.promotionCode = code;
        user.promotionStatus = 3;
        return this;
    }

    /** The test's own setup: the pay password the user set before. */
    public ShopState withPayPassword(String password) {
        // Stores the MD5 of the password's bytes in the platform default charset, not the plain
        // text.
        user.payPassword = Backend.md5(password.getBytes());
        return this;
    }

    /**
     * Each getter returns a new list, so changing it leaves the user's list alone; the maps inside
     * are the same objects.
     */
    public List<Map<String, Object>> cart() {
        return new ArrayList<>(user.cart);
    }

    public List<Map<String, Object>> addresses() {
        return new ArrayList<>(user.addresses);
    }

    public List<Map<String, Object>> orders() {
        return new ArrayList<>(user.orders);
    }

    public List<Map<String, Object>> coupons() {
        return new ArrayList<>(user.coupons);
    }

    public boolean favourite(int productId) {
        return user.favourites.contains(productId);
    }

    public int coins() {
        return user.coins;
    }

    public int stock(String skuId) {
        // Reads the store-wide stock, shared by all users and keyed by size id.
        return backend.store.stock.get(skuId);
    }
}
