/*
 * Lists the second-level category columns passed in through the launching intent, and sends a
 * tapped column either to its own jump page or to a search result screen. start packs the title
 * and the column list as extras, and onCreate reads both back while building the header and the
 * list. The activity registers with the shared cart count notifier on create and unregisters on
 * destroy, which keeps the header's cart badge current in between.
 */
package com.milenor.fashionfenke.ui.activitys.cate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean.ConditionFilterData.ConditionColumnBean;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartCountNotifier.CartCountListener;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.filter.FilterAdapter;
import com.milenor.fashionfenke.ui.activitys.search.NewFiltterActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CateSecondActivity extends BaseActivity implements AdapterView.OnItemClickListener, CartCountListener {

    private WithRedPoint cartButton;
    private ListView listView;
    private FilterAdapter adapter;
    private String title;
    
    private static final String TITLE_KEY = "key_title";
    private static final String DATA_KEY = "key_data";

    /**
     * The extras go under the same keys that initHeader and initListView read; the list travels as
     * a Serializable ArrayList, which is why it is cast back when read.
     */
    public static void start(Context context,String title, ArrayList<ConditionColumnBean> data){
        Intent intent = new Intent(context,CateSecondActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(DATA_KEY, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catesecond);
        // initListView calls initHeader first, so the title field is already set before any item
        // click can use it in onItemClick.
        initListView();
        registerListeners();
    }

    private void registerListeners() {
        CartCountNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here pairs with registerListeners; without it the singleton
        // notifier would keep a reference to this finished activity.
        CartCountNotifier.getInstance().removeListener(this);
    }

    private void initListView() {
        initHeader();
        listView = (ListView) findViewById(R.id.secondCateList);
        adapter = new FilterAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // If the DATA_KEY extra is missing, this yields null, which is handed to the adapter
        // unchanged.
        ArrayList<ConditionColumnBean> list = (ArrayList<ConditionColumnBean>) getIntent().getSerializableExtra(DATA_KEY);
        adapter.setColumns(list);
    }


    private void initHeader() {
        cartButton = (WithRedPoint) findViewById(R.id.button_cart);
        // The badge starts from the static cart count and is updated later through
        // onCartCountChanged.
        cartButton.setCartCount(CartManager.cartCount);
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.button_right2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFiltterActivity.launch(CateSecondActivity.this);
            }
        });
        // The intent title is stored in the field as well as shown, because onItemClick reuses it
        // as the search title.
        setMessage(title = getIntent().getStringExtra(TITLE_KEY));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConditionColumnBean bean = (ConditionColumnBean) adapter.getItem(position);
        // A column with a jump page navigates there by itself; only columns without one open
        // search results, filtered by the column id and the stored gender type.
        if (bean.getJump_page() != null) {
            bean.getJump_page().JumpToNewPage(this);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("gender", PreferenceHelper.getCatesExtType(getApplicationContext()));
            map.put("category_id", bean.getId());
            EventTracker.getInstance().recordSimpleEvent(com.milenor.fashionfenke.MyApplication.getInstance(), "category_main");
            // When the column name equals the fixed catch-all label, the search is titled with
            // this screen's title instead of that label.
            SearchResultActivity.start(CateSecondActivity.this, TextUtils.equals(bean.getName(), "全部") ? title : bean.getName(), "", String.valueOf(bean.getId()),PreferenceHelper.getCatesExtType(getApplicationContext()));
        }
    }

    @Override
    public void onCartCountChanged(int total, boolean fromServer) {
        // The notifier calls this with the new total; the fromServer flag is not used.
        cartButton.setCartCount(total);
    }
}
