/*
 * Turns a jump target into navigation: the fields are filled first, then JumpToNewPage switches on
 * type and starts the matching screen with id, title, url or keyword. Brand and category jumps
 * also read a stored setting from PreferenceHelper at the moment of the jump. Category and keyword
 * jumps share search to reach the search results screen.
 */
package com.milenor.fashionfenke.entity;

import android.content.Context;
import android.text.TextUtils;

import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.PreferenceHelper;

import java.io.Serializable;

/**
 * Where a banner, entry, category or hot word leads, as the server sends it ("jump_page"):
 * type names the screen, id / title / url / keyword fill it.
 */
public class JumpPage implements Serializable {

    /** H5 page: url, title */
    public static final String TOH5 = "h5";
    /** product detail: id = product id */
    public static final String TOPRODUCT = "product";
    /** brand's goods: id = designer id */
    public static final String TOBRAND = "brand";
    /** search results of a category: id = category id, title */
    public static final String TOCATEGORY = "category";
    /** search results of a keyword: keyword, title */
    public static final String TOSEARCH = "search";

    /**
     * Must equal one of the TO* constants exactly; the switch compares by String equality, so a
     * value differing in case or spacing opens nothing.
     */
    private String type;
    private String id;
    private String title;
    private String url;
    private String keyword;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Opens the screen the type names; an unknown type does nothing.
     */
    public void JumpToNewPage(Context context) {
        // The null check on type must come before the switch, because switching on a null String
        // throws NullPointerException.
        if (context == null || type == null) {
            return;
        }
        switch (type) {
            case TOH5:
                // Each case checks only the field it needs; when that field is null or empty, the
                // jump does nothing.
                if (!TextUtils.isEmpty(url)) {
                    WebviewActivity.start(context, title, url);
                }
                break;
            case TOPRODUCT:
                if (!TextUtils.isEmpty(id)) {
                    ProductDetailActivity.launch(context, id);
                }
                break;
            case TOBRAND:
                if (!TextUtils.isEmpty(id)) {
                    // The brand ext type is read from PreferenceHelper at jump time, so a change
                    // to that setting affects the next jump.
                    ProductListByBrandActivity.start(context, PreferenceHelper.getBrandsExtType(context), id);
                }
                break;
            case TOCATEGORY:
                if (!TextUtils.isEmpty(id)) {
                    // A category jump searches with an empty keyword and the id, and passes the
                    // title on as is, even if null. Example: type category, id 12, title Shoes
                    // calls search(context, Shoes, "", 12).
                    search(context, title, "", id);
                }
                break;
            case TOSEARCH:
                if (!TextUtils.isEmpty(keyword)) {
                    // A keyword jump passes an empty category id, and the title falls back to the
                    // keyword when empty, so type search with keyword boots and no title shows
                    // boots as the title.
                    search(context, TextUtils.isEmpty(title) ? keyword : title, keyword, "");
                }
                break;
            default:
                break;
        }
    }

    /** Search results for a keyword or category, in the gender chosen on the category tab. */
    private void search(Context context, String searchTitle, String searchKey, String categoryId) {
        // The category setting is read on every call, so each search uses the choice current at
        // that moment.
        SearchResultActivity.start(context, searchTitle, searchKey, categoryId,
                PreferenceHelper.getCatesExtType(context));
    }
}
