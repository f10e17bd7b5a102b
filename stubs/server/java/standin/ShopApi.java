/*
 * Stand-in for the app's backend: shopping: product detail, bag, checkout, payment.
 * Prices are the catalogue's, in yuan; stock is the server's (Store.stock), held back by unpaid orders. A bag row is
 * {cart_id, product_id, product_sku_id, product_qty}; a favourite's collection_id is its product id. Settling computes
 * goods, delivery, tariff insurance, coupon or promotion code, coins and instalments from the request and the state;
 * order/create keeps the order unpaid (order_status 1) until a payment that the pay stand-ins never report.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers each path's handler in the route map; a handler takes a Call and returns the response
 * data, or null, or throws Backend.Fail with the message the app shows. The bag handlers edit the
 * user's cart rows in place, and first run checkBuyable on the total that size would reach across
 * every row. settle prices the lines that come either from buy-now or from the bag. createOrder
 * reruns settle for the same request and compares its amoutPayable with the amount the app sent
 * before it takes stock, drops bag rows, marks the coupon used and deducts coins. payInfo only
 * builds payment data for an order still at status 1 and leaves the order unchanged.
 */
final class ShopApi {

    /** Minutes an unpaid order is kept. */
    static final int ORDER_MINUTES = 30;
    /** Coins worth one yuan. */
    static final int COINS_PER_YUAN = 100;
    /** Status of order/create while the user holds an unpaid order for the same goods. */
    static final String UNPAID_ORDER = "6003";

    private ShopApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("product/getProductInformation", ShopApi::detail);
        routes.put("cart/add", ShopApi::cartAdd);
        routes.put("cart/list", ShopApi::cartList);
        routes.put("cart/updateCount", ShopApi::cartCount);
        routes.put("cart/update", ShopApi::cartSize);
        routes.put("cart/del", ShopApi::cartDelete);
        routes.put("cart/toCollect", ShopApi::cartToCollect);
        routes.put("settle/buynow", c -> settle(c, c.user(), buyNowLines(c)));
        routes.put("settle/checkout", c -> settle(c, c.user(), cartLines(c, c.user())));
        routes.put("user/filterCoupons", ShopApi::filterCoupons);
        routes.put("user/validPromotionCode", c -> {
            promotionOwner(c.store, c.user(), c.get("code"));
            return null;
        });
        routes.put("mime/getMiMeStagingInfo", c -> StartApi.map("staging_info", staging(parse(c.get("amount")))));
        routes.put("order/create", ShopApi::createOrder);
        routes.put("pay/getpayinfo", ShopApi::payInfo);
    }

    /** One line to settle: a bag row (cartId > 0) or the goods bought at once. */
    static final class Line {
        int cartId;
        Store.Product product;
        Store.Sku sku;
        int qty;
    }

    static double parse(String number) {
        try {
            return Double.parseDouble(number.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Yuan with at most two decimals, as the app parses them ("2680", "49.5"). */
    static String yuan(double value) {
        String s = String.format("%.2f", Math.round(value * 100) / 100.0);
        return s.replaceAll("\\.?0+$", "");
    }

    static int num(Object value) {
        return ((Number) value).intValue();
    }

    static Store.Product productOfSku(Store store, String skuId) {
        for (Store.Product p : store.catalogue.products) {
            for (Store.Sku sku : p.skus) {
                if (sku.sku_id.equals(skuId)) {
                    return p;
                }
            }
        }
        return null;
    }

    static Store.Sku sku(Store.Product p, String skuId) {
        for (Store.Sku sku : p.skus) {
            if (sku.sku_id.equals(skuId)) {
                return sku;
            }
        }
        return null;
    }

    /** "1" before a flash sale starts, "2" after it ended, "" when on sale now or not on one. */
    static String flashState(Store store, Store.Product p) {
        if (p.flash_start == null) {
            return "";
        }
        long now = store.now();
        return now < store.started + p.flash_start ? "1" : now > store.started + p.flash_end ? "2" : "";
    }

    /** Refuses goods that can't be bought in this quantity now. */
    static void checkBuyable(Store store, Store.Product p, Store.Sku sku, int qty) throws Backend.Fail {
        if (p == null || sku == null || p.off_shelf) {
            throw new Backend.Fail("亲，该商品不存在或已下架");
        }
        if (p.presell_end != null && store.now() > store.started + p.presell_end) {
            throw new Backend.Fail("该商品预售已结束");
        }
        if ("1".equals(flashState(store, p))) {
            throw new Backend.Fail("抢购暂未开始，请稍后");
        }
        if (qty < 1) {
            throw new Backend.Fail("商品数量不能少于1件");
        }
        if (store.stock.get(sku.sku_id) < qty) {
            throw new Backend.Fail(sku.size + "码库存不足");
        }
    }

    // ---- product detail ----

    /** GoodsDetailBean: the product, its skus by colour with each size's price and stock, the viewer's favourite. */
    static Object detail(Call c) throws Backend.Fail {
        Store.Product p = c.store.product(c.getInt("product_id", 0));
        if (p == null) {
            throw new Backend.Fail("该商品不存在");
        }
        Store.User viewer = c.viewer();
        if (viewer != null) {
            c.store.viewed(viewer, p.id);
        }
        Map<String, Object> m = c.store.card(p, viewer);
        Store.Designer d = c.store.designer(p.designer);
        boolean collected = viewer != null && viewer.favourites.contains(p.id);
        m.put("collection_id", collected ? String.valueOf(p.id) : "");
        m.put("collected", collected ? 1 : 0);
        m.put("designer_id", p.designer);
        m.put("designer_icon", d == null ? "" : d.icon);
        m.put("category_id", Integer.parseInt(p.category));
        m.put("product_sn", "MFF" + p.id);
        m.put("product_series", "");
        m.put("retail_price", parse(p.price));
        m.put("total_quantity", c.store.stockOf(p));
        m.put("sub_type", p.flash_start != null ? "3" : "1");
        m.put("source", p.source == null ? "self" : p.source);
        m.put("choose_default_sku", "1");
        m.put("default_sku_id", Integer.parseInt(p.skus.get(0).sku_id));
        m.put("share_url", c.backend.baseUrl() + "html/product/" + p.id + ".html");
        m.put("bottom_label", List.of("正品保证", "七天退换"));
        Map<String, Map<String, Object>> colours = new LinkedHashMap<>();
        for (Store.Sku sku : p.skus) {
            Map<String, Object> colour = colours.computeIfAbsent(sku.color,
                    k -> StartApi.map("color", sku.color, "rgb", sku.rgb, "xSizes", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> sizes = (List<Object>) colour.get("xSizes");
            int stock = c.store.stock.get(sku.sku_id);
            Map<String, Object> size = StartApi.map("product_sku_id", Integer.parseInt(sku.sku_id),
                    "product_id", p.id, "size", sku.size, "color", sku.color, "rgb", sku.rgb,
                    "show_price", p.price, "sale_price", p.price, "retail_price", p.price, "currency_logo", "¥",
                    "product_sku_quantity", stock, "quantity", String.valueOf(stock),
                    "sku_status", stock > 0 ? "1" : "11", "sku_cover", p.cover, "sku_images", List.of(p.cover),
                    "sku_desc", List.of("颜色：" + sku.color, "尺码：" + sku.size, "编号：MFF" + sku.sku_id));
            if (m.containsKey("line_price")) {
                size.put("line_price", p.line_price);
                size.put("price_color", m.get("price_color"));
            }
            sizes.add(size);
        }
        m.put("skus", new ArrayList<>(colours.values()));
        return m;
    }

    // ---- the bag ----

    static Map<String, Object> cartRow(Store.User user, int cartId) throws Backend.Fail {
        for (Map<String, Object> row : user.cart) {
            if (num(row.get("cart_id")) == cartId) {
                return row;
            }
        }
        throw new Backend.Fail("该商品不在购物袋中！");
    }

    static int inCart(Store.User user, String skuId, Map<String, Object> except) {
        int qty = 0;
        for (Map<String, Object> row : user.cart) {
            if (row != except && skuId.equals(row.get("product_sku_id"))) {
                qty += num(row.get("product_qty"));
            }
        }
        return qty;
    }

    /** Adds to the bag; the same size joins its row. */
    static Object cartAdd(Call c) throws Backend.Fail {
        Store.User user = c.user();
        String skuId = c.get("product_sku_id");
        Store.Product p = productOfSku(c.store, skuId);
        int qty = c.getInt("product_qty", 1);
        if (p == null || p.id != c.getInt("product_id", p.id)) {
            throw new Backend.Fail("亲，该商品不存在或已下架");
        }
        checkBuyable(c.store, p, sku(p, skuId), qty + inCart(user, skuId, null));
        for (Map<String, Object> row : user.cart) {
            if (skuId.equals(row.get("product_sku_id"))) {
                row.put("product_qty", num(row.get("product_qty")) + qty);
                return null;
            }
        }
        user.cart.add(new LinkedHashMap<>(StartApi.map("cart_id", Integer.parseInt(c.store.nextId()),
                "product_id", p.id, "product_sku_id", skuId, "product_qty", qty)));
        return null;
    }

    /** CartBean: the bag, newest first, each row with its goods, price, status and the sizes it may change to. */
    static Object cartList(Call c) throws Backend.Fail {
        Store.User user = c.user();
        List<Object> rows = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> row : user.cart) {
            Store.Product p = c.store.product(num(row.get("product_id")));
            Store.Sku sku = sku(p, (String) row.get("product_sku_id"));
            Store.Designer d = c.store.designer(p.designer);
            List<Object> sizes = new ArrayList<>();
            for (Store.Sku other : p.skus) {
                if (other.color.equals(sku.color) && c.store.stock.get(other.sku_id) > 0) {
                    sizes.add(StartApi.map("product_sku_id", Integer.parseInt(other.sku_id), "size", other.size,
                            "sale_price", p.price));
                }
            }
            int qty = num(row.get("product_qty"));
            total += qty;
            rows.add(0, StartApi.map("cart_id", row.get("cart_id"), "product_id", p.id,
                    "product_sku_id", Integer.parseInt(sku.sku_id), "product_sn", "MFF" + p.id, "product_qty", qty,
                    "product_name", p.name, "product_price", p.price, "show_price", p.price, "sale_price", p.price,
                    "size", sku.size, "color", sku.color, "rgb", sku.rgb, "designer_name", d == null ? "" : d.name,
                    "product_cover", p.cover, "sku_cover", p.cover, "currency_logo", "¥",
                    "source", p.source == null ? "self" : p.source, "is_presell", p.presell_end == null ? 0 : 1,
                    "sell_time", p.presell_end == null ? null : StartApi.map("start_time", c.store.started - 7 * 86400,
                            "end_time", c.store.started + p.presell_end),
                    "product_status", p.off_shelf ? 0 : c.store.stock.get(sku.sku_id) == 0 ? 11 : 1,
                    "discount", 1.0, "sku_sizes", sizes));
        }
        return StartApi.map("total", total, "discount", 1.0, "cart", rows);
    }

    static Object cartCount(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Map<String, Object> row = cartRow(user, c.getInt("cart_id", 0));
        int qty = c.getInt("product_qty", 0);
        String skuId = (String) row.get("product_sku_id");
        Store.Product p = c.store.product(num(row.get("product_id")));
        checkBuyable(c.store, p, sku(p, skuId), qty + inCart(user, skuId, row));
        row.put("product_qty", qty);
        return null;
    }

    /** Changes a row's size (the app sends the uid, not a token); a size already in the bag absorbs the row. */
    static Object cartSize(Call c) throws Backend.Fail {
        Store.User user = c.viewer();
        if (user == null) {
            throw new Backend.Fail(Backend.INVALID_TOKEN, "登录已失效，请重新登录");
        }
        Map<String, Object> row = cartRow(user, c.getInt("cart_id", 0));
        Store.Product p = c.store.product(num(row.get("product_id")));
        String skuId = c.get("product_sku_id");
        int qty = num(row.get("product_qty"));
        checkBuyable(c.store, p, sku(p, skuId), qty + inCart(user, skuId, row));
        for (Iterator<Map<String, Object>> it = user.cart.iterator(); it.hasNext(); ) {
            Map<String, Object> other = it.next();
            if (other != row && skuId.equals(other.get("product_sku_id"))) {
                other.put("product_qty", num(other.get("product_qty")) + qty);
                it.remove();
                user.cart.remove(row);
                return null;
            }
        }
        row.put("product_sku_id", skuId);
        return null;
    }

    /** cart_ids "12,15," (or one id). */
    static Object cartDelete(Call c) throws Backend.Fail {
        Store.User user = c.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : c.get("cart_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                rows.add(cartRow(user, Integer.parseInt(id.trim())));
            }
        }
        if (rows.isEmpty()) {
            throw new Backend.Fail("请选择要删除的商品");
        }
        user.cart.removeAll(rows);
        return null;
    }

    static Object cartToCollect(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Map<String, Object> row = cartRow(user, c.getInt("cart_id", 0));
        user.favourites.add(num(row.get("product_id")));
        user.cart.remove(row);
        return null;
    }

    // ---- settling ----

    static List<Line> buyNowLines(Call c) throws Backend.Fail {
        Line line = new Line();
        line.product = productOfSku(c.store, c.get("product_sku_id"));
        line.sku = line.product == null ? null : sku(line.product, c.get("product_sku_id"));
        line.qty = c.getInt("product_qty", 1);
        return List.of(line);
    }

    /** product_list [{cart_id, product_id, product_sku_id, product_qty}] from the user's bag. */
    static List<Line> cartLines(Call c, Store.User user) throws Backend.Fail {
        return lines(c, user, c.get("product_list"));
    }

    static List<Line> lines(Call c, Store.User user, String json) throws Backend.Fail {
        List<Line> lines = new ArrayList<>();
        JsonArray array;
        try {
            array = new JsonParser().parse(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Backend.Fail("亲，请选择您要购买的商品");
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            Line line = new Line();
            line.cartId = o.has("cart_id") ? o.get("cart_id").getAsInt() : 0;
            String skuId = o.get("product_sku_id").getAsString();
            if (line.cartId > 0) {
                Map<String, Object> row = cartRow(user, line.cartId);
                skuId = (String) row.get("product_sku_id");
                line.qty = num(row.get("product_qty"));
            } else {
                line.qty = o.get("product_qty").getAsInt();
            }
            line.product = productOfSku(c.store, skuId);
            line.sku = line.product == null ? null : sku(line.product, skuId);
            lines.add(line);
        }
        if (lines.isEmpty()) {
            throw new Backend.Fail("亲，请选择您要购买的商品");
        }
        return lines;
    }

    static double goods(List<Line> lines) {
        double goods = 0;
        for (Line line : lines) {
            goods += parse(line.product.price) * line.qty;
        }
        return goods;
    }

    /** The user's coupons that are unused and unexpired; usable ones reach the goods amount. */
    static List<Map<String, Object>> coupons(Store store, Store.User user, double goods, boolean usable) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> coupon : user.coupons) {
            @SuppressWarnings("unchecked")
            Map<String, Object> rules = (Map<String, Object>) coupon.get("coupon_rules");
            boolean open = num(coupon.get("status")) == 0 && ((Number) coupon.get("end_time")).longValue() >= store.now();
            boolean reaches = rules == null || ((Number) rules.get("check_amount")).doubleValue() <= goods;
            if (open && reaches == usable) {
                list.add(coupon);
            }
        }
        list.sort((a, b) -> Double.compare(parse((String) b.get("amount_yuan")), parse((String) a.get("amount_yuan"))));
        return list;
    }

    /** The user whose promotion code this is; one's own code, unknown codes and codes not activated are refused. */
    static Store.User promotionOwner(Store store, Store.User user, String code) throws Backend.Fail {
        if (code.isEmpty()) {
            throw new Backend.Fail("请输入优惠码");
        }
        for (Store.User owner : store.users.values()) {
            if (code.equalsIgnoreCase(owner.promotionCode)) {
                if (owner == user) {
                    throw new Backend.Fail("不能使用自己的优惠码");
                }
                if (owner.promotionStatus != 3) {
                    throw new Backend.Fail("优惠码未激活");
                }
                return owner;
            }
        }
        throw new Backend.Fail("优惠码无效");
    }

    /**
     * SettleOrderBean: the lines' goods, delivery methods (overseas post offers tariff insurance), the user's
     * addresses (the chosen one first), coupons with the best as default unless coupon_id chooses one or "-1" none,
     * a promotion code instead of a coupon, coins, instalments and what is left to pay.
     */
    static Map<String, Object> settle(Call c, Store.User user, List<Line> lines) throws Backend.Fail {
        for (Line line : lines) {
            checkBuyable(c.store, line.product, line.sku, line.qty);
        }
        double goods = goods(lines);
        String shipping = c.get("shipping_id").isEmpty() ? "1" : c.get("shipping_id");
        if (!shipping.equals("1") && !shipping.equals("2")) {
            throw new Backend.Fail("请您选择配送方式");
        }
        double freight = shipping.equals("2") ? 60 : goods >= 1000 ? 0 : 20;
        List<Object> methods = new ArrayList<>();
        methods.add(StartApi.map("shipping_id", "1", "shipping_title", "国内直发", "freight", goods >= 1000 ? "0" : "20",
                "cal_freight", goods >= 1000 ? "0" : "20", "currency_logo", "¥", "selected", shipping.equals("1") ? "1" : "0",
                "shipping_description", "国内仓发货，满1000元包邮"));
        methods.add(StartApi.map("shipping_id", "2", "shipping_title", "海外直邮", "freight", "60", "cal_freight", "60",
                "currency_logo", "¥", "selected", shipping.equals("2") ? "1" : "0",
                "shipping_description", "海外仓直邮，需缴纳进口关税"));
        double tariffFee = shipping.equals("2") ? Math.round(goods * 0.03) : 0;
        boolean tariff = tariffFee > 0 && "1".equals(c.get("tariff_selected"));

        Map<String, Object> data = new LinkedHashMap<>();
        String code = "1".equals(c.get("use_code")) ? c.get("code") : "";
        double codeDiscount = 0;
        List<Map<String, Object>> usable = coupons(c.store, user, goods, true);
        Map<String, Object> coupon = null;
        if (!code.isEmpty()) {
            promotionOwner(c.store, user, code);
            codeDiscount = Math.round(goods * 0.05);
        } else if (c.get("coupon_id").isEmpty()) {
            coupon = usable.isEmpty() ? null : usable.get(0);
        } else if (!c.get("coupon_id").equals("-1")) {
            for (Map<String, Object> u : usable) {
                if (c.get("coupon_id").equals(u.get("coupon_id"))) {
                    coupon = u;
                }
            }
            if (coupon == null) {
                throw new Backend.Fail("该优惠券不可用");
            }
        }
        double couponAmount = coupon == null ? 0 : parse((String) coupon.get("amount_yuan"));
        double due = Math.max(0, goods + freight - couponAmount - codeDiscount) + (tariff ? tariffFee : 0);
        int coins = Math.min(user.coins, (int) Math.floor(due * COINS_PER_YUAN));
        boolean useCoins = coins > 0 && "1".equals(c.get("coin_selected"));
        double payable = due - (useCoins ? (double) coins / COINS_PER_YUAN : 0);
        String periods = c.get("repaymentPeriods");
        String instalmentText = "";
        for (Object o : staging(payable)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> s = (Map<String, Object>) o;
            if (s.get("repaymentPeriods").equals(periods)) {
                instalmentText = "分" + periods + "期，每期¥" + yuan(num(s.get("firstPay")) / 100.0);
            } else if (periods.isEmpty() && payable >= 1000) {
                instalmentText = "最多分" + s.get("repaymentPeriods") + "期，每期低至¥" + yuan(num(s.get("firstPay")) / 100.0);
            }
        }

        List<Object> products = new ArrayList<>();
        int qty = 0;
        for (Line line : lines) {
            Store.Designer d = c.store.designer(line.product.designer);
            qty += line.qty;
            products.add(StartApi.map("cart_id", line.cartId, "product_id", line.product.id,
                    "product_sku_id", Integer.parseInt(line.sku.sku_id), "product_qty", line.qty,
                    "product_name", line.product.name, "designer_name", d == null ? "" : d.name,
                    "product_cover", line.product.cover, "sku_cover", line.product.cover, "size", line.sku.size,
                    "color", line.sku.color, "rgb", line.sku.rgb, "show_price", line.product.price,
                    "sale_price", line.product.price, "product_price", line.product.price, "currency_logo", "¥",
                    "product_status", c.store.status(line.product), "use_coupon", "1"));
        }
        data.put("products", products);
        data.put("shipping_method", methods);
        List<Map<String, Object>> addresses = new ArrayList<>(user.addresses);
        addresses.sort((a, b) -> Boolean.compare(Boolean.TRUE.equals(b.get("is_default")), Boolean.TRUE.equals(a.get("is_default"))));
        for (Map<String, Object> a : user.addresses) {
            if (String.valueOf(a.get("address_id")).equals(c.get("address_id"))) {
                addresses.remove(a);
                addresses.add(0, a);
            }
        }
        data.put("delivery_addresses", addresses);
        data.put("pay_methods", List.of(StartApi.map("pay_method_id", 1, "pay_method_code", "alipay"),
                StartApi.map("pay_method_id", 2, "pay_method_code", "wechat")));
        data.put("coupons", usable);
        if (coupon != null) {
            data.put("default_coupon", StartApi.map("coupon_id", coupon.get("coupon_id"), "amount_yuan", coupon.get("amount_yuan")));
        }
        data.put("code", code);
        data.put("codeEnable", 1);
        data.put("coin", StartApi.map("available_coin", coins, "selected", useCoins ? 1 : 0,
                "coin_yuan", (double) coins / COINS_PER_YUAN));
        data.put("tariff", StartApi.map("tariffFee", tariffFee, "selected", tariff ? 1 : 0,
                "tips", tariffFee > 0 ? "购买关税险，清关产生的关税由平台承担" : ""));
        data.put("canBuyInstalment", payable >= 1000 ? 1 : 0);
        data.put("prices", StartApi.map("currency_logo", "¥", "totalProductPrice", yuan(goods), "totalShowPrice", yuan(goods),
                "deliveryFee", yuan(freight), "totalTaxFee", "0", "exchangeRate", 1.0, "totalServicePrice", "0",
                "totalCurrencyServicePrice", "0", "totalCurrencyShowPrice", 0, "tariffProtection", tariff ? tariffFee : 0,
                "useCoupon", yuan(goods), "codeDiscountAmount", yuan(codeDiscount), "codeRebateAmount", yuan(codeDiscount),
                "coinNumber", String.valueOf(useCoins ? coins : 0),
                "discountPrice", yuan(couponAmount + codeDiscount + (useCoins ? (double) coins / COINS_PER_YUAN : 0)),
                "amoutPayable", yuan(payable), "totalQty", String.valueOf(qty), "instalment_text", instalmentText));
        return data;
    }

    /** Instalment plans for an amount in yuan; fees and payments in fen. */
    static List<Object> staging(double amount) {
        List<Object> plans = new ArrayList<>();
        long fen = Math.round(amount * 100);
        int[] periods = {3, 6, 12};
        double[] rates = {0.01, 0.03, 0.06};
        for (int i = 0; i < periods.length && fen > 0; i++) {
            long total = Math.round(fen * (1 + rates[i]));
            long first = (total + periods[i] - 1) / periods[i];
            plans.add(StartApi.map("repaymentPeriods", String.valueOf(periods[i]), "rate", rates[i],
                    "totalAmount", total, "repaymentFee", total - fen, "firstPay", first,
                    "lastPay", total - first * (periods[i] - 1), "averageFee", (double) total / periods[i] / 100));
        }
        return plans;
    }

    /** CouponBean for a checkout: coupons that the amount reaches, and the others. */
    static Object filterCoupons(Call c) throws Backend.Fail {
        Store.User user = c.user();
        double amount = parse(c.get("pay_amount"));
        return StartApi.map("coupons", coupons(c.store, user, amount, true),
                "other_coupons", coupons(c.store, user, amount, false));
    }

    // ---- orders and payment ----

    /**
     * PayInfoBean: an unpaid order from what settling computes for the same request. The amount must match, the
     * address be the user's, and no unpaid order may hold the same goods (status 6003). Stock is held back, bag
     * rows leave the bag, the coupon is used and the coins spent.
     */
    static Object createOrder(Call c) throws Backend.Fail {
        Store.User user = c.user();
        List<Line> lines = lines(c, user, c.get("order_details"));
        Map<String, Object> address = null;
        for (Map<String, Object> a : user.addresses) {
            if (String.valueOf(a.get("address_id")).equals(c.get("address_id"))) {
                address = a;
            }
        }
        if (address == null) {
            throw new Backend.Fail("请填写收货地址");
        }
        for (Map<String, Object> order : user.orders) {
            if (num(order.get("order_status")) == 1 && ((Number) order.get("expire_time")).longValue() >= System.currentTimeMillis()) {
                for (Object o : (List<?>) order.get("products")) {
                    for (Line line : lines) {
                        if (line.sku.sku_id.equals(String.valueOf(((Map<?, ?>) o).get("product_sku_id")))) {
                            throw new Backend.Fail(UNPAID_ORDER, "您有未支付的订单，请先支付或取消该订单");
                        }
                    }
                }
            }
        }
        Map<String, Object> settled = settle(c, user, lines);
        @SuppressWarnings("unchecked")
        Map<String, Object> prices = (Map<String, Object>) settled.get("prices");
        if (Math.abs(parse((String) prices.get("amoutPayable")) - parse(c.get("amount_payable"))) > 0.005) {
            throw new Backend.Fail("订单金额已变化，请重新结算");
        }
        for (Line line : lines) {
            c.store.stock.put(line.sku.sku_id, c.store.stock.get(line.sku.sku_id) - line.qty);
            if (line.cartId > 0) {
                user.cart.remove(cartRow(user, line.cartId));
            }
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> coupon = (Map<String, Object>) settled.get("default_coupon");
        for (Map<String, Object> u : user.coupons) {
            if (coupon != null && coupon.get("coupon_id").equals(u.get("coupon_id"))) {
                u.put("status", 1);
                u.put("use_time", String.valueOf(c.store.now()));
            }
        }
        user.coins -= Integer.parseInt((String) prices.get("coinNumber"));
        List<Object> products = new ArrayList<>();
        for (Object o : (List<?>) settled.get("products")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) o);
            p.put("order_product_id", Integer.parseInt(c.store.nextId()));
            p.put("order_product_status", 0);
            p.put("designer_id", c.store.product(num(p.get("product_id"))).designer);
            p.put("cover", p.get("product_cover"));
            products.add(p);
        }
        String orderNo = "MFF" + c.store.now() + c.store.digits(4);
        long expire = c.store.now() + ORDER_MINUTES * 60L;
        Map<String, Object> order = StartApi.map("order_id", c.store.nextId(), "order_no", orderNo, "order_status", 1,
                "status_text", "待付款", "submit_time", c.store.now() * 1000, "expire_time", expire * 1000,
                "amount_payable", parse((String) prices.get("amoutPayable")), "total_qty", Integer.parseInt((String) prices.get("totalQty")),
                "prices", prices, "products", products, "address_id", address.get("address_id"),
                "consignee", c.get("consignee"), "consignee_address", c.get("consignee_address"),
                "consignee_telephone", c.get("consignee_telephone"), "buyer_id_number", c.get("buyer_id_number"),
                "shipping_id", c.get("shipping_id"), "coupon_id", coupon == null ? "-1" : coupon.get("coupon_id"),
                "code", settled.get("code"), "repaymentPeriods", c.get("repaymentPeriods"), "remark", c.get("remark"),
                "pay_methods", settled.get("pay_methods"));
        user.orders.add(order);
        return StartApi.map("order_no", orderNo, "expire_time", expire);
    }

    /** The user's order of order_no, while it waits for payment (OrderApi closes it once its time is up). */
    static Map<String, Object> payable(Call c) throws Backend.Fail {
        Map<String, Object> order = OrderApi.order(c);
        if (num(order.get("order_status")) != 1) {
            throw new Backend.Fail("该订单不是待支付状态");
        }
        return order;
    }

    /** PayAlipayOrderBean (pay_method 1: the order string) or PayWechatBean (2: the prepay request). */
    static Object payInfo(Call c) throws Backend.Fail {
        Map<String, Object> order = payable(c);
        String no = (String) order.get("order_no");
        String amount = yuan(((Number) order.get("amount_payable")).doubleValue());
        if ("1".equals(c.get("pay_method"))) {
            String info = "partner=\"mff\"&out_trade_no=\"" + no + "\"&subject=\"MFF订单" + no + "\"&total_fee=\"" + amount + "\"";
            return StartApi.map("payment_method", "alipay", "pay_info", info + "&sign=\"" + Backend.md5(info.getBytes()) + "\"");
        }
        if ("2".equals(c.get("pay_method"))) {
            String nonce = c.store.digits(16);
            String prepay = "wx" + Backend.md5((no + amount).getBytes()).substring(0, 16);
            return StartApi.map("payment_method", "wechat", "pay_info", StartApi.map("appid", "wxmff", "partnerid", "mff",
                    "prepayid", prepay, "noncestr", nonce, "timestamp", String.valueOf(c.store.now()),
                    "sign", Backend.md5((prepay + nonce).getBytes()).toUpperCase()));
        }
        throw new Backend.Fail("请选择支付方式!");
    }
}
