/*
 * Starts a backend of its own whose catalogue copies one product eleven times, and points the app
 * at it. It then checks that results come ten per page and that pulling up loads the rest. The
 * catalogue file is written before the backend starts, and both system properties are cleared
 * again so that they do not outlive this class.
 */
package com.milenor.fashionfenke.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.brinetor.app.view.PageGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Backend;

/** Search results come ten at a time: a server of its own whose catalogue holds eleven more women's shirts. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagingTest {
    private static Backend backend;

    @BeforeClass
    public static void moreShirts() throws Exception {
        JsonObject catalogue = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray products = catalogue.getAsJsonArray("products");
        // The third product is the one copied; each copy gets a new id from 3001 to 3011, a
        // numbered name, and sku ids prefixed with 3 and its copy number, so copy 4 turns a sku id
        // s into "34" + s and no copy reuses the original's sku ids.
        JsonObject shirt = products.get(2).getAsJsonObject();
        for (int i = 1; i <= 11; i++) {
            JsonObject copy = shirt.deepCopy();
            copy.addProperty("id", 3000 + i);
            copy.addProperty("name", "衬衫" + i);
            for (JsonElement sku : copy.getAsJsonArray("skus")) {
                sku.getAsJsonObject().addProperty("sku_id", "3" + i + sku.getAsJsonObject().get("sku_id").getAsString());
            }
            products.add(copy);
        }
        File file = File.createTempFile("catalogue", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.catalogue", file.getPath());
        // The property only has to be set while the backend starts; finally clears it even when
        // the start fails.
        try {
            backend = Backend.start(0);
        } finally {
            System.clearProperty("standin.catalogue");
        }
        // Set after the start because the URL comes from the running backend; stop() removes it
        // again.
        System.setProperty("fashionfenke.baseUrl", backend.baseUrl());
    }

    @AfterClass
    public static void stop() {
        backend.stop();
        System.clearProperty("fashionfenke.baseUrl");
    }

    @Test
    public void resultsLoadTheNextPageOnPullUp() throws Exception {
        MainActivity main = App.start();
        main.findViewById(R.id.img_search).performClick();
        View view = SearchTest.screen(SearchTest.search(App.next(main), "衬衫"));
        // One matching shirt plus the eleven copies makes 12 results, which at ten per page is two
        // pages.
        assertTrue(App.waitFor(() -> App.texts(view).contains("12项") && App.texts(view).contains("1/2")));
        PageGridView grid = view.findViewById(R.id.layout_refresh);
        GridView list = (GridView) grid.getRefreshableView();
        assertEquals(10, list.getAdapter().getCount());
        grid.onPullUpToRefresh(grid);
        assertTrue(App.waitFor(() -> list.getAdapter().getCount() == 12));
        grid.onPullUpToRefresh(grid);
        // The second pull-up goes past the last page, so the count must stay at 12.
        assertFalse(App.waitFor(() -> list.getAdapter().getCount() > 12));
    }
}
