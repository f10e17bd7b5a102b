/*
 * ListView adapter for product history rows, one per entry, each with cover image, name, price and
 * timestamp. getView reuses rows through the view tag, and the holder's bind fills the row from
 * the FootmarksInfo at that position. Tapping a row opens the product's detail screen, and
 * setFootprints replaces the list and redraws.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FooterprintBean;
import com.milenor.fashionfenke.entity.FooterprintBean.FooterprintData.FootmarksInfo;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.CommonUtils;

import java.util.Date;
import java.util.List;

public class FootprintAdapter extends BaseAdapter {

    private List<FootmarksInfo> footprints;
    private Context context;
    private LayoutInflater inflater;

    public FootprintAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setFootprints(List<FooterprintBean.FooterprintData.FootmarksInfo> footprints) {
        this.footprints = footprints;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem returns null.
        return footprints == null ? 0 : footprints.size();
    }

    @Override
    public Object getItem(int position) {
        return footprints == null ? null : footprints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FootprintViewHolder holder = null;
        if (convertView == null) {
            holder = new FootprintViewHolder();
            convertView = inflater.inflate(R.layout.item_footprint_list, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FootprintViewHolder) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }

    public class FootprintViewHolder extends ViewBinder {

        private TextView titleText;
        private TextView priceText;
        private TextView timeText;
        private SimpleDraweeView image;
        private View itemView;
        private View divider;

        @Override
        public void initView(View view) {
            itemView = view;
            image = (SimpleDraweeView) view.findViewById(R.id.goods_img);
            titleText = (TextView) view.findViewById(R.id.tv_goods_title);
            priceText = (TextView) view.findViewById(R.id.tv_goods_price);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            divider = view.findViewById(R.id.line_devide);
        }

        @Override
        public void bind(int position) {
            final FootmarksInfo footprint = footprints.get(position);

            titleText.setText(footprint.getProduct_name());

            // Without a currency logo the price falls back to "¥"; otherwise the logo is the
            // prefix. In both cases the show price is passed through
            // CommonUtils.formatStringInteger.
            if (TextUtils.isEmpty(footprint.getCurrency_logo())) {
                priceText.setText("¥" + CommonUtils.formatStringInteger(footprint.getShow_price()));
            } else {
                priceText.setText(footprint.getCurrency_logo() + CommonUtils.formatStringInteger(footprint.getShow_price()));
            }

            // create_time is in seconds and Date takes milliseconds. The long literal keeps the
            // product long, so 1,500,000,000 s becomes 1,500,000,000,000 ms without wrapping.
            timeText.setText(DateUtils.formatTime(new Date(footprint.getCreate_time() * 1000L)));
            ImageLoader.loadImage(image, footprint.getProduct_cover());

            // The listener is reset on each bind so a recycled row opens the product it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.launch(context, footprint.getProduct_id());
                }
            });

            // The divider is hidden only when the list holds a single item. With a count of 1 and
            // position 0 both tests pass, while with a count of 3 the first test already fails, so
            // every row, the last included, keeps its divider.
            if (getCount() <= 1 && getCount() - 1 == position) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

        }
    }

}
