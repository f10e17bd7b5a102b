/*
 * Shows a two-level goods category list in an ExpandableListView and opens the search result
 * screen for whichever category is picked. Each constructor ends in the three-argument one, which
 * stores the page (women or men) and inflates the layout. Categories are requested only on the
 * first onPageShow, with this view as the listener. On success, onRequestResult copies the list
 * into mFirstLevelCategorys and hands it to the adapter. On a failure that carries a Response, it
 * shows an empty state whose retry button calls getData again. Clicking a group with no
 * subcategories, or any child, starts a search using that category's id and the current page
 * number.
 */
package com.milenor.fashionfenke.ui.shopbaseimpl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CategoryBean;
import com.milenor.fashionfenke.manager.RequestCategoryManager;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.adapter.GoodsCatrgoryAdapter;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryView extends BaseView implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        RequestCategoryManager.CategoryResultListener {


    public static final int PAGE_WOMEN = 1;
    public static final int PAGE_MAN = 2;
    /**
     * 当前界面
     */
    private int mCurrentPage = PAGE_MAN;

    private ExpandableListView mExpandListView;
    private GoodsCatrgoryAdapter mGoodsCatrgoryAdapter;
    private static final int ACTION_GET_CATEGORY_INFO = 0x01;
    /**
     * Cleared after the first request, so later onPageShow calls never fetch again; only the retry
     * button in tryAgain requests again.
     */
    private boolean mIsFirst = true;
    /**
     * A single list kept for the view's lifetime; each result clears and refills it rather than
     * replacing it, and it is the list given to the adapter.
     */
    private List<CategoryBean.CategoryData.Category> mFirstLevelCategorys = new ArrayList<CategoryBean.CategoryData.Category>();

    /**
     * The only constructor that does real work: mCurrentPage must be set before initView, and the
     * other constructors feed it defaults.
     */
    public GoodsCategoryView(Context context, AttributeSet attrs, int currentPage) {
        super(context, attrs);
        mCurrentPage = currentPage;
        initView();
    }

    public GoodsCategoryView(Context context) {
        this(context, PAGE_WOMEN);
    }

    public GoodsCategoryView(Context context, int currentPage) {
        this(context, null, currentPage);
    }

    public GoodsCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, PAGE_WOMEN);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Fetching lazily on first show means a page that is never displayed never triggers a
        // request.
        if (mIsFirst) {
            getData();
            mIsFirst = false;
        }
    }

    private void getData() {
        // The page number is sent as the category selector, and passing this routes the reply to
        // onRequestResult.
        RequestCategoryManager.getInstance(getContext()).requestCategory(mCurrentPage, true, this);
    }


    public void initView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the parent, so the list becomes its child; findViewById below
        // depends on this running first.
        inflater.inflate(R.layout.indicator_man_content_shop, this);
        mExpandListView = (ExpandableListView) findViewById(R.id.ex_lv_category);
        // A null indicator removes the default expand arrow from group rows.
        mExpandListView.setGroupIndicator(null);
        mGoodsCatrgoryAdapter = new GoodsCatrgoryAdapter(getContext());
        mExpandListView.setAdapter(mGoodsCatrgoryAdapter);
        mExpandListView.setOnGroupClickListener(this);
        mExpandListView.setOnChildClickListener(this);
    }

    private void tryAgain(String errorMessage) {
        // Replaces the list with an error message and a retry button that repeats the same request
        // for mCurrentPage.
        showEmptyMessage(R.drawable.base_ic_empty,
                errorMessage,
                getString(R.string.try_again),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
    }

    @Override
    public boolean onChildClick(final ExpandableListView expandableListView,
                                View view, final int groupPosition,
                                final int childPosition, long l) {
        if (mGoodsCatrgoryAdapter != null) {
            CategoryBean.CategoryData.Category groupCategory =
                    (CategoryBean.CategoryData.Category) mGoodsCatrgoryAdapter.getChild(groupPosition, childPosition);
            // The category name, an empty second argument, the category id and the page number are
            // passed as strings. Returning true marks the click handled.
            SearchResultActivity.start(getContext(), groupCategory.getName(), "", String.valueOf(groupCategory.getCategory_id()), String.valueOf(mCurrentPage));
        }
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView,
                                View view, final int groupPosition, long l) {
        if (mGoodsCatrgoryAdapter != null) {
            CategoryBean.CategoryData.Category groupCategory =
                    (CategoryBean.CategoryData.Category) mGoodsCatrgoryAdapter.getGroup(groupPosition);
            // A group with a null or empty subcategory list has nothing to expand, so it searches
            // directly and returns true to stop expansion. Groups with children fall through to
            // false, and the list expands them.
            if (groupCategory.getCategorys() == null || groupCategory.getCategorys().isEmpty()) {
                SearchResultActivity.start(getContext(), groupCategory.getName(), "", String.valueOf(groupCategory.getCategory_id()), String.valueOf(mCurrentPage));
                return true;
            }
        }
        //return true 不展开列表
        return false;
    }

    @Override
    public void onRequestResult(Object data, boolean isSuccess) {
        if (isSuccess) {
            if (data == null) {
                // A successful reply with null data shows the "no categories yet" text instead of
                // an empty list.
                showEmpty("暂无商品分类");
            } else {
                List<CategoryBean.CategoryData.Category> pageData =
                        (List<CategoryBean.CategoryData.Category>) data;
                mFirstLevelCategorys.clear();
                mFirstLevelCategorys.addAll(pageData);
                mGoodsCatrgoryAdapter.setFirstLevelCategorys(mFirstLevelCategorys);
            }
        } else {
            if (data==null){
                // A failure with null data shows nothing new, so whatever the view already showed
                // stays on screen.
                return;
            }
            if (data!=null&&data instanceof Response) {
                Response response = (Response) data;
                // Only failures carrying a Response get the retry screen, using that response's
                // error message.
                tryAgain(response.getErrorMessage());
            }
        }
    }
}
