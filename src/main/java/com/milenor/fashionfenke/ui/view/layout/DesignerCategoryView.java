/*
 * Shows a designer list in a RecyclerView with sticky letter headers and an alphabet side bar, and
 * lets the user jump to, search and pick designers. A list arriving through onRequestResult or
 * setBrandList passes through updateDesigners, which tags each entry with a sort letter and then
 * re-runs filterDesigners. filterDesigners sorts the visible rows, rebuilds the letter index and
 * pushes the rows into the adapter. Taps on a name go to the callback or open a product page, and
 * app events flip the follow flag or force a reload. The constructor registers with
 * AppEventManager, and release() must be called to unregister.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.manager.event.AppEventManager;
import com.milenor.fashionfenke.manager.RequestBrandManager;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.adapter.DesignerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.PinyinComparator;
import com.milenor.fashionfenke.util.LocationHelper;
import com.brinetor.app.base.BaseView;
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

/**
 * 功能:品牌列表。
 */

public class DesignerCategoryView extends BaseView implements AppEventManager.AppEventListener, RequestBrandManager.DesignerResultListener, OnItemChildClickListener,
        SideBarListener {
    /**
     * Gender codes; the chosen one is sent with each brand request and, as a string, to the
     * product page.
     */
    public final static int GENDER_MALE = 1;
    public final static int GENDER_FEMALE = 2;
    public final static int GENDER_OTHER = 3;
    /**
     * Action codes passed as the first argument of callback.onItemAction.
     */
    public final static int CALLBACK_FILTER_CHANGED = 10;
    public final static int CALLBACK_NAME_SELECTED = 11;
    public final static int CALLBACK_POSITION_SELECTED = 12;
    public final static int CALLBACK_DESIGNER_SELECTED = 13;
    private RecyclerView recyclerView;
    private QuickSideBarView sideBar;//索引按键
    private QuickSideBarTipsView sideBarTips;//索引弹出提示
    private DesignerAdapter adapter;//品牌列表适配器
    private DesignerModel.DesignerData.Designer selectedDesigner;//选中的品牌
    private List<DesignerModel.DesignerData.Designer> designers = new ArrayList<>();//品牌列表
    private int gender = GENDER_MALE;
    /**
     * Starts true so the first onPageShow or search on an empty list issues a request.
     */
    private boolean loadPending = true;
    /**
     * Maps each sort letter to the index of its first row in the list last given to updateLetters;
     * for sorted rows Acne, Alaia, Balmain this holds A→0 and B→2.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();//索引位置坐标
    private String keyword = "";//关键字
    private OnItemActionListener callback;
    private PinyinComparator pinyinComparator;//品牌排序
    private LocationHelper pinyinHelper;//匹配关键字
    /*搜索结果*/
    private boolean filtered;
    /*是否供用户定制使用*/
    private boolean custom;
    /**
     * At the default of 0, tapping a name in non-custom mode also opens
     * ProductListByBrandActivity; any other value only notifies the callback.
     */
    private int toWhere;

    public DesignerCategoryView(Context context) {
        this(context, GENDER_MALE);
    }

    public DesignerCategoryView(Context context, int gender) {
        this(context, null, gender);
    }

    public DesignerCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, GENDER_MALE);
    }

    /**
     * Every other constructor ends here; initView runs before listener registration, so the
     * adapter exists before any app event can arrive.
     */
    public DesignerCategoryView(Context context, AttributeSet attrs, int gender) {
        super(context, attrs);
        this.gender = gender;
        initView();
        AppEventManager.getInstance().addListener(this);
    }

    public void setToWhere(int toWhere) {
        this.toWhere = toWhere;
    }

    /**
     * adapter is never null here because initView always runs in the constructor.
     */
    public void setShowIcon(boolean isShow) {
        adapter.setShowCheckbox(isShow);
    }

    /**
     * Only stores the code, so it takes effect on the next request; any value other than "1" or
     * "2", including null, becomes GENDER_OTHER.
     */
    public void setGender(String gender) {
        if (TextUtils.equals("1", gender)) {
            this.gender = GENDER_MALE;
        } else if (TextUtils.equals("2", gender)) {
            this.gender = GENDER_FEMALE;
        } else {
            this.gender = GENDER_OTHER;
        }
    }

    public String getCurrentKey() {
        return keyword;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        loadData();
    }

    @Override
    public void release() {
        super.release();
        if (adapter != null) {
            adapter.clear();
        }
        // Undoes the registration made in the constructor.
        AppEventManager.getInstance().removeListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadData() {
        // loadPending is cleared after the first request, so later calls, including each
        // onPageShow, request nothing more unless the try-again button sets it again.
        // refresh() is not gated by this flag.
        if (loadPending) {
            RequestBrandManager.getInstance(getContext()).requestBrand(gender, isAttachedToWindow(), this);
            loadPending = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void refresh() {
        // Sends the extra true flag and ignores loadPending, so each call issues a new request.
        RequestBrandManager.getInstance(getContext()).requestBrand(gender, isAttachedToWindow(), this, true);
    }

    /**
     * 初始化布局
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.indicator_designer_content_shop, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sideBar = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        sideBarTips = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        sideBar.setOnQuickSideBarTouchListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        pinyinHelper = LocationHelper.getInstance();
        pinyinComparator = new PinyinComparator();
        Collections.sort(designers, pinyinComparator);
        adapter = new DesignerAdapter(getContext(), designers);
        adapter.setListener((OnItemChildClickListener) this);
        recyclerView.setAdapter(adapter);
        // The adapter also supplies the sticky header for each row.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecoration);
        recyclerView.addItemDecoration(new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R
                .color.color_faf9f7)));
    }

    private void toggleFollow() {
        if (adapter == null || selectedDesigner == null)
            return;
        // Only "0" and "1" are flipped; any other value is left as is, but the list is still
        // redrawn.
        if (TextUtils.equals("0", selectedDesigner.getIs_follow())) {
            selectedDesigner.setIs_follow("1");
        } else if (TextUtils.equals("1", selectedDesigner.getIs_follow())) {
            selectedDesigner.setIs_follow("0");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新品牌
     *
     * @param data 品牌数据源
     */
    private void updateDesigners(List<DesignerModel.DesignerData.Designer> data) {
        if (data == null)
            return;
        // The list is refilled in place, so the field keeps pointing at the same instance the
        // adapter was built with.
        designers.clear();
        //不刷新adapter
        designers.addAll(data);
        if (designers != null) {
            assignSortLetters(designers);
        } else {
            showShortToast("暂无设计师！");
        }
        // The stored keyword is applied again, so new data keeps the current search.
        filterDesigners(this.keyword);
    }

    /**
     * 更新索引
     */
    private void updateLetters(List<DesignerModel.DesignerData.Designer> data) {
        if (data == null)
            return;
        // The index is rebuilt from scratch for each shown list, so letters from a previous search
        // do not linger.
        letterPositions.clear();
        ArrayList<String> customLetters = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            DesignerModel.DesignerData.Designer designer = data.get(i);
            // The callers sort before this runs, so the first time a letter is seen is its lowest
            // index, and the side bar letters come out in list order.
            if (!letterPositions.containsKey(designer.getSortLetters())) {
                letterPositions.put(designer.getSortLetters(), i);
                customLetters.add(designer.getSortLetters());
            }
        }
        Logger.log("lsj", "customLetters==" + customLetters.toString() + ">>>mLetters==" + letterPositions.toString());
        sideBar.setLetters(customLetters);
    }

    /**
     * 为RecyclerView定义首字母，将用于 实现根据“A~Z,#” 索引定位
     */

    private List<DesignerModel.DesignerData.Designer> assignSortLetters(List<DesignerModel.DesignerData.Designer> data) {
        if (data == null)
            return null;
        for (int i = 0; i < data.size(); i++) {
            DesignerModel.DesignerData.Designer designer = data.get(i);
            String str = designer.getName();
            // A null or empty name is grouped under "#".
            if (TextUtils.isEmpty(str)) {
                designer.setSortLetters("#");
            } else {
                String sortString = str.substring(0, 1);
                // Only ASCII letters get their own group: "gucci" becomes "G", while a name
                // starting with a digit or a non-Latin character becomes "#".
                if (sortString.matches("[A-Z]") || sortString.matches("[a-z]")) { // 正则表达式，判断首字母是否是英文字母
                    designer.setSortLetters(sortString.toUpperCase());
                } else {
                    designer.setSortLetters("#");
                }
            }
        }
        return data;
    }

    /**
     * 品牌搜索
     *
     * @param key 关键字
     */
    private void filterDesigners(String key) {
        List<DesignerModel.DesignerData.Designer> data = new ArrayList<>();
        // An empty keyword shows the whole list; data then refers to designers itself, so the sort
        // below reorders the master list.
        if (TextUtils.isEmpty(key)) {
            data = designers;
            filtered = false;
        } else {
            filtered = true;
            data.clear();
            for (DesignerModel.DesignerData.Designer sortModel : designers) {
                String name = sortModel.getName();
                if (name == null) {
                    continue;
                }
                // A row matches if its upper-cased name contains the key anywhere, or if the
                // pinyinHelper conversion of the name starts with it; for example, the key "pra"
                // matches "Prada" through the first test.
                if (name.toUpperCase().indexOf(key.toString().toUpperCase()) != -1 || pinyinHelper.convert(name).toUpperCase().startsWith(key
                        .toString().toUpperCase())) {
                    data.add(sortModel);
                }
            }
        }
        hideEmpty();
        // With no match, filtered is reset and an empty message naming the key is shown, while the
        // adapter and side bar keep their previous rows.
        if (data.isEmpty()) {
            filtered = false;
            showEmpty(getContext().getString(R.string.has_no_brand_for_this_key, key));
        } else {
            Collections.sort(data, pinyinComparator);// 根据a-z进行排序源数据
            updateLetters(data);
            // The adapter gets the stored keyword rather than the key argument; the callers pass
            // the stored keyword, so the two agree.
            adapter.setFilterText(this.keyword);
            adapter.clear();
            adapter.setData(data);
        }
        if (callback != null) {
            // Listeners learn whether a non-empty search is now showing results.
            callback.onItemAction(CALLBACK_FILTER_CHANGED, filtered);
        }
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        sideBarTips.setText(letter, position, y);
        // 该字母首次出现的位置
        if (letterPositions.containsKey(letter)) {
            recyclerView.scrollToPosition(letterPositions.get(letter));
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        sideBarTips.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onRequestResult(Object data, boolean async) {
        // A Response object means no list came back; a List carries the designers.
        if (data instanceof Response) {
            hideEmpty();
            Response resp = (Response) data;
            // A successful Response without a list means there are no designers, so an empty
            // message is shown instead of an error.
            if (resp.isSuccess()) {
                showEmpty(getString(R.string.has_no_designer_enter_platform));
                return;
            } else if (designers == null || designers.isEmpty()) {/*品牌列表为空*/
                showError(resp);
            } else {
                showLongToast(((Response) data).getErrorMessage());
            }
            return;
        }
        if (data instanceof List) {
            updateDesigners((List<DesignerModel.DesignerData.Designer>) data);
        }
    }

    private void showError(Response response) {
        // A network error selects the no-wifi icon and is passed on as the last flag.
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(),
                getString(R.string.try_again), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-arming loadPending is required; without it loadData would do nothing.
                        loadPending = true;
                        loadData();
                    }
                }, response.isNetWorkError());
    }

    @Override
    public void onItemChildClick(View parent, View view, int position) {
        // Only clicks on the designer name view are handled; other child ids are ignored.
        switch (parent.getId()) {
            case R.id.tv_designer_name:
                if (adapter != null) {
                    selectedDesigner = getDesignerAt(position);
                    if (selectedDesigner == null) {
                        return;
                    }
                    // In non-custom mode the name and the designer object are sent, in that order.
                    // In custom mode only the row position is reported.
                    if (!custom) {
                        if (callback != null) {
                            callback.onItemAction(CALLBACK_NAME_SELECTED, selectedDesigner.getName());
                            callback.onItemAction(CALLBACK_DESIGNER_SELECTED, selectedDesigner);
                        }
                        if (toWhere == 0) {
                            // gender and the designer id are turned into strings by concatenation,
                            // for example 2 and 57 become "2" and "57".
                            ProductListByBrandActivity.start(getContext(), gender + "", selectedDesigner.getDesigner_id() + "");
                        }
                    } else {
                        if (callback != null) {
                            callback.onItemAction(CALLBACK_POSITION_SELECTED, position);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获取指定位置的品牌
     */
    public DesignerModel.DesignerData.Designer getDesignerAt(int p) {
        // The position is resolved by the adapter against the rows it currently shows, which may
        // be a filtered subset.
        return adapter == null ? null : adapter.getDesigner(p);
    }

    /**
     * 设置关键值
     */
    public void setKeyValue(String keyValue) {
        // Unlike search, this only stores the keyword; it is applied the next time data arrives
        // through updateDesigners.
        this.keyword = keyValue;
    }

    /**
     * 搜索
     *
     * @param keyword 关键字
     */
    public void search(String keyword) {
        // With data loaded, filtering happens locally. Otherwise loadData runs, which requests
        // only while loadPending is set, and the stored keyword is applied when the list arrives.
        this.keyword = keyword;
        if (designers != null && !designers.isEmpty()) {
            filterDesigners(keyword);
        } else {
            loadData();
        }
    }

    public boolean getFiltterBrand() {
        return filtered;
    }

    /**
     * 设置回调
     */
    public void setCallBack(OnItemActionListener listener) {
        this.callback = listener;
    }

    /**
     * 设置品牌列表
     * @param brandList  所有的品牌
     */
    public void setBrandList(List<DesignerModel.DesignerData.Designer> brandList) {
        // A list given here takes the same path as a network result, including the current keyword
        // filter.
        this.updateDesigners(brandList);
    }

    /**
     * 是否供用户定制使用
     */
    public void setIsCustom(boolean custom) {
        // The flag changes both the icon shown in each row and what a tap on a name does.
        this.custom = custom;
        if (adapter != null) {
            adapter.setShowIcon(custom);
        }
    }

    /**
     * 更新品牌列表
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAppEvent(int action) {
        // Action 0 flips the follow state of the designer last tapped, action 1 forces a fresh
        // request, and other actions are ignored.
        switch (action) {
            case 0:
                toggleFollow();//关注
                break;
            case 1:
                refresh();//刷新
                break;
        }
    }
}
