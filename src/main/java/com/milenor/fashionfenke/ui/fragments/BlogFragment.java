/*
 * Builds the blog screen: three page views in a ViewPager kept in step with a three-button
 * RadioGroup. Checking a button maps its id to a page index, moves the pager there and calls
 * onPageShow on that page; swiping the pager checks the matching button and also calls onPageShow.
 * Indexes 0, 1 and 2 must match both the order of mContentViews and the PAGE_ constants. The inner
 * adapter creates no pages; it attaches and detaches the views built in addPageFragment.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.layout.BlogRecommanView;
import com.milenor.fashionfenke.ui.view.layout.BlogSubView;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * BlogFragment class
 * <p/>
 * 说明: 潮博
 */

public class BlogFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Page indexes shared by the radio buttons, the switch in onPageSelected and the order of
     * mContentViews.
     */
    private static final int PAGE_HOT = 0;
    private static final int PAGE_NEWER = 1;
    private static final int PAGE_HEADER = 2;

    /**
     * Starts at 0 (PAGE_HOT); a checked id that matches no case leaves the previous value in
     * place.
     */
    private int mCurrentTab;

    private LayoutInflater mInflater;

    private RadioButton mHot;
    private RadioButton mNewer;
    private RadioButton mHeader;

    private RadioGroup mBlogTabsGroup;

    private ViewPager mBlogViewPager;
    private BlogViewPagerAdapter mBlogViewPagerAdapter;

    private List<BaseView> mContentViews = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_blog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        setIconTextRes(R.string.tab_title_blog, getResources().getColor(R.color.white));
        showDialog();
        setLayoutRes(R.drawable.bg_title_default);

        mInflater = LayoutInflater.from(getActivity());
        mHot = (RadioButton) findViewByRes(R.id.blog_hot);
        mNewer = (RadioButton) findViewByRes(R.id.blog_newer);
        mHeader = (RadioButton) findViewByRes(R.id.blog_header);

        initViewPager();
    }

    private void initViewPager() {
        mBlogTabsGroup = (RadioGroup) findViewByRes(R.id.blog_indicator);
        mBlogTabsGroup.setOnCheckedChangeListener(this);

        // With the limit of 2 set below and three pages, every page is within two of the current
        // one, so all three stay attached once created.
        mBlogViewPager = (ViewPager) findViewByRes(R.id.blog_viewPager);
        // 设置缓存的页面数量
        mBlogViewPager.setOffscreenPageLimit(2);
        // Pages are added before setAdapter so getCount already reports 3 when the pager first
        // asks.
        addPageFragment();
        mBlogViewPager.setAdapter(mBlogViewPagerAdapter = new BlogViewPagerAdapter());
        mBlogViewPager.setOnPageChangeListener(this);

        // Checked last, after the listener and adapter are set, so onCheckedChanged can move the
        // pager to page 0 and call onPageShow on the first page.
        mHot.setChecked(true);
    }

    private void addPageFragment() {
        // Index 0 is a BlogSubView built with 1, index 1 the BlogRecommanView, index 2 a
        // BlogSubView built with 2; this order must match the PAGE_ constants.
        mContentViews.add(new BlogSubView(getActivity(), 1));
        mContentViews.add(new BlogRecommanView(getActivity()));
        mContentViews.add(new BlogSubView(getActivity(), 2));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case PAGE_HOT:
                mHot.setChecked(true);
                break;
            case PAGE_NEWER:
                mNewer.setChecked(true);
                break;
            case PAGE_HEADER:
                mHeader.setChecked(true);
                break;
        }
        mContentViews.get(position).onPageShow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.blog_hot:
                mCurrentTab = PAGE_HOT;
                break;
            case R.id.blog_newer:
                mCurrentTab = PAGE_NEWER;
                break;
            case R.id.blog_header:
                mCurrentTab = PAGE_HEADER;
                break;
            default:
                break;
        }
        mBlogViewPager.setCurrentItem(mCurrentTab);
        // A tab tap that changes the page also fires onPageSelected, so the page's onPageShow can
        // run twice.
        mContentViews.get(mCurrentTab).onPageShow();
    }

    public class BlogViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mContentViews == null ? 0 : mContentViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseView view = mContentViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mContentViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // -1 is PagerAdapter.POSITION_UNCHANGED, so a data change leaves every existing page
            // where it is.
            return -1;
        }
    }

}
