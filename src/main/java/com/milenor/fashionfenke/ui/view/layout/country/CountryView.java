/*
 * Shows a country picker: a vertical list of countries grouped under letter headers, a side bar of
 * letters for jumping through the list, and a five-column grid of hot countries above it.
 * Countries arrive either from CountryManager, the first time the page is shown, or from
 * setCountryList; both paths end in showCountries. That method normalizes each first letter, sorts
 * the shared countries list, rebuilds the letter-to-position map and the side bar, refills both
 * adapters, and then fires EVENT_DATA_READY. Taps in either list are sent to the
 * OnItemActionListener set through setCallBack.
 */
package com.milenor.fashionfenke.ui.view.layout.country;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CountryModel.CountryModelData.CountryCode;
import com.milenor.fashionfenke.manager.CountryManager;
import com.milenor.fashionfenke.ui.adapter.CountryAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.LocationHelper;
import com.milenor.fashionfenke.util.CountryCodeComparator;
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

public class CountryView extends BaseView
        implements
        CountryManager.CountryCallback,
        OnItemChildClickListener,
        SideBarListener {

    /**
     * Default load type, passed to CountryManager.loadCountriesWithType when no other type is
     * given to the constructor.
     */
    public static final int DEFAULT_LAYOUT_TYPE = 3;

    /**
     * Same value as LinearLayoutManager.VERTICAL.
     */
    public static final int VERTICAL_ORIENTATION = 1;


    private RecyclerView countryList;

    private CountryAdapter countryAdapter;

    private LocationHelper locationHelper;

    private CountryCodeComparator pinyinComparator;

    /**
     * Shared list of country entries: it is cleared and refilled in place by showCountries, then
     * sorted there, and the hot-country list is built from it.
     */
    private List<CountryCode> countries = new ArrayList<>();

    /**
     * Makes loadCountries request data only once; the retry button on the error page sets it back
     * to true.
     */
    private boolean needsLoad = true;

    /**
     * Maps each first letter to the position of its first entry in the sorted list, so the side
     * bar can scroll to that entry.
     */
    private HashMap<String, Integer> letterIndex = new HashMap<>();

    private int layoutType = DEFAULT_LAYOUT_TYPE;

    private QuickSideBarView sideBar;

    private QuickSideBarTipsView sideBarTips;


    public static final int EVENT_DATA_READY = 10;

    private RecyclerView hotCountryList;
    private HotCountryAdapter hotCountryAdapter;

    public static final int SPAN_COUNT = 3;

    public static final int EVENT_ITEM_CLICK = 11;
    public static final int EVENT_ITEM_SELECTED = 12;
    private boolean fromSearch;

    public CountryView(Context context) {
        this(context, DEFAULT_LAYOUT_TYPE);
    }

    public CountryView(Context context, int layoutType) {
        this(context, null, layoutType);
    }

    public CountryView(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_LAYOUT_TYPE);
    }

    /**
     * Each other constructor ends here, so the views are built before layoutType is used by any
     * load.
     */
    public CountryView(Context context, AttributeSet attrs, int layoutType) {
        super(context, attrs);
        this.layoutType = layoutType;
        initViews();
    }


    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.indicator_country_content_shop, this);

        countryList = (RecyclerView) findViewById(R.id.recyclerView);

        sideBar = (QuickSideBarView) findViewById(R.id.quickSideBarView);

        sideBarTips = (QuickSideBarTipsView)findViewById(R.id.quickSideBarTipsView);

        sideBar.setOnQuickSideBarTouchListener(this);

        // Orientation 1 is vertical, with no reverse layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), VERTICAL_ORIENTATION, false);
        countryList.setLayoutManager(linearLayoutManager);

        locationHelper = LocationHelper.getInstance();

        pinyinComparator = new CountryCodeComparator();

        // The list is still empty at this point; the real sort happens in refreshList once data
        // arrives.
        Collections.sort(countries, pinyinComparator);
        countryAdapter = new CountryAdapter(getContext(), countries);
        countryList.setAdapter(countryAdapter);
        countryAdapter.setListener((OnItemChildClickListener) this);

        hotCountryList=(RecyclerView)findViewById(R.id.recy_hotcountry);
        hotCountryAdapter=new HotCountryAdapter();
        // Five spans, with orientation 1, which StaggeredGridLayoutManager treats as vertical.
        hotCountryList.setLayoutManager(new StaggeredGridLayoutManager(5,1));
        hotCountryList.setAdapter(hotCountryAdapter);


        // The sticky header decoration reads its headers from countryAdapter, so the adapter must
        // be set before this.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(countryAdapter);
        countryList.addItemDecoration(headersDecor);
        countryList.addItemDecoration(new LinearDividerDecoration(getContext(), 1, 1, getResources().getColor(R.color.color_faf9f7)));

    }


    /**
     * First letters are normalized before refreshList, because both the comparator and
     * buildLetterIndex read them. The hot list is built last, so it keeps the sorted order.
     */
    private void showCountries(List<CountryCode> countries1) {

        if (countries1 != null) {
            // The list is refilled in place because countryAdapter was built around this same list
            // object.
            countries.clear();
            countries.addAll(countries1);

            if (countries != null) {
                normalizeFirstChars(countries);
            } else {
                showLongToast("暂无国家！");
            }


            refreshList();
            hotCountryAdapter.setCountries(getHotCountry());
        }

    }

    /**
     * Keeps the entries whose is_hot() returns 1, in their current order, and returns a new list
     * each time.
     */
    private List<CountryCode> getHotCountry(){
        List<CountryCode> countryCodeDatas=new ArrayList<>();
        for (CountryCode countryCodeData:countries){
            if (countryCodeData.is_hot()==1){
                countryCodeDatas.add(countryCodeData);
            }
        }

        return countryCodeDatas;
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // The side bar tips view always shows the touched letter, even when no country starts with
        // it.
        sideBarTips.setText(letter, position, y);
        // scroll to the first entry of the touched letter, if any
        if (letterIndex.containsKey(letter)) {
            countryList.scrollToPosition(letterIndex.get(letter));
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        sideBarTips.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public CountryCode getCountryAt(int position) {
        return countryAdapter == null ? null : countryAdapter.getItem(position);
    }

    /**
     * isAttachedToWindow needs API 19, which is why this method is marked for KitKat.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadCountries() {
        if (needsLoad) {
            // The flag is cleared right after the request, so later page shows do not send it
            // again; only showError's retry button sets it back.
            CountryManager.getInstance(getContext()).loadCountriesWithType(layoutType, isAttachedToWindow(), this);
            needsLoad = false;
        }

    }


    @Override
    public void onCountriesLoaded(Object response, boolean byNet) {

        if (response instanceof Response) {

            hideEmpty();

            Response response1 = (Response) response;
            if (response1.isSuccess()) {
                showEmpty(getString(R.string.has_no_country_enter_platform));
            } else if (countries == null || countries.isEmpty()) {
                showError(response1);
            } else {
                showLongToast(((Response) response).getErrorMessage());

            }


        } else if (response instanceof List) {

            showCountries((List<CountryCode>) response);
        }

    }

    /**
     * Makes each first_char a single uppercase letter or "#", and changes the entries in place.
     * For example "b" becomes "B", while "", "ab" and a non-Latin character all become "#",
     * because each pattern must match the whole string.
     */
    private List<CountryCode> normalizeFirstChars(List<CountryCode> values) {
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                CountryCode countryCode = values.get(i);
                String c = countryCode.getFirst_char();
                if (TextUtils.isEmpty(c)) {
                    c = "#";
                    countryCode.setFirst_char(c);
                } else if (c.matches("[A-Z]") || c.matches("[a-z]")) {
                    c = c.toUpperCase();
                    countryCode.setFirst_char(c);

                } else {
                    c = "#";
                    countryCode.setFirst_char(c);

                }
            }

        }


        return values;
    }


    /**
     * 英文字母表排序
     */

    private void refreshList() {

        // results is not filled; the sorted countries list itself is what goes into the adapter.
        List<CountryCode> results = new ArrayList<>();

        // 对数据排序
        List<CountryCode> sourceDateList = countries;

        hideEmpty();

        Collections.sort(sourceDateList, pinyinComparator);

        // The letter index is built after sorting, because each first position depends on the
        // final order.
        buildLetterIndex(sourceDateList);

        countryAdapter.clear();

        countryAdapter.addAll(sourceDateList);

        // EVENT_DATA_READY is fired only after the adapter holds the new list, so the listener can
        // read items at once through getCountryAt.
        if (callBack != null) {
            callBack.onItemAction(EVENT_DATA_READY, null);
        }

    }

    private OnItemActionListener callBack;


    @Override
    public void onItemChildClick(View view, View child, int position) {

        if (countryAdapter != null) {
            CountryCode code = getCountryAt(position);
            if (code != null) {
                if (!fromSearch) {
                    if (callBack != null) callBack.onItemAction(EVENT_ITEM_CLICK, code);
                } else {
                    if (callBack != null) callBack.onItemAction(EVENT_ITEM_SELECTED, position);
                }
            }
        }
    }


    /**
     * Keeps one entry for each distinct first letter, at the position where it first appears.
     * Because the list is sorted, each letter's entries sit together. For example, sorted first
     * letters A, A, B give {A=0, B=2} and side bar letters [A, B].
     */
    private void buildLetterIndex(List<CountryCode> countries) {
        if (countries != null) {
            letterIndex.clear();
            // refresh quick side bar tips list
            ArrayList<String> letters = new ArrayList<>();
            for (int i = 0; i < countries.size(); i++) {
                CountryCode countryCode = countries.get(i);
                if (!letterIndex.containsKey(countryCode.getFirst_char())) {
                    letterIndex.put(countryCode.getFirst_char(), i);
                    letters.add(countryCode.getFirst_char());
                }
            }
            sideBar.setLetters(letters);
        }
    }

    private void showError(Response response) {
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the once-only guard so that loadCountries asks the manager again.
                needsLoad = true;
                loadCountries();
            }
        });
    }
    @Override
    public void onPageShow() {
        super.onPageShow();
        loadCountries();
    }

    public void setCountryList(List<CountryCode> countries)
    {
        this.showCountries(countries);
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public void refreshAdapter() {
        if (countryAdapter != null) {
            countryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds its own reference to the list from getHotCountry; setCountries swaps that list and
     * redraws the whole grid.
     */
    private class HotCountryAdapter extends RecyclerView.Adapter {

        private List<CountryCode> countries;
        private LayoutInflater inflater = LayoutInflater.from(CountryView.this.getContext());

        public HotCountryAdapter() {
        }

        public void setCountries(List<CountryCode> countries) {
            this.countries = countries;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HotCountryHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return countries == null ? 0 : countries.size();
        }

        public void bindHolder(HotCountryHolder holder, int position) {
            holder.bind(position);
        }

        public HotCountryHolder createHolder(ViewGroup parent, int viewType) {
            View root = inflater.inflate(R.layout.item_hotcountrry, parent, false);
            return new HotCountryHolder(root);
        }

        public class HotCountryHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private CountryCode country;

            public HotCountryHolder(View rootView) {
                super(rootView);
                nameView = (TextView) rootView.findViewById(R.id.recy_item);
            }

            /**
             * The click listener is set again on every bind, because holders are reused and each
             * one must send the item now in its position. Hot countries send EVENT_ITEM_CLICK,
             * just like the main list.
             */
            public void bind(int position) {
                final CountryCode item = countries.get(position);
                nameView.setText(item.getChinese_name());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callBack!=null){
                            callBack.onItemAction(EVENT_ITEM_CLICK,item);
                        }
                    }
                });
            }
        }
    }
}
