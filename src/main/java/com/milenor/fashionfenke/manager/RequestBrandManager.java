/*
 * Fetches the designer list from the "product/getAllDesigners" endpoint, stores it in the system
 * parameters held by SystemParamManager, and hands one listener the women's, men's or full list.
 * requestBrand either answers at once from that stored list or sends a request tagged with an
 * action code. The network layer later passes that code back to onResult, which uses it to pick
 * the filter. Each call replaces the single stored listener, so a response arriving after a newer
 * call goes to the newer listener. The women's and men's lists are built on every read by
 * filtering each designer's set value.
 */
package com.milenor.fashionfenke.manager;

import android.app.Activity;
import android.content.Context;

import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.entity.DesignerModel.DesignerData.Designer;
import com.milenor.fashionfenke.entity.SystemParamBean;
import com.milenor.fashionfenke.net.NetApi;
import com.brinetor.app.bean.Response;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.net.NetImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that keeps the first Context it is given, replaced by each later Activity passed to
 * getInstance. That Context must be an Activity once a
 * request is sent.
 */
public class RequestBrandManager {
    /**
     * Public and mutable, so any code can swap or clear the shared instance.
     */
    public static RequestBrandManager mInstance;

    private Context mContext;
    // 网络请求相关
    private NetImpl mNetImpl;
    // 请求结果监听
    private DesignerResultListener mDesignerResultListener;
    /**
     * Action codes travel with the request and return in onResult to choose the filter. They
     * differ from page numbers: page 1 (women) sends action 2, and page 2 (men) sends action 1.
     */
    private static final int GET_ALL_DESIGNER = 0;
    private static final int GET_MAN_DESIGNER = 1;
    private static final int GET_WEMAN_DESIGNER = 2;

    /**
     * A later Context that is not an Activity is ignored, and the existing one stays in use.
     */
    public static RequestBrandManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestBrandManager(context);
        } else if (context instanceof Activity && context != mInstance.mContext) {
            mInstance.mContext = context;
            // Dropping the NetImpl makes the next getNetImpl build one bound to the new Activity.
            mInstance.mNetImpl = null;
        }
        return mInstance;
    }

    public RequestBrandManager(Context context) {
        mContext = context;
    }

    private ResponseCallback mINetworkResultListener = new ResponseCallback() {

        @Override
        public void onResult(int action, Response response) {
            // Runs before any branch, so the progress dialog is closed on success, on empty data
            // and on failure alike.
            getNetImpl().dismissLodingProgress();
            if (response.isSuccess()) {
                // The request was built with DesignerModel.class, so a successful response is
                // expected to be of that type.
                DesignerModel designerModel = (DesignerModel) response;
                if (designerModel.getData() != null && designerModel.getData().getDesigners() != null
                        && !designerModel.getData().getDesigners().isEmpty()) {
                    SystemParamBean.SystemParamData systemParamData;
                    // With no stored params, a fresh SystemParamData is created so the designers
                    // can still be saved.
                    if (SystemParamManager.getInstance(mContext).getSystemParams() == null) {
                        systemParamData = new SystemParamBean.SystemParamData();
                    } else {
                        systemParamData = SystemParamManager.getInstance(mContext).getSystemParams();
                    }
                    // Only the designers field is replaced. Any other fields of the existing
                    // params stay as they were.
                    systemParamData.designers = designerModel.getData().getDesigners();
                    SystemParamManager.getInstance(mContext).setSystemParams(systemParamData);

                    if (mDesignerResultListener != null) {
                        // The list is read back after saving, so each case gets the freshly stored
                        // data. An action outside the three codes delivers nothing.
                        switch (action) {
                            case GET_ALL_DESIGNER:
                                mDesignerResultListener.onRequestResult(getAllDesigner(), response.isSuccess());
                                break;
                            case GET_MAN_DESIGNER:
                                mDesignerResultListener.onRequestResult(getManDesigner(), response.isSuccess());
                                break;
                            case GET_WEMAN_DESIGNER:
                                mDesignerResultListener.onRequestResult(getWemenDesigner(), response.isSuccess());
                                break;
                        }
                    }
                } else {

                    if (mDesignerResultListener != null) {
                        // On a missing or empty list, the listener gets the raw Response rather
                        // than a list, and the stored designers are left untouched.
                        mDesignerResultListener.onRequestResult(response, response.isSuccess());
                    }
                }
            } else {
                if (mDesignerResultListener != null) {
                    // On failure the listener gets the raw Response with success set to false.
                    mDesignerResultListener.onRequestResult(response, response.isSuccess());
                }
            }
        }
    };

    /**
     * 
     * requestBrand(boolean isShowProgress) ：请求所有品牌参数
     * 
     * 
     * @param isShowProgress
     */
    public void requestBrand(boolean isShowProgress, DesignerResultListener designerResultListener) {
        // Page 3 means all designers.
        requestBrand(3, isShowProgress, designerResultListener);
    }

    /**
     * 
     * requestBrand(int page, boolean isShowProgress) ：请求指定页面的品牌参数
     * 
     * 
     * @param isShowProgress
     */
    public void requestBrand(int page, boolean isShowProgress, DesignerResultListener designerResultListener) {
        requestBrand(page, isShowProgress, designerResultListener, false);
    }

    /**
     * With reload set the designers are fetched again even when a list is cached.
     */
    public void requestBrand(int page, boolean isShowProgress, DesignerResultListener designerResultListener, boolean reload) {

        // This overwrites any listener from an earlier call that is still waiting on the network.
        mDesignerResultListener = designerResultListener;

        // Without reload the network is used only when no designer list is cached. A cached list,
        // even an empty one, is served straight from the cache.
        if (reload || getAllDesigner() == null) {
            Map<String, String> params = NetApi.getParams();

            int action;
            // 页面 1:女装 2:男装 3:全部
            switch (page) {
                case 1:
                    action = GET_WEMAN_DESIGNER;
                    break;
                case 2:
                    action = GET_MAN_DESIGNER;
                    break;
                case 3:
                default:
                    action = GET_ALL_DESIGNER;
                    break;
            }

            // The only difference between the branches is whether the network layer shows a
            // loading dialog while the request runs.
            if (isShowProgress) {
                getNetImpl().connectionWithProgress(action,
                        NetApi.getPostNetTask(mContext, "product/getAllDesigners", params,
                                DesignerModel.class));
            } else {
                getNetImpl().connection(action,
                        NetApi.getPostNetTask(mContext, "product/getAllDesigners", params,
                                DesignerModel.class));
            }
        } else {
            if (mDesignerResultListener != null) {
                // On this cached path only pages 1, 2 and 3 produce a callback, while the network
                // path treats other pages as "all". The callback is synchronous here, before
                // requestBrand returns.
                switch (page) {
                    case 1:
                        mDesignerResultListener.onRequestResult(getWemenDesigner(), true);
                        break;
                    case 2:
                        mDesignerResultListener.onRequestResult(getManDesigner(), true);
                        break;
                    case 3:
                        mDesignerResultListener.onRequestResult(getAllDesigner(), true);
                        break;
                }
            }
        }
    }

    /**
     * The NetImpl is built lazily. The cast needs mContext to be an Activity, and it throws
     * ClassCastException otherwise.
     */
    private NetImpl getNetImpl() {
        if (mNetImpl == null) {
            mNetImpl = new NetImpl(mContext, mINetworkResultListener, ((Activity) mContext).getClass().getName());
        }
        return mNetImpl;
    }

    /**
     * getAllDesigner() 获取所有品牌
     */
    public List<Designer> getAllDesigner() {
        // Returns the stored list itself, not a copy. It is null when there are no params, or when
        // params exist but designers was never set.
        return SystemParamManager.getInstance(mContext).getSystemParams() == null ? null : SystemParamManager
                .getInstance(mContext).getSystemParams().designers;
    }

    /**
     * getWemenDesigner() 获取女装品牌
     */
    public List<Designer> getWemenDesigner() {
        // Builds a new list on each call and keeps the stored order, taking designers whose set is
        // "1" or "3". For example, sets "1", "2", "3" give the first and third. Returns null when
        // nothing is stored, and an empty list when nothing matches.
        if (SystemParamManager.getInstance(mContext).getSystemParams() != null) {

            List<Designer> oldData = SystemParamManager.getInstance(mContext).getSystemParams().designers;

            if (oldData != null) {
                List<Designer> newData = new ArrayList<Designer>();
                Designer designer;
                for (int i = 0; i < oldData.size(); i++) {
                    designer = oldData.get(i);
                    if ("1".equals(designer.getSet())
                            || "3".equals(designer.getSet())) {
                        newData.add(designer);
                    }
                }
                return newData;
            }
        }

        return null;
    }

    /**
     * getManDesigner() 获取男装品牌
     */
    public List<Designer> getManDesigner() {
        // Same as getWemenDesigner but takes set "2" or "3". For example, sets "1", "2", "3" give
        // the second and third.
        if (SystemParamManager.getInstance(mContext).getSystemParams() != null) {

            List<Designer> oldData = SystemParamManager.getInstance(mContext).getSystemParams().designers;

            if (oldData != null) {
                List<Designer> newData = new ArrayList<Designer>();
                Designer designer;
                for (int i = 0; i < oldData.size(); i++) {
                    designer = oldData.get(i);
                    if ("2".equals(designer.getSet())
                            || "3".equals(designer.getSet())) {
                        newData.add(designer);
                    }
                }
                return newData;
            }
        }
        return null;
    }

    /**
     * obj is a designer list on success with data, and otherwise the Response itself.
     * Implementations must check its type before casting.
     */
    public interface DesignerResultListener {
        void onRequestResult(Object obj, boolean success);
    }
}
