/*
 * Backs a ListView of outfit images. Each row is MyApplication.screenMinSide wide with a height
 * that keeps a 690 by 940 design ratio, and each product attached to the outfit gets one animated
 * RippleView on top. bind sets the image, then posts to the row container so that placeRipples
 * reads the container's size after layout. placeRipples clears earlier ripples and adds one per
 * product. Each ripple then posts again so it can centre its effect and move to the product's
 * design point, scaled to the container's size.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CollocationBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.view.widget.lightingpoint.DIRECTION;
import com.milenor.fashionfenke.ui.view.widget.lightingpoint.RippleView;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

public class CollocationAdapter extends BaseAdapter {

    /**
     * These radii and this duration are passed as given to every RippleView; no unit conversion is
     * done here.
     */
    private static final int RIPPLE_MIN_RADIUS = 7;
    private static final int RIPPLE_SIZE = 50;
    private static final int RIPPLE_MAX_RADIUS = 25;
    private static final int RIPPLE_DURATION = 100;

    private int screenWidth;
    private int screenHeight;

    /**
     * Size of the design canvas. Product x and y points are read as coordinates on this canvas and
     * scaled to the real container.
     */
    private static final float DESIGN_WIDTH = 690f;
    private static final float DESIGN_HEIGHT = 940f;

    private List<CollocationBean.CollocationData.CollocationInfo> collocations;
    private Context context;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;

    public CollocationAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The row height keeps the design ratio: with screenMinSide 1080, height is (int)(1080 *
        // 940 / 690) = 1471.
        screenWidth = MyApplication.screenMinSide;
        screenHeight =(int) (screenWidth * DESIGN_HEIGHT / DESIGN_WIDTH);
    }

    public void setListener(OnItemChildClickListener listener){
        this.listener = listener;
    }

    public void setCollocations(List<CollocationBean.CollocationData.CollocationInfo> collocations){
        this.collocations = collocations;
        this.notifyDataSetChanged();
    }

    public List<CollocationBean.CollocationData.CollocationInfo> getCollocations(){
        return collocations;
    }

    @Override
    public int getCount() {
        return collocations == null ? 0 : collocations.size();
    }

    @Override
    public Object getItem(int i) {
        return collocations == null ? null : collocations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CollocationViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_collocationsubview, viewGroup, false);
            holder = new CollocationViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CollocationViewHolder) convertView.getTag();
        }
        holder.bind(i);

        return convertView;
    }

    public class CollocationViewHolder extends ViewBinder {
        private SimpleDraweeView image;
        private FrameLayout container;

        View itemView;
        @Override
        public void initView(View itemView) {
            this.itemView = itemView;
            container = (FrameLayout) itemView.findViewById(R.id.layout_root);
            image = (SimpleDraweeView) itemView.findViewById(R.id.collocationImage);
            // Every row is forced to the computed size once, when its holder is created.
            ViewUtils.setViewSize(this.itemView, screenWidth, screenHeight);
        }

        @Override
        public void bind(int position) {
            final CollocationBean.CollocationData.CollocationInfo info = collocations.get(position);
            image.setImageURI(info.getCollocation_image());
            // Posting defers placement to a later turn of the UI message queue, so the container's
            // width and height are read after the row has been laid out.
            container.post(new Runnable() {
                @Override
                public void run() {
                    Logger.log("dev", "mCollocationImage.getHeight()==" + image.getHeight() + ">>>mCollocationImage.getWidth()==" + image.getWidth());
                    placeRipples(info);
                }
            });
        }

        private void placeRipples(CollocationBean.CollocationData.CollocationInfo info) {
            int width = container.getWidth();
            int height = container.getHeight();
            // Removing all children first stops a recycled row from stacking ripples left from its
            // earlier item. An item with no products ends with an empty container.
            container.removeAllViews();

            if(info.getProducts() == null || info.getProducts().isEmpty()){
                return;
            }

            for(int i=0; i < info.getProducts().size(); i++){
                final CollocationBean.CollocationData.CollocationInfo.AttachProducts product = info.getProducts().get(i);
                final float x = product.getX_point();
                final float y = product.getY_point();

                final RippleView rippleView = new RippleView(context);
                rippleView.setDirection(DIRECTION.CENTER);

                rippleView.setRippleRadius(RIPPLE_MAX_RADIUS);
                rippleView.setRippleMinRadius(RIPPLE_MIN_RADIUS);

                // Added with WRAP_CONTENT and no gravity, so the ripple starts at the container's
                // top-left corner before any translation.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(rippleView, params);

                // A ripple's own size is only known after it has been laid out, so centring and
                // positioning wait for this post.
                rippleView.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("dev", "rippleView.getWidth()==" + rippleView.getWidth() + "==rippleView.getHeight()==" + rippleView.getHeight());
                        rippleView.setCenterPoint(rippleView.getWidth()/2, rippleView.getHeight()/2);
                        // Scales design points to the container: x 345 on a container 1080 wide
                        // gives 345 * 1080 / 690 = 540, and y 470 at height 1471 gives (int) 735.5
                        // = 735. The translation moves the ripple's top-left corner to that point.
                        int x1 = (int) (x * width / DESIGN_WIDTH);
                        int y1 = (int) (y * height / DESIGN_HEIGHT);
                        rippleView.setTranslationX(x1);
                        rippleView.setTranslationY(y1);
                    }
                });

                // Runs right away, before the posted positioning, using the same min and max radii
                // set above.
                rippleView.initAnimation(RIPPLE_MIN_RADIUS, RIPPLE_MAX_RADIUS, RIPPLE_DURATION);
            }
        }
    }
}
