/*
 * Supplies header items for blog authors, each with a round avatar and a name, through
 * BaseRecyclerAdapter's createHolder and bindHolder hooks. Every item gets the same width,
 * computed once in the constructor so that five items plus six dp_22 gaps fill the screen's
 * shorter side. A tap anywhere on an item is passed to the listener with its position.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean.BlogData.ArticlesBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

public class BlogHeaderAdapter extends BaseRecyclerAdapter<ArticlesBean> {
	private Context context;
	private List<ArticlesBean> articles;
	private LayoutInflater inflater;
	private int headerWidth;

	public BlogHeaderAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Five items share the shorter screen side minus six dp_22 gaps. For example, 1080px with
		// dp_22 at 66px gives (1080 - 396) / 5 = 136 after integer division.
		this.headerWidth = (MyApplication.screenMinSide - context.getResources().getDimensionPixelSize(R.dimen.dp_22) * 6) / 5;
	}

	/**
	 * Passes the listener to the base class and also stores it in the listener field that
	 * HeaderViewHolder's click handler reads on each tap.
	 */
	@Override
	public void setListener(OnItemChildClickListener listener) {
		super.setListener(listener);
		this.listener = listener;
	}

	/**
	 * Does not call super. The items live only in the articles field, which getDataCount and
	 * bindPosition read.
	 */
	@Override
	public void setItems(List<ArticlesBean> items) {
		this.articles = items;
		notifyDataSetChanged();
	}

	@Override
	public List<ArticlesBean> getItems() {
		return articles;
	}

	@Override
	public int getDataCount() {
		return articles == null ? 0 : articles.size();
	}

	@Override
	public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
		View headerView = inflater.inflate(R.layout.item_blogsub_header, null);
		// Width is fixed at creation and height follows the content, so bound data never changes
		// the item size.
		ViewUtils.setViewSize(headerView, headerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		return new HeaderViewHolder(headerView);
	}

	@Override
	public void bindHolder(TypedViewHolder holder, int position) {
		holder.bindPosition(position);
	}

	public class HeaderViewHolder extends TypedViewHolder {
		View itemView;
		TextView nameText;
		SimpleDraweeView headImage;

		/**
		 * Views and avatar rounding are set up once per holder; bindPosition only swaps the text,
		 * the image and the click handler.
		 */
		public HeaderViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			nameText = (TextView) this.itemView.findViewById(R.id.blogName);
			headImage = (SimpleDraweeView) this.itemView.findViewById(R.id.item_blog_headimg);

			// 将头像改成圆形
			RoundingParams roundingParams = headImage.getHierarchy().getRoundingParams();
			if (roundingParams == null) {
				roundingParams = new RoundingParams();
			}
			roundingParams.setRoundAsCircle(true);
			roundingParams.setCornersRadius((float) DimenUtils.dp2px(context, 25.0F));
			headImage.getHierarchy().setRoundingParams(roundingParams);
		}

		@Override
		public void bindPosition(final int position) {
			ArticlesBean article = articles.get(position);
			nameText.setText(article.getBlogger_name());
			headImage.setImageURI(article.getFace_icon());

			// The handler is rebuilt on each bind so that a reused holder reports the position it
			// now shows.
			this.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemChildClick(v, null, position);
					}
				}
			});
		}
	}
}
