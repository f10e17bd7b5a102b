/*
 * Shows a swipeable set of image URLs that launch passes in, starting at a chosen index, with a
 * row of indicator images under the pager. onCreate reads the intent extras into images and
 * selectedIndex first, because showEmptyState, initPager and initIndicators all read those two
 * fields. The pager's onPageSelected callback drives updateIndicator, which redraws the indicators
 * from the layout's children. The indicator count and the page count match because both are built
 * from the same list. A null or empty list brings up a dialog whose button closes the activity.
 */
package com.milenor.fashionfenke.ui.activitys.photos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.adapter.PhotoPagerAdapter;
import com.brinetor.app.base.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class PictrueDisplayerActivity extends BaseActivity {

    public static final String IMAGES_KEY = "key_images";
    public static final String SELECTED_KEY = "key_selected";

    private List<String> images;
    private int selectedIndex;

    private ViewPager pager;
    private LinearLayout indicatorLayout;
    private PhotoPagerAdapter adapter;

    /**
     * At run time imageUrls must be a List of String URLs, because readIntent ignores any other
     * Serializable and leaves images null. selectedIndex is the page shown first and the indicator
     * highlighted first.
     */
    public static void launch(Context context, Serializable imageUrls, int selectedIndex) {
        Intent intent = new Intent(context, PictrueDisplayerActivity.class);
        intent.putExtra(IMAGES_KEY, imageUrls);
        intent.putExtra(SELECTED_KEY, selectedIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictruedisplayer);
        readIntent();

        pager = (ViewPager) findViewById(R.id.pager);
        indicatorLayout =  (LinearLayout) findViewById(R.id.loPageTurningPoint);

        // This runs before the pager is built. On a null or empty list it only shows the dialog,
        // and initPager and initIndicators then still run with no pages.
        showEmptyState();
        initPager();
        initIndicators();
    }

    private void initTitleBar() {
        setMessage(getString(R.string.image_detail));
        setIconRes(R.drawable.icon_black_arrow_left);
    }

    private void showEmptyState() {
        if (images == null || images.isEmpty()) {
            showConfirmDialogDefault(R.drawable.img_data_empty, "亲！您选择的图片不存在哦！", getString(R.string.back), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void initIndicators() {
        // Clearing first keeps one indicator per image. Each indicator gets 20 px of horizontal
        // padding, and only the one at selectedIndex uses the focused drawable. For example, 3
        // images with selectedIndex 1 give three indicators with the middle one focused.
        indicatorLayout.removeAllViews();
        if (images != null && !images.isEmpty()) {
            for (int i=0; i<images.size(); i++) {
                ImageView indicator = new ImageView(this);
                indicator.setPadding(20, 0, 20, 0);
                if (selectedIndex == i) {
                    indicator.setImageResource(R.drawable.ic_page_indicator_focused);
                } else {
                    indicator.setImageResource(R.drawable.ic_page_indicator);
                }
                indicatorLayout.addView(indicator);
            }
        }
    }

    private void initPager() {
        adapter = new PhotoPagerAdapter(this);
        pager.setAdapter(adapter);
        // With the limit equal to the image count, every page stays in memory once it has been
        // created. A null list gives a limit of 0.
        pager.setOffscreenPageLimit(images != null ? images.size() : 0);
        adapter.setPhotoUrls(images);
        // The current item is set before the listener is added, so the first page does not reach
        // updateIndicator. initIndicators marks selectedIndex instead.
        pager.setCurrentItem(selectedIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Every child of indicatorLayout is cast to ImageView, so the layout must hold only the
     * indicators that initIndicators adds.
     */
    private void updateIndicator(int selected) {
        int size = indicatorLayout.getChildCount();
        for (int i=0; i<size; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (selected == i) {
                imageView.setImageResource(R.drawable.ic_page_indicator_focused);
            } else {
                imageView.setImageResource(R.drawable.ic_page_indicator);
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();

        // A missing or non-List extra leaves images null. The element type cannot be checked at
        // run time, so the list is taken as strings as it is.
        Serializable serializable = intent.getSerializableExtra(IMAGES_KEY);
        if (serializable instanceof List) {
            images = (List<String>) serializable;
        }

        // A missing index defaults to 0, the first page.
        selectedIndex = intent.getIntExtra(SELECTED_KEY, 0);
    }
}
