/*
 * Lists blog articles, each row showing blogger name, round avatar, like and read counts, a cover,
 * and like and share buttons. getView recycles rows through a BlogArticleHolder kept in the row
 * tag, and the holder binds straight from the adapter's items list. Taps on share, like and cover
 * do nothing themselves; they are forwarded with the row position to the OnItemChildClickListener,
 * which tells them apart by the clicked view. getItems hands back the same list object that
 * setItems stored, not a copy.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class BlogArticleAdapter extends BaseAdapter {
    private Context context;
    private List<BlogBean.BlogData.ArticlesBean> items;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;

    public BlogArticleAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<BlogBean.BlogData.ArticlesBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<BlogBean.BlogData.ArticlesBean> getItems() {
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
        BlogArticleHolder holder;
        if (convertView == null) {
            holder = new BlogArticleHolder();
            // A null parent means layout params on the layout's root are ignored and the list
            // supplies default ones.
            convertView = this.inflater.inflate(R.layout.item_blogarticle_centent, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BlogArticleHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class BlogArticleHolder extends ViewBinder {
        View root;
        ImageButton shareButton;
        ImageButton likeButton;
        TextView nameView;
        SimpleDraweeView avatarView;
        SimpleDraweeView coverView;
        TextView parseCountView;
        TextView readCountView;


        @Override
        public void initView(View view) {
            this.root = view;
            this.nameView = (TextView) this.root.findViewById(R.id.blogName);
            this.parseCountView = (TextView) this.root.findViewById(R.id.blog_parse_count);
            this.readCountView = (TextView) this.root.findViewById(R.id.blog_read_count);
            this.shareButton = (ImageButton) this.root.findViewById(R.id.blogShare);
            this.likeButton = (ImageButton) this.root.findViewById(R.id.btn_dianzan);
            this.avatarView = (SimpleDraweeView) this.root.findViewById(R.id.item_blog_headimg);
            this.coverView = (SimpleDraweeView) this.root.findViewById(R.id.blog_pic);

            // Any rounding params already on the avatar's hierarchy are kept and changed, so other
            // settings from the layout survive; a new RoundingParams is made only when none exist.
            RoundingParams params = this.avatarView.getHierarchy().getRoundingParams();
            if (params == null) {
                params = new RoundingParams();
            }
            params.setRoundAsCircle(true);
            params.setCornersRadius(DimenUtils.dp2px(context, 15.0F));
            this.avatarView.getHierarchy().setRoundingParams(params);
        }

        @Override
        public void bind(final int position) {
            BlogBean.BlogData.ArticlesBean article = items.get(position);
            // TextUtils.isEmpty treats null and an empty string alike, so both show the white
            // heart and any other value shows the red one; the icon is set on every bind so a
            // recycled row never keeps the previous article's heart.
            if (TextUtils.isEmpty(article.getZambia_id())) {
                this.likeButton.setImageResource(R.drawable.icon_white_heart);
            } else {
                this.likeButton.setImageResource(R.drawable.icon_red_heart);
            }
            this.nameView.setText(article.getBlogger_name());
            this.avatarView.setImageURI(article.getFace_icon());
            // String.valueOf gives setText text; a bare int passed to setText would be read as a
            // string resource id instead.
            this.parseCountView.setText(String.valueOf(article.getZambias()));
            this.readCountView.setText(String.valueOf(article.getReadings()));
            this.coverView.setImageURI(article.getArticle_cover());
            // All three listeners send null as the second argument and the bound position, which
            // is captured as final and refreshed because each bind installs new listeners.
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after rows
                    // are already bound; until then taps are ignored.
                    if(listener != null){
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
            this.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
            this.coverView.setOnClickListener(new View.OnClickListener() {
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
