/*
 * Shows the home page's middle advertisement: a title block with up to three stat rows over a
 * media area that holds an image, an animated image or a muted video that plays again after each
 * completion. setMiddleAd fills the texts first, then picks the media by the ad's type string. The
 * ad URL is kept in adUrl: the image paths load it, and the video path passes it to the player as
 * its video id. For every type, taps on the text layer open the ad's jump page. The host calls
 * onStop and onPageShow to pause and restore playback, and release to tear down the player.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.ImageUtils;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;

public class HomeMidAdView extends BaseView implements OnItemChildClickListener {

    /**
     * Holds the ad view; the image and animated paths clear it before adding their own view.
     */
    private FrameLayout mediaContainer;
    private TextView adTitleView; //专题标题
    private TextView adSubTitleView; //副标题
    private TextView goodsCountView; //商品件数
    private TextView goodsTextView; //商品提示文言
    private TextView saleCountView; //特卖数量
    private TextView saleTextView; //特卖提示
    private TextView newsCountView; //新闻数量
    private TextView newsTextView; //新闻提示
    /**
     * Overlay that takes clicks for every ad type; each bind replaces its listener.
     */
    private RelativeLayout textLayout;

    private static final String TAG = "lsj";
    /**
     * Accepted values of MiddleAd.getType(); any other value leaves the media area as inflated.
     */
    private final String typeVideo = "VIDEO", typeImage = "IMAGE", typeGif = "GIF"; //类型 视频、图片、gif
    /**
     * Created anew by each preparePlayer call, which first releases the previous instance; null
     * before any video ad and after release.
     */
    private AliyunVodPlayer player;
    private SurfaceView surfaceView;
    /**
     * Snapshot taken in pauseAndSaveState and read back in resumeAfterDelay to decide whether to
     * start the player or keep it paused.
     */
    private IAliyunVodPlayer.PlayerState playerState; //播放状态
    private boolean isVideo;

    /**
     * Registered in initSurface; hands the player the holder whenever the surface is created and
     * reports size changes, so drawing goes to the current surface.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setDisplay(holder);
            Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Log.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
            player.surfaceChanged();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "onSurfaceDestroy.");
        }
    };
    private SurfaceHolder surfaceHolder;
    private HomeInfo.HomeInfoData.MiddleAd middleAd;
    private LayoutInflater inflater;
    private String adUrl;

    public HomeMidAdView(Context context) {
        this(context, null);
    }


    public HomeMidAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflater has to exist before initViews runs, because initViews inflates through it.
        inflater = LayoutInflater.from(getContext());
        initViews();
    }

    private void initViews() {
        inflater.inflate(R.layout.layout_home_mid_ad, this);
        mediaContainer = (FrameLayout) findViewById(R.id.layout_mediaPlayer);
        textLayout = (RelativeLayout) findViewById(R.id.layout_Text);
        adTitleView = (TextView) findViewById(R.id.adTitle);
        adSubTitleView = (TextView) findViewById(R.id.adSubTitle);
        goodsCountView = (TextView) findViewById(R.id.goodsCount);
        goodsTextView = (TextView) findViewById(R.id.goodsText);
        saleCountView = (TextView) findViewById(R.id.saleCount);
        saleTextView = (TextView) findViewById(R.id.saleText);
        newsCountView = (TextView) findViewById(R.id.newsCount);
        newsTextView = (TextView) findViewById(R.id.newsText);

        // Both layers get the screen's shorter side as width and a 1.75:1 aspect; e.g. a 1080 px
        // side gives 1080 / 1.75 = 617 px height after truncation.
        float width = MyApplication.screenMinSide;
        int height = (int) (width / 1.75f);
        ViewUtils.setViewSize(textLayout, MyApplication.screenMinSide, height);
        ViewUtils.setViewSize(mediaContainer, MyApplication.screenMinSide, height);
    }

    /**
     * Stores the ad, binds the texts and then the media; a null ad is ignored and the view keeps
     * whatever it showed before.
     */
    public void setMiddleAd(final HomeInfo.HomeInfoData.MiddleAd middleAd) {
        if (middleAd == null) {
            return;
        }
        this.middleAd = middleAd;
        bindAdTexts(middleAd);
        bindAd(middleAd);
    }

    private void bindAd(final HomeInfo.HomeInfoData.MiddleAd middleAd) {
        // adUrl must be set before the show methods run, because they read this field rather than
        // a parameter.
        adUrl = middleAd.getAd_url();
        // The comparison is exact and case-sensitive; TextUtils.equals accepts a null type, which
        // then matches no branch.
        if (TextUtils.equals(middleAd.getType(), typeVideo)) {
            showVideoAd(middleAd.getJump_page());
        } else if (TextUtils.equals(middleAd.getType(), typeImage)) {
            showImageAd(middleAd.getJump_page());
        } else if (TextUtils.equals(middleAd.getType(), typeGif)) {
            showGifAd(middleAd.getAd_url(), middleAd.getJump_page());
        }
    }

    /**
     * Replaces the container content with a new Fresco view stretched to fill it (FIT_XY). It
     * loads adUrl with an image-processing query asking for JPEG at quality 70 and sends taps on
     * the text layer to jumpPage when that is non-null.
     */
    private void showImageAd(JumpPage jumpPage) {
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mediaContainer.removeAllViews();
        mediaContainer.addView(imageView, lp);
        imageView.setImageURI(adUrl + "?x-oss-process=image/format,jpg/quality,q_70");

        textLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpPage != null) {
                    jumpPage.JumpToNewPage(getContext());
                }
            }
        });
    }

    /**
     * Builds the same stretched view as showImageAd and sets the processed adUrl on it. It then
     * passes the unprocessed url to ImageUtils.loadAnimatedImage.
     */
    private void showGifAd(final String url, final JumpPage jumpPage) {
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mediaContainer.removeAllViews();
        mediaContainer.addView(imageView, lp);
        imageView.setImageURI(adUrl + "?x-oss-process=image/format,jpg/quality,q_70");
        textLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpPage != null) {
                    jumpPage.JumpToNewPage(getContext());
                }
            }
        });
        ImageUtils.loadAnimatedImage(imageView, url);
    }

    /**
     * Unlike the image paths, this does not clear mediaContainer; it uses the SurfaceView from the
     * inflated layout and starts playback through initSurface.
     */
    private void showVideoAd(final JumpPage jumpPage) {
        isVideo = true;
        initSurface();
        textLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpPage != null) {
                    jumpPage.JumpToNewPage(getContext());
                }
            }
        });

    }

    /**
     * Makes the layout's SurfaceView visible and keeps it below the window with
     * setZOrderOnTop(false), so ordinary views such as the text overlay draw over it. It registers
     * surfaceCallback and then builds and prepares a player.
     */
    private void initSurface() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setZOrderOnTop(false);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(surfaceCallback);

        preparePlayer();
    }


    /**
     * Builds a data source that uses adUrl as the video id, with credentials and the play key read
     * from string resources and quality "OD". It then replaces any existing player with a muted
     * one that starts itself when asynchronous preparation finishes.
     */
    private void preparePlayer() {
        // 创建播放器
        AliyunDataSource.AliyunDataSourceBuilder asb = new AliyunDataSource.AliyunDataSourceBuilder(getContext());
        asb.setAccessKeySecret(getString(R.string.ALIPLAYER_SECRET));
        asb.setAccessKeyId(getString(R.string.ALIYUN_ACCESS_KEY_ID));
        asb.setVideoId(adUrl);
        asb.setPlayKey(getString(R.string.ALIPLAYER_PLAYKEY));
        asb.setQuality("OD");

        // Releasing first keeps only one player alive when this runs again after a completion.
        if(player !=null) player.release();
        player = new AliyunVodPlayer(getContext());
        player.setVolume(0);
        player.setDataSource(asb.build());

        // Playback begins only here, once the prepareAsync call at the end of this method
        // completes.
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                player.start();
            }
        });

        //设置播放器错误监听
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
            }
        });

        //设置播放完成监听器
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.d(TAG, "播放结束--- ");
                if (surfaceView != null) mediaContainer.removeView(surfaceView);
                // Re-entering initSurface releases the finished player and prepares a new one, so
                // the ad plays again.
                initSurface();
            }
        });

        //设置缓冲进度监听器
        player.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int i) {

            }
        });

        //设置SurfaceVuew
        player.setDisplay(surfaceView.getHolder());

        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {

            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                Log.d(TAG, "切换清晰度成功");
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                Log.d(TAG, "切换清晰度失败。。。" + code + " ,  " + msg);
            }
        });

        // Returns at once; the prepared listener above starts playback later.
        player.prepareAsync();
    }

    /**
     * Sets the title and subtitle, then maps the first three ad_data entries in order onto the
     * goods, sale and news rows and makes each used row visible. Entries past the third are
     * ignored. A null or empty list hides the whole bottom info block instead; e.g. two entries
     * fill rows one and two and leave row three as inflated.
     */
    private void bindAdTexts(HomeInfo.HomeInfoData.MiddleAd midAd) {
        adTitleView.setText(midAd.getAd_title());
        adSubTitleView.setText(midAd.getSub_title());
        if (midAd.getAd_data() != null && !midAd.getAd_data().isEmpty()) {
            for (int i = 0; i < midAd.getAd_data().size(); i++) {
                HomeInfo.HomeInfoData.MiddleAd.MiddleAdData data = midAd.getAd_data().get(i);
                if (i == 0) {
                    findViewById(R.id.layout_first).setVisibility(View.VISIBLE);
                    goodsCountView.setText(data.getTitle());
                    goodsTextView.setText(data.getSub_title());
                } else if (i == 1) {
                    findViewById(R.id.layout_second).setVisibility(View.VISIBLE);
                    saleCountView.setText(data.getTitle());
                    saleTextView.setText(data.getSub_title());
                } else if (i == 2) {
                    findViewById(R.id.layout_third).setVisibility(View.VISIBLE);
                    newsCountView.setText(data.getTitle());
                    newsTextView.setText(data.getSub_title());
                }
            }
        } else {
            findViewById(R.id.layout_bottom_info).setVisibility(View.GONE);
        }
    }


    @Override
    public void onPageShow() {
        // Restores playback after a delay, using the state saved by onStop.
        super.onPageShow();
        Logger.debug(TAG, "onResume");
        resumeAfterDelay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Saves the player state and pauses; onPageShow is the matching resume.
     */
    public void onStop() {
        Logger.debug(TAG, "onStop");
        pauseAndSaveState();
    }

    /**
     * After 300 ms, starts the player only if it was Started when the state was saved, and calls
     * pause again for a saved Paused state. Any other or unsaved state leaves the player alone.
     * The null check runs inside the runnable because release may clear player during the delay.
     */
    private void resumeAfterDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
                        player.pause();
                    } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                        player.start();
                    }
                }
            }
        }, 300);
    }

    /**
     * The state is read before pausing, so a playing player is saved as Started.
     */
    private void pauseAndSaveState() {
        if (player != null) {
            playerState = player.getPlayerState();
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    @Override
    public void onItemChildClick(View view, View childView, int position) {

    }

    @Override
    public void release() {

        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.release();

    }
}
