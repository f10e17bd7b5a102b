/*
 * Lists a product's picture-and-text entries. Each row shows an image sized to the screen's
 * shorter side at the image's own aspect ratio, with its caption below. setPuctrueTextDatas feeds
 * a list into the inner adapter, and the row holder loads each image through ImageLoader, resizing
 * the image view once the final image is known. The loaded flag records that a non-empty list has
 * been accepted, and isLoaded exposes it.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductTextAttrBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

/**
 * 图文详情
 */
public class ProductPuctrueTextView extends BaseView {

    private PictureTextAdapter adapter;
    private ListView listView;
    /**
     * Becomes true once the first non-empty list is accepted.
     */
    private boolean loaded = false;
    /**
     * Stored so the inner adapter can inflate rows with the same inflater.
     */
    private LayoutInflater inflater;


    public ProductPuctrueTextView(Context context) {
        this(context, null);
    }

    public ProductPuctrueTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductPuctrueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_puctruetext, this);
        initViews();
    }


    private void initViews() {
        listView = (ListView) findViewById(R.id.puctrueTextList);
        adapter = new PictureTextAdapter();
        listView.setAdapter(adapter);
    }

    public void setPuctrueTextDatas(List<ProductTextAttrBean.ProductTextAttrValue> datas) {
        // A null or empty list, or any call after a list has been accepted, hides the list view.
        if (datas == null || datas.isEmpty() || loaded) {
            listView.setVisibility(GONE);
        } else {
            // The adapter is normally created in initViews; this branch creates it if it is
            // absent.
            if (adapter == null) {
                adapter = new PictureTextAdapter();
                listView.setAdapter(adapter);
            }
            adapter.setValues(datas);
            loaded = true;

        }

        // The values are set again outside the branch, so the adapter ends up with whatever list
        // was passed last, including null.
        adapter.setValues(datas);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public class PictureTextAdapter extends BaseAdapter {

        private List<ProductTextAttrBean.ProductTextAttrValue> values;

        public void setValues(List<ProductTextAttrBean.ProductTextAttrValue> values) {
            this.values = values;
            notifyDataSetChanged();
        }

        public List getValues() {
            return values;
        }


        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return values == null ? 0 : values.size();
        }

        @Override
        public Object getItem(int position) {
            return values == null ? 0 : values.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureTextViewHolder holder = null;
            // Rows are recycled. A new row is inflated and tagged with its holder only when no
            // convertView is offered; otherwise the holder is read back from the tag.
            if (convertView == null) {
                holder = new PictureTextViewHolder();
                convertView = inflater.inflate(R.layout.item_pictrue_text, parent, false);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PictureTextViewHolder) convertView.getTag();
            }
            holder.bind(position);

            return convertView;
        }

        public class PictureTextViewHolder extends ViewBinder {

            private TextView desc;
            private SimpleDraweeView image;

            @Override
            public void initView(View convertView) {
                image = (SimpleDraweeView) convertView.findViewById(R.id.img);
                desc = (TextView) convertView.findViewById(R.id.tv);
            }

            @Override
            public void bind(final int position) {

                // Reads the adapter's current list at bind time.
                final ProductTextAttrBean.ProductTextAttrValue value = values.get(position);
                ImageLoader.load(image, value.getImage(), new ControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        layoutByRatio(id, (ImageInfo) imageInfo, animatable);
                    }

                    // 按图片宽高比设置图片控件大小，宽度为屏幕短边
                    public void layoutByRatio(String id, ImageInfo imageInfo, Animatable animatable) {
                        float width = imageInfo.getWidth();
                        // Height over width, computed in float: an 800x1200 image gives 1.5, so
                        // with a 1080 shorter screen side the view becomes 1080x1620.
                        float ratio = imageInfo.getHeight() / width;

                        Logger.log("lsj", "imageInfo.getWidth()==" + imageInfo.getWidth() + ">>"  + "imageInfo.getHeight()==" + imageInfo.getHeight());

                        // The size is set only when the final image arrives, so a recycled row
                        // keeps its previous image's size until then.
                        ViewUtils.setViewSize(image, MyApplication.screenMinSide, (int) (ratio * MyApplication.screenMinSide));
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        onIntermediateSet(id, (ImageInfo) imageInfo);
                    }

                    public void onIntermediateSet(String id, ImageInfo imageInfo) {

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
                });

                // The caption is set at once, without waiting for the image to load.
                desc.setText(value.getDesc());
            }
        }

    }
}
