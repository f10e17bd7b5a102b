/*
 * Shows a list of orders, each row holding the order number, status, totals, up to two of its
 * products in a nested list, and action buttons chosen from the order's showWhichBtn value. Row
 * clicks open the order detail screen and tracking buttons open the logistics screen directly. All
 * other actions are reported through an OnItemActionListener with one of the TYPE_ codes and the
 * order. For a payable order the holder's CountdownTimer counts down to the expiry time; when it
 * ends, the adapter redraws and sends TYPE_REFRESH.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.ui.activitys.orders.LogisticsActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.TimeFormatter;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.SpUtils;

import java.util.List;

/**
 * @Description 订单列表管理的adapter
 */

public class OrderListAdapter extends BaseAdapter {
    /**
     * Action codes sent as the first argument of onItemAction, so a listener tells actions apart
     * by comparing against them. TYPE_REFRESH goes with a null order when a payment countdown
     * ends; the rest go with the order of the row that was clicked.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_CANCEL_ORDER = 99908;
    public static final int TYPE_CONTACT_CLIENT = 135;
    public static final int TYPE_BUY_AGAIN = 246;
    public static final int TYPE_CONFIRM_RECEIVED = 357;
    public static final int TYPE_APPLY_REFUND = 468;
    public static final int TYPE_PAY = 579;

    private Context context;
    private LayoutInflater inflater;
    private List<OrderListBean.OrderListData.OrdersBean> orders;
    /**
     * May stay null; every send checks it first, so actions reported through it do nothing until
     * setActionListener is called.
     */
    private OnItemActionListener actionListener;

    public OrderListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public void setOrders(List<OrderListBean.OrderListData.OrdersBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders == null ? null : orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        OrderListViewHolder holder;
        if (view == null) {
            holder = new OrderListViewHolder();
            // Inflating against the parent without attaching it lets the XML layout params apply
            // to the row.
            view = inflater.inflate(R.layout.item_order_list, viewGroup, false);

            holder.initView(view);

            view.setTag(holder);
        }
        else {
            holder = (OrderListViewHolder) view.getTag();
        }

        holder.bind(pos);

        return view;
    }


    public class OrderListViewHolder extends ViewBinder {
        View root;

        TextView orderNo;
        TextView totalText;
        TextView statusText;
        TextView trackButton;
        TextView moreText;
        TextView countDownText;
        View actionLayout;
        TextView primaryButton;
        TextView secondaryButton;

        ListView goodsList;
        OrderProductAdapter productAdapter;
        /**
         * One timer per holder, created in initView, restarted by showPayActions and stopped by
         * cancelCountDown.
         */
        CountdownTimer countdownTimer;

        @Override
        public void initView(View view) {
            root = view;

            // The divider is shown or hidden once, when the row is inflated, from the count at
            // that moment; rebinding the row does not change it.
            if (getCount() == 1) {
                root.findViewById(R.id.line_devide).setVisibility(View.GONE);
            }
            else {
                root.findViewById(R.id.line_devide).setVisibility(View.VISIBLE);
            }

            goodsList = (ListView) root.findViewById(R.id.goodsList);
            orderNo = (TextView) root.findViewById(R.id.orderNo);
            trackButton = (TextView) root.findViewById(R.id.btn_order_follow);
            moreText = (TextView) root.findViewById(R.id.more);

            statusText = (TextView) root.findViewById(R.id.orderStatus);
            totalText = (TextView) root.findViewById(R.id.heji);
            countDownText = (TextView) root.findViewById(R.id.count_down);

            actionLayout = root.findViewById(R.id.layout_dosomething);

            primaryButton = (TextView) root.findViewById(R.id.btn_do_some_thing);
            secondaryButton = (TextView) root.findViewById(R.id.btn_other_some_thing);
            // Applies the custom typeface to the countdown text once per inflated row, so
            // rebinding does not repeat it.
            TypeFaceManager.getInstance(context).setTypeFace(countDownText, TypeFaceManager.TYPEFACE.BerthodlAkzidensGroteskCn);

            countdownTimer = CountdownTimer.newInstance();
        }

        @Override
        public void bind(int pos) {

            final OrderListBean.OrderListData.OrdersBean order = orders.get(pos);

            // The order's product list must not be null, since bindProducts reads its size without
            // a check.
            bindProducts(order.getProducts());
            orderNo.setText("订单号：" + order.getOrder_no());
            statusText.setText(order.getStatus_text());
            // The payable amount goes through CommonUtils.formatGrouped and follows the ¥ sign,
            // after the total quantity.
            totalText.setText("共" + order.getTotal_qty() + "件" + "  合计：" + "¥" + CommonUtils.formatGrouped(order.getAmount_payable()));

            // Value 0 gives pay and cancel with a countdown, 1 confirm receipt, 2 and 5 buy again,
            // 3 refund; any other value, 4 included, shows only contact and tracking. Each branch
            // sets the visibility of the action layout, secondary button, countdown and tracking
            // button itself, because the row may be reused from an order that took another branch.
            switch (order.showWhichBtn()) {
                case 0:
                    showPayActions(order);
                    break;
                case 1:
                    showReceiveActions(order);
                    break;
                case 2:
                    showReorderActions(order);
                    break;
                case 3:
                    showRefundActions(order);
                    break;
                case 5:
                    showBuyAgainActions(order);
                    break;
                default:
                    showTrackActions(order);
                    break;
            }

            // Both the row and its nested product list open the detail screen, because taps on the
            // nested ListView's items are handled by that list and do not reach the row's
            // listener.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailActivity.start(context, order.getOrder_no());

                }
            });

            goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    OrderDetailActivity.start(context, order.getOrder_no());
                }
            });


        }

        /**
         * The whole action layout carries the click listener rather than the primary button, so a
         * tap anywhere in it reports TYPE_BUY_AGAIN.
         */
        private void showBuyAgainActions(final OrderListBean.OrderListData.OrdersBean order) {
            actionLayout.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.GONE);

            primaryButton.setText(context.getString(R.string.buyAgain));
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_BUY_AGAIN, order);
                    }
                }
            });

            secondaryButton.setText(context.getString(R.string.contact_clinet));
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_CONTACT_CLIENT, order);
                    }
                }
            });

            // Tracking is hidden here, unlike the reorder branch, which shows the same buy-again
            // and contact buttons.
            trackButton.setVisibility(View.GONE);
        }

        /**
         * Hides the action layout, so no primary action is offered; only contacting support and
         * tracking remain.
         */
        private void showTrackActions(final OrderListBean.OrderListData.OrdersBean order) {
            actionLayout.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.GONE);

            secondaryButton.setText(context.getString(R.string.contact_clinet));

            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_CONTACT_CLIENT, order);
                    }
                }
            });

            trackButton.setVisibility(View.VISIBLE);
            trackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogisticsActivity.start(context, order.getOrder_no(), null);
                }
            });
        }

        /**
         * Same layout as the receive and reorder branches; the action layout reports
         * TYPE_APPLY_REFUND instead.
         */
        private void showRefundActions(final OrderListBean.OrderListData.OrdersBean order) {
            actionLayout.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.GONE);

            primaryButton.setText(context.getString(R.string.apply_back_money));
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_APPLY_REFUND, order);
                    }
                }
            });

            secondaryButton.setText(context.getString(R.string.contact_clinet));
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_CONTACT_CLIENT, order);
                    }
                }
            });

            trackButton.setVisibility(View.VISIBLE);
            trackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogisticsActivity.start(context, order.getOrder_no(), null);
                }
            });

        }

        private void showReceiveActions(final OrderListBean.OrderListData.OrdersBean order) {
            actionLayout.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.GONE);

            // The action layout reports TYPE_CONFIRM_RECEIVED; contact and tracking stay
            // available.
            primaryButton.setText(context.getString(R.string.comfirmReceived));
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_CONFIRM_RECEIVED, order);
                    }
                }
            });

            secondaryButton.setText(context.getString(R.string.contact_clinet));
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_CONTACT_CLIENT, order);
                    }
                }
            });

            trackButton.setVisibility(View.VISIBLE);
            trackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogisticsActivity.start(context, order.getOrder_no(), null);
                }
            });
        }

        /**
         * The only branch that shows the countdown and hides tracking; its secondary button
         * cancels the order instead of contacting support.
         */
        private void showPayActions(final OrderListBean.OrderListData.OrdersBean order) {
            secondaryButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            trackButton.setVisibility(View.GONE);

            countDownText.setVisibility(View.VISIBLE);

            // The countdown only runs while the expiry time is not below the value from
            // SpUtils.getServerTimeOffset; their difference becomes the timer's total time.
            // Otherwise the countdown text, made visible just above, is hidden again.
            if (order.getExpire_time() >= SpUtils.getServerTimeOffset(context)) {
                countdownTimer.setTotalTime(order.getExpire_time() - SpUtils.getServerTimeOffset(context)).setCallback(new CountdownTimer.CountdownCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Above one hour, 60 * 60 * 1000 = 3,600,000 ms, the text uses
                        // formatHmsColon, otherwise formatMmSs; 5,400,000 ms takes the first form
                        // and 1,800,000 ms the second.
                        if (millisUntilFinished > 60 * 60 * 1000) {
                            countDownText.setText(TimeFormatter.formatHmsColon(millisUntilFinished));
                        }
                        else {
                            countDownText.setText(TimeFormatter.formatMmSs(millisUntilFinished));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Redraws so every row rebinds from the current order data, then asks the
                        // listener to refresh with TYPE_REFRESH and no order.
                        notifyDataSetChanged();
                        if (actionListener != null) {
                            actionListener.onItemAction(TYPE_REFRESH, null);
                        }

                    }
                }).start();
            }
            else {
                countDownText.setVisibility(View.GONE);
            }

            primaryButton.setText(context.getString(R.string.to_pay));
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_PAY, order);
                    }

                }
            });

            // In this branch the secondary button reports TYPE_CANCEL_ORDER; every other branch
            // uses it to report TYPE_CONTACT_CLIENT.
            secondaryButton.setText(context.getString(R.string.cancel_order));
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_CANCEL_ORDER, order);
                    }
                }
            });

        }

        private void showReorderActions(final OrderListBean.OrderListData.OrdersBean order) {
            actionLayout.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.GONE);

            primaryButton.setText(context.getString(R.string.buyAgain));
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_BUY_AGAIN, order);
                    }
                }
            });

            secondaryButton.setText(context.getString(R.string.contact_clinet));
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemAction(TYPE_CONTACT_CLIENT, order);
                    }
                }
            });

            trackButton.setVisibility(View.VISIBLE);
            trackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogisticsActivity.start(context, order.getOrder_no(), null);
                }
            });
        }

        /**
         * The nested adapter is created once per holder and reused on later binds; setAdapter runs
         * on every bind.
         */
        private void bindProducts(List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products) {
            if (productAdapter == null) {
                productAdapter = new OrderProductAdapter(context);
            }
            goodsList.setAdapter(productAdapter);

            // 列表中最多展示两件商品，其余用"更多"提示
            if (products.size() > 2) {
                // subList gives a view of the first two items, so an order with five products
                // shows two rows plus the more text; two or fewer are all shown and the more text
                // is hidden.
                products = products.subList(0, 2);
                moreText.setVisibility(View.VISIBLE);
            }
            else {
                moreText.setVisibility(View.GONE);
            }

            productAdapter.setProducts(products);
        }

        /**
         * Stops the holder's countdown timer; nothing in this adapter calls it, so the owner has
         * to reach the holder through the row's tag.
         */
        public void cancelCountDown() {
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
        }
    }
}
