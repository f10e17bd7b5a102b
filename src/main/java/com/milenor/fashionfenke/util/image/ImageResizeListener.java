/*
 * Fresco controller listener that resizes its SimpleDraweeView once the final image is set,
 * capping the image's longer side with DimenUtil.getMaxSize of the matching screen dimension,
 * scaling the other side by the aspect ratio, and then requesting a new layout.
 */
package com.milenor.fashionfenke.util.image;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milenor.fashionfenke.util.DimenUtil;

/**
 * 尺寸可变图片自动调整
 */

public class ImageResizeListener extends BaseControllerListener {

    private final SimpleDraweeView view;

    public ImageResizeListener(SimpleDraweeView view) {
        this.view = view;
    }

    /**
     * 重写此方法监听图片下载完成
     */
    @Override
    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        // The info object is treated as an ImageInfo; null passes through and resizeView ignores
        // it.
        resizeView(id, (ImageInfo) imageInfo, animatable);
    }

    public void resizeView(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        if (imageInfo == null || view == null)
            return;
  /*
* 设置宽度和高度
*/

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int screenWidth = DimenUtil.getScreenWidth(view.getContext());
        int screenHeight = DimenUtil.getScreenHeight(view.getContext());
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        // Wider images cap the width, and all others, squares included, cap the height. For
        // example, 2000x1000 with a cap of 1080 gives 1080x540.
        if (width > height) {
            int maxSize = DimenUtil.getMaxSize(view.getContext(), screenWidth);
            params.width = width <= maxSize ? width : maxSize;
            params.height = (int) (((float) imageInfo.getHeight() / (float) imageInfo.getWidth()) * (float) params.width);
        } else {
            int maxSize = DimenUtil.getMaxSize(view.getContext(), screenHeight);
            params.height = height <= maxSize ? height : maxSize;
            params.width = (int) (((float) imageInfo.getWidth() / (float) imageInfo.getHeight()) * (float) params.height);

        }


        // The layout params were changed in place, so a new layout pass is needed for the size to
        // apply.
        view.requestLayout();
    }
}
