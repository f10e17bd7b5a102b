/*
 * Fills a ListView with inquiries. Each row shows the inquiry number, its status text, a preview
 * of at most two goods in a nested ListView, and a set of buttons chosen by the inquiry's list
 * flag. Accept, pay and ask-client taps go to an OnItemActionListener as one of the ACTION_ codes
 * plus the inquiry. Order and inquiry detail screens are started directly. Each ConsultViewHolder
 * creates its own ConsultGoodsAdapter once and reuses it on every rebind.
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
import com.milenor.fashionfenke.entity.consult.ConsultGoodsDetailInfo;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;
import com.milenor.fashionfenke.ui.activitys.consult.ConsultDetailActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.manager.TypeFaceManager;

import java.util.List;

/**
 * 询价单列表
 *
 */
public class ConsultListAdapter extends BaseAdapter {

    /**
     * These codes are the first argument given to OnItemActionListener.onItemAction, telling the
     * caller which button was pressed.
     */
    public static final int ACTION_ACCEPT = 0x85;
    public static final int ACTION_PAY = 0x86;
    public static final int ACTION_ASK_CLIENT = 0x87;

    private Context context;
    private List<ConsultGoodsDetailInfo> consults;
    /**
     * Optional; while it is null, accept, pay and ask-client taps do nothing.
     */
    private OnItemActionListener actionListener;
    private LayoutInflater inflater;

    public ConsultListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setConsults(List<ConsultGoodsDetailInfo> consults) {
        this.consults = consults;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return consults == null ? 0: consults.size();
    }

    @Override
    public Object getItem(int position) {
        return consults == null ? null: consults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConsultViewHolder holder = null;

        // The holder is built and stored in the tag only for a newly inflated view; recycled views
        // reuse the holder they already have.
        if (null == convertView){
            holder = new ConsultViewHolder();
            convertView = this.inflater.inflate(R.layout.item_consult_list, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ConsultViewHolder) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }

    public class ConsultViewHolder extends ViewBinder {

        View rootView;
        ListView goodsList;
        ConsultGoodsAdapter goodsAdapter;

        TextView consultNoText;
        TextView consultStatusText;
        TextView countDownText;

        TextView blackButton;
        View actionLayout;
        TextView doButton;
        TextView otherButton;

        @Override
        public void initView(View view) {

            this.rootView = view;
            // The divider is chosen once, when the row view is created, using the count at that
            // moment. A recycled view keeps that choice on later binds.
            if (getCount() == 1){
                this.rootView.findViewById(R.id.line_devide).setVisibility(View.GONE);
            }else {
                this.rootView.findViewById(R.id.line_devide).setVisibility(View.VISIBLE);
            }
            this.goodsList = (ListView) this.rootView.findViewById(R.id.goodsList);
            this.consultNoText = (TextView) this.rootView.findViewById(R.id.consultNo);
            this.consultStatusText = (TextView) this.rootView.findViewById(R.id.consultStatus);
            this.countDownText = (TextView) this.rootView.findViewById(R.id.count_down);
            this.blackButton = (TextView) this.rootView.findViewById(R.id.btn_black);

            this.actionLayout = this.rootView.findViewById(R.id.layout_dosomething);
            this.doButton = (TextView) this.rootView.findViewById(R.id.btn_do_some_thing);
            this.otherButton = (TextView) this.rootView.findViewById(R.id.btn_other_some_thing);

            // The custom typeface is applied once per created view, not on every bind.
            TypeFaceManager.getInstance(context).setTypeFace(this.countDownText,
                    TypeFaceManager.TYPEFACE.BerthodlAkzidensGroteskCn);
        }

        @Override
        public void bind(int position) {
            final ConsultGoodsDetailInfo consult = consults.get(position);

            //商品
            bindGoods(consult.getConsult_products());

            this.consultNoText.setText("询价编号："+consult.getConsult_id());
            this.consultStatusText.setText(consult.getConsult_status_text());

            // The unqualified case labels mean getListFlag returns an enum. A null flag makes the
            // switch throw NullPointerException. A flag with no matching case leaves the buttons
            // with whatever visibility and listeners the recycled view already had.
            switch (consult.getListFlag()){
                case CONSULT_STATUS_ACCEPT:
                    showAcceptActions(consult);
                    break;
                case CONSULT_STATUS_ASK_CLIENT:
                    showAskClientActions(consult);
                    break;
                case CONSULT_STATUS_TO_PAY:
                    showToPayActions(consult);
                    break;
                case CONSULT_STATUS_FINISH_PAY:
                    showFinishPayActions(consult);
                    break;
            }

            // Tapping anywhere on the row opens the inquiry detail.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsultDetailActivity.start(context, consult.getConsult_id());
                }
            });

            // The nested goods list handles taps on its own rows, so it gets its own listener that
            // opens the same detail screen. Its position parameter hides the outer one and is not
            // used.
            this.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ConsultDetailActivity.start(context, consult.getConsult_id());
                }
            });

        }

        /**
         * Accept state: the pay area is hidden, the ask-client button is on the left, and the
         * black button reports ACTION_ACCEPT.
         */
        private void showAcceptActions(final ConsultGoodsDetailInfo consult) {
            this.actionLayout.setVisibility(View.GONE);
            this.blackButton.setVisibility(View.VISIBLE);
            this.otherButton.setVisibility(View.VISIBLE);

            this.otherButton.setText(context.getString(R.string.ask_client));
            this.blackButton.setText(context.getString(R.string.accept_sure));

            this.otherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyAskClient(consult);
                }
            });

            this.blackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null){
                        actionListener.onItemAction(ACTION_ACCEPT, consult);
                    }
                }
            });
        }

        /**
         * All four states use this for their ask-client button; it does nothing while no listener
         * is set.
         */
        private void notifyAskClient(ConsultGoodsDetailInfo consult) {
            if (actionListener != null){
                actionListener.onItemAction(ACTION_ASK_CLIENT, consult);
            }
        }

        /**
         * 完成和查看订单
         *
         */
        private void showFinishPayActions(final ConsultGoodsDetailInfo consult) {
            // After payment, the pay area is hidden and the black button opens the order detail by
            // the inquiry's order number.
            this.actionLayout.setVisibility(View.GONE);
            this.blackButton.setVisibility(View.VISIBLE);
            this.otherButton.setVisibility(View.VISIBLE);

            otherButton.setText(context.getString(R.string.ask_client));
            blackButton.setText(context.getString(R.string.look_order_));

            otherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyAskClient(consult);
                }
            });

            blackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.start(context, consult.getOrder_no());

                }
            });
        }

        /**
         * 去支付和查看订单
         *
         */
        private void showToPayActions(final ConsultGoodsDetailInfo consult) {
            // Pay state shows all three controls. The pay tap is attached to the whole
            // actionLayout, not to doButton, and it reports ACTION_PAY.
            this.actionLayout.setVisibility(View.VISIBLE);
            this.blackButton.setVisibility(View.VISIBLE);
            this.otherButton.setVisibility(View.VISIBLE);

            doButton.setText(context.getString(R.string.to_pay));
            otherButton.setText(context.getString(R.string.ask_client));
            blackButton.setText(context.getString(R.string.look_order_));

            otherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyAskClient(consult);
                }
            });

            blackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.start(context, consult.getOrder_no());
                }
            });

            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null){
                        actionListener.onItemAction(ACTION_PAY, consult);
                    }
                }
            });
        }

        /**
         * 问下客户
         */
        private void showAskClientActions(final ConsultGoodsDetailInfo consult) {

            // Only the ask-client button stays visible; the black button and the pay area are
            // removed with GONE.
            this.actionLayout.setVisibility(View.GONE);
            this.blackButton.setVisibility(View.GONE);
            this.otherButton.setVisibility(View.VISIBLE);
            otherButton.setText(context.getString(R.string.ask_client));

            otherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyAskClient(consult);
                }
            });
        }

        /**
         * The goods adapter is created on the first bind only and then reused. setAdapter is still
         * called on every bind.
         */
        private void bindGoods(List<ConsultGoodsInfo> goods) {
            if (this.goodsAdapter == null){
                this.goodsAdapter = new ConsultGoodsAdapter(context);
            }

            this.goodsList.setAdapter(this.goodsAdapter);
            List<ConsultGoodsInfo> temps = goods;
            //预览限制显示两个
            if (temps.size() > 2){
                temps = goods.subList(0, 2);
            }
            this.goodsAdapter.setGoods(temps);
        }
    }
}
