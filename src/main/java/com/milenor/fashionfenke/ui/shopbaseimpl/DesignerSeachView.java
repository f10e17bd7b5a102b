/*
 * Shows designers in an alphabetical list with sticky letter headers and a side bar for jumping
 * between letters. The first onPageShow asks RequestBrandManager for designers. onRequestResult
 * then receives either a List or a Response; a List is tagged with sort letters, sorted with
 * PinyinComparator and handed to DesignerAdapter, while a Response shows an empty or error state.
 * updateLetters fills letterPositions so that onLetterChanged can scroll to the first row of a
 * touched letter. Tapping a row child opens DesignerSearchActivity with that designer's name and
 * id.
 */
package com.milenor.fashionfenke.ui.shopbaseimpl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DesignerModel.DesignerData.Designer;
import com.milenor.fashionfenke.manager.RequestBrandManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.search.DesignerSearchActivity;
import com.milenor.fashionfenke.ui.adapter.DesignerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.PinyinComparator;
import com.milenor.fashionfenke.util.LocationHelper;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.quicksidebar.QuickSideBarTipsView;
import com.brinetor.app.view.quicksidebar.QuickSideBarView;
import com.brinetor.app.view.quicksidebar.listener.SideBarListener;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DesignerSeachView extends BaseView implements RequestBrandManager.DesignerResultListener, OnItemChildClickListener, SideBarListener {


    private QuickSideBarView sideBar;
    private QuickSideBarTipsView sideBarTips;
    private RecyclerView designerList;


    private DesignerAdapter adapter;

    private List<Designer> designers = new ArrayList<>();
    /**
     * Maps each sort letter to the adapter position of its first designer; updateLetters fills it
     * and onLetterChanged reads it.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * Makes the request run only on the first onPageShow; later shows keep the list already
     * loaded.
     */
    private boolean firstLoad = true;
    private LocationHelper pinyinHelper;
    private PinyinComparator comparator;

    public DesignerSeachView(Context context) {
        this(context, null);
    }

    public DesignerSeachView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignerSeachView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadDesigners();
            firstLoad = false;
        }
    }

    private void loadDesigners() {
        // Results come back through onRequestResult, with this view passed as the listener.
        RequestBrandManager.getInstance(getContext()).requestBrand(true, this);
    }

    private void showDesigners(List<Designer> desi) {
        designers.clear();
        designers.addAll(desi);
        if (designers != null) {
            assignSortLetters(designers);
        } else {
            showShortToast("暂无设计师！");
        }
        // Sort letters must be assigned before sorting and before updateLetters, which reads them
        // in sorted order.
        Collections.sort(designers, comparator);
        updateLetters(designers);
        adapter.setData(designers);
    }

    /**
     * 获取字母 字母对RecycleView的position
     */
    private void updateLetters(List<Designer> designers) {
        if (designers != null) {
            ArrayList<String> letters = new ArrayList<>();
            Designer designer;
            // Because the list is sorted, the first index stored per letter is where that letter's
            // section starts: rows A, A, B, # give A→0, B→2, #→3.
            for (int i = 0; i < designers.size(); i++) {
                designer = designers.get(i);
                if (!letterPositions.containsKey(designer.getSortLetters())) {
                    letterPositions.put(designer.getSortLetters(), i);
                    letters.add(designer.getSortLetters());
                }
            }
            sideBar.setLetters(letters);
        }
    }


    private void showError(Response error) {
        // Network errors show the no-wifi icon.
        showEmptyMessage(error.isNetWorkError() ? R.drawable.ic_nowifi:R.drawable.base_ic_empty, error.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDesigners();
            }
        });
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.indicator_designer_content_shop, this);
        designerList = (RecyclerView) findViewById(R.id.recyclerView);
        sideBar = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        sideBarTips = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        sideBar.setOnQuickSideBarTouchListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        designerList.setLayoutManager(manager);

        pinyinHelper = LocationHelper.getInstance();
        comparator = new PinyinComparator();
        // This sort runs on the still-empty list before the adapter is created.
        Collections.sort(designers, comparator);
        // init adapter
        adapter = new DesignerAdapter(getContext(), designers);
        adapter.setListener((OnItemChildClickListener) this);
        designerList.setAdapter(adapter);


        // The header decoration is built from the adapter, so it must come after the adapter is
        // created.
        StickyRecyclerHeadersDecoration bdecoration = new StickyRecyclerHeadersDecoration(adapter);

        designerList.addItemDecoration(bdecoration);
        // add divider
        LinearDividerDecoration decoration = new LinearDividerDecoration(getContext(),
                LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_faf9f7));

        designerList.addItemDecoration(decoration);

    }

    /**
     * 排序
     */
    private List<Designer> assignSortLetters(List<Designer> desi) {
        if (desi != null) {
            Designer dgsdata;
            for (int i = 0; i < desi.size(); i++) {
                dgsdata = desi.get(i);
                //1、首字母大写
                String first_char = dgsdata.getFirst_char();
                // Only a single uppercase letter keeps its own group: "B" → "B", while "b", "AB"
                // or a digit all fall into "#".
                if (first_char.matches("[A-Z]")) {
                    dgsdata.setSortLetters(first_char.toUpperCase());
                } else {
                    dgsdata.setSortLetters("#");
                }
            }
        }
        return desi;
    }

    /**
     * Matches names case-insensitively: the query "li" keeps a name containing "LI" anywhere, or
     * one whose pinyin starts with "LI". Rows without a name are skipped, and an empty query shows
     * the full list.
     */
    private void filterDesigners(String query) {
        List<Designer> filterList = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            // With an empty query, the full designers list itself is sorted in place below, not a
            // copy.
            filterList = designers;
        } else {
            filterList.clear();
            Designer system;
            for (Designer object : designers) {
                system = object;
                String name = system.getName();
                if (name == null) {
                    continue;
                }
                if (name.toUpperCase().indexOf(query.toString().toUpperCase()) != -1 ||
                        pinyinHelper.toPinyin(name).toUpperCase().startsWith(query.toString().toUpperCase())) {
                    filterList.add(system);
                }
            }
        }
        Collections.sort(filterList, comparator);
        adapter.setData(filterList);
    }


    @Override
    public void onLetterChanged(String letter, int position, float y) {

        // Letters with no designers are ignored, so the scroll position stays unchanged.
        if (letterPositions.containsKey(letter)) {
            designerList.scrollToPosition(letterPositions.get(letter));
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onRequestResult(Object data, boolean isRefresh) {
        // A Response instead of a list means no designers came back. On success it shows the
        // no-designer message; on failure, an empty list gets the retry screen, while an already
        // filled list stays and only a toast shows the error.
        if (data instanceof Response) {
            hideEmpty();
            Response res = (Response) data;
            if (res.isSuccess()) {
                showEmpty(getString(R.string.has_no_designer_enter_platform));
            } else {
                if (designers.isEmpty() || designers == null) {
                    showError(res);
                } else {
                    showLongToast(res.getErrorMessage());
                }
            }

        } else if (data instanceof List) {
            hideEmpty();
            showDesigners((List<Designer>) data);
        }
    }

    @Override
    public void onItemChildClick(View parent, View child, int viewId) {
        if (adapter != null) {
            // viewId is used as the lookup key into the adapter, and a null result does nothing;
            // the numeric designer id is turned into a string for the launch.
            Designer designer = adapter.getDesigner(viewId);
            if (designer != null) {
                DesignerSearchActivity.launch(getContext(), designer.getName(),
                        designer.getDesigner_id() + "");
            }
        }
    }
}
