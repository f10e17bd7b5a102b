/*
 * Drives the app's screens under Robolectric against the backend that App.backend sets up. It
 * first goes from the discovery tab's blogger list to a blogger's page and one of its articles. It
 * then signs in and opens a blogger's article list from a served page, and checks one article's
 * text and a like. The likes helper reads the count straight from the list's view, so the like is
 * judged by comparing the shown text before and after the tap.
 */
package com.milenor.fashionfenke.browse;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.BlogActicleListActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.discovery.BlogerDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.layout.discovery.BloggerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A blogger's page from the discovery tab, and a blogger's article list, from a served page, with likes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BloggerTest {

    /**
     * JUnit runs this once before any test in the class, so every test here talks to the same
     * backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void bloggerPageAndArticles() throws Exception {
        MainActivity main = App.start();
        View screen = main.getWindow().getDecorView();
        Screen.tap(main.findViewById(R.id.rb_discovery));
        Screen.tap(screen, "博主");
        Screen.tap(Screen.find(screen, BloggerView.class), "小鹿时尚笔记");
        BlogerDetailActivity blogger = Screen.open(BlogerDetailActivity.class);
        View page = blogger.getWindow().getDecorView();
        Screen.shows(page, "每天一套通勤穿搭");
        Screen.tap(page, "一件大衣的五种穿法");
        // The article opens in WebviewActivity, and the expected start names the article's served
        // page.
        Screen.opened(WebviewActivity.class, "html/news/311.html");

        App.signIn("13800000134", "secret4");
        // The list is opened only after signing in, from a page served to the main screen.
        View list = App.openFromPage(main, BlogActicleListActivity.class).getWindow().getDecorView();
        Screen.shows(list, "阿杰的衣橱");
        // The picture is tapped only after exactly one article image is present; with more or
        // fewer the assert fails.
        assertTrue(App.waitFor(() -> Screen.withId(list, R.id.blog_pic).size() == 1));
        Screen.tap(list.findViewById(R.id.blog_pic));
        String article = App.page(App.open(WebviewActivity.class, Screen.opened(WebviewActivity.class, "312")));
        assertTrue(article, article.contains("通勤男装的基本款清单"));
        // The expected count is computed before the tap, so "12" becomes "13". If the count view
        // is missing, likes returns null and parseInt throws NumberFormatException.
        String liked = String.valueOf(Integer.parseInt(likes(list)) + 1);
        Screen.tap(list.findViewById(R.id.btn_dianzan));
        // The shown count can change after the tap returns, so this polls until it equals the
        // value computed above.
        assertTrue(App.waitFor(() -> liked.equals(likes(list))));
    }

    /**
     * Returns null when the view is absent instead of throwing, so the waitFor condition stays
     * false until the count view exists.
     */
    private static String likes(View list) {
        TextView count = list.findViewById(R.id.blog_parse_count);
        return count == null ? null : count.getText().toString();
    }
}
