/*
 * Lists sale messages in a RecyclerView built on BaseRecyclerAdapter, with the same setItems,
 * getDataCount, createHolder and bindHolder flow as the other message adapters. Each row binds a
 * cover image through ImageLoader, a title and a content text. A tap opens the message's URL in
 * WebviewActivity, but only when the URL is non-empty.
 */
package com.milenor.fashionfenke.ui.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.mesgcenter.MsgSaleBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

public class MsgSaleAdapter extends BaseRecyclerAdapter<MsgSaleBean.MsgSaleData.MsgGlobal> {

    private List<MsgSaleBean.MsgSaleData.MsgGlobal> messages;

    private LayoutInflater inflater;
    private Context context;

    public MsgSaleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setItems(List<MsgSaleBean.MsgSaleData.MsgGlobal> items) {
        // Kept by reference, and the whole list is rebound. A null list is allowed and counts as
        // zero rows.
        this.messages = items;
        notifyDataSetChanged();
    }

    @Override
    public List<MsgSaleBean.MsgSaleData.MsgGlobal> getItems() {
        return this.messages;
    }

    public void setItemClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDataCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public BaseRecyclerAdapter<MsgSaleBean.MsgSaleData.MsgGlobal>.TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout's root size, so the row is sized here to
        // MyApplication.screenMinSide wide with wrap-content height.
        View view = inflater.inflate(R.layout.item_recyclemsgcontent, null);
        ViewUtils.setViewSize(view, MyApplication.screenMinSide, FrameLayout.LayoutParams.WRAP_CONTENT);
        return new MsgSaleHolder(view);
    }

    @Override
    public void bindHolder(BaseRecyclerAdapter<MsgSaleBean.MsgSaleData.MsgGlobal>.TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class MsgSaleHolder extends BaseRecyclerAdapter<MsgSaleBean.MsgSaleData.MsgGlobal>.TypedViewHolder {

        View itemView;

        TextView titleText;
        SimpleDraweeView imageView;
        TextView contentText;

        public MsgSaleHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            titleText = (TextView) itemView.findViewById(R.id.msgcontent_title);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.msgcontent_img);
            contentText = (TextView) itemView.findViewById(R.id.msgcontent_content);
        }

        @Override
        public void bindPosition(int position) {
            // The MsgSaleAdapter.this qualifier reads the adapter's list from the inner holder.
            // The position must be below getDataCount.
            final MsgSaleBean.MsgSaleData.MsgGlobal message = MsgSaleAdapter.this.messages.get(position);

            // The cover URL is trimmed before loading, so getMessage_cover must not return null.
            ImageLoader.load(imageView, message.getMessage_cover().trim(), 1600, 3250);

            // Title and content are set as given, without the trimming or empty checks that the
            // cover and URL get.
            titleText.setText(message.getMessage_title());
            contentText.setText(message.getMessage_content());

            // The listener is replaced on every bind so that it captures this row's message. An
            // empty or null URL makes the tap do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (! TextUtils.isEmpty(message.getMessage_url())) {
                        WebviewActivity.startWithTopBarFlag(context, "", message.getMessage_url(), 0, 1);
                    }
                }
            });
        }
    }
}
