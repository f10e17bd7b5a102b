/*
 * Shows message-center channels in a RecyclerView built on BaseRecyclerAdapter. setItems stores
 * the list and refreshes, getDataCount reports its size, createHolder inflates and sizes each row,
 * and bindHolder hands the position to MsgCenterHolder.bindPosition. Each row shows a count badge
 * from getTotal, an optional preview text, and a channel icon and title chosen by the message id.
 * A tap goes to the OnItemChildClickListener stored in the base class's listener field.
 */
package com.milenor.fashionfenke.ui.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.mesgcenter.MsgCenterBean;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

public class MsgCenterAdapter extends BaseRecyclerAdapter<MsgCenterBean.MsgCenterData.MsgData> {

    private List<MsgCenterBean.MsgCenterData.MsgData> messages;

    private LayoutInflater inflater;
    private Context context;

    public MsgCenterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<MsgCenterBean.MsgCenterData.MsgData> items) {
        // The list is kept by reference and the whole RecyclerView is refreshed. A null list is
        // allowed and counts as zero items in getDataCount.
        this.messages = items;
        notifyDataSetChanged();
    }

    @Override
    public List<MsgCenterBean.MsgCenterData.MsgData> getItems() {
        return this.messages;
    }

    @Override
    public int getDataCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public BaseRecyclerAdapter<MsgCenterBean.MsgCenterData.MsgData>.TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent means the layout's root size attributes are not applied, so
        // the width is set explicitly to MyApplication.screenMinSide with wrap-content height.
        View view = inflater.inflate(R.layout.item_recycle_msgcenter, null);
        ViewUtils.setViewSize(view, MyApplication.screenMinSide, FrameLayout.LayoutParams.WRAP_CONTENT);
        return new MsgCenterHolder(view);
    }

    @Override
    public void bindHolder(BaseRecyclerAdapter<MsgCenterBean.MsgCenterData.MsgData>.TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class MsgCenterHolder extends BaseRecyclerAdapter<MsgCenterBean.MsgCenterData.MsgData>.TypedViewHolder {

        View itemView;

        ImageView image;
        TextView numText;
        TextView titleText;
        TextView contentText;

        public MsgCenterHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) this.itemView.findViewById(R.id.img_msg_sale);
            numText = (TextView) this.itemView.findViewById(R.id.msgNum_sale);
            titleText = (TextView) this.itemView.findViewById(R.id.tv_title_sale);
            contentText = (TextView) this.itemView.findViewById(R.id.tv_content_sale);
        }

        @Override
        public void bindPosition(final int position) {

            // When the id is empty, nothing below runs, so the views keep whatever content they
            // already had and no click listener is set.
            final MsgCenterBean.MsgCenterData.MsgData msg = messages.get(position);

            if (! TextUtils.isEmpty(msg.getId())) {
                // A total of 3 shows "3". Zero or a negative total hides the badge with GONE, so
                // it takes no space.
                if (msg.getTotal() > 0) {
                    numText.setVisibility(View.VISIBLE);
                    numText.setText(msg.getTotal() + "");
                } else {
                    numText.setVisibility(View.GONE);
                }

                // Blank content hides the preview line completely instead of showing an empty one.
                if (! TextUtils.isEmpty(msg.getContent())) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(msg.getContent());
                } else {
                    contentText.setVisibility(View.GONE);
                }

                // Id "1" is the promotion channel, anything else is parcel delivery
                if (TextUtils.equals(msg.getId(), "1")) {
                    image.setImageResource(R.drawable.icon_msg);
                    titleText.setText("优惠促销");
                } else {
                    image.setImageResource(R.drawable.icon_logistics);
                    titleText.setText("包裹快递");
                }

                // The row view is passed both as the clicked view and as the second argument,
                // along with the position captured at bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemChildClick(v, itemView, position);
                        }
                    }
                });
            }
        }
    }
}
