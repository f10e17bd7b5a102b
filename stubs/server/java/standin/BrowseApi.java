/*
 * Stand-in for the app's backend: browsing: home feed targets, categories, discovery, brands, collocations, content pages.
 * News come from the catalogue ("news", by type), their authors from "bloggers" and the styles that
 * tag them from "styles"; likes (zambia) and followed bloggers are kept per user. It also makes
 * the H5 pages the app opens under baseUrl + "html/" (page), whose links call the app's JS bridge.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BrowseApi {

    private BrowseApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("news/getVideos", c -> StartApi.map("videos", rows(c, c.page(news(c, "video"), 6), BrowseApi::video)));
        routes.put("news/getVideoById", c -> StartApi.map("video", video(c, one(c, "news_id", "video"))));
        routes.put("news/getBloggers", c -> StartApi.map("bloggers", bloggers(c)));
        routes.put("news/getBloggerById", BrowseApi::bloggerById);
        routes.put("news/getBloggerArticles", c -> StartApi.map("articles", rows(c, c.page(news(c, "article"), 10), BrowseApi::article)));
        routes.put("news/addAuthorAttention", BrowseApi::follow);
        routes.put("news/cancelAuthorAttention", BrowseApi::unfollow);
        routes.put("news/addNewsZambia", c -> like(c, "news_id"));
        routes.put("news/cancelNewsZambia", BrowseApi::unlike);
        routes.put("user/addArticleZambia", c -> like(c, "article_id"));
        routes.put("user/cancelArticleZambia", BrowseApi::unlike);
        routes.put("user/getBloggerArticles", BrowseApi::blogArticles);
        routes.put("getCollocationMenus", c -> StartApi.map("menus", styleMenus(c, true)));
        routes.put("product/getStyleMenus", c -> StartApi.map("menus", styleMenus(c, false)));
        routes.put("getCollocations", c -> StartApi.map("collocations",
                rows(c, c.page(styled(c, "collocation"), 20), BrowseApi::collocation)));
        routes.put("product/getRowStyleList", BrowseApi::rowStyles);
        routes.put("product/getStyleList", BrowseApi::styleList);
        routes.put("blockbusters", BrowseApi::blockbusters);
        routes.put("search", BrowseApi::searchNews);
        routes.put("itshoesitbag", BrowseApi::itColumns);
    }

    interface Row {
        Map<String, Object> of(Call c, Store.News n);
    }

    private static List<Object> rows(Call c, List<Store.News> list, Row row) {
        List<Object> out = new ArrayList<>();
        for (Store.News n : list) {
            out.add(row.of(c, n));
        }
        return out;
    }

    /** The news of a type, newest first. */
    static List<Store.News> news(Call c, String type) {
        List<Store.News> list = new ArrayList<>();
        for (Store.News n : c.store.catalogue.news) {
            if (n.type.equals(type)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingLong((Store.News n) -> n.time).reversed());
        return list;
    }

    /** The news of a type that the asked style ("type") tags; all of them for none or -1. */
    static List<Store.News> styled(Call c, String type) {
        Store.Style style = style(c, c.get("type"));
        List<Store.News> list = news(c, type);
        if (style != null) {
            list.removeIf(n -> !style.news.contains(n.id));
        }
        return list;
    }

    private static Store.Style style(Call c, String type) {
        for (Store.Style s : c.store.catalogue.styles) {
            if (s.type.equals(type)) {
                return s;
            }
        }
        return null;
    }

    /** The news of a type whose id the field names; an unknown one is refused. */
    private static Store.News one(Call c, String field, String type) throws Backend.Fail {
        for (Store.News n : news(c, type)) {
            if (String.valueOf(n.id).equals(c.get(field))) {
                return n;
            }
        }
        throw new Backend.Fail("内容不存在或已下线");
    }

    private static Store.Blogger blogger(Call c, int id) {
        for (Store.Blogger b : c.store.catalogue.bloggers) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    private static long time(Call c, Store.News n) {
        return c.store.started + n.time;
    }

    /** The style texts of the styles that tag a news. */
    private static List<String> tags(Call c, Store.News n) {
        List<String> tags = new ArrayList<>();
        for (Store.Style s : c.store.catalogue.styles) {
            if (s.news.contains(n.id)) {
                tags.add(s.style_text);
            }
        }
        return tags;
    }

    /** How many users like a news. */
    private static int likes(Call c, int newsId) {
        int count = 0;
        for (Store.User u : c.store.users.values()) {
            count += u.likes.containsKey(newsId) ? 1 : 0;
        }
        return count;
    }

    /** VideoDataInfo: the video news with its tags and goods; the vid names it to the VOD service. */
    static Map<String, Object> video(Call c, Store.News n) {
        return StartApi.map("news_id", String.valueOf(n.id), "vid", "mff" + n.id, "news_title", n.title,
                "news_cover", n.cover, "news_url", n.url, "summary", n.title, "news_tags", tags(c, n),
                "products", c.store.cards(n.products, "", c.viewer()));
    }

    /** Articles: a news as the article lists show it, with its author. */
    static Map<String, Object> article(Call c, Store.News n) {
        Store.Blogger b = blogger(c, n.author);
        return StartApi.map("news_id", n.id, "news_title", n.title, "news_cover", n.cover, "news_url", n.url,
                "summary", n.title, "news_time", time(c, n), "author_id", n.author,
                "author_name", b == null ? "" : b.name, "face_icon", b == null ? "" : b.face,
                "author_icon", b == null ? "" : b.face);
    }

    /** BloggerData: a blogger, whether the viewer follows them, and their newest articles. */
    private static Map<String, Object> bloggerRow(Call c, Store.Blogger b, int articles) {
        Store.User viewer = c.store.userOfToken(c.get("access_token"));
        boolean followed = viewer != null && viewer.followedBloggers.contains(b.id);
        int followers = 0;
        List<Store.News> own = new ArrayList<>();
        for (Store.User u : c.store.users.values()) {
            followers += u.followedBloggers.contains(b.id) ? 1 : 0;
        }
        for (Store.News n : news(c, "article")) {
            if (n.author == b.id && own.size() < articles) {
                own.add(n);
            }
        }
        return StartApi.map("author_id", b.id, "author_name", b.name, "face_icon", b.face, "cover", b.face,
                "certification_icon", b.face, "breif_introduction", b.desc, "detail_introduction", b.desc,
                "certification_summary", b.desc, "author_attention", followed ? "1" : "0",
                "attention_id", followed ? b.id : 0, "attentions", followers, "articles", rows(c, own, BrowseApi::article));
    }

    static List<Object> bloggers(Call c) {
        List<Object> out = new ArrayList<>();
        for (Store.Blogger b : c.page(c.store.catalogue.bloggers, 6)) {
            out.add(bloggerRow(c, b, 3));
        }
        return out;
    }

    /** BlogerDetailBean: the blogger and a page of their articles, newest first. */
    static Object bloggerById(Call c) throws Backend.Fail {
        Store.Blogger b = blogger(c, c.getInt("author_id", 0));
        if (b == null) {
            throw new Backend.Fail("该博主不存在");
        }
        List<Store.News> own = news(c, "article");
        own.removeIf(n -> n.author != b.id);
        return StartApi.map("blogger", bloggerRow(c, b, 0), "articles", rows(c, c.page(own, 10), BrowseApi::article));
    }

    /** BlogBean: a blogger's articles (blogger_uid) with the viewer's likes; paged. */
    static Object blogArticles(Call c) throws Backend.Fail {
        Store.Blogger b = blogger(c, c.getInt("blogger_uid", 0));
        if (b == null) {
            throw new Backend.Fail("该博主不存在");
        }
        Store.User viewer = c.store.userOfToken(c.get("access_token"));
        List<Store.News> own = news(c, "article");
        own.removeIf(n -> n.author != b.id);
        List<Object> list = new ArrayList<>();
        for (Store.News n : c.page(own, 10)) {
            list.add(StartApi.map("article_id", String.valueOf(n.id), "article_title", n.title,
                    "article_summary", n.title, "article_cover", n.cover, "article_url", n.url, "uid", b.id,
                    "blogger_name", b.name, "face_icon", b.face, "zambias", likes(c, n.id),
                    "zambia_id", viewer == null ? null : viewer.likes.get(n.id)));
        }
        return StartApi.map("articles", list);
    }

    /** AttentionBean: the user now follows the author; the attention id is the author's id. */
    static Object follow(Call c) throws Backend.Fail {
        Store.User user = c.user();
        Store.Blogger b = blogger(c, c.getInt("author_id", 0));
        if (b == null) {
            throw new Backend.Fail("该博主不存在");
        }
        user.followedBloggers.add(b.id);
        return StartApi.map("attention_id", b.id);
    }

    static Object unfollow(Call c) throws Backend.Fail {
        if (!c.user().followedBloggers.remove(c.getInt("attention_id", 0))) {
            throw new Backend.Fail("您还没有关注该博主");
        }
        return null;
    }

    /** PraiseBean: the user likes the news or article the field names; a new zambia id. */
    static Object like(Call c, String field) throws Backend.Fail {
        Store.User user = c.user();
        int id = c.getInt(field, 0);
        boolean known = false;
        for (Store.News n : c.store.catalogue.news) {
            known |= n.id == id;
        }
        if (!known) {
            throw new Backend.Fail("内容不存在或已下线");
        }
        return StartApi.map("zambia_id", user.likes.computeIfAbsent(id, k -> c.store.nextId()));
    }

    static Object unlike(Call c) throws Backend.Fail {
        if (!c.user().likes.values().remove(c.get("zambia_id"))) {
            throw new Backend.Fail("您还没有点赞");
        }
        return null;
    }

    /** StyleCollocationTitleInfo rows: the styles, after "全部" (type -1) where the list offers it. */
    static List<Object> styleMenus(Call c, boolean withAll) {
        List<Object> menus = new ArrayList<>();
        if (withAll) {
            menus.add(StartApi.map("style_text", "全部", "type", "-1"));
        }
        for (Store.Style s : c.store.catalogue.styles) {
            menus.add(StartApi.map("style_text", s.style_text, "type", s.type));
        }
        return menus;
    }

    /**
     * CollocationInfo: the outfit picture, its goods tagged at points of the 690x940 design
     * picture, and a description marker with one tip per product.
     */
    static Map<String, Object> collocation(Call c, Store.News n) {
        List<Object> products = new ArrayList<>();
        List<Object> tips = new ArrayList<>();
        for (int i = 0; i < n.products.size(); i++) {
            Store.Product p = c.store.product(n.products.get(i));
            Store.Designer d = c.store.designer(p.designer);
            products.add(StartApi.map("product_id", p.id, "product_content", p.name,
                    "x_point", 120 + (i % 2) * 300, "y_point", 220 + i * 220));
            tips.add(StartApi.map("title", d.name, "sub_title", p.name, "content", d.desc));
        }
        return StartApi.map("collocation_name", n.title, "collocation_image", n.cover, "products", products,
                "collocation_desc", tips, "collocation_desc_location",
                StartApi.map("collocation_image", n.cover, "x_point", 20, "y_point", 20, "x_length", 80, "y_length", 80));
    }

    /** StyleCollocationBean "styles": the goods of each collocation of the style; paged. */
    static Object rowStyles(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Store.News n : c.page(styled(c, "collocation"), 10)) {
            rows.add(c.store.cards(n.products, "", c.viewer()));
        }
        return StartApi.map("styles", rows);
    }

    /** StyleCollocationBean "detail": each collocation of the style with its tips and goods; paged. */
    static Object styleList(Call c) {
        List<Object> detail = new ArrayList<>();
        for (Store.News n : c.page(styled(c, "collocation"), 10)) {
            Map<String, Object> outfit = collocation(c, n);
            detail.add(StartApi.map("title", n.title, "desc", outfit.get("collocation_desc"),
                    "products", c.store.cards(n.products, "", c.viewer())));
        }
        return StartApi.map("detail", detail);
    }

    /** BlockbustersBean: the blockbuster news, newest first, with their goods unless no_products. */
    static Object blockbusters(Call c) {
        List<Object> list = new ArrayList<>();
        for (Store.News n : c.page(news(c, "blockbuster"), 20)) {
            Map<String, Object> row = StartApi.map("blockbuster_id", n.id, "title", n.title, "cover", n.cover,
                    "url", n.url);
            if (!"1".equals(c.get("no_products"))) {
                row.put("products", c.store.cards(n.products, "", c.viewer()));
            }
            list.add(row);
        }
        return StartApi.map("blockbusters", list);
    }

    /**
     * NewsListBean: news (type 2) whose title or styles hold the tag, newest first, with the total;
     * paged. The stand-in holds no topics, so other types find none.
     */
    static Object searchNews(Call c) {
        String tag = c.get("tag");
        List<Store.News> found = new ArrayList<>();
        if ("2".equals(c.get("type"))) {
            for (Store.News n : c.store.catalogue.news) {
                if (!tag.isEmpty() && (n.title.contains(tag) || tags(c, n).contains(tag))) {
                    found.add(n);
                }
            }
        }
        found.sort(Comparator.comparingLong((Store.News n) -> n.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.News n : c.page(found, 10)) {
            list.add(StartApi.map("news_id", n.id, "news_title", n.title, "news_cover", n.cover, "news_url", n.url));
        }
        return StartApi.map("total", found.size(), "news", list);
    }

    /**
     * ITColumnListBean: the IT shoes (news_type 7) or bags (8) columns, newest first and paged; or
     * the one of news_id, or those of the day of news_time.
     */
    static Object itColumns(Call c) throws Backend.Fail {
        List<Store.News> list = news(c, c.getInt("news_type", 0) == 8 ? "it_bag" : "it_shoes");
        if (!c.get("news_id").isEmpty()) {
            list.removeIf(n -> !String.valueOf(n.id).equals(c.get("news_id")));
        } else if (!c.get("news_time").isEmpty()) {
            long day = c.getLong("news_time", 0) / 86400;
            list.removeIf(n -> time(c, n) / 86400 != day);
        } else {
            list = c.page(list, 10);
        }
        Store.User viewer = c.viewer();
        List<Object> columns = new ArrayList<>();
        for (Store.News n : list) {
            Store.Product p = c.store.product(n.products.get(0));
            Map<String, Object> column = c.store.card(p, viewer);
            int inStock = 0;
            for (Store.Sku sku : p.skus) {
                inStock += c.store.stock.get(sku.sku_id) > 0 ? 1 : 0;
            }
            int outfits = 0;
            for (Store.News o : news(c, "collocation")) {
                outfits += o.products.contains(p.id) ? 1 : 0;
            }
            int users = Math.max(1, c.store.users.size());
            List<Object> tags = new ArrayList<>();
            StringBuilder styles = new StringBuilder();
            for (Store.Style s : c.store.catalogue.styles) {
                if (s.news.contains(n.id)) {
                    tags.add(StartApi.map("type", s.type, "style_text", s.style_text));
                    styles.append(styles.length() == 0 ? "" : " ").append(s.style_text);
                }
            }
            column.putAll(StartApi.map("news_id", n.id, "news_title", n.title, "news_cover", n.cover, "news_url", n.url,
                    "news_time", time(c, n), "news_tags", tags, "news_styles", styles.toString(),
                    "zambias", likes(c, n.id), "zambia", viewer != null && viewer.likes.containsKey(n.id) ? 1 : 0,
                    "zambia_id", viewer == null ? null : viewer.likes.get(n.id),
                    "exponent", StartApi.map("hot", String.valueOf(100 * likes(c, n.id) / users),
                            "suit", String.valueOf(100 * inStock / p.skus.size()),
                            "collocation", String.valueOf(Math.min(100, 50 * outfits))),
                    "detail", List.of(StartApi.map("title", n.title, "desc", p.name, "url", n.cover,
                            "product_ids", List.of(String.valueOf(p.id))))));
            columns.add(column);
        }
        return StartApi.map("column_list", columns);
    }

    /**
     * An H5 page under html/: a news (news/{id}.html, or a page whose query names its news_id or article_id), a
     * brand (brand/{id}.html), a product (product/{id}.html), a topic's share page (promotion/{id}/...), the page of
     * a home section (the one whose url it is) or a page of the catalogue's "pages"; each product it shows and the
     * brand link call the app's bridge "ffskAndroid" with the Base64 JSON that the app reads (actionMutual), and a
     * page's screens are opened by class name with their extras (executeAndroidJavaScript).
     */
    static byte[] page(Store store, String name, String query) {
        String title = "";
        String text = "";
        List<Integer> products = new ArrayList<>();
        StringBuilder links = new StringBuilder();
        Matcher m = Pattern.compile("(news|brand|activity|product|promotion)/(\\d+)(\\.html|/.*)").matcher(name);
        Matcher byId = Pattern.compile("(^|&)(news|article)_id=(\\d+)").matcher(query == null ? "" : query);
        String news = m.matches() && m.group(1).equals("news") ? m.group(2) : byId.find() ? byId.group(3) : null;
        if (news != null) {
            for (Store.News n : store.catalogue.news) {
                if (String.valueOf(n.id).equals(news)) {
                    title = n.title;
                    products.addAll(n.products);
                }
            }
        } else if (m.matches() && m.group(1).equals("brand")) {
            Store.Designer d = store.designer(Integer.parseInt(m.group(2)));
            title = d == null ? "" : d.name;
            links.append(bridgeLink(title, "{\"type\":\"designer_products\",\"designer_id\":\"" + m.group(2) + "\"}"));
        } else if (m.matches() && m.group(1).equals("product")) {
            Store.Product p = store.product(Integer.parseInt(m.group(2)));
            title = p == null ? "" : p.name;
            products.addAll(p == null ? List.of() : List.of(p.id));
        } else if (m.matches() && m.group(1).equals("promotion")) {
            for (Store.User u : store.users.values()) {
                for (Map<String, Object> t : u.topics) {
                    if (t.get("blogger_promotion_id").equals(m.group(2))) {
                        title = (String) t.get("title");
                        text = (String) t.get("summary");
                        products.addAll(AllianceApi.products(t));
                    }
                }
            }
        } else {
            for (Store.Section s : store.catalogue.home) {
                if (s.url != null && s.url.endsWith(name)) {
                    title = s.title == null ? "" : s.title;
                    products.addAll(s.products == null ? List.of() : s.products);
                }
            }
            for (Store.Page p : store.catalogue.pages) {
                if (p.path.equals(name)) {
                    title = p.title;
                    text = p.text;
                    products.addAll(p.products == null ? List.of() : p.products);
                    for (Store.Link link : p.screens == null ? List.<Store.Link>of() : p.screens) {
                        links.append(screenLink(link));
                    }
                }
            }
        }
        for (int id : products) {
            Store.Product p = store.product(id);
            links.append(bridgeLink(p.name, "{\"type\":\"productDetail\",\"product_id\":\"" + id + "\"}"));
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p>" + links + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String bridgeLink(String text, String json) {
        String base64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        return "<p><a href=\"javascript:ffskAndroid.actionMutual('" + base64 + "')\">" + text + "</a></p>";
    }

    /** A link that opens a screen of the app by its class name with its extras, as page script calls the bridge. */
    private static String screenLink(Store.Link link) {
        String json = Backend.GSON.toJson(StartApi.map("className", link.className, "params", link.params));
        return "<p><a href=\"javascript:ffskAndroid.executeAndroidJavaScript(JSON.stringify("
                + json.replace("&", "&amp;").replace("\"", "&quot;") + "))\">" + link.text + "</a></p>";
    }
}
