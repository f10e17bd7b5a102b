package com.milenor.fashionfenke.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.chatting.ChatActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.Backend;

/** Consults (create, list, detail, accept and pay) and the customer-service chat, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultTest {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    @Test
    public void createAConsultFromTheHomeIcon() throws Exception {
        MainActivity main = App.start();
        main.findViewById(R.id.img_consult).performClick();
        Activity create = App.next(main);
        addPhoto(create);
        addPhoto(create);
        create.findViewById(R.id.brand_arrow_right).performClick();
        Activity brands = App.next(create);
        assertTrue(App.waitFor(() -> find(brands.getWindow().getDecorView(), "Bellamy") != null));
        find(brands.getWindow().getDecorView(), "Bellamy").performClick();
        assertTrue(brands.isFinishing());
        shadowOf(create).receiveResult(brands.getIntent(), shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        ((EditText) create.findViewById(R.id.et_size)).setText("M");
        ((EditText) create.findViewById(R.id.et_remark)).setText("蓝白条纹");
        create.findViewById(R.id.button_add).performClick();
        addPhoto(create);
        ((EditText) create.findViewById(R.id.et_brandName)).setText("Harlow");
        create.findViewById(R.id.button_add).performClick();
        // swipe the second item left and tap its "删除"
        ListView items = create.findViewById(R.id.consult_goods_list);
        assertTrue(App.waitFor(() -> items.getChildCount() == 2));
        swipeLeft(items, items.getChildAt(1));
        assertTrue(App.waitFor(() -> find(items.getChildAt(1), "删除") != null));
        find(items.getChildAt(1), "删除").performClick();
        View screen = create.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> items.getChildCount() == 1 && App.texts(screen).contains("0/6")));
        assertTrue(App.texts(items).containsAll(List.of("Bellamy", "尺码：M", "蓝白条纹")));
        create.findViewById(R.id.button_commit).performClick();
        assertTrue(App.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null));
        ChatActivity chat = (ChatActivity) App.next(create);
        View chatScreen = chat.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> App.texts(chatScreen).contains("询价消息  询价中")));
        assertTrue(App.texts(chatScreen).containsAll(List.of("Bellamy", "尺码：M", "蓝白条纹")));
        assertFalse(App.texts(chatScreen).contains("Harlow"));
        System.out.println("chat: " + App.texts(chatScreen));
    }

    private static void swipeLeft(View list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * 0.8f;
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, i * 20, action, from - i * list.getWidth() * 0.15f, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Adds a photo through the grid's add cell, "从相册选择" and the album's answer, and waits for its upload. */
    private static void addPhoto(Activity create) throws Exception {
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView grid = create.findViewById(R.id.layout_image);
        int count = grid.getAdapter().getItemCount();
        assertTrue(App.waitFor(() -> grid.findViewHolderForAdapterPosition(count - 1) != null));
        grid.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.layout_add_img).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(2, 0);
        Intent pick = shadowOf(create).getNextStartedActivity();
        File file = new File(create.getCacheDir(), "album" + count + ".png");
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 * count, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue("uploaded", App.waitFor(() -> grid.getAdapter().getItemCount() == count + 1));
    }

    /** The visible view under root whose text is text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
