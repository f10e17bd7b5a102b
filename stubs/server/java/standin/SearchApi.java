/*
 * Stand-in for the app's backend: search: keywords, hot words, results with filters, brand pages.
 * A keyword ("tag") matches a product whose name, brand name or category names contain it, case aside; only goods on
 * the shelf are found. Hot words are the categories whose goods sold most (stock gone), then those with most goods.
 * The filter columns (product/searchProductCondition) name their request field as "type" and are read back here:
 * category_ids, designer_ids, sizes, colors, prices, each a JSON array of the ids the user picked.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SearchApi {

    /** Price ranges of the price column: id "low-high" (high empty = no limit) and name. */
    private static final String[][] PRICES = {{"0-1000", "¥1000以下"}, {"1000-3000", "¥1000-3000"}, {"3000-", "¥3000以上"}};

    private SearchApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("getSearchWord", c -> StartApi.map("female_words", hotWords(c, "1"), "male_words", hotWords(c, "2")));
        routes.put("getDefaultSearchWordWithGender", SearchApi::defaultWords);
        routes.put("getSearchHomeV2", SearchApi::searchHome);
        routes.put("product/countSearchProduct", c -> StartApi.map("total", String.valueOf(found(c, true).size())));
        routes.put("product/searchProduct", SearchApi::searchProduct);
        routes.put("product/searchProductCondition", SearchApi::conditions);
        routes.put("product/getAllCategorys", StartApi::categories);
        routes.put("product/getDesignerStory", SearchApi::story);
        routes.put("product/findDesignerProducts", SearchApi::designerProducts);
    }

    /** Gender "1" or "2" as sent; anything else ("", "3", "null") asks for both. */
    private static String gender(Call c) {
        String g = c.gender();
        return "1".equals(g) || "2".equals(g) ? g : "";
    }

    /** The category itself, its parent and its tree ("1" women, "2" men), ids and names. */
    private static List<Store.Category> lineage(Store store, String id) {
        for (Map.Entry<String, List<Store.Category>> tree : store.catalogue.categories.entrySet()) {
            List<Store.Category> path = new ArrayList<>();
            if (find(tree.getValue(), id, path)) {
                Store.Category root = new Store.Category();
                root.id = tree.getKey();
                root.name = "";
                path.add(root);
                return path;
            }
        }
        return new ArrayList<>();
    }

    private static boolean find(List<Store.Category> list, String id, List<Store.Category> path) {
        if (list != null) {
            for (Store.Category cat : list) {
                if (cat.id.equals(id) || find(cat.children, id, path)) {
                    path.add(cat);
                    return true;
                }
            }
        }
        return false;
    }

    /** Ids from a JSON array field, or from a plain comma list; empty when the field is absent. */
    static Set<String> ids(Call c, String key) {
        Set<String> ids = new LinkedHashSet<>();
        String value = c.get(key);
        if (value.startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(value).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else if (!value.isEmpty() && !"null".equals(value)) {
            for (String id : value.split(",")) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static boolean matchesTag(Store store, Store.Product p, String tag) {
        if (tag.isEmpty()) {
            return true;
        }
        String key = tag.toLowerCase(Locale.ROOT);
        Store.Designer d = store.designer(p.designer);
        StringBuilder text = new StringBuilder(p.name).append('|').append(d == null ? "" : d.name);
        for (Store.Category cat : lineage(store, p.category)) {
            text.append('|').append(cat.name);
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(key);
    }

    private static boolean inPrices(Store.Product p, Set<String> ranges) {
        double price = Double.parseDouble(p.price);
        for (String range : ranges) {
            String[] ends = range.split("-", -1);
            if (price >= Double.parseDouble(ends[0]) && (ends[1].isEmpty() || price < Double.parseDouble(ends[1]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The goods on the shelf that the call's keyword and gender find; unless baseOnly, also within its
     * categories, brands, sizes, colours and prices.
     */
    static List<Store.Product> found(Call c, boolean baseOnly) {
        Set<String> cats = ids(c, "category_ids");
        Set<String> brands = ids(c, "designer_ids");
        Set<String> sizes = ids(c, "sizes");
        Set<String> colors = ids(c, "colors");
        Set<String> prices = ids(c, "prices");
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : c.store.catalogue.products) {
            if (p.off_shelf || !Store.forGender(p, gender(c)) || !matchesTag(c.store, p, c.get("tag"))) {
                continue;
            }
            if (!baseOnly) {
                boolean inCat = cats.isEmpty();
                for (Store.Category cat : lineage(c.store, p.category)) {
                    inCat |= cats.contains(cat.id);
                }
                boolean inSize = sizes.isEmpty(), inColor = colors.isEmpty();
                for (Store.Sku sku : p.skus) {
                    inSize |= sizes.contains(sku.size);
                    inColor |= colors.contains(sku.color);
                }
                if (!inCat || !inSize || !inColor || !(brands.isEmpty() || brands.contains(String.valueOf(p.designer)))
                        || !(prices.isEmpty() || inPrices(p, prices))) {
                    continue;
                }
            }
            list.add(p);
        }
        return list;
    }

    /** Units of the product sold: its catalogue stock less the stock left. */
    private static int sold(Store store, Store.Product p) {
        int initial = 0;
        for (Store.Sku sku : p.skus) {
            initial += sku.stock;
        }
        return initial - store.stockOf(p);
    }

    /** HotSaleWord / HotSearchWord rows of a gender: its leaf categories on the shelf, best sellers first. */
    static List<Object> hotWords(Call c, String gender) {
        Map<String, int[]> score = new LinkedHashMap<>();
        for (Store.Product p : c.store.catalogue.products) {
            if (!p.off_shelf && gender.equals(p.gender)) {
                int[] s = score.computeIfAbsent(p.category, k -> new int[2]);
                s[0] += sold(c.store, p);
                s[1]++;
            }
        }
        List<String> order = new ArrayList<>(score.keySet());
        order.sort(Comparator.comparingInt((String k) -> -score.get(k)[0]).thenComparingInt(k -> -score.get(k)[1]));
        List<Object> words = new ArrayList<>();
        for (String id : order.subList(0, Math.min(6, order.size()))) {
            String name = lineage(c.store, id).get(0).name;
            words.add(StartApi.map("setting_id", id, "name", name, "search_content", name));
        }
        return words;
    }

    /** GenderHotSearchBean (both genders' first hot word) and HotSearchBean ("word" of the gender sent). */
    static Object defaultWords(Call c) {
        List<Object> female = hotWords(c, "1");
        List<Object> male = hotWords(c, "2");
        Object word = "2".equals(c.gender()) ? male : female;
        return StartApi.map("default_female_word", female.isEmpty() ? null : female.get(0),
                "default_male_word", male.isEmpty() ? null : male.get(0),
                "word", ((List<?>) word).isEmpty() ? null : ((List<?>) word).get(0));
    }

    /** SearchHomeProductBean: the gender's hot words and up to eight of its goods. */
    static Object searchHome(Call c) {
        List<Object> shown = new ArrayList<>();
        for (Store.Product p : found(c, true)) {
            if (shown.size() < 8) {
                shown.add(c.store.card(p, c.viewer()));
            }
        }
        return StartApi.map("key_word", hotWords(c, "2".equals(c.gender()) ? "2" : "1"), "show_list", shown);
    }

    /** Sort 2 newest (highest id) first, 3 by price (sort_type 1 high to low, 2 low to high), else as listed. */
    private static void sort(List<Store.Product> list, int sortId, int sortType) {
        if (sortId == 2) {
            list.sort(Comparator.comparingInt((Store.Product p) -> -p.id));
        } else if (sortId == 3) {
            Comparator<Store.Product> byPrice = Comparator.comparingDouble(p -> Double.parseDouble(p.price));
            list.sort(sortType == 1 ? byPrice.reversed() : byPrice);
        }
    }

    private static Object page(Call c, List<Store.Product> list, int size) {
        List<Object> cards = new ArrayList<>();
        for (Store.Product p : c.page(list, size)) {
            cards.add(c.store.card(p, c.viewer()));
        }
        return StartApi.map("total", list.size(), "products", cards);
    }

    /** ProductInfoBean: the goods found with every filter sent, sorted, paged. */
    static Object searchProduct(Call c) {
        List<Store.Product> list = found(c, false);
        sort(list, c.getInt("sort_id", 1), c.getInt("sort_type", 1));
        return page(c, list, 10);
    }

    private static Map<String, Object> column(String name, String type, List<Object> children) {
        return StartApi.map("id", type, "name", name, "type", type, "children", children);
    }

    /**
     * ConditionFilterBean: the columns for what the keyword, gender, categories and brand find: categories (top
     * level, then "全部" and the leaves), brands (unless a brand is given), sizes, colours and prices.
     */
    static Object conditions(Call c) {
        List<Store.Product> base = found(c, true);
        Set<String> catIds = ids(c, "category_ids");
        Set<String> brandIds = ids(c, "designer_ids");
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : base) {
            boolean inCat = catIds.isEmpty();
            for (Store.Category cat : lineage(c.store, p.category)) {
                inCat |= catIds.contains(cat.id);
            }
            if (inCat && (brandIds.isEmpty() || brandIds.contains(String.valueOf(p.designer)))) {
                list.add(p);
            }
        }
        Set<String> leaves = new LinkedHashSet<>();
        Map<String, Object> brands = new LinkedHashMap<>();
        Map<String, Object> sizes = new LinkedHashMap<>();
        Map<String, Object> colors = new LinkedHashMap<>();
        for (Store.Product p : list) {
            leaves.add(p.category);
            Store.Designer d = c.store.designer(p.designer);
            brands.put(String.valueOf(d.id), StartApi.map("id", String.valueOf(d.id), "name", d.name, "type", "designer_ids"));
            for (Store.Sku sku : p.skus) {
                sizes.put(sku.size, StartApi.map("id", sku.size, "name", sku.size, "type", "sizes"));
                colors.put(sku.color, StartApi.map("id", sku.color, "name", sku.color, "type", "colors"));
            }
        }
        List<Object> tops = new ArrayList<>();
        for (List<Store.Category> tree : c.store.catalogue.categories.values()) {
            for (Store.Category top : tree) {
                List<Object> children = new ArrayList<>(List.of(StartApi.map("id", top.id, "name", "全部", "type", "category_ids")));
                for (Store.Category leaf : top.children) {
                    if (leaves.contains(leaf.id)) {
                        children.add(StartApi.map("id", leaf.id, "name", leaf.name, "type", "category_ids"));
                    }
                }
                if (children.size() > 1) {
                    tops.add(StartApi.map("id", top.id, "name", top.name, "type", "category_ids", "children", children));
                }
            }
        }
        List<Object> prices = new ArrayList<>();
        for (String[] range : PRICES) {
            for (Store.Product p : list) {
                if (inPrices(p, Set.of(range[0]))) {
                    prices.add(StartApi.map("id", range[0], "name", range[1], "type", "prices"));
                    break;
                }
            }
        }
        List<Object> filters = new ArrayList<>();
        if (!tops.isEmpty()) {
            filters.add(column("分类", "category_ids", tops));
        }
        if (brandIds.isEmpty() && !brands.isEmpty()) {
            filters.add(column("品牌", "designer_ids", new ArrayList<>(brands.values())));
        }
        if (!list.isEmpty()) {
            filters.add(column("尺码", "sizes", new ArrayList<>(sizes.values())));
            filters.add(column("颜色", "colors", new ArrayList<>(colors.values())));
            filters.add(column("价格", "prices", prices));
        }
        return StartApi.map("filters", filters);
    }

    private static Store.Designer designer(Call c) throws Backend.Fail {
        Store.Designer d = c.store.designer(c.getInt("designer_id", -1));
        if (d == null) {
            throw new Backend.Fail("品牌不存在");
        }
        return d;
    }

    /** DesignerStoryBean: the brand, its story and share page, and whether the viewer follows it. */
    static Object story(Call c) throws Backend.Fail {
        Store.Designer d = designer(c);
        Store.User viewer = c.viewer();
        return StartApi.map("designer_history", StartApi.map("designer_id", String.valueOf(d.id),
                "designer_name", d.name, "chinese_name", d.name, "designer_desc", d.desc, "designer_icon", d.icon,
                "designer_cover", d.icon, "share_url", c.backend.baseUrl() + "html/brand/" + d.id + ".html",
                "designer_attention", viewer != null && viewer.follows.contains(d.id) ? "1" : "0"));
    }

    /** ProductInfoBean: a brand's goods on the shelf; category_id "" newest first, "1" best sellers, "2" cheapest. */
    static Object designerProducts(Call c) throws Backend.Fail {
        Store.Designer d = designer(c);
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : c.store.catalogue.products) {
            if (!p.off_shelf && p.designer == d.id) {
                list.add(p);
            }
        }
        String tab = c.get("category_id");
        if ("1".equals(tab)) {
            list.sort(Comparator.comparingInt(p -> -sold(c.store, p)));
        } else {
            sort(list, "2".equals(tab) ? 3 : 2, 2);
        }
        return page(c, list, 6);
    }
}
