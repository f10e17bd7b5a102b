/*
 * RecyclerView adapter for home ad entries drawn as parallax image cards with a title and
 * subtitle. onCreateViewHolder inflates item_home_brand and hands the current headerView to the
 * new holder. onBindViewHolder delegates to the holder's bind, which loads the image, sets the
 * texts and applies the parallax. setBrands and updateBrands both replace the list and redraw
 * everything.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.widget.parallaxrecyclerview.ParallaxViewHolder;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {


    private List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.AdDatas> brands;
    private View headerView;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Read only when a holder is created, so it must be set before the list is first shown;
     * holders already made keep the previous header view.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public BrandAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.AdDatas> getBrands() {
        return brands;
    }

    public void setBrands(List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.AdDatas> items) {
        this.brands = items;
        notifyDataSetChanged();
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_brand, parent, false);
        BrandViewHolder holder = new BrandViewHolder(view);
        holder.setHeaderView(headerView);
        return holder;
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return brands == null ? 0 : brands.size();
    }

    public void updateBrands(List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.AdDatas> items) {
        brands = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list as getBrands, but as a raw List.
     */
    public List getBrandItems() {
        return brands;
    }


    class BrandViewHolder extends ParallaxViewHolder {

        private TextView titleText, subtitleText;

        public BrandViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);

            // The image is sized to the screen's shorter side in width and 0.6 of it in height,
            // truncated to int. With a shorter side of 1080 px the image is 1080 by 648.
            ViewUtils.setViewSize(getParallaxImage(), MyApplication.screenMinSide, (int) (MyApplication.screenMinSide*0.6));
        }

        public void findViews(View view){
            titleText = (TextView) view.findViewById(R.id.titlebrand);
            subtitleText = (TextView) view.findViewById(R.id.titledetail);
        }


        @Override
        public int getParallaxImageId() {
            return R.id.imgBrand;
        }

        // 这里处理图片、标题跟子标题
        public void bind(final int position) {
            final NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.AdDatas adData = brands.get(position);
            ImageLoader.loadImage(getParallaxImage(), adData.getImage_url());

            getParallaxImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries without a URL stay inert: no event is recorded and no page opens.
                    if (TextUtils.isEmpty(adData.getUrl())) {
                        return;
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("url", adData.getUrl());
                    // The event carries only the URL; the page then opens in WebviewActivity with
                    // an empty title.
                    EventTracker.getInstance().recordEventWithParams(context, "home_hot_news", map);
                    WebviewActivity.startAlternately(context, "", adData.getUrl(), 0);
                }
            });

            titleText.setText(adData.getTitle());
            subtitleText.setText(adData.getSub_title());
            // Applied last on each bind, after the new image has been requested and the texts set.
            getParallaxImage().applyParallax();
        }

    }
}
