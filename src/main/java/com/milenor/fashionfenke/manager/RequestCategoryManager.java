/*
 * Loads the category tree from the "product/getAllCategorys" endpoint, keeps it in the singleton's
 * memory, and gives the listener the slice for the current page. requestCategory stores the page
 * and listener, then answers from memory or sends a request. onResult picks the slice by the
 * stored mCurrentPage, not by the action code. A call made while a request is pending therefore
 * changes which slice that response delivers, and who receives it.
 */
package com.milenor.fashionfenke.manager;

import android.app.Activity;
import android.content.Context;

import com.milenor.fashionfenke.entity.CategoryBean;
import com.milenor.fashionfenke.entity.CategoryBean.CategoryData.Category;
import com.milenor.fashionfenke.net.NetApi;
import com.brinetor.app.bean.Response;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.net.NetImpl;

import java.util.List;

/**
 * Singleton keeping the latest Context passed to getInstance. It must be an Activity once a request is sent.
 */
public class RequestCategoryManager {
    public static RequestCategoryManager mInstance;
    private Context mContext;
    // 网络请求相关
    private NetImpl mNetImpl;
    /**
     * 获取商品分类
     */
    private static final int ACTION_GET_CATEGORY_INFO = 1;
    // 数据更新监听
    private CategoryResultListener mCategoryResultListener;
    // 页面 1:女装 2:男装 3:全部
    private int mCurrentPage = 1;

    /**
     * Unlike the brand manager, any different Context replaces the stored one, whether or not it
     * is an Activity. The NetImpl is then dropped so it is rebuilt for that Context.
     */
    public static RequestCategoryManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestCategoryManager(context);
        } else if (mInstance.mContext != context) {
            mInstance.mContext = context;
            mInstance.mNetImpl = null;
        }
        return mInstance;
    }

    public RequestCategoryManager(Context context) {
        mContext = context;
    }

    private ResponseCallback mINetworkResultListener = new ResponseCallback() {

        @Override
        public void onResult(int action, Response response) {

            // Closes the progress dialog whichever branch follows.
            getNetImpl().dismissLodingProgress();
            if (response.isSuccess()) {
                CategoryBean bean = (CategoryBean) response;

                if (bean.getData() != null && bean.getData().getCategorys() != null
                        && !bean.getData().getCategorys().isEmpty()) {
                    // Only a non-empty list is cached, so an empty reply leaves the cache empty
                    // and the next request goes to the network again.
                    mCategorys = bean.getData().getCategorys();

                    if (mCategoryResultListener != null) {
                        // mCategorys was just set to a non-empty list, which meets getPageData's
                        // non-null requirement.
                        mCategoryResultListener.onRequestResult(getPageData(getAllCategory()), response.isSuccess());
                    }
                } else {

                    if (mCategoryResultListener != null) {
                        // Empty data is reported as null with success true.
                        mCategoryResultListener.onRequestResult(null, response.isSuccess());
                    }
                }
            } else {
                if (mCategoryResultListener != null) {
                    // On failure the listener gets the raw Response and false.
                    mCategoryResultListener.onRequestResult(response, response.isSuccess());
                }
            }
        }
    };

    /**
     * Lives only in this instance, so it is null until the first non-empty response.
     */
    private List<Category> mCategorys;

    /**
     * 
     * requestCategory(boolean isShowProgress) ：请求所有商品分类
     * 
     * 
     * @param isShowProgress
     */
    public void requestCategory(boolean isShowProgress, CategoryResultListener categoryResultListener) {
        requestCategory(3, isShowProgress, categoryResultListener);
    }

    public void requestCategory(int page, boolean isShowProgress, CategoryResultListener categoryResultListener) {
        mCategoryResultListener = categoryResultListener;
        // Kept so the asynchronous response slices for this page.
        mCurrentPage = page;

        mCategorys = getAllCategory();
        // An empty cache counts as missing. There is no reload option, so a filled cache is never
        // refreshed here.
        if (mCategorys == null || mCategorys.isEmpty()) {
            if (isShowProgress) {
                getNetImpl().connectionWithProgress(ACTION_GET_CATEGORY_INFO,
                        NetApi.getPostNetTask(mContext, "product/getAllCategorys",
                                NetApi.getParams(), CategoryBean.class));
            } else {
                getNetImpl().connection(ACTION_GET_CATEGORY_INFO,
                        NetApi.getPostNetTask(mContext, "product/getAllCategorys",
                                NetApi.getParams(), CategoryBean.class));
            }
        } else {
            if (mCategoryResultListener != null) {
                // Answers synchronously, before requestCategory returns.
                mCategoryResultListener.onRequestResult(getPageData(getAllCategory()), true);
            }
        }

    }

    private NetImpl getNetImpl() {
        if (mNetImpl == null) {
            // The cast needs mContext to be an Activity, and it throws ClassCastException
            // otherwise.
            mNetImpl = new NetImpl(mContext, mINetworkResultListener, ((Activity) mContext).getClass().getName());
        }
        return mNetImpl;
    }

    /**
     * getAllCategory() ：获取所有商品分类
     */
    public List<Category> getAllCategory() {

        // Returns the cached list itself, not a copy.
        return mCategorys;
    }

    /**
     * getPageData() ：获取当前页面的商品分类
     */
    private List<Category> getPageData(List<Category> data) {
        // Top-level id 1 gives the women's children and id 2 the men's children. Page 3 gives all
        // categories, and any other page returns null. If several items match, the last wins. data
        // must be non-null; callers pass only a non-empty cache.
        List<Category> retData = null;
        // The loop visits every item even after a match, which is why the last match wins.
        for (Category item : data) {
            switch (mCurrentPage) {
                case 1:
                    if (item.getCategory_id() == 1) {
                        retData = item.getCategorys();
                    }
                    break;
                case 2:
                    if (item.getCategory_id() == 2) {
                        retData = item.getCategorys();
                    }
                    break;
                case 3:
                    retData = data;
                    break;
                default:
                    break;
            }
        }

        return retData;
    }

    /**
     * obj is a category list, or null, or the failed Response, so implementations must check its
     * type.
     */
    public interface CategoryResultListener {
        void onRequestResult(Object obj, boolean success);
    }
}
