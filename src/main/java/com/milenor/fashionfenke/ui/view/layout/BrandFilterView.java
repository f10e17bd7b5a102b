/*
 * A slide-in panel that lists brands alphabetically under sticky letter headers, with a side index
 * bar, and tracks which brands the user ticks. setBrandList stores the title and filter key, then
 * setBrandData copies the data into brandList, gives each item a sort letter from the pinyin of
 * its name, sorts the list, rebuilds the letter-to-position map and the side-bar letters, and
 * refills the adapter. Tapping a brand name toggles its checked flag, keeps selectedBrands in
 * step, and reports the whole selection with filterKey to the BrandSelectListener. The clear
 * button resets the selection; the commit button slides the panel out and sends action 399 to the
 * OnItemActionListener.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.adapter.ConditionFilterAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.ConditionColumnComparator;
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
 * 品牌筛选界面
 */

public class BrandFilterView extends BaseView implements View.OnClickListener, OnItemChildClickListener,
        SideBarListener {

    private RecyclerView recyclerView;
    private ConditionFilterAdapter adapter;
    private QuickSideBarView sideBar;
    private QuickSideBarTipsView sideBarTips;
    private TextView resultCountView;

    private BrandSelectListener itemBrandClickCallBack;
    /**
     * Column key passed back with every selection report so the receiver knows which filter the
     * brands belong to.
     */
    private String filterKey;

    //首字母对应集合
    private HashMap<String, Integer> letterIndex = new HashMap<>();

    /**
     * brandList is sorted in place, and letterIndex positions are taken from it, so its order must
     * match the order the adapter was filled with.
     */
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> brandList = new ArrayList<>(); //品牌列表集合
    /**
     * Holds the same bean objects that are in the list; membership is checked with contains, so
     * each brand appears at most once.
     */
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedBrands = new ArrayList<>(); //选中品牌列表集合
    private LocationHelper pinyinHelper;
    private ConditionColumnComparator pinyinComparator;//拼音排序

    private OnItemActionListener callBack;

    public void setTotalSize(int totals) {
        // The commit button doubles as the result counter, so the total is formatted into its
        // label.
        resultCountView.setText(getResources().getString(R.string.filter_result_quanity, String.valueOf(totals)));
    }

    public void setItemBrandClickCallBack(BrandSelectListener itemBrandClickCallBack) {
        this.itemBrandClickCallBack = itemBrandClickCallBack;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void release() {
        super.release();
        if (adapter != null) {
            // Guarded because release may run when no adapter is set.
            adapter.clear();
        }
    }

    /**
     * 带有从右至左滑动效果的显示界面
     */
    public void showWithAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }

    /**
     * 带有从左至右滑动效果的隐藏界面
     */
    public void hideWithAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding sets the parent container to GONE; this view's own visibility is not
                // changed here.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }


    public BrandFilterView(Context context) {
        this(context, null);
    }

    public BrandFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // The layout is inflated directly into this view, so the findViewById calls below resolve
        // against it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_brand, this);
        setTopBarLeftButton(R.drawable.icon_black_arrow_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
        findViewById(R.id.button_clear).setOnClickListener(this);
        // The commit button is also the text view that setTotalSize writes into.
        resultCountView = (TextView) findViewById(R.id.button_commit);
        resultCountView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sideBar = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        sideBarTips = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        sideBar.setOnQuickSideBarTouchListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager
                .VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pinyinHelper = LocationHelper.getInstance();
        pinyinComparator = new ConditionColumnComparator();

        // The list is still empty at this point; it is passed to the adapter as the same list
        // object that later loads refill.
        Collections.sort(brandList, pinyinComparator);// 根据首字母做出A-Z的排列
        adapter = new ConditionFilterAdapter(getContext(), brandList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Sticky headers take their grouping from the adapter, so the decoration must be built
        // after the adapter exists.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.addItemDecoration(new LinearDividerDecoration(getContext(), 1, 1,
                getResources().getColor(R.color.color_faf9f7)));
    }

    /**
     * 设置品牌列表数据
     */
    private void setBrandData(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> datas) {
        // A null list leaves the current brands and selection untouched.
        if (datas != null) {
            // Clearing and refilling keeps the same list object instead of replacing it.
            brandList.clear();
            brandList.addAll(datas);
            if (brandList != null) {
                // 设置排序首字母
                datas = assignSortLetters(brandList);
            } else {
                showShortToast("暂无设计师！");
            }
            // Letters are assigned before the refresh so that sorting and letter indexing see the
            // new values.
            refreshList();        // 设置列表
        }
    }

    /**
     * 首字母所在SourceData中的位置
     */
    private void buildSideLetters(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> datas) {
        // Records the first position of each letter; for sorted letters A, A, B, # the map becomes
        // {A:0, B:2, #:3} and the side bar shows A, B, #. This relies on the list being sorted so
        // equal letters are adjacent, since later occurrences of a letter are ignored.
        if (datas != null) {
            letterIndex.clear();
            ArrayList<String> customLetters = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ConditionFilterBean.ConditionFilterData.ConditionColumnBean m = datas.get(i);
                if (!letterIndex.containsKey(m.getSortLetters())) {
                    letterIndex.put(m.getSortLetters(), i);
                    customLetters.add(m.getSortLetters());
                }
            }
            Logger.log("BrandFilterView", "customLetters==" + customLetters.toString() + ">>>mLetters==" + letterIndex.toString());
            // The side bar shows only letters that actually occur, in list order.
            sideBar.setLetters(customLetters);
        }
    }

    /**
     * 为数据设置排序首字母
     */
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> assignSortLetters(List<ConditionFilterBean
            .ConditionFilterData.ConditionColumnBean> datas) {
        // Each item is changed in place, so the same list comes back with letters filled in.
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                ConditionFilterBean.ConditionFilterData.ConditionColumnBean m = datas.get(i);
                //汉字转换成拼音
                String pinyin = pinyinHelper.getPinyin(m.getName());

                // TextUtils.isEmpty also covers a null pinyin, so names without pinyin fall under
                // "#".
                if (TextUtils.isEmpty(pinyin)) {
                    m.setSortLetters("#");
                } else {
                    // Only the first character counts: pinyin "nike" gives "N", while a leading
                    // digit or symbol such as "3ce" fails both patterns and gives "#".
                    String sortString = pinyin.substring(0, 1);

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]") || sortString.matches("[a-z]")) {
                        m.setSortLetters(sortString.toUpperCase());
                    } else {
                        m.setSortLetters("#");
                    }
                }
            }
        }
        return datas;
    }

    private void refreshList() {
        List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> filterDateList = new ArrayList<>();
        // 根据a-z进行排序源数据
        Collections.sort(brandList, pinyinComparator);
        buildSideLetters(brandList); // 构建首字母对应的Position
        // The adapter is emptied and refilled from brandList so its positions line up with
        // letterIndex.
        adapter.clear();
        adapter.addAllColumns(brandList);
    }

    /**
     * 排序字母改变
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        sideBarTips.setText(letter, position, y);
        // Letters with no brands are ignored; otherwise the list scrolls so the first brand with
        // that letter comes into view.
        if (letterIndex.containsKey(letter)) {
            recyclerView.scrollToPosition(letterIndex.get(letter));
        }
    }

    /**
     * 可视范围改变
     */
    @Override
    public void onVisibilityChanged(boolean visibility) {
        sideBarTips.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onItemChildClick(View view, View childView, int position) {
        // Only taps on the brand name view toggle a selection; other child clicks do nothing.
        switch (view.getId()) {
            case R.id.tv_designer_name:
                ConditionFilterBean.ConditionFilterData.ConditionColumnBean brand = getBrand(position);
                // Flipping the flag on the shared bean also changes how the adapter draws that
                // row.
                brand.setChecked(!brand.isChecked());
                if (brand.isChecked()) {
                    // The contains checks stop duplicates on select and stray removals on
                    // deselect.
                    if (!selectedBrands.contains(brand)) {
                        selectedBrands.add(brand);
                    }
                } else {
                    if (selectedBrands.contains(brand)) {
                        selectedBrands.remove(brand);
                    }
                }
                adapter.notifyDataSetChanged();
                if (itemBrandClickCallBack != null) {
                    // The listener receives selectedBrands itself, so later toggles change the
                    // list it was given.
                    itemBrandClickCallBack.onSelectionChanged(selectedBrands, filterKey);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int seq, Response response) {
        super.onResponse(seq, response);
    }

    public ConditionFilterBean.ConditionFilterData.ConditionColumnBean getBrand(int position) {
        // Returns null when no adapter exists, and otherwise whatever the adapter holds at that
        // position.
        return adapter == null ? null : adapter.getColumn(position);
    }

    /**
     * 设置回调
     */
    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public void setBrandList(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> dataList, String listTitle, String column) {
        // Title and key are set here and the data afterwards, since setBrandData triggers a full
        // refresh.
        setTopBarTitle(listTitle);
        // The key is set before the data, so every later onSelectionChanged call carries it.
        filterKey = column;
        setBrandData(dataList);
    }

    /**
     * 刷新
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear:
                clearSelection();
                break;

            case R.id.button_commit:
                // Commit hides the panel first and then signals action 399 with no extras.
                hideWithAnimation();
                if (callBack != null) {
                    callBack.onItemAction(399, null);
                }
                break;
        }
    }

    /**
     * 清除所选择品牌
     */
    public void clearSelection() {
        // With nothing selected, clearing does nothing and no callback fires.
        if (!selectedBrands.isEmpty()) {
            if (itemBrandClickCallBack != null) {
                // The listener gets null rather than an empty list to signal that the selection
                // was cleared.
                itemBrandClickCallBack.onSelectionChanged(null, filterKey);
            }
            // Each selected bean is unchecked before the list is emptied, so the rows redraw
            // without their ticks.
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean brand : selectedBrands) {
                brand.setChecked(false);
            }
            selectedBrands.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the full current selection, or null after a clear, together with the column key.
     */
    public static interface BrandSelectListener {
        void onSelectionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selected, String filterKey);
    }

    public boolean isShowing() {
        // Reads only this view's own visibility.
        return getVisibility() == VISIBLE;
    }

}
