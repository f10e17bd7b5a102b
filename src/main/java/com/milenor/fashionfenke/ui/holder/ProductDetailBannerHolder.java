/*
 * Banner page holder for product detail images given as URL strings. createView inflates the item
 * layout and sets the image to fit-center scaling. updateView loads the URL with an
 * image-processing query appended; when the final image arrives, it sizes the image and the banner
 * passed to setBanner. Both get the screen's shorter side as width and a height matching the
 * image's proportion, and the resize uses whichever banner setBanner last stored.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.autoviewpager.BannerHolder;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;

public class ProductDetailBannerHolder implements BannerHolder<String> {
    private View rootView;
    private SimpleDraweeView image;
    private ConvenientBanner banner;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_product_detail, null);
        image = (SimpleDraweeView) rootView.findViewById(R.id.adv_image);
        // FIT_CENTER keeps the whole image visible and centered inside the view instead of
        // cropping it.
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, String data) {
        // The query asks the storage service for the image as JPEG at quality 70.
        ImageLoader.loadImageWithListener(image, data + "?x-oss-process=image/format,jpg/quality,q_70", new ControllerListener() {

            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                // Only the final image triggers resizing; intermediate results go to the empty
                // two-argument overload.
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

            public void updateLayout(String id, ImageInfo imageInfo,
                                     Animatable anim) {
                float width = (float) imageInfo.getWidth();
                // Height over width as a float, e.g. an 800 by 1200 image gives 1.5, so on a 1080
                // px shorter side both views become 1080 by 1620.
                float proportion = imageInfo.getHeight() / width;
                Logger.debug("lsj", "imageInfo.getWidth()==" + imageInfo.getWidth() + ">>imageInfo.getHeight()==" + imageInfo.getHeight());
                // Resize banner and image to the screen width, keeping the image's aspect ratio
                ViewUtils.setViewSize(banner, MyApplication.screenMinSide, (int) (MyApplication.screenMinSide * proportion));
                ViewUtils.setViewSize(image, MyApplication.screenMinSide, (int) (proportion * MyApplication.screenMinSide));
            }

            public void updateLayout(String id, ImageInfo imageInfo) {
            }
        });
    }

    /**
     * Until this is called banner is null, and the resize in the load listener passes that field
     * as it stands.
     */
    public void setBanner(ConvenientBanner banner) {
        this.banner = banner;
    }
}
