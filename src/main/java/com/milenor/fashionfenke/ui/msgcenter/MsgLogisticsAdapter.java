/*
 * Lists logistics messages in a RecyclerView built on BaseRecyclerAdapter, with the same setItems,
 * getDataCount, createHolder and bindHolder flow as the other message adapters. Each row shows the
 * waybill number, the trimmed status text, and the designer name, product name and cover of the
 * order's first product. Every optional value has an else branch that clears its view, so a
 * recycled holder does not keep a previous order's data. Tapping a row opens LogisticsActivity
 * with the order number, using the context given to the constructor.
 */
package com.milenor.fashionfenke.ui.msgcenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.entity.mesgcenter.MsgLogisticsBean;
import com.milenor.fashionfenke.ui.activitys.orders.LogisticsActivity;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

public class MsgLogisticsAdapter extends BaseRecyclerAdapter<MsgLogisticsBean.MsgLogisticsData.MsgLogistics> {

    private List<MsgLogisticsBean.MsgLogisticsData.MsgLogistics> messages;

    private LayoutInflater inflater;
    private Context context;


    public MsgLogisticsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<MsgLogisticsBean.MsgLogisticsData.MsgLogistics> items) {
        // Stored by reference, and the full refresh rebinds every visible row. A null list gives
        // zero rows through getDataCount.
        this.messages = items;
        notifyDataSetChanged();
    }

    @Override
    public List<MsgLogisticsBean.MsgLogisticsData.MsgLogistics> getItems() {
        return this.messages;
    }

    @Override
    public int getDataCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public BaseRecyclerAdapter<MsgLogisticsBean.MsgLogisticsData.MsgLogistics>.TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout's root size attributes, so the row is sized
        // here to MyApplication.screenMinSide wide with wrap-content height.
        View view = inflater.inflate(R.layout.item_recyclemsglogistics, null);
        ViewUtils.setViewSize(view, MyApplication.screenMinSide, FrameLayout.LayoutParams.WRAP_CONTENT);
        return new MsgLogisticsHolder(view);
    }

    @Override
    public void bindHolder(BaseRecyclerAdapter<MsgLogisticsBean.MsgLogisticsData.MsgLogistics>.TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class MsgLogisticsHolder extends BaseRecyclerAdapter<MsgLogisticsBean.MsgLogisticsData.MsgLogistics>.TypedViewHolder {

        View itemView;
        SimpleDraweeView goodsImage;
        TextView statusText;
        TextView titleText;
        TextView subtitleText;
        TextView numText;

        public MsgLogisticsHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            goodsImage = (SimpleDraweeView) this.itemView.findViewById(R.id.goodsImage);
            statusText = (TextView) this.itemView.findViewById(R.id.tv_order_stu);
            titleText = (TextView) this.itemView.findViewById(R.id.tv_goodstitle);
            subtitleText = (TextView) this.itemView.findViewById(R.id.tv_goodsubhead);
            numText = (TextView) this.itemView.findViewById(R.id.tv_num);
        }

        @Override
        public void bindPosition(int position) {
            // The position comes from bindHolder and must be below getDataCount, which is the size
            // of this same list.
            final MsgLogisticsBean.MsgLogisticsData.MsgLogistics logistics = messages.get(position);

            // Both the number and the status are trimmed before the emptiness check, so their
            // getters must not return null. When a value is blank, the view is cleared.
            if (! TextUtils.isEmpty(logistics.getDelivery_number2().trim())) {
                // The emptiness check uses the trimmed value, so a number made only of spaces
                // counts as missing. The text shown is the untrimmed number after a label.
                numText.setText("运单号： " + logistics.getDelivery_number2());
            } else {
                numText.setText("");
            }

           if (!TextUtils.isEmpty(logistics.getStatus_text().trim())) {
               statusText.setText(logistics.getStatus_text().trim());
           } else {
               statusText.setText("");
           }

            // Only the first product of the order is shown
            if (logistics.getProducts() != null && ! logistics.getProducts().isEmpty()) {
                // Designer and product names are trimmed before display, so both getters must
                // return non-null values whenever a product is present.
                final OrderListBean.OrderListData.OrdersBean.ProductInfo info = logistics.getProducts().get(0);
                titleText.setText(info.getDesigner_name().trim());
                subtitleText.setText(info.getProduct_name().trim());

                // The cover URL is passed to ImageLoader, which fills the SimpleDraweeView.
                ImageLoader.load(goodsImage, info.getCover(), 300, 300);
            } else {
                titleText.setText("");
                subtitleText.setText("");
                // The cast selects the Uri overload of setImageURI, and the null clears any image
                // left by a recycled row.
                goodsImage.setImageURI((Uri) null);
            }

            // A new listener on each bind captures this row's logistics entry. If the order number
            // is blank after trimming, the tap does nothing; otherwise the untrimmed number is
            // passed on.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(logistics.getOrder_no().trim())) {
                        LogisticsActivity.start(context, logistics.getOrder_no(), "1");
                    }
                }
            });
        }
    }
}
