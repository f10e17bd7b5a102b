/*
 * Walks every menu of the discovery tab under Robolectric: same-style looks, videos, bloggers,
 * outfits and articles. It checks what each shows and which screen a tap starts. The like button
 * is tapped twice on purpose: before signing in it leads to login, and after signing in it changes
 * its icon. Following a blogger likewise needs the sign-in in between, and the references to each
 * tab's view are kept and reused after switching tabs.
 */
package com.milenor.fashionfenke.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.ui.activitys.discovery.BlogerDetailActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.video.VideoDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.layout.discovery.ArticalView;
import com.milenor.fashionfenke.ui.view.layout.discovery.BloggerView;
import com.milenor.fashionfenke.ui.view.layout.discovery.CollocationView;
import com.milenor.fashionfenke.ui.view.layout.discovery.SameStyleView;
import com.milenor.fashionfenke.ui.view.layout.discovery.VideoPlayListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discovery tab: its menus and each tab's content, likes and follows, and where taps lead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DiscoveryTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void everyMenuShowsItsContent() throws Exception {
        MainActivity main = App.start();
        View screen = main.getWindow().getDecorView();
        Screen.tap(main.findViewById(R.id.rb_discovery));
        // The same-style view appears only once the tab's content has loaded.
        assertTrue(App.waitFor(() -> Screen.find(screen, SameStyleView.class) != null));
        SameStyleView same = Screen.find(screen, SameStyleView.class);
        ListView rows = Screen.find(same, ListView.class);
        // Seven rows mean both pages of looks have arrived.
        assertTrue("both pages", App.waitFor(() -> Screen.rows(rows) == 7));
        // The list is moved back to its first row before that row is tapped by its text.
        rows.setSelection(0);
        Screen.tap(same, "街拍同款：条纹衬衫配运动鞋");
        Screen.opened(WebviewActivity.class, "html/news/302.html");

        ImageView like = same.findViewById(R.id.goodsCollection);
        Screen.tap(like);
        // Without a signed-in user, the like button leads to the login screen.
        Screen.opened(LoginActivity.class, "");
        Screen.tap(screen, "视频");
        VideoPlayListView videos = Screen.find(screen, VideoPlayListView.class);
        Screen.shows(videos, "休闲");
        Screen.tap(videos, "三分钟学会系丝巾");
        Screen.opened(VideoDetailActivity.class, "321");

        Screen.tap(screen, "博主");
        BloggerView bloggers = Screen.find(screen, BloggerView.class);
        System.out.println(App.texts(bloggers));
        Screen.tap(bloggers, "小鹿时尚笔记");
        // The blogger's page is expected to carry authorId=1.
        Screen.opened(BlogerDetailActivity.class, "authorId=1");
        App.signIn("13800000133", "secret3");
        // Following works only now that a user is signed in; the button then reads as followed and
        // the count shows 1.
        Screen.tap(App.find(bloggers, "+  关注"));
        Screen.shows(bloggers, "已关注");
        Screen.shows(bloggers, "1 关注");

        Screen.tap(like);
        // The same like button, tapped again after signing in, must switch to the collected icon.
        assertTrue(App.waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.icon_collection));
        Screen.tap(screen, "搭配");
        CollocationView outfits = Screen.find(screen, CollocationView.class);
        System.out.println(App.texts(outfits));
        Screen.tap(outfits, "水洗棉圆领T恤");
        // A garment in an outfit is expected to lead to product 2001.
        Screen.opened(ProductDetailActivity.class, "2001");

        Screen.tap(screen, "文章");
        ArticalView articles = Screen.find(screen, ArticalView.class);
        Screen.shows(articles, "通勤男装的基本款清单");
        Screen.tap(articles, "一件大衣的五种穿法");
        Screen.opened(WebviewActivity.class, "html/news/311.html");
    }
}
