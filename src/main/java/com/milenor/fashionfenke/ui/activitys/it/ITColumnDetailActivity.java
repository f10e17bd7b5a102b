/*
 * Shows one column's detail images in a swipeable pager, with an info panel at the bottom of the
 * screen. The column either arrives ready-made in the intent from startWithColumn, or is fetched
 * by time (startByTime) or by news id (startById). In the fetched case, handleResponse keeps only
 * the first column of the reply. showColumnInfo builds one pager page per detail entry and then
 * adds the bottom panel. Page scrolls and selections are forwarded to that panel, and tapping an
 * image slides the panel down or back up.
 */
package com.milenor.fashionfenke.ui.activitys.it;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ITColumnListBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.BaseViewPagerAdapter2;
import com.milenor.fashionfenke.ui.view.layout.ITColumnDetailBottomInfoView;
import com.milenor.fashionfenke.ui.view.layout.ITColumnDetailImageView;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ITColumnDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String EXTRA_ITCOLUMN_INFO = "key_itcolumninfo";
    private static final String EXTRA_TIME = "key_time";
    /**
     * The id travels as a String and readIntent converts it with Integer.parseInt. Null or empty
     * text becomes 0, but text that is not a decimal integer makes onCreate throw
     * NumberFormatException.
     */
    public static final String EXTRA_NEWS_ID = "key_news_id";
    public static final String EXTRA_NEWS_TYPE = "key_newstype";

    /**
     * The single request code, matched in handleResponse. It is used for the initial load and for
     * the retry alike.
     */
    private static final int REQUEST_LIST = 1;

    private ViewPager viewPager;
    /**
     * Holds the column from the intent or, after a fetch, the first column of the reply. The page
     * listener reads this field rather than a method parameter, so it must be set before pages are
     * swiped.
     */
    private ITColumnListBean.ITColumnListData.ITColumnInfo columnInfo;
    private long time;
    private int newsId;
    private int detailCount;
    private BaseViewPagerAdapter2 pagerAdapter;
    private int newsType;
    private LinearLayout bottomLayout;
    /**
     * One view per detail entry, in list order. The first entry is handed to the bottom panel's
     * slide-up animation.
     */
    private List<BaseView> imageViews = new ArrayList<>();
    /**
     * Stays true until showBottomInfo runs once, so only the first slide-up of the panel is given
     * true. Later taps on images pass false.
     */
    private boolean bottomAnimPending = true;
    /**
     * The most recently added panel. Both page-change callbacks dereference it.
     */
    private ITColumnDetailBottomInfoView bottomInfoView;

    public static void startWithColumn(Context context, ITColumnListBean.ITColumnListData.ITColumnInfo columnInfo) {
        Intent intent = new Intent(context, ITColumnDetailActivity.class);
        intent.putExtra(EXTRA_ITCOLUMN_INFO, columnInfo);
        context.startActivity(intent);
    }

    public static void startByTime(Context context, long timeStamp, int newsType) {
        Intent intent = new Intent(context, ITColumnDetailActivity.class);
        intent.putExtra(EXTRA_TIME, timeStamp);
        intent.putExtra(EXTRA_NEWS_TYPE, newsType);
        context.startActivity(intent);
    }

    public static void startById(Context context, String newsId, int newsType) {
        Intent intent = new Intent(context, ITColumnDetailActivity.class);
        intent.putExtra(EXTRA_NEWS_ID, newsId);
        intent.putExtra(EXTRA_NEWS_TYPE, newsType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itcolumndetail);
        // Extras are read first. Views are found before loadColumnInfo because showing a column
        // uses viewPager and bottomLayout.
        readIntent();
        findViews();
        loadColumnInfo();
    }

    /**
     * A column passed in the intent is shown at position 0 with no request. Otherwise a list
     * request is sent and display waits for handleResponse.
     */
    private void loadColumnInfo() {
        if (columnInfo == null) {
            fetchColumns(true);
        } else {
            showColumnInfo(columnInfo, 0);
        }
    }

    /**
     * time and newsId are sent only when non-zero, because readIntent stores 0 for a missing
     * extra. For example, startByTime(ctx, 1500000000, 2) sends news_time=1500000000 and
     * news_type=2 but no news_id. news_type is always sent, with 0 when absent.
     */
    private void fetchColumns(boolean deferred) {
        Map<String, String> map = NetApi.newParams();
        if (time != 0)
            map.put("news_time", String.valueOf(time));
        if (newsId != 0)
            map.put("news_id", String.valueOf(newsId));
        map.put("news_type", String.valueOf(newsType));
        if (UserManager.getInstance(this).isLogin()) {
            map.put("uid", UserManager.getInstance(this).getUid());
        }
        // Both branches use REQUEST_LIST, so handleResponse treats the reply the same way
        // whichever base-class request method sends it.
        if (deferred) {
            startRequestDeferred(REQUEST_LIST, NetApi.get("itshoesitbag", map, ITColumnListBean.class));
        } else {
            startRequest(REQUEST_LIST, NetApi.get("itshoesitbag", map, ITColumnListBean.class));
        }
    }

    @Override
    public void handleResponse(int type, Response response) {
        super.handleResponse(type, response);
        // stopTracking runs for every reply, before the request code is examined.
        stopTracking();
        switch (type) {
            case REQUEST_LIST:
                if (response.isSuccess()) {
                    ITColumnListBean columnListBean = (ITColumnListBean) response;
                    // A success with null data shows one message, while a success with an empty or
                    // missing column_list shows another, in showColumnList.
                    if (columnListBean.data != null) {
                        showColumnList(columnListBean.data.column_list);
                    } else {
                        setLoadingText("客官，很抱歉，没有找到任何资讯内容哟!");
                    }
                } else {
                    showErrorView(response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * Only the first column of the reply is displayed. For example, a reply of three columns shows
     * columnList.get(0), and the other two are dropped.
     */
    private void showColumnList(List<ITColumnListBean.ITColumnListData.ITColumnInfo> columnList) {
        if (columnList == null || columnList.isEmpty()) {
            setLoadingText("客官，很抱歉，数据不存在!");
        } else {
            columnInfo = columnList.get(0);
            showColumnInfo(columnInfo, 0);
        }
    }

    private void showErrorView(String errorMessage) {
        // The retry button calls fetchColumns(true) again. The fields it reads are unchanged, so
        // the same parameters are sent.
        showConfirmDialogDefault(R.drawable.base_ic_empty, errorMessage, getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchColumns(true);
            }
        });
    }

    private void showColumnInfo(ITColumnListBean.ITColumnListData.ITColumnInfo columnInfo, int position) {
        if (columnInfo == null) {
            setLoadingText("客官，很抱歉，数据不存在!");
            return;
        }
        // setupPager must run first: it fills imageViews, and showBottomInfo passes
        // imageViews.get(0) to the slide-up animation.
        setupPager(columnInfo, position);
        showBottomInfo(columnInfo, position);
    }

    /**
     * 底部
     */
    private void showBottomInfo(ITColumnListBean.ITColumnListData.ITColumnInfo columnInfo, int position) {
        if (columnInfo != null) {
            // A new panel is created and appended on each call, and bottomInfoView then points at
            // it.
            final ITColumnDetailBottomInfoView infoView = new ITColumnDetailBottomInfoView(this);
            infoView.setITColumnInfo(columnInfo, position);
            bottomInfoView = infoView;
            bottomLayout.addView(bottomInfoView);
            // When the column had no detail entries, imageViews is empty and null is passed as the
            // view.
            AnimationUtil.slideUp(bottomLayout, imageViews.isEmpty() ? null : imageViews.get(0), bottomAnimPending);

            bottomAnimPending = false;
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void setupPager(ITColumnListBean.ITColumnListData.ITColumnInfo columnInfo, int pos) {
        pagerAdapter = new BaseViewPagerAdapter2(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                bottomInfoView.updateIndicator(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // In both paths into showColumnInfo, the field and the setupPager argument refer
                // to the same column.
                bottomInfoView.setITColumnInfo(ITColumnDetailActivity.this.columnInfo, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupDetailImages(columnInfo, pos);
    }

    //画大图
    private void setupDetailImages(ITColumnListBean.ITColumnListData.ITColumnInfo columnInfo, int pos) {
        // With no detail entries the pager is left empty, and detailCount keeps its previous
        // value.
        if (columnInfo.detail == null || columnInfo.detail.isEmpty()) {
            return;
        }
        detailCount = columnInfo.detail.size();
        for (int i = 0; i < detailCount; i++) {
            final ITColumnListBean.ITColumnListData.ITColumnInfo.ITDetailDesc sub = columnInfo.detail.get(i);
            final ITColumnDetailImageView itemView = new ITColumnDetailImageView(this);
            itemView.setImage(sub.url);
            // The panel's visibility decides the direction: a visible panel slides down, otherwise
            // it slides up.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomLayout != null) {
                        if (bottomLayout.getVisibility() == View.VISIBLE) {
                            AnimationUtil.slideDown(bottomLayout, itemView);
                        } else {
                            AnimationUtil.slideUp(bottomLayout, itemView, bottomAnimPending);
                        }
                    }
                }
            });
            imageViews.add(itemView);
        }
        // The adapter gets the whole list at once, and the pager then jumps to pos. Both callers
        // pass 0.
        pagerAdapter.setItems(imageViews);
        viewPager.setCurrentItem(pos);
    }

    /**
     * 初始化数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        // Null when the activity was opened by time or by id, which is what makes loadColumnInfo
        // send a request.
        columnInfo = (ITColumnListBean.ITColumnListData.ITColumnInfo) intent.getSerializableExtra(EXTRA_ITCOLUMN_INFO);
        // Defaults to 0 when absent, which fetchColumns treats as "no time".
        time = intent.getLongExtra(EXTRA_TIME, 0);
        newsType = intent.getIntExtra(EXTRA_NEWS_TYPE, 0);
        String newsIdStr = intent.getStringExtra(EXTRA_NEWS_ID);
        newsId = TextUtils.isEmpty(newsIdStr) ? 0 : Integer.parseInt(newsIdStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }


    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        // The back button is the only click this activity routes through its own onClick.
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so that flows it launched can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
