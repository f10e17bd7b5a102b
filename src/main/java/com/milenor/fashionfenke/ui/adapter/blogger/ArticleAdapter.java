/*
 * Shows a list of blogger articles in a RecyclerView as cover images only, and tapping a cover
 * opens that article's news URL in WebviewActivity. setItems replaces the shared articles list and
 * refreshes the view. createHolder inflates one image cell, and bindHolder passes the position to
 * the inner holder, which reads the article from that same list. The list must therefore be set
 * before any position is bound.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;

import java.util.List;

public class ArticleAdapter extends BaseRecyclerAdapter<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> {

    /**
     * Assigned by reference in setItems and never copied; it stays null until then, and
     * getDataCount reports that as zero rows.
     */
    private List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles;
    private LayoutInflater inflater;
    private Context context;

    public ArticleAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void setItems(List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles) {
        this.articles = articles;
        this.notifyDataSetChanged();
    }

    @Override
    public List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> getItems(){
        return articles;
    }

    @Override
    public int getDataCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_blogpicrecycle, parent, false);
        ArticleViewHolder viewHolder = new ArticleViewHolder(convertView);

        return viewHolder;
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        // All binding is done by the holder, so the adapter keeps no per-position state of its
        // own.
        holder.bindPosition(position);
    }
    class ArticleViewHolder extends BaseRecyclerAdapter<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles>.TypedViewHolder{

        private SimpleDraweeView picImage;
        public ArticleViewHolder(View itemView) {
            super(itemView);
            picImage = (SimpleDraweeView) itemView.findViewById(R.id.simpledraweeview_picrecycle_item);
        }

        @Override
        public void bindPosition(int position) {
            // The article is read from the outer adapter's current list on every bind, so a reused
            // holder always shows the data from the latest setItems call.
            final HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article  = articles.get(position);
            picImage.setImageURI(article.getNews_cover());

            // A new listener is attached on every bind so the click uses this position's article,
            // not one from an earlier use of the same recycled view.
            picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebviewActivity.startWithTopBarFlag(view.getContext(), "", article.getNews_url(), 0, 1);
                }
            });
        }
    }
}
