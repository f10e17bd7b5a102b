/*
 * Banner page holder for home ad entries that sizes an outer container to fit each loaded image.
 * The constructor takes the container, createView inflates the ad layout and stores the context,
 * and updateView starts an image load whose listener handles the final image. At that point it
 * sets the image's aspect ratio and resizes the container to the screen's shorter side minus two
 * 15dp margins, with a height that keeps the image's proportion. An entry whose URL is null or
 * empty hides the image and loads nothing.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.autoviewpager.BannerHolder;

public class HomeAdvHolder implements BannerHolder<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.BannerDatas> {
    private SimpleDraweeView image;
    /**
     * container is supplied by the caller and is the view resized once the final image arrives.
     */
    private View rootView, container;
    private Context context;

    public HomeAdvHolder(View container) {
        this.container = container;
    }

    @Override
    public View createView(Context context) {
        // Stored because the listener reads dimension resources after the load finishes, when only
        // this field gives it a context.
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_home_adv, null);
        image = (SimpleDraweeView) rootView.findViewById(R.id.adv_image);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.BannerDatas data) {
        if (!TextUtils.isEmpty(data.getImage_url())) {
            ImageLoader.loadImageWithListener(image, data.getImage_url(), new ControllerListener() {

                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    // Only the final image changes layout; intermediate images go to the empty
                    // two-argument updateLayout, so partial loads never resize anything.
                    updateLayout(id, (ImageInfo) imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    updateLayout(id, (ImageInfo) imageInfo);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onRelease(String id) {

                }

                public void updateLayout(String id, ImageInfo imageInfo, Animatable anim) {
                    float width = (float) imageInfo.getWidth();
                    float height = (float) imageInfo.getHeight();
                    Logger.debug("HomeAdvHolder", "imageInfo.getWidth()==" + imageInfo.getWidth() + ">>imageInfo.getHeight()==" + imageInfo.getHeight());
                    // Ratio is width over height, e.g. a 1000 by 500 image gives 2.0.
                    image.setAspectRatio(width / height);

                    // Screen width minus horizontal margins on both sides
                    int w = MyApplication.screenMinSide - HomeAdvHolder.this.context.getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2;
                    // Height keeps the image proportion at width w, e.g. a 1000 by 500 image with
                    // w = 690 gives 500 * 690 / 1000 = 345, truncated to an int.
                    ViewUtils.setViewSize(container, w, (int) (height * w / width));
                }

                public void updateLayout(String id, ImageInfo imageInfo) {
                }

            });
        } else {
            image.setVisibility(View.GONE);
        }
    }
}
