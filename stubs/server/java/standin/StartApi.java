/*
 * Stand-in for the app's backend: the endpoints the start calls, from the splash
 * (global/init) to the five tabs of MainActivity. Each answer holds the fields of the bean its
 * caller parses into.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class StartApi {

    private StartApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("global/init", StartApi::init);
        routes.put("global/getJMessageName", StartApi::jmessageName);
        routes.put("homeV4", StartApi::home);
        routes.put("getPersonalPreferenceProducts", StartApi::preference);
        routes.put("product/getCategoryWithGender", StartApi::categories);
        routes.put("news/getMenus", c -> map("menus", c.store.catalogue.menus));
        routes.put("news/getSameStyles", StartApi::sameStyles);
        routes.put("product/getAllDesigners", StartApi::designers);
        routes.put("product/getFollowDesigners", StartApi::followedDesigners);
        routes.put("cart/cartCounts", StartApi::cartCount);
        routes.put("order/getOrderCountByStatus", StartApi::orderCount);
        routes.put("getActivityConfig", StartApi::activity);
        routes.put("user/getUserCoupons", StartApi::coupons);
        routes.put("global/getUserPromotionCode", StartApi::promotionCode);
        routes.put("message/getMsgCenter", StartApi::msgCenter);
        routes.put("global/getCountryCode", StartApi::countries);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** SystemParamBean: theme, version, launch images, designers, discount window. */
    static Object init(Call c) {
        Store.Catalogue cat = c.store.catalogue;
        JsonObject theme = cat.theme.deepCopy();
        theme.remove("files");
        theme.addProperty("theme_url", c.backend.baseUrl() + "theme/" + theme.get("theme_code").getAsInt() + ".zip");
        try {
            theme.addProperty("theme_md5", Backend.md5(c.backend.themeZip()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject discount = cat.discount_config;
        return map("theme", theme, "version", cat.version, "launch_images", cat.launch_images,
                "designers", designerRows(c),
                "discount_config", map("discount", discount.get("discount").getAsFloat(),
                        "start_time", c.store.started + discount.get("start").getAsLong(),
                        "end_time", c.store.started + discount.get("end").getAsLong()));
    }

    /**
     * LocalUserInfo: the JMessage account of the user, or a new guest account for a device that has
     * none (the app keeps it and registers with its name). Its password is the name, as
     * UserManager keeps it for a logged-in user.
     */
    static Object jmessageName(Call c) {
        Store.User user = c.viewer();
        String name = user != null ? user.jmessageName : "";
        if (name.isEmpty() || !c.store.jmessageAccounts.containsKey(name)) {
            name = user != null ? "mff_" + user.uid : "mff_guest_" + c.store.nextId();
            c.store.jmessageAccounts.put(name, name);
            if (user != null) {
                user.jmessageName = name;
            }
        }
        return map("jmessage_name", name, "username", name, "password", c.store.jmessageAccounts.get(name));
    }

    /** NewHomeInfo: the catalogue's sections, their products filtered by the gender asked. */
    static Object home(Call c) {
        Store.User viewer = c.viewer();
        List<Object> home = new ArrayList<>();
        for (Store.Section s : c.store.catalogue.home) {
            Map<String, Object> data = map("title", s.title, "url", s.url, "image_url", s.image_url,
                    "rule_text", s.rule_text, "rule_detail_text", s.rule_detail_text, "interval", s.interval,
                    "cover_width", s.cover_width, "cover_height", s.cover_height,
                    "banner", s.banner, "ad", s.ad, "notice", s.notice);
            if (s.products != null) {
                data.put("products", c.store.cards(s.products, c.gender(), viewer));
            }
            home.add(map("type", s.type, "data", data));
        }
        return map("home", home);
    }

    /**
     * Guess-you-like: the products on sale for the gender, those of the brands the user follows or
     * whose goods they favourited or viewed first, then the rest; paged.
     */
    static Object preference(Call c) {
        Store.User viewer = c.viewer();
        List<Integer> liked = new ArrayList<>();
        if (viewer != null) {
            liked.addAll(viewer.follows);
            for (int id : viewer.favourites) {
                liked.add(c.store.product(id).designer);
            }
            for (Map<String, Object> f : viewer.footprints) {
                liked.add(c.store.product(((Number) f.get("product_id")).intValue()).designer);
            }
        }
        List<Store.Product> chosen = new ArrayList<>();
        for (Store.Product p : c.store.catalogue.products) {
            if (Store.forGender(p, c.gender()) && !p.off_shelf) {
                chosen.add(p);
            }
        }
        chosen.sort(Comparator.comparingInt(p -> liked.contains(p.designer) ? 0 : 1));
        List<Object> cards = new ArrayList<>();
        for (Store.Product p : c.page(chosen, 15)) {
            cards.add(c.store.card(p, viewer));
        }
        return map("personal_preference", map("total", chosen.size(), "products", cards));
    }

    /** CategoryBean: both trees as nested categories and as filter columns. */
    static Object categories(Call c) {
        Map<String, List<Store.Category>> trees = c.store.catalogue.categories;
        List<Object> both = new ArrayList<>();
        both.add(map("category_id", 1, "name", "女士", "categorys", nested(trees.get("1"))));
        both.add(map("category_id", 2, "name", "男士", "categorys", nested(trees.get("2"))));
        return map("categorys", both, "female_category", columns(trees.get("1"), null),
                "male_category", columns(trees.get("2"), null));
    }

    private static List<Object> nested(List<Store.Category> list) {
        List<Object> out = new ArrayList<>();
        if (list != null) {
            for (Store.Category cat : list) {
                out.add(map("category_id", Integer.parseInt(cat.id), "name", cat.name, "categorys", nested(cat.children)));
            }
        }
        return out;
    }

    /** ConditionColumnBean rows; each level below the top starts with "全部" of its parent. */
    private static List<Object> columns(List<Store.Category> list, Store.Category parent) {
        List<Object> out = new ArrayList<>();
        if (parent != null) {
            out.add(map("id", parent.id, "name", "全部", "type", "category"));
        }
        if (list != null) {
            for (Store.Category cat : list) {
                Map<String, Object> row = map("id", cat.id, "name", cat.name, "type", "category",
                        "jump_page", cat.jump_page);
                if (cat.children != null && !cat.children.isEmpty()) {
                    row.put("children", columns(cat.children, cat));
                }
                out.add(row);
            }
        }
        return out;
    }

    /** SameStyleBean: the same-style news, newest first, with their goods; paged. */
    static Object sameStyles(Call c) {
        Store.User viewer = c.viewer();
        List<Store.News> all = new ArrayList<>();
        for (Store.News n : c.store.catalogue.news) {
            if ("same_style".equals(n.type)) {
                all.add(n);
            }
        }
        all.sort(Comparator.comparingLong((Store.News n) -> n.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.News n : c.page(all, 6)) {
            List<Map<String, Object>> goods = c.store.cards(n.products, "", viewer);
            list.add(map("news_id", n.id, "news_title", n.title, "news_cover", n.cover, "news_url", n.url,
                    "news_type", n.type, "news_time", c.store.started + n.time, "location", n.location,
                    "zambia_id", viewer == null ? null : viewer.likes.get(n.id),
                    "news_modules", List.of(map("show_outside", "1", "display_method", "1", "title", n.title,
                            "products", goods)),
                    "products", goods));
        }
        return map("same_styles", list);
    }

    /** Designer rows (DesignerModel / SystemParamBean): is_follow for the user who asks. */
    private static List<Object> designerRows(Call c) {
        Store.User viewer = c.viewer();
        List<Object> rows = new ArrayList<>();
        for (Store.Designer d : c.store.catalogue.designers) {
            rows.add(map("designer_id", d.id, "designer_name", d.name, "name", d.name,
                    "first_char", initial(d.name), "set", d.set,
                    "is_follow", viewer != null && viewer.follows.contains(d.id) ? "1" : "0"));
        }
        return rows;
    }

    /** The A-Z letter of a name, "#" for any other first character. */
    static String initial(String name) {
        char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /** DesignerModel: all brands (the Brand tab splits them by set). */
    static Object designers(Call c) {
        return map("designers", designerRows(c));
    }

    /** FollowDesigners: the brands the user follows; paged. */
    static Object followedDesigners(Call c) throws Backend.Fail {
        List<Object> rows = new ArrayList<>();
        for (int id : c.page(new ArrayList<>(c.user().follows), 20)) {
            Store.Designer d = c.store.designer(id);
            rows.add(map("designer_id", String.valueOf(d.id), "designer_name", d.name,
                    "designer_icon", d.icon, "designer_desc", d.desc, "isAttention", true));
        }
        return map("designers_list", rows);
    }

    /** CartCounts: the number of goods in the bag. */
    static Object cartCount(Call c) throws Backend.Fail {
        int total = 0;
        for (Map<String, Object> row : c.user().cart) {
            total += ((Number) row.get("product_qty")).intValue();
        }
        return map("total", total);
    }

    /** OrderCountBean: how many orders wait for payment (order_status 1). */
    static Object orderCount(Call c) throws Backend.Fail {
        int count = 0;
        for (Map<String, Object> order : c.user().orders) {
            if (((Number) order.get("order_status")).intValue() == 1) {
                count++;
            }
        }
        return map("non_payment", map("order_type", "1", "count", count));
    }

    /** OwnActivities: the Me tab's poster, none when the catalogue has none. */
    static Object activity(Call c) {
        String image = c.store.catalogue.activity_image;
        return image == null || image.isEmpty() ? null : map("image_url", image);
    }

    /** CouponBean: the user's coupons of a type, 0 usable, 1 used, 2 expired. */
    static Object coupons(Call c) throws Backend.Fail {
        Store.User user = c.user();
        String type = c.get("type");
        long now = c.store.now();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> coupon : user.coupons) {
            boolean used = ((Number) coupon.get("status")).intValue() == 1;
            boolean expired = ((Number) coupon.get("end_time")).longValue() < now;
            String kind = used ? "1" : expired ? "2" : "0";
            if (kind.equals(type.isEmpty() ? "0" : type)) {
                list.add(coupon);
            }
        }
        return map("coupons", c.page(list, 100), "other_coupons", new ArrayList<>());
    }

    /** CouponCodeBean: the user's own promotion code, if they have one. */
    static Object promotionCode(Call c) throws Backend.Fail {
        Store.User user = c.user();
        return map("had_code", user.promotionCode != null, "code", user.promotionCode,
                "status", user.promotionStatus);
    }

    /**
     * MsgCenterBean: the newest system message with how many came after last_time, and for a
     * logged-in user the newest delivery message with how many are unread.
     */
    static Object msgCenter(Call c) {
        long last = c.getLong("last_time", 0);
        Map<String, Object> global = null;
        int newer = 0;
        for (Store.GlobalMessage m : c.store.catalogue.global_messages) {
            long time = c.store.started + m.time;
            if (time > last) {
                newer++;
            }
            if (global == null || time >= ((Number) global.get("time")).longValue()) {
                global = map("content", m.content, "time", time);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (global != null) {
            data.put("global_msg", map("content", global.get("content"), "total", newer));
        }
        Store.User user = c.store.userOfToken(c.get("access_token"));
        if (user != null && !user.messages.isEmpty()) {
            int unread = 0;
            for (Map<String, Object> m : user.messages) {
                if (!Boolean.TRUE.equals(m.get("read"))) {
                    unread++;
                }
            }
            data.put("last_delivery", map("content", user.messages.get(user.messages.size() - 1).get("content"),
                    "total", unread));
        }
        return data;
    }

    /** CountryModel: the countries as a list and grouped by initial. */
    static Object countries(Call c) {
        TreeMap<String, List<Object>> byLetter = new TreeMap<>();
        List<Object> list = new ArrayList<>();
        for (Store.Country country : c.store.catalogue.countries) {
            Map<String, Object> row = map("code", country.code, "chinese_name", country.chinese_name,
                    "first_char", country.first_char, "is_hot", country.is_hot);
            list.add(row);
            byLetter.computeIfAbsent(country.first_char, k -> new ArrayList<>()).add(row);
        }
        return map("country_code", list, "letter_country_code", byLetter);
    }
}
