/*
 * Shows one brand image per row of an AdapterView and reuses rows through a holder kept in each
 * view's tag. Tapping an image records a "brand_detail" analytics event with the brand's id and
 * name, then opens the product list for that brand with an ext type read from preferences. No
 * listener is exposed: navigation happens inside the adapter, using the context given to the
 * constructor.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo.HomeInfoData.RecommanDesigner.BrandData;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.util.ViewPressEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BrandData> brands;

    public BrandAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list reference and redraws; null yields zero rows.
     */
    public void setBrands(List<BrandData> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brands == null ? 0 : brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands == null ? null : brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder;
        if (convertView == null) {
            holder = new BrandViewHolder();
            // Inflating against the parent without attaching applies the layout root's parameters
            // and leaves adding the row to the AdapterView.
            convertView = inflater.inflate(R.layout.item_choicebrand, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class BrandViewHolder extends ViewBinder {
        private View itemView;
        private SimpleDraweeView brandImage;

        @Override
        public void initView(View itemView) {
            this.itemView = itemView;
            brandImage = (SimpleDraweeView) itemView.findViewById(R.id.imgBrand);
            // The press effect is attached once per inflated view, not on every bind.
            ViewPressEffect.attachPressEffect(brandImage);
        }

        @Override
        public void bind(int position) {
            final BrandData brand = brands.get(position);
            brandImage.setImageURI(brand.getDesigner_image_url());
            // The listener captures the brand of this bind, and rebinding a recycled row replaces
            // it so a tap opens the brand now shown.
            brandImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("brandID", brand.getDesigner_id());
                    map.put("brandName", brand.getDesigner_name());
                    // The event is recorded first and the activity started after, both with the
                    // adapter's context.
                    EventTracker.getInstance().recordEventWithParams(context, "brand_detail", map);
                    ProductListByBrandActivity.start(context,  PreferenceHelper.getBrandsExtType(context),
                            brand.getDesigner_id());
                }
            });
        }
    }
}
