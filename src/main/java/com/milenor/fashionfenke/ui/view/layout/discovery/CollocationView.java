/*
 * Shows outfit collocations as full-screen pages in a vertical pager, filtered by a style type
 * picked from a server-provided menu. The first onPageShow requests both the menu and page 1 with
 * styleType -1. The menu response sets styleMenus and selectedStyle, and applyStyle copies the
 * selection into styleType, styleText and the title bar. Choosing a style in the popup applies it
 * and reloads from page 1. The pager adapter reads the collocations list directly, so
 * addCollocations only changes that list and notifies the adapter. Pull-up loading is switched on
 * or off there according to hasMore.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CollocationBean;
import com.milenor.fashionfenke.entity.CollocationBean.CollocationData.CollocationInfo;
import com.milenor.fashionfenke.entity.StyleCollocationTitleBean;
import com.milenor.fashionfenke.entity.StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.view.layout.discovery.collocation.CollocationSubView;
import com.milenor.fashionfenke.ui.view.popup.CollocationMenuPopup;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.orientedviewpager.OrientedViewPager;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollocationView extends BaseView implements View.OnClickListener {

    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;
    /**
     * Action code for the style menu request, handled next to the list codes in onResponse.
     */
    private static final int TYPE_MENU = 3;
    private TextView titleView;
    private ImageView arrowView;
    private OrientedViewPager viewPager;
    private List<BaseView> collocationViews = new ArrayList<BaseView>();
    private LayoutInflater inflater;
    private CollocationPagerAdapter pagerAdapter;

    private ArrayList<CollocationInfo> collocations = new ArrayList<CollocationBean.CollocationData.CollocationInfo>();

    private PullToRefreshViewPager refreshLayout;

    /**
     * Current filter, sent as the "type" parameter. -1 applies when no style has been chosen or
     * the chosen one has no type.
     */
    private int styleType = -1;// 风格类型

    private CollocationMenuPopup stylePopup;

    private boolean hasMore;
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Title text used by useDefaultStyle when no menu is available; it is overwritten each time a
     * style is applied.
     */
    private String styleText = "全部";

    private TextView moreView;

    private List<StyleCollocationTitleInfo> styleMenus;
    private StyleCollocationTitleInfo selectedStyle;
    /**
     * Set when the title is tapped before the menus have loaded. setStyleMenus then opens the
     * popup once they arrive.
     */
    private boolean pendingMenuOpen = false;
    private boolean firstLoad = true;

    public CollocationView(Context context) {
        this(context, null);
    }

    public CollocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_collocation, this);
        initViews();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            firstLoad = false;
            // The menu request and the first page request go out together. Their responses can
            // arrive in either order, and neither depends on the other.
            loadStyleMenus();
            loadCollocations(true, true);
        }
    }

    private void loadStyleMenus() {
        Map<String, String> params = NetApi.newParams();
        sendRequest(TYPE_MENU, NetApi.get("getCollocationMenus", params, StyleCollocationTitleBean.class));
    }

    private void loadCollocations(boolean isRefresh, boolean isBackground) {
        Map<String, String> params = NetApi.newParams();
        // styleType is read when the request is built, so applyStyle must run before
        // loadCollocations for a new filter to take effect.
        params.put("type", String.valueOf(styleType));
        params.put("page_size", String.valueOf(pageSize));
        if (isRefresh) {
            pageIndex = 1;
        }
        // A refresh resets pageIndex to 1 before it is written here, so only load-more requests
        // use a later page.
        params.put("page_index", String.valueOf(pageIndex));
        if (isBackground) {
            sendBackgroundRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE,
                    NetApi.get("getCollocations", params, CollocationBean.class));
        } else {
            sendRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE,
                    NetApi.get("getCollocations", params, CollocationBean.class));
        }
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.typeName);
        moreView = (TextView) findViewById(R.id.typeMore);
        arrowView = (ImageView) findViewById(R.id.arrow);
        findViewById(R.id.layout_type).setOnClickListener(this);

        refreshLayout = (PullToRefreshViewPager) findViewById(R.id.refreshcollocationPage);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<OrientedViewPager>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<OrientedViewPager> refreshView) {
                loadCollocations(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<OrientedViewPager> refreshView) {
                if (hasMore) {
                    loadCollocations(false, false);
                } else {
                    refreshLayout.onRefreshComplete();
                }
            }
        });

        viewPager = refreshLayout.getRefreshableView();
        viewPager.setOrientation(OrientedViewPager.Orientation.VERTICAL);
        // Only one neighbouring page on each side is kept alive, which limits how many
        // CollocationSubView instances exist at once.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new CollocationPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResponse(int action, Response response) {
        super.onResponse(action, response);
        stopLoading();
        hideEmpty();
        switch (action) {
            case TYPE_REFRESH:
            case TYPE_LOAD_MORE:
                refreshLayout.onRefreshComplete();
                if (response.isSuccess()) {
                    CollocationBean bean = (CollocationBean) response;
                    if (bean.getData() != null) {
                        // Only TYPE_LOAD_MORE appends. A refresh, including one after a style
                        // change, replaces the whole list.
                        addCollocations(bean.getData().getCollocations(), action == TYPE_LOAD_MORE);
                    } else {
                        showEmptyWithNetFlag(R.drawable.base_ic_empty, getString(R.string.has_no_data), getString(R.string.look_other_place), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When the data is empty, the action button leads to MainActivity
                                // with "0" instead of retrying.
                                MainActivity.start(getContext(), "0");
                            }
                        }, false);
                    }
                } else {
                    // A failure with nothing loaded gets the full error view. Otherwise the loaded
                    // pages stay and a toast shows the message.
                    if (collocations == null || collocations.isEmpty()) {
                        showError(action, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case TYPE_MENU:

                if (response.isSuccess()) {
                    StyleCollocationTitleBean bean = (StyleCollocationTitleBean) response;
                    if (bean.getData() != null) {
                        setStyleMenus(bean.getData().getMenus());
                    } else {
                        // Any menu failure falls back to the current styleType and styleText, so
                        // the title still shows a value.
                        useDefaultStyle();
                    }
                } else {
                    useDefaultStyle();
                }
            default:
                break;
        }
    }

    /**
     * Reuses or creates selectedStyle, fills it from the current fields and applies it. The filter
     * stays the same and only the title and arrow visibility change.
     */
    private void useDefaultStyle() {
        if (selectedStyle == null) {
            selectedStyle = new StyleCollocationTitleInfo();
        }
        selectedStyle.setStyle_text(styleText);
        selectedStyle.setType(String.valueOf(styleType));
        applyStyle();
    }

    private void applyStyle() {
        if (selectedStyle != null) {
            // An empty type counts as -1; any other type must be a numeric string, or parseInt
            // throws NumberFormatException.
            styleType = TextUtils.isEmpty(selectedStyle.getType()) ? -1 : Integer.parseInt(selectedStyle.getType());
            styleText = selectedStyle.getStyle_text();
            titleView.setText(styleText);
            // The "more" label and arrow show only when menus exist, since without them the popup
            // cannot open.
            if (styleMenus != null && !styleMenus.isEmpty()) {
                moreView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            }
        }
    }

    private void setStyleMenus(List<StyleCollocationTitleInfo> menus) {
        if (menus != null && !menus.isEmpty()) {
            styleMenus = menus;
            // Keeps the currently active styleType selected when the new list still contains it.
            // Otherwise the first menu entry becomes the selection.
            int index = findStyleIndex(menus);
            selectedStyle = menus.get(index);
            applyStyle();
            if (pendingMenuOpen) {
                pendingMenuOpen = false;
                showStylePopup();
            }
        } else {
            useDefaultStyle();
        }
    }

    /**
     * Linear search for the entry whose type matches styleType, falling back to 0. Example with
     * types "" and "3": styleType -1 gives 0, 3 gives 1, and 5 gives 0. A non-numeric type makes
     * parseInt throw NumberFormatException.
     */
    private int findStyleIndex(List<StyleCollocationTitleInfo> list) {
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            StyleCollocationTitleInfo info = list.get(i);
            int type = TextUtils.isEmpty(info.getType()) ? -1 : Integer.parseInt(info.getType());
            if (styleType == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void addCollocations(ArrayList<CollocationInfo> list, boolean append) {
        hideLoading();
        refreshLayout.onRefreshComplete();
        try {
            if (!append) {
                collocations.clear();
            }
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    collocations.addAll(list);
                    // With pageSize 20, a page of 20 sets hasMore and moves pageIndex from 1 to 2.
                    // A page of 13 clears it and leaves pageIndex unchanged.
                    hasMore = size == pageSize;
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
            if (hasMore) {
                pageIndex++;
            }
            if (pagerAdapter != null) {
                // Since getItemPosition returns POSITION_NONE, this rebuilds every page from the
                // updated collocations.
                pagerAdapter.notifyDataSetChanged();
            }
            if (pagerAdapter.getCount() < 1) {
                showEmpty(getString(R.string.has_no_collocation_data));
            } else {
                hideEmpty();
            }
            // The pull mode follows hasMore: both ends while more pages remain, start-only once
            // the last page has arrived.
            if (hasMore) {
                refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages come straight from the outer collocations list, so the count and content always follow
     * it and are never copied.
     */
    public class CollocationPagerAdapter extends PagerAdapter {

        private Context context;

        public CollocationPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return collocations == null ? 0 : collocations.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CollocationInfo collocationInfo = collocations.get(position);
            // Each instantiation creates a fresh sub-view; nothing is cached between calls.
            CollocationSubView view = new CollocationSubView(getContext());
            view.setCollocationInfo(collocationInfo);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {

            // Under the PagerAdapter contract, POSITION_NONE marks every existing page as gone, so
            // notifyDataSetChanged destroys and re-creates them all. This is what lets a refreshed
            // or re-filtered list show.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only CollocationSubView objects are removed, which matches what instantiateItem
            // adds.
            if (object instanceof CollocationSubView) {
                container.removeView((CollocationSubView) object);
            }
        }
    }

    private void showError(final int action, Response response) {
        boolean isNetworkError = response.isNetWorkError();
        int resId = isNetworkError ? R.drawable.ic_nowifi : R.drawable.base_ic_empty;
        showEmptyWithNetFlag(resId, response.getErrorMessage(), getString(R.string.try_again2), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry repeats the same kind of request, refresh or load-more, in the
                // background.
                loadCollocations(action == TYPE_REFRESH, true);
            }
        }, isNetworkError);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_type:
                showStylePopup();
                break;
            default:
                break;
        }
    }

    private void showStylePopup() {
        if (styleMenus != null && !styleMenus.isEmpty()) {
            if (stylePopup == null) {
                // The popup is built once and reused on later taps.
                stylePopup = new CollocationMenuPopup(getContext(), styleMenus, MyApplication.screenMinSide, -2);
                stylePopup.setListener(new CollocationMenuPopup.OnTitleSelectedListener() {

                    @Override
                    public void onTitleSelected(StyleCollocationTitleInfo titleInfo) {
                        if (titleInfo != null) {
                            selectedStyle = titleInfo;
                            // A title without a type is applied as type -1.
                            applyStyle();
                            // A new style always reloads from page 1, replacing the pages of the
                            // previous filter.
                            loadCollocations(true, true);
                        }
                    }
                });
            }
            // The entry matching the current styleType is highlighted each time the popup opens.
            int index = findStyleIndex(styleMenus);
            stylePopup.setSelectedIndex(index);
            stylePopup.showBelowView(findViewById(R.id.layout_type));
        } else {
            // menus not loaded yet: open the popup once they arrive
            pendingMenuOpen = true;
            loadStyleMenus();
        }

    }
}
