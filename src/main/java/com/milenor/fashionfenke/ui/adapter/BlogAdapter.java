/*
 * Feeds a ListView with blog articles. Each row shows the blogger name, a round avatar, a cover
 * image, praise and read counts, and a heart icon for the praised state. getView inflates a row
 * only when no recycled view is offered, keeps a BlogViewHolder in the view's tag, and rebinds it
 * for the requested position every time. Share, like and cover taps all go to one
 * OnItemChildClickListener with the row position, so the caller tells them apart by the clicked
 * view and looks the article up through getItems.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.PraiseBlogBean.PraiseBlogData.PraiseBlogArticles;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class BlogAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; a null list counts as empty.
     */
    private List<PraiseBlogArticles> items;

    private Context context;

    private LayoutInflater inflater;

    private OnItemChildClickListener clickListener;

    /**
     * The context is also used by holders to convert dp to pixels.
     */
    public BlogAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference and redraws; later edits made to the same list show only after
     * another notify.
     */
    public void setItems(List<PraiseBlogArticles> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<PraiseBlogArticles> getItems() {
        return items;
    }

    /**
     * Only one listener is kept; each click reads the current field, so replacing or clearing it
     * takes effect on the next tap.
     */
    public void setOnItemClickListener(OnItemChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list does not ask for views before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; an out-of-range position still throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        BlogViewHolder holder;

        // A null view means there is nothing to recycle; the row is inflated without a parent and
        // tagged with a new holder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_blogsub_centent, null);
            holder = new BlogViewHolder();
            holder.initView(view);
            view.setTag(holder);
        } else {
            // Recycled rows carry the holder stored above, because only this adapter creates them.
            holder = (BlogViewHolder) view.getTag();
        }

        // Binding on every call overwrites all text, images and listeners left from the row's
        // previous position.
        holder.bind(position);
        return view;
    }

    public class BlogViewHolder extends ViewBinder {

        View itemView;

        SimpleDraweeView headImage;
        SimpleDraweeView coverImage;

        ImageButton shareButton;

        TextView nameView;
        TextView parseCountView;
        TextView readCountView;
        private ImageView likeButton;

        @Override
        public void initView(View view) {
            itemView = view;

            nameView = (TextView) itemView.findViewById(R.id.blogName);
            parseCountView = (TextView) itemView.findViewById(R.id.blog_parse_count);
            readCountView = (TextView) itemView.findViewById(R.id.blog_read_count);
            shareButton = (ImageButton) itemView.findViewById(R.id.blogShare);
            likeButton = (ImageButton) itemView.findViewById(R.id.btn_dianzan);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.item_blog_headimg);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.blog_pic);

            // Keeps any rounding already on the avatar hierarchy and creates fresh params only
            // when none exist, then forces circular clipping and a 15dp corner radius converted to
            // pixels.
            RoundingParams params = headImage.getHierarchy().getRoundingParams();

            if (params == null) {
                params = new RoundingParams();
            }

            params.setRoundAsCircle(true);
            params.setCornersRadius(DimenUtils.dp2px(context, 15.0F));

            headImage.getHierarchy().setRoundingParams(params);
        }

        @Override
        public void bind(final int position) {
            // Reads the list directly, so the position must be below getCount.
            final PraiseBlogArticles details = items.get(position);

            // A null or empty zambia_id shows the white heart and any non-empty id the red one;
            // for example "" gives white and "12" gives red.
            if (TextUtils.isEmpty(details.zambia_id)) {
                likeButton.setImageResource(R.drawable.icon_white_heart);
            } else {
                likeButton.setImageResource(R.drawable.icon_red_heart);
            }

            nameView.setText(details.blogger_name);

            headImage.setImageURI(details.face_icon);

            parseCountView.setText(String.valueOf(details.zambias));

            readCountView.setText(String.valueOf(details.readings));
            coverImage.setImageURI(details.article_cover);

            // Listeners are rebuilt on each bind and capture this bind's position, so a recycled
            // row reports the position it now shows; all three pass null as the second argument.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemChildClick(v, null, position);
                    }
                }
            });

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemChildClick(v, null, position);
                    }
                }
            });

            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemChildClick(v, null, position);
                    }
                }
            });
        }
    }

}
