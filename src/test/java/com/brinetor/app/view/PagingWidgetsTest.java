/*
 * Drives two library widgets with real touch input inside a Robolectric activity. The first test
 * gives a PageListView a two-item adapter, counts onReload calls and drags the list with App.drag.
 * It checks that a short pull is ignored, a long one reloads, and onRefreshComplete lets the list
 * be pulled again. The second test wires a FixedIndicatorView and a ViewPager through
 * IndicatorViewPager with three tabs, taps the third tab, and checks the pager's page, the
 * listener's previous and current pair, and which tab is selected.
 */
package com.brinetor.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.app.view.viewpagerindicator.indicator.FixedIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.milenor.fashionfenke.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The base library's paging widgets driven as a user drives them: a pull on a list, a tap on a tab. */
@RunWith(RobolectricTestRunner.class)
public class PagingWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pullingTheListDownPastItsHeaderAsksForTheFirstPage() {
        PageListView list = new PageListView(activity);
        list.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        final int[] refreshes = {0};
        list.setPageListListener(new PageListView.ListPageListener() {
            @Override
            public void onReload() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The fixed height of 1500 px leaves room for the drags: a pull from y 100 to 900 moves
        // 800 px, against 30 px for the short pull below.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1500));
        App.waitFor(() -> list.getHeight() > 0);


        App.drag(list, 100, 130);
        // Two seconds of looper time let any delayed refresh fire before the count is read, so a
        // zero shows the short pull really did nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("a short pull does not refresh", 0, refreshes[0]);

        App.drag(list, 100, 900);
        assertTrue(App.waitFor(() -> refreshes[0] == 1));
        // Completing the refresh and running the looper for two seconds must happen before the
        // third pull can count again.
        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        App.drag(list, 100, 900);
        assertTrue("after the refresh completes the list can be pulled again", App.waitFor(() -> refreshes[0] == 2));
    }

    @Test
    public void tappingATabTurnsThePagerAndTellsTheListener() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FixedIndicatorView tabs = new FixedIndicatorView(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(-1, 120));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 1000));
        activity.setContentView(root);
        IndicatorViewPager helper = new IndicatorViewPager(tabs, pager);
        helper.setAdapter(new IndicatorViewPager.IndicatorViewPagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView tab = new TextView(activity);
                tab.setText("tab" + position);
                return tab;
            }

            @Override
            public View getViewForPage(int position, View convertView, ViewGroup container) {
                return new TextView(activity);
            }
        });
        // Both slots start at -1, so a listener that never fires fails the asserts instead of
        // passing by chance on 0.
        final int[] change = {-1, -1};
        helper.setOnIndicatorPageChangeListener((preItem, currentItem) -> {
            change[0] = preItem;
            change[1] = currentItem;
        });
        // The wait lets the adapter fill all three tabs and the indicator get a width before the
        // tap.
        App.waitFor(() -> tabs.getChildCount() == 3 && tabs.getWidth() > 0);

        tabs.getChildAt(2).performClick();
        assertTrue(App.waitFor(() -> pager.getCurrentItem() == 2));
        // The listener reports a move from page 0, where the pager starts, straight to page 2.
        assertEquals(0, change[0]);
        assertEquals(2, change[1]);
        assertFalse(tabs.getChildAt(0).isSelected());
        assertTrue(tabs.getChildAt(2).isSelected());
    }
}
