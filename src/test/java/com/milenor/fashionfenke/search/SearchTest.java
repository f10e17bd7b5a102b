/*
 * Exercises the search screens against the shared backend by acting as a user would. tap finds
 * visible text, climbs to something clickable and then idles the main looper, while search types a
 * key and fires the keyboard's search action. The tests cover hot words, gender switching,
 * history, the brand index, sorting and filters, a brand page and the older search screens, plus
 * the history store on its own. screen and search are package-level so that SearchPagingTest can
 * reuse them.
 */
package com.milenor.fashionfenke.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HistorySearcheRecord;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.ui.activitys.FiltterActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.search.BrandStoryActivity;
import com.milenor.fashionfenke.ui.activitys.search.DesignerSearchActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.greendao.gen.HistoryRecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Search by keyword with history and hot words, results with filters, brand pages, the older search screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Waits for the text to appear anywhere under root and returns the wait's outcome, so callers
     * assert on it.
     */
    private static boolean shows(View root, String text) {
        return App.waitFor(() -> App.texts(root).contains(text));
    }

    /** The shown views with exactly this text, in layout order. */
    private static void find(View view, String text, List<View> into) {
        // contentEquals compares the characters themselves, so a styled CharSequence with the same
        // text still matches.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            into.add(view);
        }
        // The isShown test in the loop condition stops the walk at hidden groups, so text inside
        // hidden panels is never found.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, into);
        }
    }

    /** Taps the first tappable view with the text, as a user does: the nearest clickable view, else its list row. */
    private static void tap(View root, String text) {
        assertTrue(text + " in " + App.texts(root), App.waitFor(() -> {
            List<View> found = new java.util.ArrayList<>();
            find(root, text, found);
            for (View at : found) {
                // Starts at the matched view itself and climbs while the parent is a View,
                // stopping at the first clickable view or at a row whose parent is an AdapterView.
                for (; at.getParent() instanceof View; at = (View) at.getParent()) {
                    if (at.isClickable()) {
                        // The trailing || true ends the wait once a click is made, whether or not
                        // a listener handled it.
                        return at.performClick() || true;
                    } else if (at.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) at.getParent();
                        // The row itself was not clickable, so the click goes through the list
                        // with the row's position and item id, as a touch on that row would.
                        int position = list.getPositionForView(at);
                        return list.performItemClick(at, position, list.getItemIdAtPosition(position)) || true;
                    }
                }
            }
            // No match, or none with a clickable ancestor or list row, returns false so that the
            // wait tries again.
            return false;
        }));
        // Ten steps of 100 ms move the main looper a full second, so delayed work that the tap
        // posted has run before the caller checks anything.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    static Activity search(Activity page, String key) throws Exception {
        EditText edit = page.findViewById(R.id.et_search);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A key with no results starts nothing, so search returns null and the caller checks the
        // message on the same screen instead.
        App.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).peekNextStartedActivity() == null ? null : App.next(page);
    }

    @Test
    public void keywordSearchByGenderWithHotWordsAndHistory() throws Exception {
        MainActivity main = App.start();
        main.findViewById(R.id.img_search).performClick();
        Activity page = App.next(main);
        View view = screen(page);
        EditText edit = page.findViewById(R.id.et_search);
        // The hint shows the selected gender's default word, here the women's.
        assertTrue("women's default word", App.waitFor(() -> "外套".contentEquals(edit.getHint())));
        assertTrue(shows(view, "连衣裙") && !App.texts(view).contains("T恤"));
        tap(view, "连衣裙");
        View dresses = screen(App.next(page));
        assertTrue("a hot word searches", shows(dresses, "真丝印花连衣裙") && shows(dresses, "1项"));
        // a brand matching the typed key shows in the brand index; one character shows none
        edit.setText("bel");
        assertTrue(shows(view, "Bellamy"));
        edit.setText("B");
        assertFalse(App.waitFor(() -> App.texts(view).contains("Bellamy")));

        View women = screen(search(page, "衬衫"));
        assertTrue(shows(women, "条纹棉质衬衫") && shows(women, "1项"));
        assertTrue("recent search", shows(view, "最近搜索") && App.texts(view).contains("女士"));

        // Switching to men changes both the hint and the hot words, and the men's results no
        // longer include the women's shirt.
        tap(view, "男士");
        assertEquals("T恤", edit.getHint().toString());
        assertTrue(shows(view, "T恤") && !App.texts(view).contains("连衣裙"));
        // The same key searched under men is stored as a separate entry and, being newer, is
        // listed before the women's one in the history.
        View men = screen(search(page, "衬衫"));
        assertTrue(shows(men, "牛津纺修身衬衫") && !App.texts(men).contains("条纹棉质衬衫"));
        // the same key under each gender is kept once each
        assertTrue(App.waitFor(() -> java.util.Collections.indexOfSubList(App.texts(view), List.of("衬衫", "男士", "衬衫", "女士")) > 0));

        assertEquals(null, search(page, "丝绒"));
        assertTrue(shows(view, "很抱歉，暂时无法搜索到'丝绒'"));
        // An empty key searches the hint, which after the switch is the men's default word, so the
        // men's T-shirt is the single result.
        View byDefault = screen(search(page, ""));
        assertTrue("the default word", shows(byDefault, "水洗棉圆领T恤") && shows(byDefault, "1项"));

        tap(view, "清除");
        assertFalse(App.texts(view).contains("最近搜索"));
    }

    @Test
    public void historyKeepsTheFiveNewestOfAUserAndType() {
        // Seven records share one user, gender and type, and queryHistory returns five of them
        // newest first: key7 down to key3, without key1 and key2.
        HistoryRecordStore store = HistoryRecordStore.getInstance();
        for (int i = 1; i <= 7; i++) {
            HistorySearcheRecord record = new HistorySearcheRecord();
            record.setKey("key" + i);
            record.setGender("1");
            record.setUid("u1");
            record.setType(1);
            store.saveRecord(record);
        }
        HistorySearcheRecord other = new HistorySearcheRecord();
        other.setKey("other");
        other.setGender("2");
        other.setType(2);
        store.saveRecord(other);
        List<HistorySearcheRecord> kept = store.queryHistory("u1", 1);
        assertEquals(5, kept.size());
        assertEquals("key7", kept.get(0).getKey());
        assertEquals("key3", kept.get(4).getKey());
        // The key match ignores case, since KEY5 finds key5, but the gender must match.
        assertTrue(store.containsRecord("u1", 1, "1", "KEY5") && !store.containsRecord("u1", 1, "2", "key5"));
        store.deleteHistory("u1", 1);
        // Once a user's history is deleted the query gives null, not an empty list, while the
        // type-2 record saved with no uid is still found with a null uid.
        assertEquals(null, store.queryHistory("u1", 1));
        assertEquals("other", store.queryHistory(null, 2).get(0).getKey());
    }

    @Test
    public void categoryResultsWithFiltersSortAndCartBadge() throws Exception {
        MainActivity main = App.start();
        main.findViewById(R.id.rb_category).performClick();
        // Opens clothing from the category tab and then its all entry, which leads to the result
        // list under test.
        tap(screen(main), "服装");
        Activity second = App.next(main);
        tap(screen(second), "全部");
        SearchResultActivity result = (SearchResultActivity) App.next(second);
        View view = screen(result);
        assertTrue(shows(view, "3项") && App.texts(view).containsAll(List.of("羊毛混纺双排扣大衣", "真丝印花连衣裙", "条纹棉质衬衫")));

        tap(view, "综合排序");
        // The sort choices live in a popup, so the tap searches the latest popup's content and not
        // the screen.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "价格(从低到高)");
        assertTrue("cheapest first", App.waitFor(() -> App.texts(view).indexOf("条纹棉质衬衫") < App.texts(view).indexOf("真丝印花连衣裙")
                && App.texts(view).indexOf("真丝印花连衣裙") < App.texts(view).indexOf("羊毛混纺双排扣大衣")));

        tap(view, "筛选");
        tap(view, "尺码");
        View panels = result.findViewById(R.id.layout_second_filters);
        // The size filter leaves two items, with the dress dropping out, and the confirm label
        // then shows that count.
        tap(panels, "M");
        assertTrue(shows(view, "2项") && !App.texts(view).contains("真丝印花连衣裙"));
        tap(panels, "查看2件商品");
        tap(view, "筛选");
        tap(view, "品牌");
        tap(panels, "Aurelle");
        assertTrue(shows(view, "1项") && App.texts(view).contains("羊毛混纺双排扣大衣"));
        // Clearing here brings the list back to two items, the count seen with the size filter
        // alone.
        tap(panels, "清除");
        assertTrue(shows(view, "2项"));
        // Back with the panels open closes them instead of leaving the screen, as the following
        // wait shows.
        result.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(App.waitFor(() -> !panels.isShown()));
        tap(view, "分类");
        tap(panels, "上衣");
        assertTrue(shows(view, "1项") && App.texts(view).contains("条纹棉质衬衫"));

        tap(view, "条纹棉质衬衫");
        // The tap only records the product page's start; its extra carries the product id.
        assertEquals("1003", shadowOf(result).getNextStartedActivity().getStringExtra(ProductDetailActivity.PRODUCT_ID_KEY));
        // Setting the count through the notifier updates the badge on this screen; the bag button
        // then sends a signed-out user to login.
        CartCountNotifier.getInstance().updateCartCount(3);
        assertTrue(shows(view, "3"));
        result.findViewById(R.id.button_cart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brandPageGoodsStoryFollowAndShare() throws Exception {
        MainActivity main = App.start();
        main.findViewById(R.id.rb_brand).performClick();
        // The brand pager is waited for because it appears after the tab click; the result is
        // ignored, and the next tap fails if the pager never shows.
        App.waitFor(() -> main.findViewById(R.id.brandViewPager) != null);
        tap(main.findViewById(R.id.brandViewPager), "Bellamy");
        Activity page = App.next(main);
        View view = screen(page);
        assertTrue("the brand's women's goods", shows(view, "条纹棉质衬衫") && !App.texts(view).contains("水洗棉圆领T恤"));
        tap(view, "筛选");
        // On a brand's own page the filter offers sizes but no brand choice.
        assertTrue(shows(view, "尺码") && !App.texts(view).contains("品牌"));

        tap(view, "品牌故事");
        Activity story = App.next(page);
        assertTrue(story instanceof BrandStoryActivity && shows(screen(story), "伦敦街头风格，男女皆宜。"));

        page.findViewById(R.id.button_right2).performClick();
        // A condition that never holds, used only to give the share popup time to open; its result
        // is ignored.
        App.waitFor(() -> false);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_h5).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The H5 share copies the brand page's link to the clipboard.
        assertTrue(String.valueOf(clip.getText()).endsWith("html/brand/2.html"));

        tap(view, "+关注");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        App.signIn("13800000141", "secret141");
        tap(view, "+关注");
        assertTrue(shows(view, "已关注"));
        // A newly opened page for the brand reads its follow state from the server, so it must
        // also show the brand as followed.
        ProductListByBrandActivity.start(page, "1", "2");
        assertTrue("followed on the server", shows(screen(App.next(page)), "已关注"));
        tap(view, "已关注");
        assertTrue(shows(view, "+关注"));
    }

    private static void expandAll(View view) {
        // Expands every group so that the child rows exist as views and tap can find them.
        if (view instanceof android.widget.ExpandableListView) {
            android.widget.ExpandableListView list = (android.widget.ExpandableListView) view;
            for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
                list.expandGroup(g);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            expandAll(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void olderSearchScreensSearchTheSameWay() throws Exception {
        MainActivity main = App.start();
        FiltterActivity.start(main, "0");
        Activity old = App.next(main);
        View view = screen(old);
        EditText edit = old.findViewById(R.id.et_search);
        assertTrue(App.waitFor(() -> "外套".contentEquals(edit.getHint())));
        assertTrue("hot words and goods", shows(view, "连衣裙") && shows(view, "¥2680") && !App.texts(view).contains("T恤"));
        assertTrue(shows(screen(search(old, "衬衫")), "条纹棉质衬衫"));
        // History is checked by counting texts exactly equal to the key, which must reach two.
        assertTrue("history", App.waitFor(() -> App.texts(view).stream().filter("衬衫"::equals).count() == 2));

        Activity tabs = App.openFromPage(main, SearchActivity.class);
        View pages = screen(tabs);
        tap(pages, "男士");
        assertTrue(App.waitFor(() -> App.texts(pages).stream().filter("服装"::equals).count() == 2));
        expandAll(pages);
        tap(pages, "上衣");
        assertTrue(shows(screen(App.next(tabs)), "条纹棉质衬衫"));
        tap(pages, "衬衫");
        View men = screen(App.next(tabs));
        assertTrue(shows(men, "牛津纺修身衬衫") && shows(men, "1项"));
        // the designer tab has no title (the tab titles are the category tab's two), so its screen opens from the page
        Activity designer = App.openFromPage(main, DesignerSearchActivity.class);
        assertTrue(shows(screen(designer), "牛津纺修身衬衫") && !App.texts(screen(designer)).contains("羊绒混纺大衣"));
    }
}
