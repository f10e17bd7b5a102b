/*
 * Walks the brand tab's women's and men's lists under Robolectric, and follows a brand to its
 * goods and to the all-brands screen. It also checks the retry prompt shown while the server is
 * gone. It then runs the brand picker, which is started for a result from the consult screen and
 * returns the chosen brand there. Robolectric does not deliver that result by itself, so the test
 * hands it back explicitly.
 */
package com.milenor.fashionfenke.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.AllBrandActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.consult.CreateConsultGoodsActivity;
import com.milenor.fashionfenke.ui.activitys.newbrand.NewAllBrandListlActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.view.layout.newbrand.NewBrandCategoryView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The brands tab (women's and men's A-Z lists), the all-brands screen and the brand picker. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void brandListsLeadToTheBrandsGoods() throws Exception {
        MainActivity main = App.start();
        View screen = main.getWindow().getDecorView();
        Screen.tap(main.findViewById(R.id.rb_brand));
        Screen.tap(screen, "女士");
        // The test relies on the order of these views: index 0 holds the women's brands and index
        // 1 the men's, each filled once its tab is tapped.
        List<NewBrandCategoryView> lists = Screen.all(screen, NewBrandCategoryView.class);
        Screen.shows(lists.get(0), "Estelle Noir");
        // Printing only writes the list's texts to the log and asserts nothing.
        System.out.println(App.texts(lists.get(0)));
        Screen.tap(screen, "男士");
        Screen.shows(lists.get(1), "Corvin");
        System.out.println(App.texts(lists.get(1)));
        // A brand from the women's list must not show up in the men's list.
        assertFalse(App.texts(lists.get(1)).contains("Aurelle"));
        Screen.tap(App.find(lists.get(1), "Corvin"));
        // Tapping the brand is expected to start the brand's product list with key_designerid=3 in
        // its intent.
        Screen.opened(ProductListByBrandActivity.class, "key_designerid=3");

        Screen.tap(main.findViewById(R.id.rb_home));
        Screen.tap(screen, "修改感兴趣的品牌");
        // After returning home, the all-brands screen reached from the home feed must also list
        // the brand.
        Screen.shows(Screen.open(NewAllBrandListlActivity.class).getWindow().getDecorView(), "Corvin");
    }

    @Test
    public void brandTabWithTheServerGoneOffersToTryAgain() throws Exception {
        MainActivity main = App.start();
        View screen = main.getWindow().getDecorView();
        // The tab is tapped inside the block, so its brand list loads while the server is
        // unavailable and the category view shows the try-again text.
        App.withoutServer(() -> {
            Screen.tap(main.findViewById(R.id.rb_brand));
            Screen.shows(Screen.find(screen, NewBrandCategoryView.class), main.getString(R.string.try_again));
        });
    }

    @Test
    public void brandPickerHandsTheBrandBack() throws Exception {
        // The consult screen is started directly with an explicit intent, without going through
        // the main screen.
        CreateConsultGoodsActivity consult = App.open(CreateConsultGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateConsultGoodsActivity.class));
        Screen.tap(consult.findViewById(R.id.brand_arrow_right));
        // The picker's intent is kept because receiveResult below finds the waiting request by
        // this same intent.
        Intent pick = Screen.opened(AllBrandActivity.class, "");
        AllBrandActivity picker = App.open(AllBrandActivity.class, pick);
        Screen.tap(picker.getWindow().getDecorView(), "Kestrel");
        assertTrue(picker.isFinishing());
        // Choosing a brand must finish the picker with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is passed to the consult screen as if the picker had
        // returned, so the chosen brand appears there.
        shadowOf(consult).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Screen.shows(consult.getWindow().getDecorView(), "Kestrel");
    }
}
