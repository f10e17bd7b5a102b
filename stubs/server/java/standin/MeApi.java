/*
 * Stand-in for the app's backend: the Me tab: badges, follows, favourites, likes, coupons, promotion code, footprints, messages.
 * Ids the app sends back are computed from the state: a favourite's collection_id is its product
 * id, a followed blogger's attention_id is the blogger's id; likes keep the zambia id they got.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MeApi {

    /** The part of an order's payable amount that goes back to the owner of the promotion code used. */
    static final double REBATE = 0.05;
    /** Coupon types that user/addCoupon grants: the share coupon (type 4). */
    private static final Map<String, Object[]> COUPON_TYPES = Map.of(
            "4", new Object[]{"分享礼券", 50, 500, 30, "分享后领取，全场商品可用"});

    private MeApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("user/changeGenderVersion", MeApi::changeGender);
        routes.put("user/addCoupon", MeApi::addCoupon);
        routes.put("global/activatePromotionCode", MeApi::activateCode);
        routes.put("order/getPromotionCodeOrder", MeApi::codeOrders);
        routes.put("order/applyForCash", MeApi::applyForCash);
        routes.put("global/addUserBank", MeApi::addBank);
        routes.put("user/getFootmarkList", MeApi::footprints);
        routes.put("user/clearFootmark", c -> {
            c.user().footprints.clear();
            return null;
        });
        routes.put("message/getDeliveryMsg", MeApi::deliveries);
        routes.put("message/getGlobalNotifyMsg", MeApi::globalMessages);
        routes.put("news/getAttentionBloggers", MeApi::followedBloggers);
        routes.put("product/followDesigner", c -> followDesigner(c, true));
        routes.put("product/cancelFollowDesigner", c -> followDesigner(c, false));
        routes.put("product/getCollectionProducts", MeApi::favourites);
        routes.put("product/addCollectionProduct", MeApi::addFavourite);
        routes.put("product/removeCollectionProduct", MeApi::removeFavourite);
        routes.put("news/getSameStyleCollections", c -> StartApi.map("same_style", likedNews(c, "same_style")));
        routes.put("news/getZambiaNews", c -> StartApi.map("news", likedNews(c, null)));
    }

    /** Keeps the shopping gender ("1" women, "2" men) of a logged-in user; a guest's stays on the device. */
    static Object changeGender(Call c) throws Backend.Fail {
        String gender = c.get("gender_version");
        if (!"1".equals(gender) && !"2".equals(gender)) {
            throw new Backend.Fail("性别参数错误");
        }
        if (!c.get("access_token").isEmpty()) {
            c.user().genderVersion = gender;
        }
        return null;
    }

    /** AddCouponBean: a coupon of the type asked, unless the user still holds a usable one of it. */
    static Object addCoupon(Call c) throws Backend.Fail {
        Store.User user = c.user();
        String typeId = c.get("coupon_type_id");
        Object[] type = COUPON_TYPES.get(typeId);
        if (type == null) {
            throw new Backend.Fail("优惠券不存在");
        }
        long now = c.store.now();
        for (Map<String, Object> held : user.coupons) {
            if (typeId.equals(held.get("coupon_type_id")) && ((Number) held.get("status")).intValue() == 0
                    && ((Number) held.get("end_time")).longValue() >= now) {
                throw new Backend.Fail("您已领取过该优惠券");
            }
        }
        return grant(c.store, user, typeId, c.get("union_id"));
    }

    /** A new unused coupon of a known type for the user. */
    static Map<String, Object> grant(Store store, Store.User user, String typeId, String unionId) {
        Object[] type = COUPON_TYPES.get(typeId);
        long now = store.now();
        long end = now + (int) type[3] * 86400L;
        Map<String, Object> coupon = StartApi.map("coupon_id", store.nextId(), "coupon_type_id", typeId,
                "coupon_type", typeId, "title", type[0], "type_name", type[0], "amount_yuan", String.valueOf(type[1]),
                "rules_desc", "满" + type[2] + "元可用", "coupon_desc", type[4],
                "coupon_rules", StartApi.map("amount", type[1], "check_amount", type[2]),
                "start_time", now, "end_time", end, "coupon_start", now, "coupon_end", end, "create_time", now,
                "status", 0, "union_id", unionId, "uid", user.uid);
        user.coupons.add(coupon);
        return coupon;
    }

    /** Activates the user's own code once it passed review (status 2 -> 3). */
    static Object activateCode(Call c) throws Backend.Fail {
        Store.User user = c.user();
        if (user.promotionCode == null || !user.promotionCode.equalsIgnoreCase(c.get("code"))) {
            throw new Backend.Fail("优惠码不存在");
        }
        if (user.promotionStatus != 2) {
            throw new Backend.Fail(user.promotionStatus == 3 ? "优惠码已激活" : "优惠码不可激活");
        }
        user.promotionStatus = 3;
        return null;
    }

    /** The paid orders of any user that used this user's active code, withdrawn or not. */
    private static List<Map<String, Object>> codeOrders(Call c, Store.User owner, boolean withdrawn) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (owner.promotionCode == null || owner.promotionStatus != 3) {
            return list;
        }
        for (Store.User buyer : c.store.users.values()) {
            for (Map<String, Object> order : buyer.orders) {
                int status = ((Number) order.get("order_status")).intValue();
                if (owner.promotionCode.equalsIgnoreCase(String.valueOf(order.get("code"))) && status > 1
                        && owner.withdrawn.contains(String.valueOf(order.get("order_no"))) == withdrawn) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    private static double payable(Map<String, Object> order) {
        return Double.parseDouble(String.valueOf(order.get("amount_payable")));
    }

    private static double rebate(Map<String, Object> order) {
        return Math.round(payable(order) * REBATE * 100) / 100.0;
    }

    /** CouponOrderBean: the orders of type 1 (not withdrawn) or 2 (withdrawn) and their rebates' sum. */
    static Object codeOrders(Call c) throws Backend.Fail {
        List<Map<String, Object>> orders = codeOrders(c, c.user(), "2".equals(c.get("type")));
        double total = 0;
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            total += rebate(order);
        }
        for (Map<String, Object> order : c.page(orders, 10)) {
            rows.add(StartApi.map("order_no", order.get("order_no"), "amount_payable", payable(order),
                    "rebate_amount", rebate(order), "consignee", order.get("consignee"),
                    "consignee_telephone", order.get("consignee_telephone"),
                    "submit_time", ((Number) order.get("submit_time")).longValue() / 1000,
                    "order_status_text", ((Number) order.get("order_status")).intValue() >= 4 ? "已完成" : "已支付",
                    "code_status_text", "2".equals(c.get("type")) ? "已提现" : "未提现"));
        }
        return StartApi.map("amount", Math.round(total * 100) / 100.0, "order_codes", rows);
    }

    /** Pays out the rebates not yet withdrawn; status 1503 when the user has no bank card on record. */
    static Object applyForCash(Call c) throws Backend.Fail {
        Store.User user = c.user();
        if (user.promotionCode == null || user.promotionStatus != 3) {
            throw new Backend.Fail("优惠码未激活");
        }
        if (user.bank == null) {
            throw new Backend.Fail("1503", "请先绑定银行卡");
        }
        List<Map<String, Object>> orders = codeOrders(c, user, false);
        double total = 0;
        for (Map<String, Object> order : orders) {
            total += rebate(order);
        }
        double asked;
        try {
            asked = Double.parseDouble(c.get("apply_amount"));
        } catch (NumberFormatException e) {
            asked = -1;
        }
        if (total <= 0) {
            throw new Backend.Fail("暂无可提现金额");
        }
        if (Math.abs(asked - total) > 0.005) {
            throw new Backend.Fail("提现金额有误");
        }
        for (Map<String, Object> order : orders) {
            user.withdrawn.add(String.valueOf(order.get("order_no")));
        }
        return null;
    }

    /** Keeps the user's bank card after checking the ID number (18 characters) and the card number (12-19 digits). */
    static Object addBank(Call c) throws Backend.Fail {
        Store.User user = c.user();
        String[] fields = {"real_name", "id_card", "bankcard", "bank_address"};
        String[] names = {"真实姓名", "身份证号码", "银行卡卡号", "开户行地址"};
        for (int i = 0; i < fields.length; i++) {
            if (c.get(fields[i]).isEmpty()) {
                throw new Backend.Fail("请填写" + names[i]);
            }
        }
        if (!c.get("id_card").matches("\\d{17}[\\dXx]")) {
            throw new Backend.Fail("身份证号码格式不正确");
        }
        if (!c.get("bankcard").matches("\\d{12,19}")) {
            throw new Backend.Fail("银行卡卡号格式不正确");
        }
        user.bank = new LinkedHashMap<>();
        for (String field : fields) {
            user.bank.put(field, c.get(field));
        }
        return null;
    }

    /** FooterprintBean: the products the user viewed, newest first. */
    static Object footprints(Call c) throws Backend.Fail {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> f : c.user().footprints) {
            Store.Product p = c.store.product(((Number) f.get("product_id")).intValue());
            rows.add(StartApi.map("product_id", String.valueOf(p.id), "product_name", p.name, "product_cover", p.cover,
                    "show_price", p.price, "currency_logo", "¥", "create_time", f.get("create_time")));
        }
        return StartApi.map("footmarks", rows);
    }

    /** MsgLogisticsBean: the user's delivery messages, newest first; listing them marks them read. */
    static Object deliveries(Call c) throws Backend.Fail {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : c.user().messages) {
            rows.add(0, StartApi.map("order_no", m.get("order_no"), "order_status", m.get("order_status"),
                    "status_text", m.get("status_text"), "delivery_number2", m.get("delivery_number2"),
                    "products", m.get("products")));
            m.put("read", true);
        }
        return StartApi.map("deliveries", rows);
    }

    /** MsgSaleBean: the promotion messages sent so far, newest first. */
    static Object globalMessages(Call c) {
        List<Store.GlobalMessage> all = new ArrayList<>(c.store.catalogue.global_messages);
        List<Object> rows = new ArrayList<>();
        for (Store.GlobalMessage m : all) {
            if (c.store.started + m.time <= c.store.now()) {
                rows.add(0, StartApi.map("message_id", all.indexOf(m) + 1, "message_title", m.title,
                        "message_content", m.content, "message_cover", m.cover, "message_url", m.url));
            }
        }
        return StartApi.map("global_msg", rows);
    }

    private static Store.Blogger blogger(Call c, int id) {
        for (Store.Blogger b : c.store.catalogue.bloggers) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    /** BloogBean: the bloggers the user follows, with their follower counts and newest article; paged. */
    static Object followedBloggers(Call c) throws Backend.Fail {
        List<Object> rows = new ArrayList<>();
        for (int id : c.page(new ArrayList<>(c.user().followedBloggers), 20)) {
            Store.Blogger b = blogger(c, id);
            int followers = 0;
            for (Store.User u : c.store.users.values()) {
                followers += u.followedBloggers.contains(id) ? 1 : 0;
            }
            List<Object> articles = new ArrayList<>();
            for (Store.News n : BrowseApi.news(c, "article")) {
                if (n.author == id) {
                    articles.add(StartApi.map("news_id", n.id, "news_title", n.title, "news_cover", n.cover,
                            "news_url", n.url, "news_time", c.store.started + n.time, "author_id", id,
                            "author_name", b.name, "face_icon", b.face));
                }
            }
            rows.add(StartApi.map("author_id", id, "attention_id", id, "author_name", b.name, "face_icon", b.face,
                    "breif_introduction", b.desc, "author_attention", "1", "attentions", followers,
                    "articles", articles));
        }
        return StartApi.map("bloggers", rows);
    }

    static Object followDesigner(Call c, boolean follow) throws Backend.Fail {
        Store.User user = c.user();
        int id = c.getInt("designer_id", 0);
        if (c.store.designer(id) == null) {
            throw new Backend.Fail("该品牌不存在");
        }
        if (follow) {
            user.follows.add(id);
        } else if (!user.follows.remove(id)) {
            throw new Backend.Fail("您还没有关注该品牌");
        }
        return null;
    }

    /** ProductInfoBean: the user's favourite products, newest first; paged, with the total. */
    static Object favourites(Call c) throws Backend.Fail {
        Store.User user = c.user();
        List<Integer> ids = new ArrayList<>(user.favourites);
        Collections.reverse(ids);
        List<Object> rows = new ArrayList<>();
        for (int id : c.page(ids, 6)) {
            Map<String, Object> card = c.store.card(c.store.product(id), user);
            card.put("collection_id", String.valueOf(id));
            rows.add(card);
        }
        return StartApi.map("total", ids.size(), "products", rows);
    }

    /** CollectionBean: adds a product to the favourites; its collection_id is the product id. */
    static Object addFavourite(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Store.Product p = c.store.product(c.getInt("product_id", 0));
        if (p == null) {
            throw new Backend.Fail("亲，该商品不存在或已下架");
        }
        user.favourites.add(p.id);
        return StartApi.map("collection_id", String.valueOf(p.id));
    }

    static Object removeFavourite(Call c) throws Backend.Fail {
        if (!c.user().favourites.remove(c.getInt("collection_id", 0))) {
            throw new Backend.Fail("该商品不在收藏中");
        }
        return null;
    }

    /** The news the user liked (of one type, or all), newest like first; paged. */
    private static List<Object> likedNews(Call c, String type) throws Backend.Fail {
        Store.User user = c.user();
        List<Store.News> liked = new ArrayList<>();
        for (Store.News n : c.store.catalogue.news) {
            if (user.likes.containsKey(n.id) && (type == null || type.equals(n.type))) {
                liked.add(n);
            }
        }
        liked.sort(Comparator.comparing((Store.News n) -> user.likes.get(n.id), Comparator.comparingInt(String::length)
                .thenComparing(Comparator.naturalOrder())).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.News n : c.page(liked, 20)) {
            int likes = 0;
            for (Store.User u : c.store.users.values()) {
                likes += u.likes.containsKey(n.id) ? 1 : 0;
            }
            rows.add(StartApi.map("news_id", String.valueOf(n.id), "news_title", n.title, "news_cover", n.cover,
                    "news_url", n.url, "news_time", c.store.started + n.time, "summary", n.location,
                    "author_id", String.valueOf(n.author), "zambia_id", user.likes.get(n.id), "zambias", likes));
        }
        return rows;
    }

}
