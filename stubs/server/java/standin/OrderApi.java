/*
 * Stand-in for the app's backend: addresses, orders and after-sale.
 * Orders are the user's rows (Store.User.orders): their products, consignee, prices, events and
 * deliveries. Status 1 unpaid (closed as -1 once its 30 minutes pass), 2 paid, 3 shipped, 4
 * received, -1 cancelled, 5 every product under refund. A refund (Store.User.refunds) is 0 under
 * review or 4 cancelled; its products are order_product_status 1 meanwhile.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {

    /** How long an unpaid order waits for payment. */
    static final long PAY_WINDOW_MS = 30 * 60 * 1000L;

    private OrderApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("user/getDeliveryAddress", c -> StartApi.map("delivery_addresses", addressRows(c.user())));
        routes.put("user/addDeliveryAddress", OrderApi::addAddress);
        routes.put("user/modifyDeliveryAddress", OrderApi::modifyAddress);
        routes.put("user/removeDeliveryAddress", OrderApi::removeAddress);
        routes.put("file/uploadIdcard", c -> {
            c.user();
            return Backend.upload(c);
        });
        routes.put("order/getOrderByStatus", OrderApi::orders);
        routes.put("order/detailver2", c -> StartApi.map("order_detail", detail(c.store, order(c))));
        routes.put("order/cancelUnpaidOrder", OrderApi::cancel);
        routes.put("order/check", OrderApi::check);
        routes.put("order/receivedOrder", OrderApi::received);
        routes.put("order/remindOrder", OrderApi::remind);
        routes.put("order/getOrderTrace", OrderApi::trace);
        routes.put("cart/addBatch", OrderApi::addBatch);
        routes.put("order/getApplyForRefund", c -> refundDetail(order(c), chosen(order(c), c.get("order_product_ids"))));
        routes.put("order/torefund", OrderApi::toRefund);
        routes.put("order/getRefundOrderDetail", OrderApi::refundOrderDetail);
        routes.put("order/cancelRefundOrder", OrderApi::cancelRefund);
        routes.put("order/refund2", OrderApi::refunds);
    }

    // ---- addresses

    static List<Object> addressRows(Store.User user) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : user.addresses) {
            Map<String, Object> row = new LinkedHashMap<>(a);
            String id = String.valueOf(a.get("consignee_idcard"));
            if (id.length() > 8) {
                row.put("consignee_idcard", id.substring(0, 4) + "**********" + id.substring(id.length() - 4));
            }
            rows.add(row);
        }
        return rows;
    }

    static Map<String, Object> address(Call c) throws Backend.Fail {
        for (Map<String, Object> a : c.user().addresses) {
            if (String.valueOf(a.get("address_id")).equals(c.get("address_id"))) {
                return a;
            }
        }
        throw new Backend.Fail("地址不存在");
    }

    /** DeliveryAddAddressBean: the new address; the first one is the default. */
    static Object addAddress(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("address_id", Integer.parseInt(c.store.nextId()));
        a.put("uid", user.uid);
        fill(c, a);
        a.put("is_default", user.addresses.isEmpty() || "true".equals(c.get("is_default")));
        if ((Boolean) a.get("is_default")) {
            clearDefault(user);
        }
        user.addresses.add(a);
        return StartApi.map("address", a);
    }

    /** From the list only is_default is sent; from the form every field is. */
    static Object modifyAddress(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Map<String, Object> a = address(c);
        if (c.params.containsKey("consignee_name")) {
            fill(c, a);
        }
        if ("true".equals(c.get("is_default"))) {
            clearDefault(user);
        }
        a.put("is_default", "true".equals(c.get("is_default")));
        return null;
    }

    static Object removeAddress(Call c) throws Backend.Fail {
        c.user().addresses.remove(address(c));
        return null;
    }

    private static void clearDefault(Store.User user) {
        for (Map<String, Object> other : user.addresses) {
            other.put("is_default", false);
        }
    }

    /**
     * The fields a form sends, checked as the server's rules: a consignee, a phone, an address;
     * in China an id number of 17 digits and a digit or X (a masked one sent back keeps the old).
     */
    private static void fill(Call c, Map<String, Object> a) throws Backend.Fail {
        String country = c.get("address_country");
        if (c.get("consignee_name").isEmpty() || c.get("consignee_phone").isEmpty() || c.get("address").isEmpty()) {
            throw new Backend.Fail("请填写完整的收货信息");
        }
        String idCard = c.get("consignee_idcard");
        if ("中国".equals(country)) {
            if (!idCard.isEmpty() && !idCard.matches("\\d{17}[\\dXx]")) {
                throw new Backend.Fail("身份证号码有误");
            }
            if (idCard.isEmpty() && a.get("consignee_idcard") == null) {
                throw new Backend.Fail("请填写收货人身份证号码");
            }
        }
        for (String key : new String[]{"consignee_name", "consignee_phone", "country_code", "address_country",
                "address", "address2", "city", "district", "postcode"}) {
            a.put(key, c.get(key));
        }
        if (c.params.containsKey("stute")) {
            a.put("district", c.get("stute"));
        }
        if (!idCard.isEmpty()) {
            a.put("consignee_idcard", idCard.toUpperCase());
        }
        if (!c.get("consignee_idcard_front").isEmpty() && !c.get("consignee_idcard_back").isEmpty()) {
            a.put("audit_status", "REIVEW");
        } else if (!a.containsKey("audit_status")) {
            a.put("audit_status", "");
        }
        a.put("address_text", "中国".equals(country) ? country + " " + c.get("address")
                : String.join(", ", nonEmpty(c.get("address"), c.get("address2"), (String) a.get("city"),
                (String) a.get("district"), c.get("postcode"), country)));
    }

    private static List<String> nonEmpty(String... parts) {
        List<String> list = new ArrayList<>();
        for (String p : parts) {
            if (p != null && !p.isEmpty()) {
                list.add(p);
            }
        }
        return list;
    }

    // ---- orders

    /**
     * A new order of the given sku ids (one of each) for the user, at a status, as the stand-in's
     * own checkout or a test's setup makes it: its consignee is the default address.
     */
    static Map<String, Object> place(Store store, Store.User user, int status, String... skuIds) {
        // an order carried on was placed earlier: two hours a step
        long now = System.currentTimeMillis() - Math.max(0, status - 1) * 7_200_000L;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_id", store.nextId());
        o.put("order_no", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + store.digits(8));
        o.put("submit_time", now);
        o.put("expire_time", now + PAY_WINDOW_MS);
        Map<String, Object> address = user.addresses.isEmpty() ? null : user.addresses.get(0);
        for (Map<String, Object> a : user.addresses) {
            if (Boolean.TRUE.equals(a.get("is_default"))) {
                address = a;
            }
        }
        o.put("consignee", address == null ? user.nick : address.get("consignee_name"));
        o.put("consignee_telephone", address == null ? user.phone : address.get("consignee_phone"));
        o.put("consignee_address", address == null ? "" : address.get("address_text"));
        o.put("shipping_title", "标准配送");
        o.put("shipping_description", "付款后3-7个工作日送达");
        List<Map<String, Object>> products = new ArrayList<>();
        double amount = 0;
        for (String skuId : skuIds) {
            Store.Product p = productOfSku(store, skuId);
            Store.Sku sku = skuOf(p, skuId);
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("order_product_id", Integer.parseInt(store.nextId()));
            line.put("order_delivery_id", "");
            line.put("order_product_status", 0);
            line.put("product_id", p.id);
            line.put("product_sku_id", Integer.parseInt(sku.sku_id));
            line.put("product_qty", 1);
            line.put("product_name", p.name);
            line.put("designer_name", store.designer(p.designer).name);
            line.put("designer_id", p.designer);
            line.put("cover", p.cover);
            line.put("color", sku.color);
            line.put("size", sku.size);
            line.put("show_price", p.price);
            line.put("currency_logo", "¥");
            products.add(line);
            amount += Double.parseDouble(p.price);
        }
        o.put("products", products);
        o.put("amount_payable", amount);
        event(o, "您的订单已提交，等待付款", now);
        o.put("order_status", 1);
        if (status >= 2) {
            event(o, "您的订单已付款，等待发货", now + 60_000);
            o.put("order_status", 2);
        }
        if (status >= 3) {
            ship(store, o, now + 3_600_000);
        }
        if (status >= 4) {
            event(o, "您已确认收货，订单完成", now + 7_200_000);
            o.put("order_status", 4);
        }
        user.orders.add(o);
        return o;
    }

    /** Ships a paid order: one package per brand, each picked up by the carrier. */
    static void ship(Store store, Map<String, Object> o, long time) {
        Map<Object, Map<String, Object>> byBrand = new LinkedHashMap<>();
        for (Map<String, Object> line : products(o)) {
            Map<String, Object> d = byBrand.get(line.get("designer_id"));
            if (d == null) {
                d = StartApi.map("order_delivery_id", store.nextId(), "company_name", "顺丰速运",
                        "delivery_number", "SF" + store.digits(12), "trace", new ArrayList<Object>());
                trace(d).add(StartApi.map("context", "【深圳】顺丰速运已收取快件", "time", time(time)));
                byBrand.put(line.get("designer_id"), d);
                deliveries(o).add(d);
            }
            line.put("order_delivery_id", d.get("order_delivery_id"));
        }
        event(o, "您的订单已发货，共" + byBrand.size() + "个包裹", time);
        o.put("order_status", 3);
    }

    private static Store.Product productOfSku(Store store, String skuId) {
        for (Store.Product p : store.catalogue.products) {
            if (skuOf(p, skuId) != null) {
                return p;
            }
        }
        throw new IllegalArgumentException("no sku " + skuId);
    }

    private static Store.Sku skuOf(Store.Product p, String skuId) {
        for (Store.Sku sku : p.skus) {
            if (sku.sku_id.equals(skuId)) {
                return sku;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> products(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("products");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> deliveries(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.computeIfAbsent("deliveries", k -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> trace(Map<String, Object> delivery) {
        return (List<Map<String, Object>>) delivery.get("trace");
    }

    private static void event(Map<String, Object> o, String text, long time) {
        events(o).add(StartApi.map("context", text, "time", time(time)));
    }

    /** What happened to the order (context, time), oldest first; an order made elsewhere starts with none. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> events(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.computeIfAbsent("events", k -> new ArrayList<Map<String, Object>>());
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static int status(Map<String, Object> o) {
        return ((Number) o.get("order_status")).intValue();
    }

    /** The stand-in's own rule: an unpaid order whose window has passed is closed. */
    static void expire(Map<String, Object> o) {
        if (status(o) == 1 && System.currentTimeMillis() > ((Number) o.get("expire_time")).longValue()) {
            o.put("order_status", -1);
            event(o, "订单超时未付款，已自动取消", System.currentTimeMillis());
        }
    }

    static String statusText(int status) {
        switch (status) {
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 4:
                return "已完成";
            case 5:
                return "退款中";
            default:
                return "已取消";
        }
    }

    /** The user's order named by order_no. */
    static Map<String, Object> order(Call c) throws Backend.Fail {
        Store.User user = c.user();
        for (Map<String, Object> o : user.orders) {
            if (o.get("order_no").equals(c.get("order_no"))) {
                expire(o);
                return o;
            }
        }
        throw new Backend.Fail("订单不存在");
    }

    /** The fields of OrdersBean: an order as the lists show it. */
    static Map<String, Object> row(Map<String, Object> o) {
        int qty = 0;
        for (Map<String, Object> line : products(o)) {
            qty += ((Number) line.get("product_qty")).intValue();
        }
        return StartApi.map("order_id", o.get("order_id"), "order_no", o.get("order_no"),
                "order_status", status(o), "status_text", statusText(status(o)),
                "amount_payable", o.get("amount_payable"), "expire_time", o.get("expire_time"),
                "submit_time", o.get("submit_time"), "total_qty", qty, "products", products(o),
                "pay_methods", List.of(StartApi.map("pay_method_id", 1, "pay_method_code", "alipay"),
                        StartApi.map("pay_method_id", 2, "pay_method_code", "wechat")));
    }

    /** OrderListBean: the user's orders of a type, newest first: -1 all, 0 unpaid, 1 paid, 2 shipped, 3 refundable. */
    static Object orders(Call c) throws Backend.Fail {
        int type = c.getInt("order_type", -1);
        List<Map<String, Object>> chosen = new ArrayList<>();
        List<Map<String, Object>> all = c.user().orders;
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> o = all.get(i);
            expire(o);
            int s = status(o);
            if (type == -1 || (type == 0 && s == 1) || ((type == 1 || type == 3) && s == 2)
                    || (type == 2 && (s == 3 || s / 10 == 3))) {
                chosen.add(o);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : c.page(chosen, 20)) {
            rows.add(row(o));
        }
        return StartApi.map("orders", rows);
    }

    /** OrderDetailInfo: the row with consignee, shipping, prices and the latest trace. */
    static Map<String, Object> detail(Store store, Map<String, Object> o) {
        Map<String, Object> d = row(o);
        for (String key : new String[]{"consignee", "consignee_telephone", "consignee_address", "shipping_title",
                "shipping_description", "remark"}) {
            d.put(key, o.get(key));
        }
        double amount = ((Number) o.get("amount_payable")).doubleValue();
        d.put("prices", StartApi.map("currency_logo", "¥", "exchangeRate", 1, "amoutPayable", amount,
                "productAmount", amount, "deliveryFee", "0"));
        List<Map<String, Object>> events = latestFirst(o);
        if (status(o) != 1 && !events.isEmpty()) {
            d.put("order_trace", events.get(0));
        }
        return d;
    }

    /** The order's own events and its packages' traces, newest first. */
    private static List<Map<String, Object>> latestFirst(Map<String, Object> o) {
        List<Map<String, Object>> all = new ArrayList<>(events(o));
        for (Map<String, Object> d : deliveries(o)) {
            all.addAll(trace(d));
        }
        all.sort((a, b) -> ((String) b.get("time")).compareTo((String) a.get("time")));
        return all;
    }

    static Object cancel(Call c) throws Backend.Fail {
        Map<String, Object> o = order(c);
        if (status(o) != 1) {
            throw new Backend.Fail("订单状态已变更，无法取消");
        }
        o.put("order_status", -1);
        event(o, "您已取消订单", System.currentTimeMillis());
        return null;
    }

    /** Whether an order may still be paid; a closed one is refused with the reason. */
    static Object check(Call c) throws Backend.Fail {
        if (status(order(c)) != 1) {
            throw new Backend.Fail("订单已关闭或已支付，请刷新订单");
        }
        return null;
    }

    static Object received(Call c) throws Backend.Fail {
        Map<String, Object> o = order(c);
        if (status(o) != 3 && status(o) / 10 != 3) {
            throw new Backend.Fail("订单尚未发货");
        }
        o.put("order_status", 4);
        event(o, "您已确认收货，订单完成", System.currentTimeMillis());
        return StartApi.map("order_detail", detail(c.store, o));
    }

    /** A reminder to ship a paid order, at most one a day. */
    static Object remind(Call c) throws Backend.Fail {
        Map<String, Object> o = order(c);
        if (status(o) != 2 && status(o) != 3 && status(o) / 10 != 3) {
            throw new Backend.Fail("该订单无需催单");
        }
        Object last = o.get("reminded");
        if (last != null && System.currentTimeMillis() - (Long) last < 24 * 3_600_000L) {
            throw new Backend.Fail("今天已经提醒过了，请耐心等待");
        }
        o.put("reminded", System.currentTimeMillis());
        return null;
    }

    /** LogisticBean: one entry per package, and one for goods not shipped yet with the order's events. */
    static Object trace(Call c) throws Backend.Fail {
        Map<String, Object> o = order(c);
        List<Object> traces = new ArrayList<>();
        for (Map<String, Object> d : deliveries(o)) {
            traces.add(pack(o, d.get("order_delivery_id"), d, trace(d)));
        }
        Map<String, Object> waiting = pack(o, "", StartApi.map(), events(o));
        if (!((List<?>) waiting.get("products")).isEmpty()) {
            traces.add(waiting);
        }
        return StartApi.map("traces", traces);
    }

    private static Map<String, Object> pack(Map<String, Object> o, Object deliveryId, Map<String, Object> d,
                                            List<Map<String, Object>> trace) {
        List<Object> goods = new ArrayList<>();
        int qty = 0;
        for (Map<String, Object> line : products(o)) {
            if (String.valueOf(line.getOrDefault("order_delivery_id", "")).equals(deliveryId)) {
                goods.add(line);
                qty += ((Number) line.get("product_qty")).intValue();
            }
        }
        List<Map<String, Object>> newestFirst = new ArrayList<>(trace);
        newestFirst.sort((a, b) -> ((String) b.get("time")).compareTo((String) a.get("time")));
        return StartApi.map("delivery_info", StartApi.map("company_name", d.get("company_name"),
                "delivery_number", d.get("delivery_number"), "total_qty", qty), "products", goods, "trace", newestFirst);
    }

    /** Buy again: each sku of product_sku_ids [{product_sku_id, product_qty}] into the bag, if all are on sale and in stock. */
    static Object addBatch(Call c) throws Backend.Fail {
        Store.User user = c.user();
        JsonArray lines = Backend.GSON.fromJson(c.get("product_sku_ids"), JsonArray.class);
        for (JsonElement e : lines) {
            String skuId = e.getAsJsonObject().get("product_sku_id").getAsString();
            Store.Product p = productOfSku(c.store, skuId);
            if (p.off_shelf) {
                throw new Backend.Fail(p.name + "已下架");
            }
            if (c.store.stock.get(skuId) < e.getAsJsonObject().get("product_qty").getAsInt()) {
                throw new Backend.Fail(p.name + "库存不足");
            }
        }
        for (JsonElement e : lines) {
            String skuId = e.getAsJsonObject().get("product_sku_id").getAsString();
            int qty = e.getAsJsonObject().get("product_qty").getAsInt();
            Map<String, Object> row = null;
            for (Map<String, Object> r : user.cart) {
                if (skuId.equals(String.valueOf(r.get("product_sku_id")))) {
                    row = r;
                }
            }
            if (row == null) {
                row = StartApi.map("cart_id", c.store.nextId(), "product_id", productOfSku(c.store, skuId).id,
                        "product_sku_id", skuId, "product_qty", 0);
                user.cart.add(row);
            }
            row.put("product_qty", ((Number) row.get("product_qty")).intValue() + qty);
        }
        return null;
    }

    // ---- after-sale

    /** The order's lines named in order_product_ids [{order_product_id, product_qty}] that may be refunded. */
    static List<Map<String, Object>> chosen(Map<String, Object> o, String json) throws Backend.Fail {
        List<Map<String, Object>> lines = new ArrayList<>();
        if (json.isEmpty()) {
            return lines;
        }
        for (JsonElement e : Backend.GSON.fromJson(json, JsonArray.class)) {
            String id = e.getAsJsonObject().get("order_product_id").getAsString();
            for (Map<String, Object> line : products(o)) {
                if (String.valueOf(line.get("order_product_id")).equals(id)) {
                    if (lineStatus(line) != 0) {
                        throw new Backend.Fail(line.get("product_name") + "已在退款中");
                    }
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /** 0 a line that may be refunded, 1 under refund. */
    static int lineStatus(Map<String, Object> line) {
        return ((Number) line.getOrDefault("order_product_status", 0)).intValue();
    }

    /** RefundDetailBean for a paid order: the goods that may be refunded and the amount for those chosen. */
    static Object refundDetail(Map<String, Object> o, List<Map<String, Object>> chosen) throws Backend.Fail {
        if (status(o) != 2) {
            throw new Backend.Fail("该订单不能申请退款");
        }
        List<Object> open = new ArrayList<>();
        for (Map<String, Object> line : products(o)) {
            if (lineStatus(line) == 0) {
                open.add(line);
            }
        }
        double amount = amount(chosen);
        return StartApi.map("order_no", o.get("order_no"), "order_id", Long.parseLong((String) o.get("order_id")),
                "products", open, "amount_payable", o.get("amount_payable"),
                "refund_price", StartApi.map("productAmount", amount, "refundAmount", amount, "actualPaid", amount,
                        "tips", chosen.isEmpty() ? "请选择要退款的商品" : ""));
    }

    private static double amount(List<Map<String, Object>> lines) {
        double amount = 0;
        for (Map<String, Object> line : lines) {
            amount += Double.parseDouble((String) line.get("show_price")) * ((Number) line.get("product_qty")).intValue();
        }
        return amount;
    }

    /** A refund of the chosen goods of a paid order, under review; the order is 5 once all its goods are. */
    static Object toRefund(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Map<String, Object> o = order(c);
        List<Map<String, Object>> lines = chosen(o, c.get("order_product_ids"));
        refundDetail(o, lines);
        if (lines.isEmpty()) {
            throw new Backend.Fail("请选择要退款的商品");
        }
        Map<String, Object> refund = StartApi.map("refund_id", "R" + c.store.nextId(), "order_no", o.get("order_no"),
                "apply_time", System.currentTimeMillis() / 1000, "refund_status", 0, "products", lines,
                "amount_applied", amount(lines), "reason", c.get("reason"));
        user.refunds.add(refund);
        setRefunding(o, lines, 1);
        return StartApi.map("order_detail", detail(c.store, o));
    }

    private static void setRefunding(Map<String, Object> o, List<Map<String, Object>> lines, int lineStatus) {
        for (Map<String, Object> line : lines) {
            line.put("order_product_status", lineStatus);
        }
        boolean all = true;
        for (Map<String, Object> line : products(o)) {
            all &= lineStatus(line) != 0;
        }
        o.put("order_status", all ? 5 : 2);
    }

    static Map<String, Object> refund(Call c, Store.User user) throws Backend.Fail {
        for (Map<String, Object> r : user.refunds) {
            if (r.get("refund_id").equals(c.get("refund_id"))) {
                return r;
            }
        }
        throw new Backend.Fail("退款单不存在");
    }

    static Map<String, Object> orderOfRefund(Store.User user, Map<String, Object> r) {
        for (Map<String, Object> o : user.orders) {
            if (o.get("order_no").equals(r.get("order_no"))) {
                return o;
            }
        }
        throw new IllegalStateException("refund of no order");
    }

    /** ReturnOrderInfo / RefundDetailBean fields of a refund. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> refundRow(Store.User user, Map<String, Object> r) {
        Map<String, Object> o = orderOfRefund(user, r);
        int status = (Integer) r.get("refund_status");
        int qty = 0;
        for (Map<String, Object> line : (List<Map<String, Object>>) r.get("products")) {
            qty += ((Number) line.get("product_qty")).intValue();
        }
        Map<String, Object> row = new LinkedHashMap<>(r);
        row.put("refund_status", String.valueOf(status));
        row.put("refund_text", status == 0 ? "退款审核中" : "退款已取消");
        row.put("refund_status_tip", status == 0 ? "您的退款申请已提交，请等待审核" : "您已取消退款申请");
        row.put("uid", user.uid);
        row.put("order_id", Long.parseLong((String) o.get("order_id")));
        row.put("order_status", status(o));
        row.put("status_text", statusText(status(o)));
        row.put("amount_payable", o.get("amount_payable"));
        row.put("total_qty", qty);
        return row;
    }

    /** ReturnOrderDetailBean: the refund named by refund_id, for the uid that asks. */
    static Object refundOrderDetail(Call c) throws Backend.Fail {
        Store.User user = c.viewer();
        if (user == null) {
            throw new Backend.Fail(Backend.INVALID_TOKEN, "登录已失效，请重新登录");
        }
        return StartApi.map("refund_detail", refundRow(user, refund(c, user)));
    }

    /** Cancels a refund under review: its goods may be refunded again and the order is paid again. */
    @SuppressWarnings("unchecked")
    static Object cancelRefund(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Map<String, Object> r = refund(c, user);
        if ((Integer) r.get("refund_status") != 0) {
            throw new Backend.Fail("退款单状态已变更");
        }
        r.put("refund_status", 4);
        setRefunding(orderOfRefund(user, r), (List<Map<String, Object>>) r.get("products"), 0);
        return null;
    }

    /** ReturnOrderBean: the user's refunds, newest first; apply_time as text for these lists. */
    static Object refunds(Call c) throws Backend.Fail {
        Store.User user = c.user();
        List<Map<String, Object>> all = new ArrayList<>(user.refunds);
        java.util.Collections.reverse(all);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> r : c.page(all, 20)) {
            Map<String, Object> row = refundRow(user, r);
            row.put("apply_time", time(((Number) r.get("apply_time")).longValue() * 1000));
            rows.add(row);
        }
        return StartApi.map("refund_orders", rows, "refund", rows);
    }
}
