/*
 * Shows a scrollable list of designers under alphabetical sticky headers, with a letter side bar
 * that jumps to each letter's first row, and lets the user follow or unfollow a designer. The
 * first page show asks RequestBrandManager for designers of this view's gender, and the result
 * arrives in onRequestResult. A list goes through setDesigners, which assigns sort letters, then
 * filterDesigners, which sorts, rebuilds letterPositions and the side bar, and refills the
 * adapter. A follow tap sends a request; onResponse updates the designer and broadcasts a Bundle,
 * which onEvent uses in views of other genders to sync the same designer. The constructor
 * registers two singleton listeners, and release removes both.
 */
package com.milenor.fashionfenke.ui.view.layout.newbrand;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.entity.DesignerModel.DesignerData.Designer;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.event.AppEventManager;
import com.milenor.fashionfenke.manager.event.DesignerAttentionNotifier;
import com.milenor.fashionfenke.manager.RequestBrandManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.designer.DesignerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.PinyinComparator;
import com.milenor.fashionfenke.util.LocationHelper;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;
import com.brinetor.app.view.quicksidebar.QuickSideBarTipsView;
import com.brinetor.app.view.quicksidebar.QuickSideBarView;
import com.brinetor.app.view.quicksidebar.listener.SideBarListener;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewBrandCategoryView extends BaseView implements AppEventManager.AppEventListener,
        RequestBrandManager.DesignerResultListener, EventDispatcher.EventListener,
        OnItemChildClickListener, SideBarListener {
    /** 接口回调id */
    public static final int CALLBACK_SEARCH_DONE = 10;
    /**
     * Sent with the tapped designer's name when a name is tapped outside select mode.
     */
    public static final int CALLBACK_ITEM_CLICK = 11;
    /**
     * Sent with the adapter position instead when a name is tapped in select mode.
     */
    public static final int CALLBACK_SELECT_MODE = 12;
    /**
     * Both request codes go to sendRequest and are matched in onResponse to tell which call
     * answered.
     */
    private final static int CANCEL_FOLLOW_REQUEST = 99002; // 取消关注
    private final static int FOLLOW_REQUEST = 99003; // 关注

    private RecyclerView recyclerView;
    private DesignerAdapter adapter;
    private boolean selectMode;
    /**
     * 所有的设计师集合
     */
    private List<DesignerModel.DesignerData.Designer> designers = new ArrayList<DesignerModel.DesignerData.Designer>();
    /**
     * Supplies getSpelling, which filterDesigners uses to match a search key against the start of
     * a name's spelling.
     */
    private LocationHelper pinyinUtils;
    /**
     * Gates loadIfFirst so that only the first page show after construction, setFirst(true) or a
     * retry triggers a request.
     */
    private boolean firstLoad = true;
    private QuickSideBarView sideBar;
    private QuickSideBarTipsView sideBarTips;
    /**
     * letterPositions relies on this order: each letter's designers must be contiguous so their
     * first index marks the whole group.
     */
    private PinyinComparator sortComparator;
    /**
     * 首字母在designers中第一次出现位置的 map
     */
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
    /**
     * Parsed with Integer.parseInt for every request, so it must hold a numeric string; onEvent
     * also compares it to ignore broadcasts from views of the same gender.
     */
    private String gender = "1";
    /**
     * Re-applied by setDesigners on every new list and passed to the adapter as the highlight
     * keyword.
     */
    private String searchKey = "";
    /**
     * Reported through CALLBACK_SEARCH_DONE; true only when a non-empty key matched at least one
     * designer.
     */
    private boolean isSearching;
    private OnItemActionListener callback;
    private ImageView followImage;
    /**
     * The follow button from the latest tap; onResponse looks up the image to update inside it.
     */
    private View clickedView;
    /**
     * Set by each tap and read later by onResponse and toggleFollowLocal, so a second tap before
     * the first response arrives replaces the designer that response will update.
     */
    private DesignerModel.DesignerData.Designer selectedDesigner;
    /**
     * Passing true makes the next onPageShow request the list again.
     */
    public void setFirst(boolean aFirst) {
        this.firstLoad = aFirst;
    }

    /**
     * Must be numeric, and should be set before the first page show, because the request parses
     * it.
     */
    public void setBrandType(String brandType){
        gender = brandType;
    }

    public NewBrandCategoryView(Context context) {
        this(context, null);
    }

    /**
     * Inflates and wires the views, then registers for brand attention events and app events;
     * release removes both registrations.
     */
    public NewBrandCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        EventDispatcher.getInstance().addListener("action_scny_brand_attention", this);
        AppEventManager.getInstance().addListener(this);
    }


    /**
     * Loads lazily, so an inflated page that is never shown makes no request.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        loadIfFirst();
    }

    @Override
    public void release() {
        super.release();
        if (adapter != null)
        adapter.clear();
        EventDispatcher.getInstance().removeListener("action_scny_brand_attention", this);
        AppEventManager.getInstance().removeListener(this);
    }

    /**
     * isAttachedToWindow needs API 19, hence the annotation; results come back to onRequestResult
     * because this view is passed as the listener.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadIfFirst() {
        if (firstLoad) {
            RequestBrandManager.getInstance(getContext()).requestBrand(Integer.parseInt(gender), isAttachedToWindow(), this, true);
            // Cleared once the load starts, so later page shows do not reload. setFirst(true) makes
            // the next onPageShow load again; the retry button loads at once.
            firstLoad =false;
        }
    }

    /**
     * Sends the same request as loadIfFirst but ignores firstLoad; app event 1 calls it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void refreshDesigners() {
        RequestBrandManager.getInstance(getContext()).requestBrand(Integer.parseInt(gender), isAttachedToWindow(), this, true);
    }

    /**
     * Inflation must come first so findViewById finds the children. designers is still empty here,
     * so the sort changes nothing; the adapter is built on the same list, and the sticky header
     * decoration takes its header ids from the adapter.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.indicator_designer_content_brand_girl,
                this);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.sideBar = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        this.sideBarTips = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        sideBar.setOnQuickSideBarTouchListener(this);

        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        pinyinUtils =  LocationHelper.getInstance();
        sortComparator = new PinyinComparator();
        Collections.sort(designers, sortComparator);
        adapter = new DesignerAdapter(getContext(), designers);
        adapter.setItemClickListener(this);

        recyclerView.setAdapter(adapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.addItemDecoration(new LinearDividerDecoration(getContext(),
                1,1,getResources().getColor(R.color.color_faf9f7)));
    }
    /**
     * 全局的本地更改对应designer的状态
     */
    private void toggleFollowLocal() {
        if (adapter == null || selectedDesigner == null) return;
        if (TextUtils.equals("0",selectedDesigner.getIs_follow())){
            selectedDesigner.setIs_follow("1");
        }else if (TextUtils.equals("1",selectedDesigner.getIs_follow())){
            selectedDesigner.setIs_follow("0");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置设计师列表
     */
    private void setDesigners(List<Designer> aDesigners) {

        if (aDesigners != null) {
            designers.clear();
            designers.addAll(aDesigners);
            if (designers != null) assignSortLetters(designers);
            else showShortToast("暂无设计师！");
            filterDesigners(searchKey);
        }
    }

    /**
     * 根据字母建立索引
     */
    private void buildLetterIndex(List<Designer> aDesigners) {
        if (aDesigners == null) return;
        letterPositions.clear();
        List<String> customLetters = new ArrayList<String>();
        for (int i = 0; i < aDesigners.size(); i++) {
            Designer designer = aDesigners.get(i);

            if (!letterPositions.containsKey(designer.getSortLetters())) {
                letterPositions.put(designer.getSortLetters(), i);
                customLetters.add(designer.getSortLetters());

            }
        }
        Logger.debug("dev", "customLetters==" + gender + ">>" + customLetters.toString()
                + ">>>mLetters==" + letterPositions.toString());
        // The side bar therefore shows only letters that occur in the current list.
        sideBar.setLetters(customLetters);
    }

    /**
     * 为集合中的 Designer 实体类对象赋值索引
     */
    private List<Designer> assignSortLetters(List<Designer> list) {

        if (list != null) {

            for (int i = 0; i < list.size(); i++) {
                Designer item = list.get(i);
                String name = item.getName();
                if (TextUtils.isEmpty(name)) {
                    item.setSortLetters("#");
                } else {
                    String sortString = name.substring(0, 1);
                    // Each pattern matches exactly one character, so only the 52 ASCII letters
                    // pass.
                    if (sortString.matches("[A-Z]") || sortString.matches("[a-z]")) {
                        item.setSortLetters(sortString.toUpperCase());
                    } else {
                        item.setSortLetters("#");
                    }
                }
            }
        }
        return list;
    }

    /**
     * 筛选品牌
     */
    private void filterDesigners(String filterStr) {
        List<Designer> filteredDesigners = new ArrayList<Designer>();

        if (TextUtils.isEmpty(filterStr)) {
            filteredDesigners = designers;
            isSearching = false;
        } else {
            isSearching = true;
            filteredDesigners.clear();
            for (Designer item : designers) {
                String name = item.getName();
                // Designers without a name can never match a non-empty key.
                if (name == null) continue;

                if (name.toUpperCase().indexOf(
                        filterStr.toString().toUpperCase()) != -1
                        || pinyinUtils.getSpelling(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())) {
                    filteredDesigners.add(item);
                }
            }
        }

        // Clears any earlier empty state before deciding whether to show a new one.
        hideEmpty();
        if (filteredDesigners.isEmpty()) {
            // A search with no results reports not-searching to the callback.
            isSearching = false;
            showEmpty(getContext().getString(R.string.has_no_brand_for_this_key, filterStr));
        } else {
            // 根据a-z进行排序
            Collections.sort(filteredDesigners, sortComparator);
            // 建立设计师索引
            buildLetterIndex(filteredDesigners);
            // The keyword is set before the rows are refilled so the new rows are bound with it.
            adapter.setKeyword(searchKey);
            adapter.clear();
            adapter.addAllDesigners(filteredDesigners);
        }

        if (callback != null) callback.onItemAction(CALLBACK_SEARCH_DONE, isSearching);
    }

    /**
     * 滑动索引变化
     */
    @Override
    public void onLetterChanged(String aS, int aPosition, float aY) {
        sideBarTips.setText(aS, aPosition, aY);
        if (letterPositions.containsKey(aS)) {
            recyclerView.scrollToPosition(letterPositions.get(aS));
        }
    }

    /**
     * 侧滑栏显示与隐藏
     */
    @Override
    public void onVisibilityChanged(boolean aVisibility) {
        sideBarTips.setVisibility(aVisibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemChildClick(View v,View imgbtn, int pos) {
        switch (v.getId()) {
            case R.id.imgbtn:
                if (imgbtn == null || adapter == null) {
                    return;
                }
                selectedDesigner = getDesignerAt(pos);
                this.clickedView = imgbtn;
                // 处理关注
                // 未登录，跳转到登录页面
                if (!UserManager.getInstance(getContext()).isLogin()) {
                    LoginNavigator.toLogin(getContext());
                    return;
                }
                // 已登录
                Map<String, String> params = NetApi.newParams();
                params.put("designer_id", "" + selectedDesigner.getDesigner_id());
                params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                if (selectedDesigner != null) {
                    if (TextUtils.equals("0",selectedDesigner.getIs_follow())){
                        sendRequest(FOLLOW_REQUEST, NetApi.get("product/followDesigner", params, OkResponse.class));
                    }else{
                        sendRequest(CANCEL_FOLLOW_REQUEST, NetApi.get("product/cancelFollowDesigner", params, OkResponse.class));
                    }
                }
                break;
            case R.id.tv_designer_name:
                if (adapter == null) {
                    return;
                }
                selectedDesigner = getDesignerAt(pos);
                if (selectedDesigner != null) {
                    if(!selectMode){
                        if (callback != null) {
                            callback.onItemAction(CALLBACK_ITEM_CLICK, selectedDesigner.getName());
                        }
                        // This local shadows the field: the product list gets the gender stored in
                        // preferences, not the view's brand type.
                        String gender = PreferenceHelper.getBrandsExtType(getContext());
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("gener", gender);
                        map.put("designer_id",""+selectedDesigner.getDesigner_id());
                        map.put("designer_name",""+ selectedDesigner.getDesigner_name());
                        EventTracker.getInstance().recordEventWithParams(getContext(), "designer_main_detail", map);
                        ProductListByBrandActivity.start(getContext(), gender, "" + selectedDesigner.getDesigner_id());
                    }else {
                        if (callback != null) {
                            callback.onItemAction(CALLBACK_SELECT_MODE, pos);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        followImage = (ImageView) clickedView.findViewById(R.id.imgbtn);
        switch (requestCode) {
            case CANCEL_FOLLOW_REQUEST:
                if (response.isSuccess()) {
                    selectedDesigner.setIs_follow("0");
                    if(clickedView!=null)
                        followImage.setImageResource(R.drawable.ic_brandunlike);
                    Bundle bundle = new Bundle();
                    bundle.putString("gender",gender);
                    bundle.putSerializable("brandItem",selectedDesigner);
                    // This view also receives its own broadcast, but onEvent skips it because the
                    // gender matches.
                    EventDispatcher.getInstance().notifyListeners("action_scny_brand_attention",bundle);
                    DesignerAttentionNotifier.getInstance().notifyAttentionChanged(getContext());
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("designer_id",""+selectedDesigner.getDesigner_id());
                    map.put("gender", PreferenceHelper.getBrandsExtType(getContext()));
                    EventTracker.getInstance().recordEventWithParams(getContext(), "designer_uncollection", map);

                   adapter.notifyDataSetChanged();
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            case FOLLOW_REQUEST:
                if (response.isSuccess()) {
                    selectedDesigner.setIs_follow("1");
                    if(clickedView!=null)
                        followImage.setImageResource(R.drawable.ic_brandlike);
                    Bundle bundle = new Bundle();
                    bundle.putString("gender",gender);
                    bundle.putSerializable("brandItem",selectedDesigner);
                    EventDispatcher.getInstance().notifyListeners("action_scny_brand_attention", bundle);
                    DesignerAttentionNotifier.getInstance().notifyAttentionChanged(getContext());
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("designer_id",""+selectedDesigner.getDesigner_id());
                    map.put("gender", PreferenceHelper.getBrandsExtType(getContext()));
                    EventTracker.getInstance().recordEventWithParams(getContext(), "designer_collection", map);
                    adapter.notifyDataSetChanged();
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }
    /**
     * 根据索引获取设计师
     */
    public Designer getDesignerAt(int aPosition) {
        return adapter == null ? null : adapter.getDesigner(aPosition);
    }




    public void setCallBack(OnItemActionListener aCallback) {
        callback = aCallback;
    }
    /**
     * Redraws rows after outside code has changed designer fields in place.
     */
    public void refreshList() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onAppEvent(int aAction) {
        switch (aAction) {
            case 0:
                toggleFollowLocal();
                break;
            case 1:
                refreshDesigners();
                break;
            default:
                break;
        }

    }

    /**
     * Instances Loader callback
     */
    @Override
    public void onRequestResult(Object aData, boolean aIsCachedData) {
        if (aData instanceof Response) {
            hideEmpty();
            Response response = (Response) aData;
            if (response.isSuccess()) {
                showEmptyWithNetFlag(R.drawable.base_ic_empty, "暂无设计师信息", getString(R.string.look_other_place),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.start(getContext(), "0");
                            }
                        }, false);
            } else {
                // 已有数据时只提示错误信息，否则显示错误页
                if (designers == null || designers.isEmpty()){
                    showErrorState(response);
                } else {
                    showLongToast(((Response)aData).getErrorMessage());
                }
            }

        } else if (aData instanceof List) {
            setDesigners((List<Designer>) aData);
        }
    }
    /**
     * The icon and the network flag follow isNetWorkError. Retry sets firstLoad again so that
     * loadIfFirst really sends a request.
     */
    private void showErrorState(Response response) {
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,
                response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstLoad = true;
                        loadIfFirst();
                    }
                }, response.isNetWorkError());
    }

    @Override
    public void onEvent(String aAction, Object aData) {
        if (aAction == "action_scny_brand_attention" && designers!=null && !letterPositions.isEmpty() && aData!=null && aData instanceof Bundle) {
            Bundle bundle = (Bundle)aData;
            if (!TextUtils.equals(bundle.getString("gender"),gender)) {
                DesignerModel.DesignerData.Designer brandItem = (DesignerModel.DesignerData.Designer)bundle.getSerializable("brandItem");
                // Null when no loaded designer has that letter, so there is nothing to update.
                Integer start = letterPositions.get(brandItem.getSortLetters());
                if (start == null) {
                    return;
                }
                for (int i = start; i < designers.size(); i++) {
                    DesignerModel.DesignerData.Designer designer = designers.get(i);
                    if (brandItem.getDesigner_id() == designer.getDesigner_id()) {
                        designer.setIs_follow(brandItem.getIs_follow());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
