/*
 * Stand-in for the app's backend: its state, kept in memory for one server, and
 * the catalogue it was started with (stubs/server/catalogue.json, or the file the system property
 * "standin.catalogue" names). In the catalogue "{host}" stands for "http://127.0.0.1:<port>/" and
 * "{base}" for the base url; times are seconds relative to the server's start.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    /** catalogue.json as read. */
    static final class Catalogue {
        JsonObject version;
        JsonObject theme;
        JsonObject launch_images;
        JsonObject discount_config;
        JsonArray menus;
        String activity_image;
        List<Designer> designers;
        /** "1" women, "2" men: the category trees. */
        Map<String, List<Category>> categories;
        List<Product> products;
        List<Section> home;
        List<News> news;
        // browse
        List<Blogger> bloggers;
        List<Style> styles;
        List<Country> countries;
        List<GlobalMessage> global_messages;
        List<Page> pages;
    }

    static final class Designer {
        int id;
        String name;
        /** "1" women, "2" men, "3" both (RequestBrandManager). */
        String set;
        String icon;
        String desc;
    }

    static final class Category {
        String id;
        String name;
        List<Category> children;
        /** Where a tap on it leads instead of its goods (the app's JumpPage), or null. */
        JsonObject jump_page;
    }

    static final class Product {
        int id;
        String name;
        int designer;
        String category;
        String gender;
        String price;
        String line_price;
        String cover;
        boolean off_shelf;
        /** Flash sale window, seconds from the server's start; null when the product is not on one. */
        Long flash_start;
        Long flash_end;
        /** "customer" for goods bought on request (代购), else own stock. */
        String source;
        /** End of a presale, seconds from the server's start; null when the product is not on one. */
        Long presell_end;
        List<Sku> skus;
    }

    static final class Sku {
        String sku_id;
        String color;
        String rgb;
        String size;
        int stock;
    }

    /** One homeV4 section: its type and fields, products as catalogue ids. */
    static final class Section {
        String type;
        String title;
        String url;
        String image_url;
        String rule_text;
        String rule_detail_text;
        int interval;
        int cover_width;
        int cover_height;
        JsonArray banner;
        JsonArray ad;
        JsonArray notice;
        List<Integer> products;
    }

    static final class News {
        int id;
        /** same_style, article, video, collocation (the discovery menus' types). */
        String type;
        String title;
        String cover;
        String url;
        String location;
        long time;
        int author;
        List<Integer> products;
    }

    static final class Country {
        String code;
        String chinese_name;
        String first_char;
        int is_hot;
    }

    static final class GlobalMessage {
        String title;
        String content;
        String cover;
        String url;
        long time;
    }

    /**
     * A registered user and what belongs to them. Rows are maps keyed by the app's field names; the
     * answers read cart "product_qty", orders "order_status" (1 = unpaid), coupons "status" (1 =
     * used) and "end_time" (seconds), footprints "product_id", messages "content" and "read".
     */
    static final class User {
        String uid;
        /** "+86" and the number without it. */
        String countryCode;
        String phone;
        String password;
        String nick;
        String faceIcon = "";
        String gender = "";
        String birthday = "";
        String autograph = "";
        String jmessageName = "";
        String promotionCode;
        int promotionStatus;
        final List<Map<String, Object>> cart = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> coupons = new ArrayList<>();
        final List<Map<String, Object>> footprints = new ArrayList<>();
        /** Delivery messages, newest last. */
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Set<Integer> favourites = new LinkedHashSet<>();
        final Set<Integer> follows = new LinkedHashSet<>();
        final Set<Integer> followedBloggers = new LinkedHashSet<>();
        /** news id -> like ("zambia") id. */
        final Map<Integer, String> likes = new HashMap<>();
        // account
        /** "1" women, "2" men: the home the user last chose (gender_version). */
        String genderVersion = "";
        /** md5 of the 6-digit fen-coin pay password, "" until set. */
        String payPassword = "";
        /** Wrong pay passwords given in a row since the last right or new one. */
        int wrongPayPasswords;
        /** The fingerprint login token of the device that enrolled last, "" when none. */
        String touchToken = "";
        // browse
        // search
        // shop
        /** Coins ("粉币") to spend at checkout, ShopApi.COINS_PER_YUAN to a yuan. */
        int coins;
        // me
        /** The bank card for cash-back (global/addUserBank): real_name, id_card, bankcard, bank_address. */
        Map<String, String> bank;
        /** Orders (order_no) of others that used this user's promotion code and whose rebate was paid out. */
        final Set<String> withdrawn = new LinkedHashSet<>();
        // order
        /** Refunds: refund_id, order_no, products (order lines), amount_applied, apply_time (s), refund_status. */
        final List<Map<String, Object>> refunds = new ArrayList<>();
        // consult
        // platform
        // alliance
        /** uid of the blogger whose invite page the user came through, "" when none. */
        String inviter = "";
        /** Promotion topics, newest last: blogger_promotion_id, title, summary, cover, products (ids, newest first). */
        final List<Map<String, Object>> topics = new ArrayList<>();
        /** Withdrawals of rewards, newest last: drawId, draw_amount, create_time (seconds), status, status_text. */
        final List<Map<String, Object>> draws = new ArrayList<>();
    }

    final Catalogue catalogue;
    /** Seconds at the server's start; catalogue times are relative to it. */
    final long started = System.currentTimeMillis() / 1000;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** Full phone ("+86...") -> the last sms code issued for it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** JMessage accounts this server handed out: name -> password. */
    final Map<String, String> jmessageAccounts = new LinkedHashMap<>();
    /** sku id -> stock left. */
    final Map<String, Integer> stock = new HashMap<>();
    final List<Map<String, Object>> consults = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 10000;

    Store(Catalogue catalogue) {
        this.catalogue = catalogue;
        for (Product p : catalogue.products) {
            for (Sku sku : p.skus) {
                stock.put(sku.sku_id, sku.stock);
            }
        }
    }

    static Catalogue loadCatalogue(String host) throws IOException {
        String named = System.getProperty("standin.catalogue");
        File file = named != null ? new File(named) : null;
        for (File dir = new File("").getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/catalogue.json");
            if (candidate.isFile()) {
                file = candidate;
            }
        }
        if (file == null) {
            throw new IOException("stubs/server/catalogue.json not found from " + new File("").getAbsolutePath());
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", host + "api/").replace("{host}", host);
        return Backend.GSON.fromJson(text, Catalogue.class);
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    /** n random decimal digits. */
    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    String newToken(User user) {
        String token = Backend.md5((user.uid + ":" + digits(16)).getBytes(StandardCharsets.UTF_8));
        tokens.put(token, user.uid);
        return token;
    }

    User userOfToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    User userOfPhone(String fullPhone) {
        for (User u : users.values()) {
            if (fullPhone.equals(u.countryCode + u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** "+86" + number for a number sent without its country code. */
    static String fullPhone(String countryCode, String phone) {
        if (phone.startsWith("+")) {
            return phone;
        }
        return (countryCode.isEmpty() ? "+86" : countryCode) + phone;
    }

    Product product(int id) {
        for (Product p : catalogue.products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    Designer designer(int id) {
        for (Designer d : catalogue.designers) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /** Whether a product is for the gender asked ("" asks for all). */
    static boolean forGender(Product p, String gender) {
        return gender.isEmpty() || gender.equals(p.gender);
    }

    int stockOf(Product p) {
        int total = 0;
        for (Sku sku : p.skus) {
            total += stock.get(sku.sku_id);
        }
        return total;
    }

    /** "0" off the shelf, "11" sold out, "1" on sale: the values the product screens compare. */
    String status(Product p) {
        return p.off_shelf ? "0" : stockOf(p) == 0 ? "11" : "1";
    }

    /**
     * A product as the lists show it: the fields of homeV4's GoodDatas and of ProductsInfo.
     */
    Map<String, Object> card(Product p, User viewer) {
        Designer d = designer(p.designer);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("product_id", p.id);
        m.put("product_name", p.name);
        m.put("product_cover", p.cover);
        m.put("image_url", p.cover);
        m.put("designer_id", String.valueOf(p.designer));
        m.put("designer_name", d == null ? "" : d.name);
        m.put("category_id", p.category);
        m.put("gender", p.gender);
        m.put("currency_logo", "¥");
        m.put("show_price", p.price);
        m.put("sale_price", p.price);
        m.put("product_price", p.price);
        m.put("retail_price", p.price);
        double price = Double.parseDouble(p.price);
        double line = p.line_price == null ? 0 : Double.parseDouble(p.line_price);
        // the lists show show_price times discount: no further discount on the sale price
        m.put("discount", 1f);
        if (line > price) {
            m.put("line_price", p.line_price);
            m.put("price_color", "ff4545");
            m.put("sale_text", "省¥" + Math.round(line - price));
            m.put("discount_text", String.format("%.1f折", price * 10 / line));
        }
        m.put("product_status", status(p));
        m.put("total_quantity", String.valueOf(stockOf(p)));
        m.put("use_coupon", "1");
        m.put("collected", viewer != null && viewer.favourites.contains(p.id) ? "1" : "0");
        m.put("collection_id", viewer != null && viewer.favourites.contains(p.id) ? String.valueOf(p.id) : "");
        if (p.flash_start != null) {
            m.put("start_time", started + p.flash_start);
            m.put("end_time", started + p.flash_end);
        }
        return m;
    }

    List<Map<String, Object>> cards(List<Integer> ids, String gender, User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (ids != null) {
            for (int id : ids) {
                Product p = product(id);
                if (p != null && forGender(p, gender)) {
                    list.add(card(p, viewer));
                }
            }
        }
        return list;
    }
    // account
    /** "type:openid" of a third-party sign-in -> uid of the user it is bound to. */
    final Map<String, String> thirdParty = new HashMap<>();
    /** "type:openid" of a third-party sign-in bound to no phone yet -> the JMessage name its login sent. */
    final Map<String, String> thirdPartyNames = new HashMap<>();
    /** Feedback as sent: uid ("" when logged out), content, image_urls. */
    final List<Map<String, Object>> feedback = new ArrayList<>();

    /** Ends every session of the user (a new password signs all devices out). */
    void revokeTokens(User user) {
        tokens.values().removeIf(user.uid::equals);
    }

    // browse

    /** An author of the news (a blogger). */
    static final class Blogger {
        int id;
        String name;
        String face;
        String desc;
    }

    /** A style (风格) and the news it tags: collocations, articles, videos, IT columns. */
    static final class Style {
        String type;
        String style_text;
        List<Integer> news;
    }

    /** An H5 page of its own (html/{path}): its title, text and goods, and the screens it opens by class name. */
    static final class Page {
        String path;
        String title;
        String text;
        List<Integer> products;
        List<Link> screens;
    }

    /** A page's link to a screen of the app: its text, the activity's class name and the extras the screen reads. */
    static final class Link {
        String text;
        String className;
        Map<String, String> params;
    }

    // search

    // shop

    // me

    /** A footprint of a product the user viewed: newest first, one per product. */
    void viewed(User user, int productId) {
        user.footprints.removeIf(f -> ((Number) f.get("product_id")).intValue() == productId);
        Map<String, Object> footprint = new LinkedHashMap<>();
        footprint.put("product_id", productId);
        footprint.put("create_time", now());
        user.footprints.add(0, footprint);
    }

    /** The delivery message of an order that changed its delivery state, unread until the user lists them. */
    void deliveryMessage(User user, Map<String, Object> order, String statusText, String deliveryNumber) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", order.get("order_no"));
        m.put("order_status", order.get("order_status"));
        m.put("status_text", statusText);
        m.put("delivery_number2", deliveryNumber);
        m.put("products", order.get("products"));
        m.put("content", "您的订单" + order.get("order_no") + statusText);
        m.put("read", false);
        user.messages.add(m);
    }

    // order

    // consult

    // platform
    /** Address -> the code of its short link (getShortenUrl). */
    final Map<String, String> shortLinks = new HashMap<>();

    // alliance
}
