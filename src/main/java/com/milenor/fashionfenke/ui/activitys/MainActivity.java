/*
 * Hosts the app's five bottom tabs as fragments that stay alive and are swapped with show and hide
 * inside one container. It also sends incoming intents to a tab, a web page, a chat, a product
 * screen or a push target. Checking a radio button fires onCheckedChanged, which picks or builds
 * the fragment and passes it to switchFragment; selectTab and checkCurrentTab only check buttons
 * and rely on that listener to do the switch. Notifier callbacks are posted to a Handler so the
 * unread-message dot is updated on the main thread. The static subPage and subPageId carry the
 * Discovery sub-tab choice between intents, events and the fragment, and onDestroy resets them.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.PushMessageBean;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.chatting.ChatActivity;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.manager.CountNotifier;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.MultiEventNotifier;
import com.milenor.fashionfenke.manager.ReadyNotifier;
import com.milenor.fashionfenke.manager.RefreshNotifier;
import com.milenor.fashionfenke.manager.SyncNotifier;
import com.milenor.fashionfenke.receiver.PushReceiver;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.fragments.DiscoveryFragment;
import com.milenor.fashionfenke.ui.fragments.NewCategoryFragment;
import com.milenor.fashionfenke.ui.fragments.NewHomeFragment;
import com.milenor.fashionfenke.ui.fragments.NewPersonnalFragment;
import com.milenor.fashionfenke.ui.fragments.newbrand.NewBrandFragment;
import com.milenor.fashionfenke.util.LogoutHelper;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.manager.StatusBarHelper;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
        CountNotifier.CountListener, ReadyNotifier.ReadyListener, MultiEventNotifier.MultiEventListener, SyncNotifier.SyncListener,LifecycleNotifier.LifecycleListener, RefreshNotifier.RefreshListener {

    /**
     * Intent extra holding the tab index as a decimal string, for example "1" for the category
     * tab; when it is present, onNewIntent selects a tab and skips handleIntent.
     */
    public static final String KEY_WHICH_PAGE = "whichPage";
    public static final String KEY_GO_PAGE_CATEGORY = "go_page_category_page";
    /**
     * Handler code for a login on another device; onCountChanged forwards a count type of 101
     * unchanged as this message.
     */
    public static final int MSG_LOGGED_ELSEWHERE = 101;

    private RadioGroup mainTabs;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Tab indices; createTransaction compares them, so moving to a higher index slides one way and
     * moving to a lower index slides the other.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_CATEGORY = 1;
    public static final int PAGE_DISCOVERY = 2;
    public static final int PAGE_BRAND = 3;
    public static final int PAGE_PERSONAL = 4;

    /**
     * Fragment now shown in fl_content; it is null until the first switchFragment, which then adds
     * a fragment without hiding anything.
     */
    private Fragment currentFragment;

    private NewHomeFragment homeFragment;
    private NewPersonnalFragment personalFragment;
    private NewCategoryFragment categoryFragment;
    private DiscoveryFragment discoveryFragment;
    private NewBrandFragment brandFragment;
    /**
     * Static so that the static selectTab can reach them; initViews sets them to the buttons of
     * the MainActivity that ran it last, so selectTab needs initViews to have run.
     */
    private static RadioButton homeButton;
    private static RadioButton categoryButton;
    private static RadioButton discoveryButton;
    private static RadioButton personalButton;
    private static RadioButton brandButton;

    /**
     * Index of the shown tab, saved under "position"; onCreate restores it before initViews, so
     * initFragments shows the restored tab first.
     */
    private int currentPosition = 0;

    /**
     * Discovery sub-tab given as text; it is set from a non-numeric "subPage" extra or from a
     * String event, and is passed to DiscoveryFragment when that fragment is built or selected
     * again.
     */
    public static String subPage = "";
    /**
     * Numeric sub-tab id, set from an all-digit "subPage" extra or from an Integer event; this
     * class only writes and resets it.
     */
    public static int subPageId = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 888 comes from onSync, and 999 from onReady and onLifecycleStart; both refresh the
            // dot, but only while the chat client reports a login.
            case 888:
            case 999:
                if (JMessageHelper.getInstance().isLoggedIn()) {
                    updateNewMsgIndicator();
                }
                break;
            // Reached through onCountChanged(101): it closes any open chat screen and clears the
            // stored login state.
            case MSG_LOGGED_ELSEWHERE:
                showToast("您的账号已在其他设备上登录!");
                if (null != ChatActivity.instance) {
                    ChatActivity.instance.finish();
                }
                LogoutHelper.clearLoginState(MainActivity.this);

                break;
            // Reached through onCountChanged(100); it is handled like the login-elsewhere case but
            // shows a different toast.
            case 100:
                showToast("您的账号已被删除!");
                if (null != ChatActivity.instance) {
                    ChatActivity.instance.finish();
                }
                LogoutHelper.clearLoginState(MainActivity.this);
                break;
            }
        };
    };

    /**
     * 更新消息指示数量
     */
    private void updateNewMsgIndicator() {
        // Sums the stored count for the current chat user and the pending push count. For example,
        // 0 stored plus 2 pending gives 2, so the dot shows.
        if (PreferenceHelper.getZxInt(getApplicationContext(), JMessageHelper.getInstance().getLocalUserName()) + PushReceiver.pendingCount > 0) {
            setNewMsgVisible(true);
        }else{
            setNewMsgVisible(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab is read before setContentView and initViews because initFragments shows the
        // fragment for currentPosition.
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            currentPosition = savedInstanceState.getInt("position", 0);
        }
        setContentView(R.layout.activity_main);
        initViews();
        registerListeners();
        // Read as a later intent is, once the tabs and listeners exist: the tab it names, or the
        // link, chat or push message it carries.
        onNewIntent(getIntent());
        // Applies the stored preference to the Discovery button before the chat login starts.
        onRefresh();
        // On a successful login the dot uses the stored and pending counts; on a failed login only
        // the pending push count decides, since there is no chat user to look up.
        JMessageLoginHelper.getInstance().loginWithListenerAndFlag(this, new JMessageLoginHelper.LoginListener() {
            @Override
            public void onResult(boolean result) {
                if (result){
                    updateNewMsgIndicator();
                }else{
                    if (PushReceiver.pendingCount > 0) {
                        setNewMsgVisible(true);
                    }else{
                        setNewMsgVisible(false);
                    }
                }
            }
        }, false);
    }

    /**
     * Every listener added here is removed in onDestroy; a cart count refresh is also requested at
     * this point.
     */
    private void registerListeners() {
        MultiEventNotifier.getInstance().addListener(this);
        CountNotifier.getInstance().addListener(this);
        ReadyNotifier.getInstance().addListener(this);
        SyncNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
        CartManager.getInstance().refreshCartCount(this);
        RefreshNotifier.getInstance().addListener(this);
    }

    public void setNewMsgVisible(boolean visible) {
        if (visible) {
            // GONE rather than INVISIBLE, so the indicator takes no space while hidden.
            findViewById(R.id.hasNewMsg).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.hasNewMsg).setVisibility(View.GONE);
        }
    }

    /**
     * A non-null schemeUri extra wins and ends handling. Otherwise only the first present of
     * "url", "chat_client" and a push bean is acted on, in that order, and a plain intent does
     * nothing.
     */
    private void handleIntent(Intent intent) {
        if (intent.hasExtra("schemeUri")) {
            JavaScriptBean schemeUri = (JavaScriptBean) intent.getSerializableExtra("schemeUri");
            if (null != schemeUri){
                handleScheme(schemeUri);
                return;
            }
        }
        if (intent.hasExtra("url")){
            WebviewActivity.start(this, "", intent.getStringExtra("url"));
        }else if (intent.hasExtra("chat_client")){
            // Copies the chat target extras across; fromgroup is false when the extra is absent.
            Intent chatIntent = new Intent(this, ChatActivity.class);
            chatIntent.putExtra("targetId", intent.getStringExtra("targetId"));
            chatIntent.putExtra("targetAppKey", intent.getStringExtra("targetAppKey"));
            chatIntent.putExtra("fromgroup", intent.getBooleanExtra("fromgroup", false));
            startActivity(chatIntent);
        }else if(intent.hasExtra("key_push_message_bean")){
            handlePushMessage(intent);
        }
    }

    private void handlePushMessage(Intent intent){
        // Hands the deserialized push bean to PushReceiver.startTargetActivity, which chooses the
        // screen to open.
        PushReceiver.startTargetActivity(this,(PushMessageBean)intent.getSerializableExtra("key_push_message_bean"));
    }

    private void handleScheme(JavaScriptBean schemeBean){
        if ("productDetail".equals(schemeBean.type)){

        }else if ("share".equals(schemeBean.type) || "zambia".equals(schemeBean.type)){
            if (!TextUtils.isEmpty(schemeBean.product_id)){
                Map<String, String> param = new HashMap<String, String>();
                param.put("productID", String.valueOf(schemeBean.product_id));
                EventTracker.getInstance().recordEventWithParams(this, "product_detail_enter", param);
                ProductDetailActivity.launch(this, schemeBean.product_id);
            }
            if("2".equals(schemeBean.fromType)) {
                WebviewActivity.startWithTitleAndId(this, 3, "", schemeBean.articleId, AppConstants.ARTICLE_TAG);
            } else if("1".equals(schemeBean.fromType)) {
                WebviewActivity.startWithTitleAndId(this, 4, "", schemeBean.newsId, AppConstants.NEWS_TAG);
            }else if("3".equals(schemeBean.fromType)){
                WebviewActivity.startWithTitleAndId(this, 2, "", schemeBean.topicId, AppConstants.TOPIC_TAG);
            }
        }else if ("shop".equals(schemeBean.type)){
            if (TextUtils.isEmpty(schemeBean.choice_id))
                return;
            if ("1".equals(schemeBean.choice_id)){
                MultiEventNotifier.getInstance().notifyObjectEvent(1, 0);
            }else if ("2".equals(schemeBean.choice_id)){
                MultiEventNotifier.getInstance().notifyObjectEvent(1, 1);
            }else if ("3".equals(schemeBean.choice_id)){
                MultiEventNotifier.getInstance().notifyObjectEvent(1, 2);
            }else if ("4".equals(schemeBean.choice_id)){
                MultiEventNotifier.getInstance().notifyObjectEvent(1, 3);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initViews() {
        mainTabs = (RadioGroup) findViewById(R.id.rg_main);

        homeButton = (RadioButton) findViewById(R.id.rb_home);
        categoryButton = (RadioButton) findViewById(R.id.rb_category);
        discoveryButton = (RadioButton) findViewById(R.id.rb_discovery);
        brandButton = (RadioButton) findViewById(R.id.rb_brand);
        personalButton = (RadioButton) findViewById(R.id.rb_personal);

        // The listener is set before initFragments and before any setChecked call, so every later
        // check of a button goes through onCheckedChanged.
        mainTabs.setOnCheckedChangeListener(this);

        initFragments();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(KEY_WHICH_PAGE)) {
            String page = intent.getStringExtra(KEY_WHICH_PAGE);
            // An empty or absent page string falls back to tab 0; a non-numeric string makes
            // parseInt throw NumberFormatException.
            int apge = 0;
            if (!TextUtils.isEmpty(page)) {
                apge = Integer.parseInt(page);
            }
            // This local subPage hides the static field, so this.subPage below writes the static
            // field. All-digit values go to subPageId and leave subPage unchanged; any other
            // value, null included, replaces subPage.
            String subPage = intent.getStringExtra("subPage");
            if (!TextUtils.isEmpty(subPage) && TextUtils.isDigitsOnly(subPage)){
                subPageId = Integer.parseInt(subPage);
            }else{
                this.subPage = subPage;
            }
            // Checking the button fires onCheckedChanged, which does the switch. If that tab is
            // already checked, RadioGroup reports no change and the fragment is not told about a
            // new subPage.
            selectTab(apge);
        }else{
            handleIntent(intent);
        }
    }

    /**
     * Only checks a button and relies on onCheckedChanged for the switch; an unknown position does
     * nothing.
     */
    public static void selectTab(int position) {
        switch (position) {
        case PAGE_HOME:
            homeButton.setChecked(true);
            break;
        case PAGE_CATEGORY:
            categoryButton.setChecked(true);
            break;
        case PAGE_DISCOVERY:
            discoveryButton.setChecked(true);
            break;
        case PAGE_BRAND:
            brandButton.setChecked(true);
            break;

        case PAGE_PERSONAL:
            personalButton.setChecked(true);
            break;
        }
    }

    /**
     * Builds all five fragments at once but adds only the one for currentPosition; switchFragment
     * adds each of the others the first time its tab is chosen.
     */
    private void initFragments() {
        homeFragment = new NewHomeFragment();
        categoryFragment = new NewCategoryFragment();
        discoveryFragment = DiscoveryFragment.newInstance(subPage);
        brandFragment = new NewBrandFragment();
        personalFragment = new NewPersonnalFragment();
        switchFragment(currentPosition, getFragment(currentPosition));
    }

    /**
     * Returns the built fragment for a position and builds a new one only when the field is null,
     * without storing it; an unknown position gets the home fragment.
     */
    public Fragment getFragment(int position) {
        BaseFragment fragment;
        switch (position) {
        case PAGE_HOME:
            fragment = homeFragment == null ? new NewHomeFragment() : homeFragment;
            break;
        case PAGE_CATEGORY:
            fragment = categoryFragment == null ? new NewCategoryFragment() : categoryFragment;
            break;
        case PAGE_DISCOVERY:
            fragment = discoveryFragment == null ? DiscoveryFragment.newInstance(subPage) : discoveryFragment;
            break;
        case PAGE_BRAND:
            fragment = brandFragment == null ? new NewBrandFragment(): brandFragment;
            break;

        case PAGE_PERSONAL:
            fragment = personalFragment == null ? new NewPersonnalFragment()  : personalFragment;
            break;
        default:
            fragment = homeFragment == null ? new NewHomeFragment() : homeFragment;
            break;
        }

        return fragment;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String page) {
        Intent intent = new Intent(context, MainActivity.class);
        // The page string is the decimal tab index that onNewIntent parses back, for example "4"
        // for the personal tab.
        intent.putExtra(KEY_WHICH_PAGE, page);
        context.startActivity(intent);
    }

    /**
     * Adds the fragment on first use or shows it, and hides the previous one in the same
     * transaction, so each tab keeps its views and state while hidden.
     */
    private void switchFragment(int position, Fragment fragment) {
        // Passing the current fragment returns at once; for this reason checkCurrentTab's own
        // switchFragment call changes nothing.
        if (fragment == currentFragment)
            return;

        FragmentTransaction transaction = createTransaction(position);
        if (currentFragment == null) {
            if (!fragment.isAdded()) {
                transaction.add(R.id.fl_content, fragment);
            } else {
                transaction.show(fragment);
            }
        } else {
            if (!fragment.isAdded()) {
                transaction.add(R.id.fl_content, fragment).hide(
                        currentFragment);

            } else {
                transaction.show(fragment).hide(currentFragment);
            }

        }

        transaction.commit();

        // Updated after commit, so the next createTransaction compares its target with this tab.
        currentFragment = fragment;
        currentPosition = position;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Checking the saved tab's button goes through onCheckedChanged to show the matching
        // fragment.
        currentPosition = savedInstanceState.getInt("position");
        selectTab(currentPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is kept across recreation; fragments and the sub-page state are not.
        outState.putInt("position", currentPosition);
    }

    /**
     * Moving to a higher index uses the left-slide pair and any other move uses the right-slide
     * pair; for example, home (0) to brand (3) uses slide_left_in and slide_left_out.
     */
    private FragmentTransaction createTransaction(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (position > currentPosition) {
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return transaction;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last toast shows the toast again and restarts
            // the window; a press within it finishes the activity. Returning true consumes the key
            // in both cases.
            long duration = System.currentTimeMillis() - lastBackPressTime;

            if (duration > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static sub-page state so that a later MainActivity starts without it, then
        // removes each listener that registerListeners added.
        subPage = "";
        subPageId = 0;
        SyncNotifier.getInstance().removeListener(this);
        ReadyNotifier.getInstance().removeListener(this);
        MultiEventNotifier.getInstance().removeListener(this);
        RefreshNotifier.getInstance().removeListener(this);
        CountNotifier.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onObjectEvent(int event, Object o) {
        if (o instanceof Integer){
            subPageId = (Integer) o;
        }else if (o instanceof String){
            subPage = (String) o;
        }
        selectTab(event);
    }

    @Override
    public void onIntEvent(int type, int value) {
    }

    @Override
    public void onClear() { }

    @Override
    public void onCountChanged(int type) {
        // Only types 100 and 101 are forwarded, as handler codes of the same value; all other
        // types are ignored.
        switch (type) {
        case 100:
        case 101:
            handler.obtainMessage(type).sendToTarget();
            break;
        }

    }

    @Override
    public void onReady() {
        // Posted to the handler rather than changing views here.
        handler.obtainMessage(999).sendToTarget();
    }

    @Override
    public void onSync() {
        handler.obtainMessage(888).sendToTarget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, which needs them to finish its share and
        // login flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLifecycleStart() {
        // Refreshes the cart count and queues the same dot refresh as onReady; onLifecycleStop
        // hides the dot again.
        CartManager.getInstance().refreshCartCount(this);
        handler.sendEmptyMessage(999);
    }

    @Override
    public void onLifecycleStop() {
        setNewMsgVisible(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // position starts at PAGE_HOME, which the home case relies on because it assigns no
        // position.
        int position = 0;
        BaseFragment fragment = null;
        // Shared by every case for the common "home_nav_btn" event; each case also records its own
        // tab event.
        Map<String, String> eventValues = new HashMap<>();
        switch (checkedId) {
        case R.id.rb_home:
            if (homeFragment == null) {
                homeFragment = new NewHomeFragment();
            }
            fragment = homeFragment;

            eventValues.put("btnTitle", homeButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(MainActivity.this, "home_nav_btn", eventValues);

            Map<String, String> map0 = new HashMap<String, String>();
            map0.put("bottomName", homeButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(this, "home_bottom_home", map0);
            break;

        case R.id.rb_category:
            position = MainActivity.PAGE_CATEGORY;
            if (categoryFragment == null) {
                categoryFragment = new NewCategoryFragment();
            }

            fragment = categoryFragment;

            eventValues.put("btnTitle", categoryButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(MainActivity.this, "home_nav_btn", eventValues);

            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("bottomName", categoryButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(this, "home_bottom_category", map1);

            break;

        case R.id.rb_discovery:
            position = MainActivity.PAGE_DISCOVERY;

            // The first visit builds the fragment with subPage. On later visits an attached
            // fragment is told the sub-type directly, and a detached one receives it as its
            // "whichPage" argument.
            if (discoveryFragment == null) {
                discoveryFragment = DiscoveryFragment.newInstance(subPage);
            } else {
                if (discoveryFragment.isAdded()){
                    discoveryFragment.selectType(subPage);
                }else{
                    Bundle data = new Bundle();
                    data.putString("whichPage",subPage);
                    discoveryFragment.setArguments(data);
                }
            }

            fragment = discoveryFragment;

            eventValues.put("btnTitle", discoveryButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(MainActivity.this, "home_nav_btn", eventValues);

            Map<String, String> map3 = new HashMap<String, String>();
            map3.put("bottomName", discoveryButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(this, "home_bottom_discovery", map3);

            break;

        case R.id.rb_brand:
            position = MainActivity.PAGE_BRAND;
            if (brandFragment == null) {
                brandFragment = new NewBrandFragment();
            }
            // Reloads the brand pages on every selection, not only on the first one.
            brandFragment.reloadPages();
            fragment = brandFragment;

            eventValues.put("btnTitle", brandButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(MainActivity.this, "home_nav_btn", eventValues);

            // 打点（品牌列表）
            Map<String, String> map4 = new HashMap<String, String>();
            map4.put("empty", "empty");
            EventTracker.getInstance().recordEventWithParams(this, "brand", map4);

            break;

        case R.id.rb_personal:
            position = MainActivity.PAGE_PERSONAL;
            if (personalFragment == null) {
                personalFragment = new NewPersonnalFragment();
            }
            fragment = personalFragment;

            eventValues.put("btnTitle", personalButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(MainActivity.this, "home_nav_btn", eventValues);

            Map<String, String> map5 = new HashMap<String, String>();
            map5.put("bottomName", personalButton.getText().toString());
            EventTracker.getInstance().recordEventWithParams(this, "home_bottom_mine", map5);

            // 打点（我）
            Map<String, String> map6 = new HashMap<String, String>();
            map6.put("empty", "empty");
            EventTracker.getInstance().recordEventWithParams(this, "mine", map6);
            break;

        default:
            break;
        }
        // Every case ends in this single switch; the slide direction depends on position compared
        // with the currentPosition still in force.
        switchFragment(position, fragment);

    }

    /**
     * Checks the button for currentPosition. The switchFragment call passes the current fragment
     * and so returns at once, which means any change comes only through onCheckedChanged.
     */
    public void checkCurrentTab() {
        switch (currentPosition) {
        case PAGE_HOME:
            homeButton.setChecked(true);
            break;

        case PAGE_CATEGORY:
            categoryButton.setChecked(true);
            break;

        case PAGE_DISCOVERY:
            discoveryButton.setChecked(true);
            break;

        case PAGE_BRAND:
            brandButton.setChecked(true);
            break;

        case PAGE_PERSONAL:
            personalButton.setChecked(true);
            break;
        }
        switchFragment(currentPosition, currentFragment);
    }

    public void setStatusBar(boolean imp, int color) {
        // Runs only on API 19 and above: imp sets fitsSystemWindows on the root view, and color
        // tints the status bar while the navigation bar stays untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.rootView).setFitsSystemWindows(imp);
            StatusBarHelper sStyle = new StatusBarHelper(this);
            sStyle.setStatusBarTintEnabled(true);
            sStyle.setNavigationBarTintEnabled(false);
            sStyle.setTintColor(color);
        }
    }

    @Override
    public void onRefresh() {

        // Hides the Discovery button when the stored sex type is "2" and shows it for any other
        // value; each RefreshNotifier callback runs this again.
        if (TextUtils.equals(PreferenceHelper.getSexType(this),"2")){
            findViewById(R.id.rb_discovery).setVisibility(View.GONE);
        }else{
            findViewById(R.id.rb_discovery).setVisibility(View.VISIBLE);
        }

    }
}
