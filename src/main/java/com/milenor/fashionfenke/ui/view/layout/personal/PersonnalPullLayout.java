/*
 * Builds the personal-center header as a pull-to-zoom layout: a backdrop image, a round avatar and
 * nickname, a row of order-status entries with badges, and a three-column tool grid.
 * onFinishInflate first finds the backdrop, then sets up the order entries and the tool grid, then
 * the header. The header step ends in refreshUserInfo, which writes into the backdrop, so that
 * order matters. Badge visibility comes from PreferenceHelper flags, and tapping a badged entry
 * clears its flag and hides its badge before opening the order list. Pull progress reported by the
 * parent is passed on to an optional OnSlideListener.
 */
package com.milenor.fashionfenke.ui.view.layout.personal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.TabData;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.AttentionActivity;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.ConcernedBrandActivity;
import com.milenor.fashionfenke.ui.activitys.CouponListActivity;
import com.milenor.fashionfenke.ui.activitys.EditorPersonInfoActivity;
import com.milenor.fashionfenke.ui.activitys.FavirateActivity;
import com.milenor.fashionfenke.ui.activitys.address.AddressListActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderListActivity;
import com.milenor.fashionfenke.ui.activitys.orders.SellAfterActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.activitys.weexpage.FootPrintActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.widget.grouppull.PullToZoomLayout;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.milenor.fashionfenke.util.ViewEnableTimer;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.noscroll.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拖拽布局
 */
public class PersonnalPullLayout extends PullToZoomLayout {

    public static final int SENTINEL_VALUE = 99990;
    private SimpleDraweeView backdropView;
    private SimpleDraweeView userFaceView;
    private TextView nickNameView;
    private NoScrollGridView toolGrid;
    private OnItemActionListener callBack;
    private ToolAdapter toolAdapter;
    private TextView waitPayName;
    private TextView waitPayCount;
    private TextView waitSendName;
    private TextView waitSendCount;
    private TextView backOrderName;
    private TextView backOrderCount;
    private TextView waitReceiveName;
    private TextView waitReceiveCount;
    private TextView prepareOrderName;
    private TextView prepareOrderCount;
    /**
     * Optional listener; it stays null until setOnSlideListener is called, and onPullProgress
     * checks for null before using it.
     */
    private OnSlideListener slideListener;

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public PersonnalPullLayout(Context context) {
        this(context, null);
    }

    public PersonnalPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // The three setup steps must run in this order. initHeader calls refreshUserInfo, which
        // loads an image into backdropView, so bindBackdrop has to run before it. initViews also
        // creates the badge views that refreshBadges reads.
        super.onFinishInflate();
        bindBackdrop();
        initViews();
        initHeader();
    }

    private void bindBackdrop() {
        backdropView = (SimpleDraweeView) findViewById(R.id.backdrop);
    }

    private void initHeader() {
        userFaceView = (SimpleDraweeView) findViewById(R.id.userFaceIcon);
        nickNameView = (TextView) findViewById(R.id.nickName);
        // Posted so that it runs after layout, when the content and header heights are real. For
        // example, a measured height of 1200, a height of 1000 and a header of 300 give a
        // difference of 200, which is less than 300, so the drag margin is 200. A measured height
        // of 1400 gives a difference of 400, which is at least 300, so the margin becomes 0.
        contentView.post(new Runnable() {

            @Override
            public void run() {
                int height = getContentView().getHeight();
                int measuredHeight = getContentView().getMeasuredHeight();
                boolean contentOverflows = measuredHeight - height >= getHeaderView().getHeight();
                Logger.debug("dev", "measuredHeight = " + measuredHeight + ">>height===" + height + ">>>getHeaderView().getHeight()==" + getHeaderView().getHeight());
                setDragMarginTop(contentOverflows ? 0 : measuredHeight - height);
                // Uses the header's current width and its measured height as the size the
                // pull-to-zoom parent works from.
                setHeaderViewSize(getHeaderView().getWidth(), getHeaderView().getMeasuredHeight());
            }
        });
        nickNameView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), EditorPersonInfoActivity.class));
            }
        });

        // Reuses any rounding params the hierarchy already has, so its other settings are kept,
        // and creates new ones only when none exist. In both cases the result is forced to a
        // circle.
        RoundingParams params = userFaceView.getHierarchy().getRoundingParams();//圆角设置
        if (params == null) {
            params = RoundingParams.fromCornersRadius(DimenUtils.dp2px(getContext(), 40.0F));
        } else {
            params.setCornersRadius(DimenUtils.dp2px(getContext(), 40.0F));
        }
        params.setRoundAsCircle(true);
        userFaceView.getHierarchy().setRoundingParams(params);

        // Needs nickNameView and userFaceView, which are looked up at the start of this method,
        // and backdropView, which bindBackdrop set earlier.
        refreshUserInfo();
    }

    private void initViews() {
        initOrderEntries();
        initToolGrid();
    }

    /**
     * Public entry point that lets callers outside this class re-read the name and avatar from
     * UserManager.
     */
    public void refreshUser(){
        refreshUserInfo();
    }

    /**
     * When a face icon URL is present, the same URL fills both the avatar and the backdrop. When
     * it is empty, both fall back to the launcher icon, so neither view keeps an old image.
     */
    private void refreshUserInfo() {
        nickNameView.setText(UserManager.getInstance(getContext()).getDisplayName());
        if (!TextUtils.isEmpty(UserManager.getInstance(getContext()).getFaceIcon())) {
            userFaceView.setImageURI(UserManager.getInstance(getContext()).getFaceIcon());
            ImageLoader.loadBackdrop(backdropView, UserManager.getInstance(getContext()).getFaceIcon());
        } else {
            ImageLoader.loadResource(userFaceView, R.mipmap.ic_launcher);
            ImageLoader.loadBackdropResource(backdropView, R.mipmap.ic_launcher);
        }
    }


    private void initToolGrid() {
        toolGrid = (NoScrollGridView) findViewById(R.id.tool_tab);
        // Three columns, matching the item width of one third of the screen's shorter side used in
        // ToolAdapter.
        toolGrid.setNumColumns(3);
        DimenUtils.dp2px(getContext(), 1.0F);
        toolGrid.setHorizontalSpacing(2);
        toolGrid.setVerticalSpacing(1);
        toolAdapter = new ToolAdapter();
        toolGrid.setAdapter(toolAdapter);
    }

    /**
     * setCompoundDrawablesRelativeWithIntrinsicBounds below needs API level 17, hence the
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initOrderEntries() {
        View layout_allOrder = findViewById(R.id.layout_allOrder);
        View prepareOrder = findViewById(R.id.prepareOrder);
        View back_order = findViewById(R.id.back_order);
        View wait_pay = findViewById(R.id.wait_pay);
        View wait_send = findViewById(R.id.wait_send);
        View wait_receive = findViewById(R.id.wait_receive);

        layout_allOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry opens OrderListActivity with its own status string: "0" for all
                // orders, "1" for waiting to pay, "2" for prepared, "3" for waiting to send and
                // "4" for waiting to receive. The after-sale entry opens SellAfterActivity
                // instead.
                OrderListActivity.start(getContext(), "0");
            }
        });

        wait_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.start(getContext(), "1");
            }
        });

        prepareOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.start(getContext(), "2");
            }
        });

        wait_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag is cleared as well as the badge being hidden, so a later
                // refreshBadges call does not show the badge again.
                PreferenceHelper.setWaitSend(getContext(), false);
                waitSendCount.setVisibility(View.GONE);
                OrderListActivity.start(getContext(), "3");
            }
        });

        wait_receive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.setWaitReceive(getContext(), false);
                waitReceiveCount.setVisibility(View.GONE);
                OrderListActivity.start(getContext(), "4");
            }
        });

        back_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.setBackOrder(getContext(), false);
                backOrderCount.setVisibility(View.GONE);
                SellAfterActivity.start(getContext());
            }
        });

        // A 10dp square is applied to the waiting-to-receive, waiting-to-send and after-sale
        // badges. The prepared and waiting-to-pay count views keep the size given by their layout.
        int size = DimenUtils.dp2px(getContext(), 10.0F);
        prepareOrderName = (TextView) prepareOrder.findViewById(R.id.orderName);
        prepareOrderCount = (TextView) prepareOrder.findViewById(R.id.orderCount);

        prepareOrderName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_personnal_prepare_order, 0, 0);
        prepareOrderName.setText(getContext().getString(R.string.prepared_order));

        waitPayName = (TextView) wait_pay.findViewById(R.id.orderName);
        waitPayCount = (TextView) wait_pay.findViewById(R.id.orderCount);
        waitPayName.setText(getContext().getString(R.string.wait_pay));
        waitPayName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_wait_pay, 0, 0);

        waitReceiveName = (TextView) wait_receive.findViewById(R.id.orderName);
        waitReceiveCount = (TextView) wait_receive.findViewById(R.id.orderCount);
        ViewUtils.setViewSize(waitReceiveCount, size, size);
        waitReceiveName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_wait_receive, 0, 0);
        waitReceiveName.setText(getContext().getString(R.string.wait_receive));

        waitSendName = (TextView) wait_send.findViewById(R.id.orderName);
        waitSendCount = (TextView) wait_send.findViewById(R.id.orderCount);
        ViewUtils.setViewSize(waitSendCount, size, size);
        waitSendName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_wait_send, 0, 0);
        waitSendName.setText(getContext().getString(R.string.wait_send));

        backOrderName = (TextView) back_order.findViewById(R.id.orderName);
        backOrderCount = (TextView) back_order.findViewById(R.id.orderCount);
        ViewUtils.setViewSize(backOrderCount, size, size);
        backOrderName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_back_order, 0, 0);
        backOrderName.setText(getContext().getString(R.string.back_order));

        // Runs only after every count view has been looked up, so the stored flags are shown
        // straight away.
        refreshBadges();
    }

    /**
     * Not driven by stored flags; callers pass the count directly. A count of zero or less hides
     * the badge, 5 shows "5", and anything above 99, such as 150, shows an ellipsis so the text
     * fits.
     */
    public void setWaitPayCount(int count) {
        if (count <= 0) {
            waitPayCount.setVisibility(View.GONE);
        } else {
            if (count > 99) {
                waitPayCount.setText("…");
            } else {
                waitPayCount.setText(String.valueOf(count));
            }
            waitPayCount.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each badge is visible only when its stored flag is true, and a missing flag reads as false.
     * The null checks make a call that comes before inflation finishes do nothing. The
     * waiting-to-pay badge is not handled here; setWaitPayCount controls it.
     */
    public void refreshBadges() {
        if (prepareOrderCount != null) {
            prepareOrderCount.setVisibility(PreferenceHelper.isPrepareOrder(getContext(), false) ? View.VISIBLE : View.GONE);
        }
        if (waitReceiveCount != null) {
            waitReceiveCount.setVisibility(PreferenceHelper.isWaitReceive(getContext(), false) ? View.VISIBLE : View.GONE);
        }

        if (waitSendCount != null) {
            waitSendCount.setVisibility(PreferenceHelper.isWaitSend(getContext(), false) ? View.VISIBLE : View.GONE);
        }

        if (backOrderCount != null) {
            backOrderCount.setVisibility(PreferenceHelper.isBackOrder(getContext(), false) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the badge on tool item 7. The call does nothing if the grid has not been set
     * up yet.
     */
    public void setHXMsgPoint(boolean flag){
        if (toolAdapter != null) {
            toolAdapter.setShowBadge(flag);
        }
    }

    /**
     * Feeds the tool grid with nine entries built from parallel icon and name arrays. Each entry's
     * id is its index, and the click switch in ToolItemHolder depends on that id.
     */
    class ToolAdapter extends BaseAdapter {

        /**
         * Order matters: the position of each icon becomes the id that bind and the click switch
         * match on.
         */
        private int[] toolIcons = {
                R.drawable.icon_product,
                R.drawable.icon_brand,
                R.drawable.ic_attention,
                R.drawable.icon_pone,
                R.drawable.icon_person_bag,
                R.drawable.icon_foot_print,
                R.drawable.icon_address_my,
                R.drawable.icon_client,
                R.drawable.icon_help};
        private List<TabData> toolItems = new ArrayList<>();
        private LayoutInflater inflater = LayoutInflater.from(getContext());
        private int itemWidth = MyApplication.screenMinSide / 3;
        private boolean showBadge = false;
        private String[] toolNames;

        public ToolAdapter() {
            // The string array needs at least as many names as there are icons, or the loop throws
            // ArrayIndexOutOfBoundsException.
            toolNames = getContext().getResources().getStringArray(R.array.personal_tool_name);
            for (int i = 0; i < toolIcons.length; i++) {
                TabData tabData = new TabData();
                tabData.icon = toolIcons[i];
                tabData.name = toolNames[i];
                tabData.id = i;
                toolItems.add(tabData);
            }
        }

        public void setShowBadge(boolean showBadge){
            this.showBadge = showBadge;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Uses the icon count, which equals the size of toolItems once the constructor has
            // run.
            return toolIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return toolItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ToolItemHolder holder;
            // Standard recycling: a new row is inflated and gets a holder stored in its tag, while
            // a reused row gets its holder back from the tag and is only rebound.
            if (convertView == null) {
                holder = new ToolItemHolder();
                convertView = inflater.inflate(R.layout.item_personal_tool_tab, parent, false);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ToolItemHolder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }

        public class ToolItemHolder extends ViewBinder {
            private TextView nameView;
            private TextView badgeView;
            private View itemView;

            @Override
            public void initView(View view) {
                nameView = (TextView) view.findViewById(R.id.tabName);
                badgeView = (TextView) view.findViewById(R.id.cicle);
                itemView = view;
            }

            @Override
            public void bind(int position) {
                final TabData tabData = toolItems.get(position);
                nameView.setText(tabData.name);
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, tabData.icon, 0, 0);
                // Only item 7 can show a badge, and only when showBadge is set. Other items use
                // INVISIBLE rather than GONE, so the badge keeps its space and every cell has the
                // same layout.
                if (tabData.id == 7){
                    badgeView.setVisibility(showBadge ? View.VISIBLE : View.INVISIBLE);
                }else{
                    badgeView.setVisibility(View.INVISIBLE);
                }
                // The listener is set again on every bind, so a recycled row always acts on its
                // current item's id and not on an earlier one.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dispatches on the item id. 0 opens favorites and records an event, 1
                        // opens brands, 2 opens attention, 3 opens coupons, 4 opens the cart, 5
                        // opens footprints, 6 opens addresses, 7 pulses the clicked view, and 8
                        // opens the help page in a web view.
                        switch (tabData.id) {

                            case 0:
                                EventTracker.getInstance().recordSimpleEvent(getContext(), "usr_favorites");
                                getContext().startActivity(new Intent(getContext(), FavirateActivity.class));
                                break;

                            case 1:
                                getContext().startActivity(new Intent(getContext(), ConcernedBrandActivity.class));
                                break;
                            case 2:
                                getContext().startActivity(new Intent(getContext(), AttentionActivity.class));
                                break;
                            case 3:
                                CouponListActivity.start(getContext());
                                break;
                            case 4:
                                // The cart event is recorded with a single placeholder parameter
                                // pair.
                                Map<String, String> params = new HashMap<>();
                                params.put("empty", "empty");
                                EventTracker.getInstance().recordEventWithParams(getContext(), "usr_cart", params);
                                getContext().startActivity(new Intent(getContext(), CartActivity.class));
                                break;
                            case 5:
                                FootPrintActivity.start(getContext());
                                break;
                            case 6:
                                // Passes 10 as the source value to the address list.
                                AddressListActivity.startFromSource(getContext(), 10);
                                break;
                            case 7:
                                // Item 7 opens no screen. It only calls
                                // ViewEnableTimer.startEnablePulse on the tapped view with a 2000
                                // ms duration.
                                ViewEnableTimer.startEnablePulse(view, 2000L);
                                break;
                            case 8:
                                WebviewActivity.startAlternately(getContext(),
                                        getContext().getString(R.string.user_help), AppConstants.URL_HELP, 1);
                                break;
                        }
                    }
                });
            }

        }

    }

    /**
     * Receives the pull progress value that onPullProgress forwards.
     */
    public interface OnSlideListener{
        public void onSlide(float progress);
    }


    @Override
    public void onPullProgress(float headerItemHeight){
        super.onPullProgress(headerItemHeight);
        if (slideListener != null) {
            slideListener.onSlide(headerItemHeight);
        }
    }
}
