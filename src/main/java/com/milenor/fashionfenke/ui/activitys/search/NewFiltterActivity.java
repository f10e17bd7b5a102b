/*
 * Provides a product filter search screen with a keyword box, a boy/girl radio choice and a
 * product view below them. At start it picks a gender from the stored search and profile
 * preferences, checks the matching radio button, and asks the server for default words to fill the
 * box's hint. Actions from the edit view arrive through onItemAction: one closes the screen, one
 * asks the server how many products match the key, and one filters the product view as text is
 * typed. The count response feeds updateResult, which either runs the search or shows a not-found
 * message. Gender choices are written to preferences and can also arrive through RefreshNotifier
 * while the activity is alive.
 */
package com.milenor.fashionfenke.ui.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.Search.GenderHotSearchBean;
import com.milenor.fashionfenke.entity.Search.SearchCount;
import com.milenor.fashionfenke.manager.RefreshNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.FiltterSearshEditView;
import com.milenor.fashionfenke.ui.view.layout.newsearch.NewFiltterProductView;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;

import java.util.Map;

public class NewFiltterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, RefreshNotifier.RefreshListener, OnItemActionListener {

    private FiltterSearshEditView searchEdit;
    private RadioButton boyButton;
    private RadioButton girlButton;
    private NewFiltterProductView productView;
    private TextView emptyText;

    /**
     * These request codes route each startRequest response back to its matching case in
     * handleResponse.
     */
    private static final int GENDER_SEARCH_REQUEST = 99005;
    private static final int COUNT_SEARCH_REQUEST = 99006;

    /**男生默认推荐词*/
    private GenderHotSearchBean.HotSearchData.HotSearchWord maleDefaultWord;
    /**女生默认推荐词*/
    private GenderHotSearchBean.HotSearchData.HotSearchWord femaleDefaultWord;

    /**
     * A gender code held as a string. "1" goes with the girl button and "2" with the boy button.
     * The field is null when neither preference is set.
     */
    private String gender;

    /**
     * The product count for the key from the last count response. It is 0 until a response
     * arrives, and updateResult treats 0 as no results.
     */
    private int totalCount;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NewFiltterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfiltter);

        initViews();
        requestDefaultWords();

        // onDestroy removes this listener again.
        registerListeners();
    }

    private void registerListeners() {
        RefreshNotifier.getInstance().addListener(this);
    }

    private void initViews() {
        // The stored search gender takes precedence over the profile gender. If both are empty,
        // gender stays null and the girl button is checked below.
        if (!TextUtils.isEmpty(PreferenceHelper.getSearchSexType(this))) {
            gender = PreferenceHelper.getSearchSexType(this);
        } else if (!TextUtils.isEmpty(PreferenceHelper.getSexType(this))) {
            gender = PreferenceHelper.getSexType(this);
        }

        searchEdit = (FiltterSearshEditView) findViewById(R.id.filtter_key);
        emptyText = (TextView) findViewById(R.id.tv_nosearch);
        boyButton = (RadioButton) findViewById(R.id.cbBoy);
        girlButton = (RadioButton) findViewById(R.id.cbGirl);
        // Buttons are checked here before bindListeners attaches the group listener, so this first
        // check does not write the preference back.
        if (TextUtils.equals(this.gender,"1")) {
            girlButton.setChecked(true);
        } else if (TextUtils.equals(this.gender,"2")) {
            boyButton.setChecked(true);
        } else {
            girlButton.setChecked(true);
        }

        productView = (NewFiltterProductView) findViewById(R.id.layout_bottom);
        productView.setGender(gender);

        bindListeners();
    }

    private void bindListeners() {
        searchEdit.setCallBack(this);
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_search);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemAction(int action, Object data) {
        // The edit view registered in bindListeners reports these codes: 0 closes the screen, 1
        // requests the match count for the current key, and 2 carries the typed text.
        switch (action) {
            case 0:
                finish();
                break;
            case 1:
                requestSearchCount();
                break;
            case 2:
                if (data != null) {
                    String key = (String) data;
                    // A key shorter than two characters sets an empty filter key instead. For
                    // example, "a" sets "" while "ab" sets "ab", and a null data value leaves the
                    // filter unchanged.
                    if (key.length() >= 2) {
                        productView.setFiltterKey(key);
                    } else {
                        productView.setFiltterKey("");
                    }
                }
                break;
        }
    }

    private void updateResult() {
        String key = searchEdit.getKey();
        // The default word follows the stored search gender, not the gender field: "1" picks the
        // female word and any other value picks the male word.
        GenderHotSearchBean.HotSearchData.HotSearchWord word = null;
        if (TextUtils.equals(PreferenceHelper.getSearchSexType(this), "1")) {
            word = femaleDefaultWord;
        } else {
            word = maleDefaultWord;
        }

        if (word != null) {
            // An empty key searches with the default word. The word's search content is used only
            // when the word has no jump page; otherwise the empty key is sent along with the jump
            // page.
            if (TextUtils.isEmpty(key)) {
                String searchContent = key;
                if(word.getJump_page() == null){
                    searchContent = word.getSearch_content();
                }
                productView.searchWithJump(searchContent,word.getJump_page(),false);
            } else {
                // With a typed key, a positive count from the last count response runs the search
                // and hides the message, while 0 shows the not-found text with the key.
                if (totalCount > 0) {
                    productView.searchKeyword(key);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("很抱歉，暂时无法搜索到'" + searchEdit.getKey()+"'");
                }
            }
        } else {
            // The same rule applies when no default word has been stored.
            if (totalCount > 0) {
                productView.searchKeyword(key);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("很抱歉，暂时无法搜索到'" + searchEdit.getKey()+"'");
            }
        }
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        switch (requestCode) {
            case GENDER_SEARCH_REQUEST:
                if (response.isSuccess()) {
                    GenderHotSearchBean bean = (GenderHotSearchBean) response;
                    if (bean.getData() != null) {
                        // Both default words are stored only when the word for the current search
                        // gender exists. Otherwise, including when the search gender preference is
                        // unset, neither word is stored and the hint falls back to the resource
                        // text.
                        if (bean.getData().getDefault_female_word() != null &&
                                TextUtils.equals(PreferenceHelper.getSearchSexType(this),"1")) {

                            femaleDefaultWord = bean.getData().getDefault_female_word();
                            maleDefaultWord = bean.getData().getDefault_male_word();

                            setHintWord(femaleDefaultWord);
                        } else if (bean.getData().getDefault_male_word() != null && TextUtils.equals(PreferenceHelper.getSearchSexType(this),"2")) {

                            femaleDefaultWord = bean.getData().getDefault_female_word();
                            maleDefaultWord = bean.getData().getDefault_male_word();

                            setHintWord(maleDefaultWord);
                        } else {
                            setHintWord((GenderHotSearchBean.HotSearchData.HotSearchWord) null);
                        }
                    } else {
                        setHintWord((GenderHotSearchBean.HotSearchData.HotSearchWord) null);
                    }
                } else {
                    showMessage(response.getErrorMessage());
                    setHintWord((GenderHotSearchBean.HotSearchData.HotSearchWord) null);
                }
                break;
            case COUNT_SEARCH_REQUEST:
                if (response.isSuccess()) {
                    SearchCount count = (SearchCount) response;
                    // A missing or empty total leaves totalCount unchanged and skips updateResult,
                    // so no search runs for that response.
                    if (count.getData() != null && !TextUtils.isEmpty(count.getData().getTotal())) {
                        totalCount = Integer.parseInt(count.getData().getTotal());
                        updateResult();
                    }
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
        }
    }

    private void setHintWord(GenderHotSearchBean.HotSearchData.HotSearchWord word) {
        if (word != null) {
            // Only the word's display name becomes the hint, and a null word falls back to the
            // string resource.
            searchEdit.setHintText(word.getName());
        } else {
            searchEdit.setHintText(getString(R.string.input_interesting_product_key));
        }
    }

    private void requestDefaultWords() {
        startRequest(GENDER_SEARCH_REQUEST, NetApi.get("getDefaultSearchWordWithGender", NetApi.newParams(), GenderHotSearchBean.class));
    }

    private void requestSearchCount() {
        Map<String, String> params = NetApi.newParams();
        // The count request uses the same key and search gender that updateResult later searches
        // with.
        params.put("tag", searchEdit.getKey());
        params.put("uid",UserManager.getInstance(this).getUid());
        params.put("gender", PreferenceHelper.getSearchSexType(this));
        startRequest(COUNT_SEARCH_REQUEST, NetApi.get("product/countSearchProduct", params, SearchCount.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with registerListeners. The product view is also released once the screen is
        // destroyed.
        RefreshNotifier.getInstance().removeListener(this);
        if (productView != null) {
            productView.release();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.cbBoy:
                // RadioGroup reports the button that has just become checked, so isChecked is true
                // here and the stored value is "2" for boy and "1" for girl. The preference, the
                // product view and the hint are updated together, and a null default word gives
                // the resource hint.
                PreferenceHelper.setSearchSexType(this, boyButton.isChecked() ? "2" : "1");
                productView.setGender(boyButton.isChecked() ? "2" : "1");
                setHintWord(maleDefaultWord);
                break;
            case R.id.cbGirl:
                PreferenceHelper.setSearchSexType(this,girlButton.isChecked() ? "1" : "2");
                productView.setGender(girlButton.isChecked() ? "1" : "2");
                setHintWord(femaleDefaultWord);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reads the stored search gender again and checks the matching button. If that changes the
        // selection, onCheckedChanged runs and writes the same value back.
        if (TextUtils.equals(PreferenceHelper.getSearchSexType(this), "1")) {
            girlButton.setChecked(true);
        } else {
            boyButton.setChecked(true);
        }
    }
}
