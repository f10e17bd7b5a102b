/*
 * Shows the user's liked items in a ViewPager fed from a list of prebuilt page views. onCreate
 * sets the title and a back button, finds the pager, then fills the list and attaches
 * LikePagerAdapter. The adapter adds and removes those same view objects rather than creating new
 * ones. The radio-group handler maps each button to a pager position and toggles the pages' show
 * and hide calls.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.layout.NewsLikeView;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class LikeActivity extends BaseFragmentActivity {
    private static final String TAG_LIKE = "Like";
    private static final int TAB_POSITION_BLOG = 1;
    private static final int TAB_POSITION_INFORMATION = 0;


    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton blogRadio;
    private RadioButton informationRadio;
    /**
     * Stays null until initPages runs; the adapter reports zero pages while it is null.
     */
    private List<BaseView> pages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        setMessage("我的点赞");
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run first, because initPages sets the adapter on the viewPager found here.
        initViewPager();
        initPages();

    }

    private void initPages() {
        pages = new ArrayList<>();
        pages.add(new NewsLikeView(this));
        LikePagerAdapter adapter = new LikePagerAdapter();
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);

    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_my_like);
    }

    class LikePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so comparing the two
            // arguments by identity is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseView page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the object stays in pages and is added back when its
            // position is instantiated again.
            container.removeView(pages.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages never move, so notifyDataSetChanged keeps the existing views in place.
            return POSITION_UNCHANGED;
        }

    }

    private void bindRadioListener() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Information is position 0 and blog is position 1; the chosen page gets
                // onPageShow and the other gets onPageHide.
                switch (checkedId) {
                    case R.id.rb_information:
                        viewPager.setCurrentItem(TAB_POSITION_INFORMATION);
                        pages.get(TAB_POSITION_INFORMATION).onPageShow();
                        pages.get(TAB_POSITION_BLOG).onPageHide();
                        break;
                    case R.id.rb_blog:
                        viewPager.setCurrentItem(TAB_POSITION_BLOG);
                        pages.get(TAB_POSITION_BLOG).onPageShow();
                        pages.get(TAB_POSITION_INFORMATION).onPageHide();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
