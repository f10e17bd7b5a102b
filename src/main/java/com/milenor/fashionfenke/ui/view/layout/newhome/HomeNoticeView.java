/*
 * Home page notice strip: a MarqueeView cycles through the notices' titles with a bottom-in,
 * top-out animation at the interval from the data. When an item flips in, that notice's font
 * color, font size and background image are applied. A tap opens the notice URL in WebviewActivity
 * unless the URL is empty. Both listeners look up the notices field by marquee position, so the
 * field has to match the titles handed to the marquee.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.NoticeDatas;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.widget.MarqueeView;
import com.milenor.fashionfenke.util.ColorUtils;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.callback.ValueCallback;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeView extends BaseView {

    /**
     * Inner view of the inflated notice layout; it receives each notice's background bitmap and
     * the computed size.
     */
    private View rootView;
    private LayoutInflater inflater = LayoutInflater.from(getContext());
    private MarqueeView marqueeView;

    private List<NoticeDatas> notices = new ArrayList<>();

    public HomeNoticeView(Context context) {
        this(context, null);
    }

    public HomeNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = inflater.inflate(R.layout.layout_home_notice, this).findViewById(R.id.rootView);
        marqueeView = (MarqueeView) findViewById(R.id.scrollText);
    }

    public void setData(final DataInfo notice) {
        // Returns early for a null item or a null or empty notice list, keeping the earlier
        // content and listeners.
        if (notice == null || notice.getNotice() == null || notice.getNotice().isEmpty()) {
            return;
        }
        notices = notice.getNotice();
        // Titles keep the order of notices, so one marquee position indexes both lists.
        List<String> title = extractTitles(notice.getNotice());
        // Multiplied by 1000; e.g. an interval of 3 is passed as 3000.
        marqueeView.setInterval(notice.getInterval() * 1000);// 每隔多少时间
        marqueeView.setNoticeListWithAnim(title, R.anim.anim_bottom_in, R.anim.anim_top_out); //循环显示文本
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                NoticeDatas itemObj = notices.get(position);
                if (TextUtils.isEmpty(itemObj.getUrl())) return; //url 为空，不跳转
                WebviewActivity.start(getContext(), "", itemObj.getUrl());
            }
        });

        marqueeView.setOnFlipperListener(new MarqueeView.OnFlipperListener() {
            @Override
            public void onFlip(int position, TextView textView) {
                textView.setTextColor(ColorUtils.parseColor(notices.get(position).getFont_color())); //文本颜色
                textView.setTextSize(notices.get(position).getFont_size()); //文本大小

                //背景图片
                ImageLoader.loadBitmap(getContext(), notices.get(position).getImage_url(), new ValueCallback<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        // Runs from the load callback, so the background changes only once the
                        // bitmap has arrived.
                        rootView.setBackground(new BitmapDrawable(bitmap));
                    }
                });
            }
        });

        //设置背景图片尺寸大小
        if(notice.getCover_height() != 0 && notice.getCover_width() !=0){
            // Sizing happens only when both cover sides are non-zero, which avoids dividing by
            // zero. Width is the shorter screen side minus 15 dp on each side, and height keeps
            // the cover ratio; e.g. a 1080 px side with 15 dp = 45 px gives a width of 990, and a
            // 750x100 cover gives 100*990/750 = 132 px.
            int width = MyApplication.screenMinSide - getResources().getDimensionPixelOffset(R.dimen.dp_15)*2; //距离左右各15dp
            int height = (notice.getCover_height() * width) / notice.getCover_width();
            ViewUtils.setViewSize(rootView,width,height);
        }
    }

    /**
     * startMarquee and stopMarquee only delegate to the marquee; the host calls them to control
     * cycling.
     */
    public void startMarquee() {
        marqueeView.startFlipping();
    }

    public void stopMarquee() {
        marqueeView.stopFlipping();
    }

    //取得文本
    private List<String> extractTitles(List<NoticeDatas> notice) {
        List<String> notices = new ArrayList<>();
        for (int i = 0; i < notice.size(); i++) {
            notices.add(notice.get(i).getTitle());
        }
        return notices;
    }

    @Override
    public void release() {
        super.release();
    }

}
