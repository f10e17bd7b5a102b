/*
 * Builds the second page of a product screen: a tabbed pager whose tabs depend on the goods data.
 * The possible tabs are picture-text details, spec parameters and related news. setGoodsData
 * creates the tab pages and titles in matching order and hands them to an IndicatorViewPager
 * through TabAdapter. onIndicatorPageChange then fills the spec and news pages only when their tab
 * is reached. currentSize is read while the tabs are built, so setCurrentSizeBean must run before
 * setGoodsData for the spec tab to appear; later calls only refresh that tab.
 */
package com.milenor.fashionfenke.ui.view.layout.product;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.ProductTextAttrBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.ProductDetailNewsView;
import com.milenor.fashionfenke.ui.view.layout.ProductDetailView;
import com.milenor.fashionfenke.ui.view.layout.ProductPuctrueTextView;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class ProductSecondPageView extends BaseView implements IndicatorViewPager.OnIndicatorPageChangeListener
{
    private LayoutInflater           inflater;
    /**
     * Page views and their tab titles are added in the same order, so index i in each list
     * describes the same tab.
     */
    private List<BaseView>           pages  = new ArrayList<BaseView>();
    private List<String>             titles = new ArrayList<String>();
    private ViewPager                viewPager;
    private IndicatorViewPager       indicatorController;
    private GoodsDetailBean.GoodsData goodsData;
    private ProductPuctrueTextView   pictureTextView;
    private ProductDetailView detailView;
    private ProductDetailNewsView    newsView;
    /**
     * The attribute list from the goods data; when it is non-empty, it is what creates the
     * picture-text tab.
     */
    private ArrayList<ProductTextAttrBean> attrs;
    private        OnItemActionListener  callBack;
    /**
     * Selected SKU size. It decides whether the spec tab exists and supplies what that tab shows.
     */
    private        GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean currentSize;

    public void setCallBack(OnItemActionListener callBack) { this.callBack = callBack; }

    public ProductSecondPageView(Context context)
    {
        this(context, null);
    }

    public ProductSecondPageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ProductSecondPageView(Context context, AttributeSet attrs,int defStyleAttr)
    {
        super(context, attrs,defStyleAttr);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_product_second, this);
    }

    public void setGoodsData(GoodsDetailBean.GoodsData data1)
    {
        goodsData = data1;
        setupIndicator();
    }

    private void setupIndicator()
    {
        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.product_indicator);
        viewPager = (ViewPager) findViewById(R.id.product_viewPager);
        //设置滚动监听
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.black), getResources().getColor(R.color.color_6))
                .setSize(12 * 1.3f, 12));
        ColorBar drawBar = new ColorBar(getContext(), getResources().getColor(
                R.color.color_231915), DimenUtils.dp2px(getContext(), 1.5f));
        drawBar.setWidth(DimenUtils.dp2px(getContext(), 75f));
        indicator.setScrollBar(drawBar);
        indicator.setSplitAuto(true);
        // Links the scroll indicator to the pager so tab taps and swipes stay in step; this view
        // receives the page-change callbacks.
        indicatorController = new IndicatorViewPager(indicator, viewPager);
        indicatorController.setOnIndicatorPageChangeListener(this);

        // These flags record which optional tabs were created. They later decide whether the
        // indicator stays clickable.
        boolean hasTextDesc=false, hasNews=false;
        attrs = goodsData.getAttrs();
        if (attrs != null && !attrs.isEmpty())
        {
            pictureTextView = new ProductPuctrueTextView(getContext());
            pages.add(pictureTextView);
            // The picture page gets the value of the "image_desc" attribute, which may be null
            // when no attribute has that name.
            pictureTextView.setPuctrueTextDatas(findImageDesc(attrs));
            titles.add("图文详情");
            hasTextDesc=true;
        }

        // The spec tab exists only when a size was set before this method ran.
        if(currentSize!=null)
        {
            detailView=new ProductDetailView(getContext());
            pages.add(detailView);
            titles.add("规格参数");
            // When the picture tab is first, the spec data is filled in later by
            // onIndicatorPageChange case 1.
            if(!hasTextDesc)//默认显示规格
                detailView.setGoodsDesc(currentSize);
        }
        List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> news = goodsData.getNews();
        if (news != null && !news.isEmpty())
        {
            newsView = new ProductDetailNewsView(getContext());
            pages.add(newsView);
            titles.add("相关资讯");
            hasNews=true;
        }

        // Every page is kept alive off screen, so each page view is attached once and keeps its
        // loaded data.
        viewPager.setOffscreenPageLimit(pages.size());
        indicatorController.setAdapter(new TabAdapter());
        indicatorController.setCurrentItem(0, false);
        // With only the spec tab there is nothing to switch to, so tab clicks are turned off and
        // the indicator is narrowed to half the screen's shorter side.
        if(!hasTextDesc &&!hasNews)
        {
            indicator.setClickble(false);
            ViewUtils.setViewSize(indicator, MyApplication.screenMinSide/2,-1);
        }
    }

    /**
     * Serves tab labels from titles and page bodies from pages; both lists are read by the same
     * position.
     */
    class TabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter
    {
        private LayoutInflater inflater;

        public TabAdapter()
        {
            inflater = LayoutInflater.from(getContext());
        }


        @Override
        public int getCount()
        {
            return titles != null ? titles.size() : 0;
        }


        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container)
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.layout_simple_tab, container, false);
            }
            TextView v = (TextView) convertView;
            v.setText(titles.get(position));
            return convertView;
        }


        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container)
        {
            // Returns the prebuilt page for this position instead of inflating one, which works
            // because all pages stay off-screen alive.
            return convertView == null ? pages.get(position) : convertView;
        }
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem)
    {
        Logger.log("dev", "onIndicatorPageChange==" + currentItem);
        // Without the spec tab, later tabs move up one index; shift back to the full layout.
        if (detailView == null && currentItem >= (pictureTextView != null ? 1 : 0)) currentItem++;
        // After the shift above, indices follow the full layout: picture 0, spec 1, news 2. For
        // example, with only picture and news, position 1 becomes 2 and loads news.
        if(pictureTextView!=null) //含图文详情
        {
            switch (currentItem)
            {
                case 0://图文详情
                    break;
                case 1://规格参数
                    if (detailView != null)
                    {
                        detailView.setGoodsDesc(currentSize);
                    }
                    break;
                case 2://相关资讯
                    // News is loaded once, on first visit, and isDataLoaded stops repeat loads.
                    if (goodsData != null && !newsView.isDataLoaded())
                    {
                        newsView.setData(goodsData.getNews());
                    }
                    break;
            }
        }else if (pictureTextView == null)//不含图文详情
        {
            // Without the picture tab, position 0 is spec and 1 is news. With news alone, position
            // 0 is shifted to 1 above.
            switch (currentItem)
            {
                case 0://规格参数
                    // The spec is set only if the page does not already show one, such as the
                    // default filled in during setup.
                    if(detailView!=null && !detailView.hasDesc())
                        detailView.setGoodsDesc(currentSize);
                    break;
                case 1://相关资讯
                    if (goodsData != null && !newsView.isDataLoaded())
                    {
                        newsView.setData(goodsData.getNews());
                    }
                    break;
            }
        }
    }
    /**
     * Stores the size for tab setup. If the spec page already exists, it is refreshed right away
     * with the new size.
     */
    public void setCurrentSizeBean(GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean bean){
        currentSize=bean;
        if(detailView!=null){
            detailView.setGoodsDesc(bean);//刷新规格
        }
    }

    /**
     * Scans attrs in order and returns the value of the first entry named "image_desc". It returns
     * null when attrs is null or no entry matches.
     */
    private ArrayList<ProductTextAttrBean.ProductTextAttrValue> findImageDesc(ArrayList<ProductTextAttrBean> attrs)
    {
        if (attrs != null)
        {
            for (ProductTextAttrBean attr : attrs)
            {
                if (TextUtils.equals(attr.getName(), "image_desc"))
                {
                    return attr.getValue();
                }
            }
        }
        return null;

    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

}
