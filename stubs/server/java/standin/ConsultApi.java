/*
 * Stand-in for the app's backend: consults. A consult is a list of
 * goods a customer asks the shop's buyers to find (photos, brand, size, remark). The buyers' side
 * is this server's own rule: QUOTE_AFTER seconds after a consult is made, each of its goods is
 * matched with a catalogue product of its brand on sale in its size, at that product's price;
 * a consult with a match is quoted ("2"), the customer accepts it through a checkout of the quote
 * and an order (consult "3" while that order is unpaid, "4" once paid, "5" once closed).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ConsultApi {

    /** Seconds from a consult's making to its quote. */
    static final long QUOTE_AFTER = 1;

    private ConsultApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("consult/addConsult", ConsultApi::add);
        routes.put("consult/getConsultsByDeviceNo", ConsultApi::list);
        routes.put("consult/getConsultById", c -> StartApi.map("consult", refresh(c, find(c))));
        // A checkout or an order with a consult_id is the consult's quote; others stay the shop's.
        forConsult(routes, "settle/checkout", ConsultApi::checkout);
        forConsult(routes, "order/create", ConsultApi::createOrder);
    }

    private static void forConsult(Map<String, Backend.Endpoint> routes, String path, Backend.Endpoint consult) {
        Backend.Endpoint other = routes.get(path);
        routes.put(path, c -> {
            if (!c.get("consult_id").isEmpty()) {
                return consult.answer(c);
            }
            if (other == null) {
                throw new Backend.Fail("1404", "接口不存在: " + path);
            }
            return other.answer(c);
        });
    }

    /** ConsultGoodsBean: a new consult of the goods in consult_products, for a chat account. */
    static Object add(Call c) throws Backend.Fail {
        String name = c.get("jmessage_name");
        if (!c.store.jmessageAccounts.containsKey(name)) {
            throw new Backend.Fail("客服账号无效，请稍后再试");
        }
        Store.User user = c.get("access_token").isEmpty() ? null : c.user();
        JsonArray items;
        try {
            items = new JsonParser().parse(c.get("consult_products")).getAsJsonArray();
        } catch (RuntimeException e) {
            items = new JsonArray();
        }
        if (items.size() == 0) {
            throw new Backend.Fail("请添加询价商品");
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            List<String> images = images(item.get("image_urls"));
            if (images.isEmpty() || images.size() > 6) {
                throw new Backend.Fail("每件商品请上传1至6张图片");
            }
            goods.add(StartApi.map("consult_product_id", c.store.nextId(), "designer_id", text(item, "designer_id"),
                    "designer_name", text(item, "designer_name"), "size", text(item, "size"),
                    "remark", text(item, "remark"), "image_urls", images, "product_qty", "1"));
        }
        Map<String, Object> consult = StartApi.map("consult_id", c.store.nextId(), "consult_status", "1",
                "consult_status_text", "询价中", "consult_products", goods, "jmessage_name", name,
                "uid", user == null ? "" : user.uid, "create_time", c.store.now());
        c.store.consults.add(consult);
        return StartApi.map("consult", consult);
    }

    /** ConsultGoodsListBean: the consults of the chat account, and of the user who asks; newest first. */
    static Object list(Call c) {
        Store.User viewer = c.viewer();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> consult : c.store.consults) {
            if (c.get("jmessage_name").equals(consult.get("jmessage_name"))
                    || viewer != null && viewer.uid.equals(consult.get("uid"))) {
                list.add(0, refresh(c, consult));
            }
        }
        return StartApi.map("consults", list);
    }

    static Map<String, Object> find(Call c) throws Backend.Fail {
        for (Map<String, Object> consult : c.store.consults) {
            if (consult.get("consult_id").equals(c.get("consult_id"))) {
                return consult;
            }
        }
        throw new Backend.Fail("询价单不存在");
    }

    /** The consult as it stands now: quoted once its time has come, following its order. */
    static Map<String, Object> refresh(Call c, Map<String, Object> consult) {
        if ("1".equals(consult.get("consult_status"))
                && c.store.now() - (Long) consult.get("create_time") >= QUOTE_AFTER) {
            quote(c.store, consult);
        }
        Store.User owner = c.store.users.get(consult.get("uid"));
        Object orderNo = consult.get("order_no");
        if (orderNo != null && owner != null) {
            for (Map<String, Object> order : owner.orders) {
                if (orderNo.equals(order.get("order_no"))) {
                    int status = ((Number) order.get("order_status")).intValue();
                    String[] now = status == 1 ? new String[]{"3", "待支付"}
                            : status > 1 ? new String[]{"4", "已付款"} : new String[]{"5", "已关闭"};
                    consult.put("consult_status", now[0]);
                    consult.put("consult_status_text", now[1]);
                    consult.put("expire_time", order.get("expire_time"));
                }
            }
        }
        return consult;
    }

    /**
     * The buyers' quote: each good gets the first product of its brand (by id, else by name) that
     * is on sale with stock in the size asked (any size when none was asked), at its price.
     */
    @SuppressWarnings("unchecked")
    static void quote(Store store, Map<String, Object> consult) {
        List<Map<String, Object>> matches = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> good : (List<Map<String, Object>>) consult.get("consult_products")) {
            String size = (String) good.get("size");
            search:
            for (Store.Product p : store.catalogue.products) {
                Store.Designer d = store.designer(p.designer);
                boolean brand = String.valueOf(p.designer).equals(good.get("designer_id"))
                        || d.name.equalsIgnoreCase(String.valueOf(good.get("designer_name")).trim());
                if (!brand || p.off_shelf) {
                    continue;
                }
                for (Store.Sku sku : p.skus) {
                    if ((size.isEmpty() || sku.size.equalsIgnoreCase(size.trim())) && store.stock.get(sku.sku_id) > 0) {
                        matches.add(StartApi.map("consult_product_id", good.get("consult_product_id"),
                                "product_id", String.valueOf(p.id), "product_sku_id", sku.sku_id,
                                "product_name", p.name, "product_cover", p.cover, "designer_id", String.valueOf(d.id),
                                "designer_name", d.name, "size", sku.size, "product_qty", "1",
                                "show_price", p.price, "remark", p.name + " " + sku.color));
                        total += Double.parseDouble(p.price);
                        break search;
                    }
                }
            }
        }
        if (!matches.isEmpty()) {
            consult.put("match_products", matches);
            consult.put("amount_payable", money(total));
            consult.put("consult_status", "2");
            consult.put("consult_status_text", "待确认");
        }
    }

    /** The consult of the user who asks, quoted and not yet ordered; a guest's consult becomes theirs. */
    private static Map<String, Object> quoted(Call c, Store.User user) throws Backend.Fail {
        Map<String, Object> consult = refresh(c, find(c));
        Object owner = consult.get("uid");
        if (!"".equals(owner) && !user.uid.equals(owner)) {
            throw new Backend.Fail("询价单不存在");
        }
        if ("1".equals(consult.get("consult_status"))) {
            throw new Backend.Fail("询价单还在报价中，请稍后再试");
        }
        if (!"2".equals(consult.get("consult_status"))) {
            throw new Backend.Fail("该询价单已生成订单");
        }
        consult.put("uid", user.uid);
        return consult;
    }

    /** The delivery ways of a consult's order: id, title, freight. */
    private static final String[][] SHIPPING = {{"1", "标准快递", "0"}, {"2", "顺丰速运", "20"}};

    private static String[] shipping(String id) {
        for (String[] way : SHIPPING) {
            if (way[0].equals(id)) {
                return way;
            }
        }
        return null;
    }

    /** SettleOrderBean of a consult: its quoted goods, the user's addresses, delivery ways and prices. */
    @SuppressWarnings("unchecked")
    static Object checkout(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Map<String, Object> consult = quoted(c, user);
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> m : (List<Map<String, Object>>) consult.get("match_products")) {
            products.add(StartApi.map("cart_id", 0, "product_id", Integer.parseInt((String) m.get("product_id")),
                    "product_sku_id", Integer.parseInt((String) m.get("product_sku_id")), "product_qty", 1,
                    "product_name", m.get("product_name"), "product_cover", m.get("product_cover"),
                    "designer_name", m.get("designer_name"), "size", m.get("size"), "currency_logo", "¥",
                    "show_price", m.get("show_price"), "sale_price", m.get("show_price"),
                    "product_price", m.get("show_price"), "first_blood", 0));
        }
        // the address asked for first, else the default first
        List<Map<String, Object>> addresses = new ArrayList<>(user.addresses);
        addresses.sort((a, b) -> Boolean.compare(isChosen(b, c), isChosen(a, c)));
        String[] way = shipping(c.get("shipping_id"));
        way = way == null ? SHIPPING[0] : way;
        List<Object> ways = new ArrayList<>();
        for (String[] w : SHIPPING) {
            ways.add(StartApi.map("shipping_id", w[0], "shipping_title", w[1], "freight", w[2],
                    "cal_freight", w[2], "currency_logo", "¥", "selected", w == way ? "1" : "0"));
        }
        double goods = Double.parseDouble((String) consult.get("amount_payable"));
        double freight = Double.parseDouble(way[2]);
        return StartApi.map("products", products, "delivery_addresses", addresses, "shipping_method", ways,
                "pay_methods", payMethods(),
                "prices", StartApi.map("currency_logo", "¥", "totalProductPrice", money(goods),
                        "totalShowPrice", money(goods), "deliveryFee", money(freight), "totalTaxFee", money(freight),
                        "amoutPayable", money(goods + freight), "totalQty", String.valueOf(products.size())));
    }

    private static boolean isChosen(Map<String, Object> address, Call c) {
        return c.get("address_id").isEmpty() ? Boolean.TRUE.equals(address.get("is_default"))
                : c.get("address_id").equals(String.valueOf(address.get("address_id")));
    }

    private static List<Object> payMethods() {
        return List.of(StartApi.map("pay_method_id", 1, "pay_method_code", "alipay"),
                StartApi.map("pay_method_id", 2, "pay_method_code", "wechat"));
    }

    /**
     * PayInfoBean: the unpaid order of a consult's quote, to the address and by the delivery way
     * chosen, at the amount the checkout showed; it takes the goods from stock.
     */
    @SuppressWarnings("unchecked")
    static Object createOrder(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Map<String, Object> consult = quoted(c, user);
        Map<String, Object> address = null;
        for (Map<String, Object> a : user.addresses) {
            if (c.get("address_id").equals(String.valueOf(a.get("address_id")))) {
                address = a;
            }
        }
        if (address == null && (!c.get("address_id").isEmpty() || c.get("consignee_address").isEmpty())) {
            throw new Backend.Fail("请选择收货地址");
        }
        String[] way = shipping(c.get("shipping_id"));
        if (way == null) {
            throw new Backend.Fail("请选择配送方式");
        }
        double goods = Double.parseDouble((String) consult.get("amount_payable"));
        double amount = goods + Double.parseDouble(way[2]);
        if (!c.get("amount_payable").isEmpty() && Math.abs(Double.parseDouble(c.get("amount_payable")) - amount) > 0.001) {
            throw new Backend.Fail("订单金额有变，请重新结算");
        }
        List<Map<String, Object>> matches = (List<Map<String, Object>>) consult.get("match_products");
        for (Map<String, Object> m : matches) {
            if (c.store.stock.get(m.get("product_sku_id")) < 1) {
                throw new Backend.Fail(m.get("product_name") + " 库存不足");
            }
        }
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> m : matches) {
            c.store.stock.merge((String) m.get("product_sku_id"), -1, Integer::sum);
            products.add(StartApi.map("order_product_id", Integer.parseInt(c.store.nextId()),
                    "product_id", Integer.parseInt((String) m.get("product_id")),
                    "product_sku_id", Integer.parseInt((String) m.get("product_sku_id")), "product_qty", 1,
                    "product_name", m.get("product_name"), "designer_name", m.get("designer_name"),
                    "cover", m.get("product_cover"), "size", m.get("size"), "show_price", m.get("show_price"),
                    "currency_logo", "¥"));
        }
        String orderNo = c.store.now() + c.store.nextId();
        long expire = (c.store.now() + 1800) * 1000;
        user.orders.add(StartApi.map("order_id", c.store.nextId(), "order_no", orderNo, "order_status", 1,
                "status_text", "待付款", "amount_payable", amount, "submit_time", c.store.now() * 1000, "expire_time", expire,
                "consignee", address != null ? address.get("consignee_name") : c.get("consignee"),
                "consignee_telephone", address != null ? address.get("consignee_phone") : c.get("consignee_telephone"),
                "consignee_address", address != null ? address.get("address") : c.get("consignee_address"),
                "shipping_title", way[1], "pay_methods", payMethods(), "products", products,
                "prices", StartApi.map("currency_logo", "¥", "amoutPayable", amount, "productAmount", goods,
                        "deliveryFee", way[2]),
                "consult_id", consult.get("consult_id")));
        consult.put("order_no", orderNo);
        refresh(c, consult);
        return StartApi.map("order_no", orderNo, "expire_time", expire);
    }

    private static List<String> images(JsonElement value) {
        List<String> list = new ArrayList<>();
        try {
            // the app sends the list as a JSON text inside the item
            JsonElement parsed = value.isJsonPrimitive() ? new JsonParser().parse(value.getAsString()) : value;
            for (JsonElement url : parsed.getAsJsonArray()) {
                list.add(url.getAsString());
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
