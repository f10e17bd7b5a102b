/*
 * Lists recommended bloggers, each row showing a round avatar, name, follower count and signature.
 * getView recycles rows through a BlogRecommendHolder kept in the row tag, and the holder binds
 * straight from the adapter's items list by position. A tap anywhere on a row is forwarded with
 * its position to the OnItemChildClickListener, if one is set; the adapter opens nothing itself.
 * getItems returns the very list passed to setItems.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class BlogRecommendAdapter extends BaseAdapter {
    private Context context;
    private List<BlogBean.BlogData.BloggersBean> items;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;


    public BlogRecommendAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<BlogBean.BlogData.BloggersBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public List<BlogBean.BlogData.BloggersBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BlogRecommendHolder holder;
        if (convertView == null) {
            holder = new BlogRecommendHolder();
            // Inflated without a parent, so the root's layout params from the layout are dropped
            // in favour of the list's defaults.
            convertView = this.inflater.inflate(R.layout.item_blog_recommand, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BlogRecommendHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class BlogRecommendHolder extends ViewBinder {
        View root;
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView followerView;
        TextView infoView;


        @Override
        public void initView(View view) {
            this.root = view;
            this.nameView = (TextView) this.root.findViewById(R.id.blogName);
            this.followerView = (TextView) this.root.findViewById(R.id.blogFollower);
            this.infoView = (TextView) this.root.findViewById(R.id.blogerInfo);
            this.avatarView = (SimpleDraweeView) this.root.findViewById(R.id.blogImage);

            // Existing rounding params on the avatar are reused and only switched to a circle, so
            // a fresh RoundingParams is created only when the hierarchy has none.
            RoundingParams params = this.avatarView.getHierarchy().getRoundingParams();
            if (params == null) {
                params = new RoundingParams();
            }
            params.setRoundAsCircle(true);
            params.setCornersRadius(DimenUtils.dp2px(context, 25.0F));
            this.avatarView.getHierarchy().setRoundingParams(params);
        }

        @Override
        public void bind(final int position) {
            BlogBean.BlogData.BloggersBean blogger = items.get(position);
            this.nameView.setText(blogger.getBlogger_name());
            this.avatarView.setImageURI(blogger.getBlogger_cover());
            // A fixed label is put in front of the count, e.g. 120 attentions shows as the label
            // followed by 120.
            this.followerView.setText("粉丝：" + String.valueOf(blogger.getAttentions()));
            this.infoView.setText(blogger.getAutograph());
            // The whole row is the click target, and the listener gets the row view, null and the
            // position; rebinding swaps in a listener with the new position.
            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
        }
    }
}
