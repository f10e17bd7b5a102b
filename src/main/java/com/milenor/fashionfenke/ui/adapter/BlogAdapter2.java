/*
 * Feeds an AdapterView with blog article rows. The caller hands in a list through setArticles, and
 * getView inflates a new row or reuses an old one, then lets the inner holder fill it. Each row
 * keeps its holder in the view tag, so child views are looked up once per row and only rebound
 * afterwards. Taps on the share button, the like button and the cover image all go to one shared
 * OnItemChildClickListener with the row position, and the caller tells them apart by the clicked
 * view.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean.BlogData.ArticlesBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class BlogAdapter2 extends BaseAdapter {
	private Context context;
	private List<ArticlesBean> articles;
	/**
	 * Optional: every click handler checks it for null, so taps do nothing until
	 * setOnItemClickListener has been called.
	 */
	private OnItemChildClickListener itemClickListener;
	private LayoutInflater inflater;

	public BlogAdapter2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(OnItemChildClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Keeps the caller's list reference as is, so later edits to that list appear only after
	 * another notifyDataSetChanged.
	 */
	public void setArticles(List<ArticlesBean> articles) {
		this.articles = articles;
		notifyDataSetChanged();
	}

	public List<ArticlesBean> getArticles() {
		return articles;
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles == null ? null : articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BlogViewHolder holder;
		// A null convertView means no row is free for reuse: inflate one, resolve its children
		// once and store the holder in the tag. Otherwise the tag already holds the holder built
		// for that view.
		if (convertView == null) {
			holder = new BlogViewHolder();
			convertView = inflater.inflate(R.layout.item_blogsub_centent, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BlogViewHolder) convertView.getTag();
		}
		holder.bind(position);
		return convertView;
	}

	/**
	 * initView must run before bind, as getView ensures, because bind uses the child views that
	 * initView resolves.
	 */
	public class BlogViewHolder extends ViewBinder {
		View itemView;
		TextView nameText;
		TextView parseCountText;
		TextView readCountText;
		SimpleDraweeView headImage;
		SimpleDraweeView coverImage;
		ImageButton shareButton, likeButton;

		@Override
		public void initView(View itemView) {
			this.itemView = itemView;
			nameText = (TextView) this.itemView.findViewById(R.id.blogName);
			parseCountText = (TextView) this.itemView.findViewById(R.id.blog_parse_count);
			readCountText = (TextView) this.itemView.findViewById(R.id.blog_read_count);
			shareButton = (ImageButton) this.itemView.findViewById(R.id.blogShare);
			likeButton = (ImageButton) this.itemView.findViewById(R.id.btn_dianzan);

			headImage = (SimpleDraweeView) this.itemView.findViewById(R.id.item_blog_headimg);
			coverImage = (SimpleDraweeView) this.itemView.findViewById(R.id.blog_pic);

			// 将头像改成圆形
			RoundingParams roundingParams = headImage.getHierarchy().getRoundingParams();
			// The hierarchy may have no rounding settings yet, so a fresh RoundingParams is
			// created instead of calling into null.
			if (roundingParams == null) {
				roundingParams = new RoundingParams();
			}
			roundingParams.setRoundAsCircle(true);
			roundingParams.setCornersRadius((float) DimenUtils.dp2px(context, 15.0F));
			headImage.getHierarchy().setRoundingParams(roundingParams);

		}

		@Override
		public void bind(final int position) {
			final ArticlesBean article = articles.get(position);
			// TextUtils.isEmpty covers both null and an empty string; either one shows the white
			// heart, and any other value shows the red one.
			if (TextUtils.isEmpty(article.getZambia_id())) {
				likeButton.setImageResource(R.drawable.icon_white_heart);
			} else {
				likeButton.setImageResource(R.drawable.icon_red_heart);
			}

			nameText.setText(article.getBlogger_name());
			headImage.setImageURI(article.getFace_icon());
			parseCountText.setText(String.valueOf(article.getZambias()));
			readCountText.setText(String.valueOf(article.getReadings()));
			coverImage.setImageURI(article.getArticle_cover());
			
			
			 // Listeners are set again on every bind because a recycled row must report the
			 // position it now shows, not the one it was built for.
			 shareButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemChildClick(v, null, position);
					}
				}
			});
			 likeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemChildClick(v, null, position);
					}
				}
			});
			coverImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemChildClick(v, null, position);
					}
				}
			});
			
		}
	}
}
