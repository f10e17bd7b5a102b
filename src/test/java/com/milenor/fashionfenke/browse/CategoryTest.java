/*
 * Walks the category tab under Robolectric through the women's and men's trees and into a second
 * level. It then checks which search each second-level item starts. Some items lead to a search by
 * category id, and one leads to a search by keyword.
 */
package com.milenor.fashionfenke.browse;

import android.view.View;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.cate.CateSecondActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.view.layout.cate.CateSimpleView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The categories tab: women's and men's trees, a second level, then search results of a category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void categoryLeadsToItsSearchResults() throws Exception {
        MainActivity main = App.start();
        View screen = main.getWindow().getDecorView();
        Screen.tap(main.findViewById(R.id.rb_category));
        Screen.shows(screen, "配饰");
        // Index 0 holds the women's tree and index 1 the men's; the men's tree is used only after
        // its tab is tapped.
        List<CateSimpleView> trees = Screen.all(screen, CateSimpleView.class);
        Screen.tap(App.find(trees.get(0), "包袋"));
        View second = Screen.open(CateSecondActivity.class).getWindow().getDecorView();
        Screen.shows(second, "手提包");
        Screen.tap(second, "全部");
        // "All" in the second level is expected to start a search that carries the parent's id,
        // "13"; a single item carries its own id, such as "1302".
        Screen.opened(SearchResultActivity.class, "13");
        Screen.tap(second, "双肩包");
        Screen.opened(SearchResultActivity.class, "1302");

        Screen.tap(App.find(trees.get(0), "配饰"));
        second = Screen.open(CateSecondActivity.class).getWindow().getDecorView();
        Screen.tap(second, "丝巾");
        // This item's search is expected to carry its name as search_key rather than an id.
        Screen.opened(SearchResultActivity.class, "search_key=丝巾");

        Screen.tap(screen, "男士");
        Screen.tap(App.find(trees.get(1), "鞋履"));
        second = Screen.open(CateSecondActivity.class).getWindow().getDecorView();
        Screen.tap(second, "皮鞋");
        // The intent's extras are only printed to the log; the assertion is the expected start
        // itself.
        System.out.println(Screen.opened(SearchResultActivity.class, "2202").getExtras());
    }
}
