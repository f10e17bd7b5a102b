/*
 * Fills a ListView with the designers the user follows. setDesigners marks every designer as
 * followed and flags the last one; these flags decide the status button style and the divider.
 * Each row shows a logo, name and description. A tap on the status button goes to the listener
 * with the row position, and a tap on the row opens that brand's product list. getView reuses
 * convertView and keeps the holder in its tag.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FollowDesigners;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.milenor.fashionfenke.util.ImageLoader;

import java.util.List;

/**
 * 关注品牌适配器
 *
 */
public class FollowedBrandAdapter extends BaseAdapter {

    private List<FollowDesigners.DataBean.DesignersListBean> designers;
    private Context context;
    private LayoutInflater inflater;

    private OnItemChildClickListener itemClickListener;

    public FollowedBrandAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * This changes the caller's beans in place. Every entry gets attention set to true, and only
     * the entry at size - 1 gets isLast; for example, with 3 designers, index 2 is flagged.
     */
    public void setDesigners(List<FollowDesigners.DataBean.DesignersListBean> designers) {
        this.designers = designers;
        if (this.designers != null) {
            for (int i = 0; i < this.designers.size(); i++) {
                this.designers.get(i).setIsAttention(true);
                if (i == this.designers.size() - 1) {
                    this.designers.get(i).setIsLast(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemChildClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return this.designers == null ? 0 : this.designers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing while no list has been set.
        return this.designers == null ? null : this.designers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder = null;
        // The holder is created and tagged only for new views; recycled views take it back from
        // the tag.
        if (convertView == null) {
            holder = new BrandViewHolder();
            convertView = this.inflater.inflate(R.layout.item_concerned_brand, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }


    public class BrandViewHolder extends ViewBinder {

        SimpleDraweeView logoView;
        TextView titleView;
        TextView contentView;
        TextView statusView;
        View rootView;
        View dividerView;

        @Override
        public void initView(View view) {
            this.logoView = (SimpleDraweeView) view.findViewById(R.id.logo_brand);
            this.titleView = (TextView) view.findViewById(R.id.tv_brand_title);
            this.contentView = (TextView) view.findViewById(R.id.tv_brand_content);
            this.statusView = (TextView) view.findViewById(R.id.tv_brand_status);
            this.dividerView = view.findViewById(R.id.line_devide);
            this.rootView = view;
            // The placeholder and the failure image are set once per created view and apply to
            // every later load.
            this.logoView.getHierarchy().setFailureImage(R.drawable.img_default_samll);
            this.logoView.getHierarchy().setPlaceholderImage(R.drawable.img_default_samll);
        }

        @Override
        public void bind(final int position) {

            final FollowDesigners.DataBean.DesignersListBean bean = designers.get(position);

            ImageLoader.load(logoView, bean.getDesigner_icon());
            titleView.setText(bean.getDesigner_name());
            contentView.setText(bean.getDesigner_desc());

            // Only the view and position are reported, with null in the middle. Whatever follow
            // change the caller makes shows up only after the list is bound again.
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(v, null, position);
                    }
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The brand list is opened with an ext type read from PreferenceHelper and the
                    // designer's id.
                    ProductListByBrandActivity.start(context, PreferenceHelper.getBrandsExtType(context), bean.getDesigner_id());
                }
            });

            //状态
            if (!bean.isAttention()) {
                statusView.setText("+ 关注");
                statusView.setTextColor(context.getResources().getColor(R.color.color_white_black_selector));
                statusView.setBackgroundResource(R.drawable.btn_black_white_selector);
            } else {
                statusView.setText("已关注");
                statusView.setTextColor(context.getResources().getColor(R.color.color_black_white_selector));
                statusView.setBackgroundResource(R.drawable.btn_white_black_selector);
            }

            // The divider is hidden when there are zero or one rows, and otherwise only under the
            // row flagged isLast. With 3 rows, rows 0 and 1 show it and row 2 hides it.
            if (getCount() <= 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                if (bean.isLast()) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
