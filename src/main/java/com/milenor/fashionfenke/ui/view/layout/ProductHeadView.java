/*
 * A square, swipeable image banner at the top of a product page, sized to the screen's shorter
 * side. setData hands the URL list to the banner and turns on looping and page dots only when
 * there is more than one image. Tapping a page opens a full-screen picture viewer on that index,
 * using the same list. The two turning methods pass straight through to the banner.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.photos.PictrueDisplayerActivity;
import com.milenor.fashionfenke.ui.holder.ProductDetailBannerHolder;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.brinetor.app.view.autoviewpager.HolderCreator;
import com.brinetor.app.view.autoviewpager.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情展示头
 */
public class ProductHeadView extends RelativeLayout implements OnItemClickListener {
    private ConvenientBanner banner;
    private List<String> imageUrls = new ArrayList<>();

    public ProductHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_product_detail_header, this);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // Width and height both use the screen's shorter side, so the banner is square in either
        // orientation.
        banner.setLayoutParams(new RelativeLayout.LayoutParams(MyApplication.screenMinSide, MyApplication.screenMinSide));
    }

    public ProductHeadView(Context context) {
        this(context, null);
    }

    public ProductHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(List<String> imageUrls) {
        // The list is stored even when it is null or empty, because onItemClick hands this same
        // reference to the viewer. An empty list leaves the banner unconfigured.
        this.imageUrls = imageUrls;
        if (this.imageUrls != null && !this.imageUrls.isEmpty()) {
            // A single image turns looping and the dot indicator off: size 1 gives false for both,
            // and size 3 gives true.
            banner.setCanLoop(this.imageUrls.size() > 1);
            banner.setPointViewVisible(this.imageUrls.size() > 1);

            // The first drawable is for unselected dots and the second for the selected one. Each
            // chained setter configures the same banner before the pages are supplied.
            banner.setPageIndicator(new int[]{R.drawable.icon_unselected_avd_circle, R.drawable.icon_selected_avd_circle})
                    .setOnItemClickListener(this)
                    .setPageTransformer(new DepthPageTransformer())
                    .setPages(new HolderCreator() {
                                @Override
                                public Object createHolder() {
                                    // Each page gets its own holder, so a page's image callback
                                    // sizes that page's image.
                                    ProductDetailBannerHolder holder = new ProductDetailBannerHolder();
                                    holder.setBanner(banner);
                                    return holder;
                                }
                            },
                            this.imageUrls);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The cast requires the stored list to be Serializable. The default ArrayList is, and any
        // list passed to setData must be too.
        PictrueDisplayerActivity.launch(getContext(), (Serializable) imageUrls, position);
    }

    /**
     * Passes the interval in milliseconds to the banner's startTurning.
     */
    public void setAutoTurningTime(long millis) {
        banner.startTurning(millis);
    }

    public void startTurning() {
        banner.setAutoTurning(true);
    }
}
