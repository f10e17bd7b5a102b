/*
 * Runs the app's splash screen and decides when to leave it for MainActivity. Once
 * READ_PHONE_STATE is held it starts ad tracking and fetches global parameters. That response
 * stores theme and splash-ad data, may raise an update dialog, and schedules the launch. Four
 * flags (database loaded, network connected, global data received, logo fade finished) are set by
 * separate callbacks. completeRunnable, posted on the shared handler, opens the guide or the main
 * screen only when all four are true and no update is forced, and a splash ad with a skip
 * countdown can come first when its images are ready.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AdvPreLoadBean;
import com.milenor.fashionfenke.entity.SystemParamBean;
import com.milenor.fashionfenke.manager.SystemParamManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.db.DBAddressmanager;
import com.milenor.fashionfenke.manager.update.ApkUpdater;
import com.milenor.fashionfenke.manager.update.UpdateDialog;
import com.milenor.fashionfenke.service.WelcomBackgroundIntentService;
import com.milenor.fashionfenke.service.WelcomBackgroundIntentThemeService;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialog;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.layout.NewerGuideView;
import com.milenor.fashionfenke.ui.view.layout.StartAvdView;
import com.milenor.fashionfenke.util.ChannelReader;
import com.milenor.fashionfenke.util.JavaScriptUriParser;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.ObjectStore;
import com.milenor.fashionfenke.util.PermissionHelper;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.qq.e.track.GDTTracker;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.manager.NetworkStateMonitor;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 欢迎页
 */
public class WelcomeActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, View.OnClickListener, ApkUpdater.UpdateCallback {

    /**
     * 命令
     */
    private static final int REQUEST_GLOBAL_INIT = 1;// 获取全局参数
    private static final int MAX_WAIT_TIME = 9999;
    public static final String ACTION_AVD_COMPLETE = "action_welcom_avd_complete";

    /**
     * Created with the activity on the main thread; completeRunnable, advImageRunnable and
     * playMovieRunnable are all posted to it, so their checks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Set by the completion callback passed in initDatabase; one of the four gate flags read by
     * completeRunnable.
     */
    private boolean dbLoadComplete;
    private boolean logoAnimationComplete;
    /**
     * Set when the MediaPlayer reports prepared; together with logoAnimationComplete it lets
     * playMovieRunnable start playback.
     */
    private boolean moviePrepared;
    private boolean netPictureComplete;// 启动页数据是否获取完成
    private boolean networkComplete;// 网络是否已连接
    /**
     * Stays true once set; before that, the database and network callbacks only record their flag,
     * because the first scheduled gate run will read it.
     */
    private boolean launchFlowStarted;// 是否已经开始启动流程

    private ImageView launchImageView;

    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private SurfaceView movieView;
    private FrameLayout movieContainer;

    private FrameLayout advContainer;
    private StartAvdView advView;
    private RelativeLayout genderLayout;

    private TextView skipButton;
    public CountdownTimer countDownManager;

    /**
     * Splash-ad section of the last successful global/init response; null until then or when the
     * server sends none, which makes scheduleLaunchComplete skip the ad path.
     */
    private SystemParamBean.SystemParamData.AvdImageBean launchImages;

    /**
     * 强制升级
     */
    private boolean forceUpdate;
    private String updateMessage;
    private String updateUrl;

    /**
     * 监听网络变化
     */
    private NetworkStateMonitor.NetworkStateListener networkListener = new NetworkStateMonitor.NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(boolean isConnected) {
            // On reconnect it dismisses the shared CommonDialog instance and, if the launch flow
            // has begun, re-runs the gate; on loss it clears the flag so the gate waits for the
            // next connection.
            if (isConnected) {
                networkComplete = true;
                CommonDialog.getInstance().dismiss();
                if (launchFlowStarted) {
                    handler.post(completeRunnable);
                }
            } else {
                networkComplete = false;
            }
        }
    };

    private Runnable completeRunnable = new Runnable() {

        @Override
        public void run() {
            launchFlowStarted = true;
			Logger.log("lsj", "mIsLoadDBComplete==" + dbLoadComplete + ">>mIsNetworkComplete==" + networkComplete + ">>>mIsLuncherAnimationComplete=="
					+ logoAnimationComplete + ">>mIsNetPictrueComplete==" + netPictureComplete);
			// All four flags must be true, and no update forced, before the next screen opens. Each
			// producer that finishes after the first run re-posts this runnable, so whichever flag is
			// set last triggers the launch, once: a finishing welcome screen has already launched.
			if (!isFinishing() && !forceUpdate && dbLoadComplete && networkComplete && netPictureComplete && logoAnimationComplete) {
                // When isFirstEnter() returns false the user first sees the guide and gender
                // choice; when true the app goes straight to MainActivity.
                if (!UserManager.getInstance(getApplicationContext()).isFirstEnter()) {
                    showNewerGuide();
                } else {
                    goToMain();
                }
            }
        }
    };
    private Runnable playMovieRunnable = new Runnable() {

        @Override
        public void run() {
            // Rechecks on the handler the same two flags onPrepared checked, so playMovie runs
            // only after the logo fade has ended and the movie is prepared.
            if (logoAnimationComplete && moviePrepared) {
                playMovie();
            }
        }
    };
    /**
     * Created lazily and reused when the check reruns after returning from the settings screen.
     */
    private PermissionHelper permissionChecker;
    /**
     * Only READ_PHONE_STATE is required; without it neither ad tracking nor the global/init
     * request starts, so netPictureComplete stays false and the gate never opens.
     */
    static final String[] PERMISSIONS_PHONE_STATE = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Request code for the runtime permission dialog, kept apart from REQUEST_SETTINGS used for
     * the settings screen.
     */
    private static final int REQUEST_PERMISSIONS = 1001;

    private Runnable advImageRunnable = new Runnable() {

        @Override
        public void run() {
            // If the logo fade is still running nothing happens here; its end calls scheduleLaunch
            // again, which re-posts this runnable.
            if (netPictureComplete && logoAnimationComplete) {
                showAdvertisement(launchImages.images);
            }
        }
    };
    /**
     * Request code for the app settings screen; onActivityResult re-runs the permission check when
     * it comes back.
     */
    private static final int REQUEST_SETTINGS = 8888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A welcome screen that is not the root of its task is finished at once, so starting the
        // app while a task exists does not replay the splash; none of the setup below runs then.
        if (!isTaskRoot()) {
            finish();
        } else {
            // Database loading starts first because its completion is a gate flag; setContentView
            // must precede bindViews, whose findViewById calls need the layout.
            initDatabase();
            setContentView(R.layout.activity_welcome);
            NetworkStateMonitor.getInstance(this).addListener(networkListener);
            bindViews();
            startLogoAnimation();
            // The permission check leads to the global/init request, whose response sets the
            // remaining flags.
            checkPhonePermission();
        }
    }

    private void buildChatIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        Intent launchIntent = getIntent();
        if (launchIntent.hasExtra("chat_client")) {
            intent.putExtra("chat_client", launchIntent.getBooleanExtra("chat_client", true));
            intent.putExtra("targetId", launchIntent.getStringExtra("targetId"));
            intent.putExtra("targetAppKey", launchIntent.getStringExtra("targetAppKey"));
            intent.putExtra("fromgroup", launchIntent.getBooleanExtra("fromgroup", false));
        }
    }


    /**
     * 初始化广告监测
     */
    private void initAdTracker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String channel = ChannelReader.getChannel(getApplicationContext(), "ssfk_yingyongbao");
            // The ssfk_yingyongbao channel registers the tracker as ANDROID, any other channel as
            // UNIONANDROID; activation is reported after either.
            if (TextUtils.equals(channel, "ssfk_yingyongbao")) {
                GDTTracker.init(getApplicationContext(), "ANDROID");
            } else {
                GDTTracker.init(getApplicationContext(), "UNIONANDROID");
            }
            GDTTracker.activateApp(getApplicationContext());
        }
    }

    private void checkPhonePermission() {
        if (permissionChecker == null) {
            permissionChecker = new PermissionHelper(this);
        }
        // A missing permission with a rationale to show gets the explanation dialog, otherwise the
        // system request; a held permission starts tracking and the global/init request directly.
        if (permissionChecker.isAnyPermissionDenied(PERMISSIONS_PHONE_STATE)) {
            if (permissionChecker.shouldShowRationale(this, PERMISSIONS_PHONE_STATE[0])) {
                String notifyStr = "客官，小纷没有电话权限，啥都办不到哟！请设置权限!";
                showPermissionDialog(notifyStr);
            } else {
                requestPermission();
            }
        } else {

            //初始化广告检测
            initAdTracker();
            // 获取全局参数
            requestInitData();
        }
    }

    private void showPermissionDialog(String notifyStr) {
        try {
            // The positive button opens app settings for a result so onActivityResult can recheck;
            // the negative button finishes the welcome screen, so refusing ends the launch. Errors
            // while showing the dialog are only printed.
            CommonDialogs.showAlert(this, notifyStr,
                    getString(R.string.setting), "暂不设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginNavigator.openAppSettings(WelcomeActivity.this, REQUEST_SETTINGS);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, PERMISSIONS_PHONE_STATE,
                REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // An empty result means the request was interrupted, and -1 is
                // PackageManager.PERMISSION_DENIED; both lead back to the explanation dialog
                // rather than a new request.
                if (grantResults.length == 0 || grantResults[0] == -1) {
                    String notifyStr = "客官，小纷没有电话权限，啥都办不到哟！请设置权限!";
                    showPermissionDialog(notifyStr);
                } else {

                    //初始化广告检测
                    initAdTracker();
                    // 获取全局参数
                    requestInitData();
                }
                break;
        }
    }

    /**
     * 获取全局数据
     */
    private void requestInitData() {
        Map<String, String> params = NetApi.newParams();
        params.put("type", "2");
        // The result comes back to handleResponse under the REQUEST_GLOBAL_INIT command.
        startRequest(REQUEST_GLOBAL_INIT, NetApi.get("global/init", params, SystemParamBean.class));
    }

    @Override
    public void handleResponse(int command, Response response) {
        super.handleResponse(command, response);
        switch (command) {
            case REQUEST_GLOBAL_INIT:
                hideLoading();
                if (response.isSuccess()) {
                    SystemParamBean bean = (SystemParamBean) response;
                    SystemParamManager.getInstance(this).setSystemParams(bean.data);
                    if (bean.data != null) {
                        // netPictureComplete becomes true only on a successful response.
                        // completeRunnable cannot open the next screen until one has arrived.
                        netPictureComplete = true;
                        // launchImages must be set before checkAdvImageVersion, which reads the
                        // field rather than a parameter.
                        launchImages = bean.data.launch_images;
                        // 获取下载主题信息保存本地
                        handleTheme(bean.data.theme);
                        // 检查开屏图片字段
                        checkAdvImageVersion();
                        // Version checks only run when a download URL is present. Example:
                        // installed code 40 with lowest_install 42 forces an update; installed 42
                        // with version_code 45 and lowest_install 40 offers an optional one;
                        // installed 45 or above schedules the launch without a dialog.
                        SystemParamBean.SystemParamData.VersionBean versionBean = bean.data.version;
                        if (versionBean != null && !TextUtils.isEmpty(versionBean.version_url)) {
                            int versionCode = DeviceUtils.getVersionCode(this);
                            forceUpdate = versionCode < versionBean.lowest_install;
                            updateMessage = "版本更新\n当前版本:" + DeviceUtils.getVersionName(this) + "\n最新版本:"
                                    + versionBean.version_name + "\n更新内容：" + versionBean.content + "，请点击升级！";
                            updateUrl = versionBean.version_url;
                            if (forceUpdate) {
                                // Turning the reminder flag off means later optional updates go
                                // through the dialog again.
                                PreferenceHelper.setRemindVersionUpdate(getApplicationContext(), false);
                            }
                            if (forceUpdate) {
                                showUpdateDialog(true, updateMessage, updateUrl);
                            } else {
                                if (versionCode < versionBean.version_code) {
                                    if (PreferenceHelper.isRemindVersionUpdate(this)) {
                                        // The optional dialog is skipped only when the reminder
                                        // flag is on and the stored remind time is positive and
                                        // still later than now; every other case shows it.
                                        if (PreferenceHelper.getRemindValidTime(this) > 0
                                                && PreferenceHelper.getRemindValidTime(this) > System
                                                .currentTimeMillis()) {
                                            scheduleLaunch(launchImages);
                                        } else {
                                            showUpdateDialog(false, updateMessage, updateUrl);
                                        }
                                    } else {
                                        showUpdateDialog(false, updateMessage, updateUrl);
                                    }
                                } else {
                                    scheduleLaunch(launchImages);
                                }
                            }
                        } else {
                            scheduleLaunch(launchImages);
                        }
                    } else {
                        // Even with no data the launch is scheduled, and netPictureComplete is
                        // set so the gate can pass.
                        netPictureComplete = true;
                        scheduleLaunch((SystemParamBean.SystemParamData.AvdImageBean) null);
                    }
                } else {
                    // On failure no flag is set; the dialog shows the no-wifi image for network
                    // errors, and its retry button repeats the request, so the launch waits until
                    // a request succeeds.
                    int imgid = R.drawable.base_ic_empty;
					if (response.isNetWorkError()) {
						imgid = R.drawable.ic_nowifi;
					}
					showConfirmDialog(imgid, response.getErrorMessage(), getString(R.string.try_again2),
							new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestInitData();
                                }
                            }, response.isNetWorkError());
                }
                break;
        }
    }

    private void handleTheme(SystemParamBean.SystemParamData.ThemeBean theme) {
        // With no stored zip path, a non-null theme is cached and fetched. With a stored path, a
        // fetch happens only when the cached theme_code differs or no theme is cached. A null
        // theme clears both the cached theme and the stored path.
        Object storedPath = ObjectStore.getObject(this, "key_path_zip");
		if (TextUtils.isEmpty((String) storedPath)) {
			if (theme != null) {
				saveThemeCache(theme);
				startThemeService(theme);
			} else {
				saveThemeCache((SystemParamBean.SystemParamData.ThemeBean) null);
				ObjectStore.saveObject(getApplicationContext(), (Object) "", "key_path_zip");
			}
        } else {
            if (theme != null) {
                SystemParamBean.SystemParamData.ThemeBean themeCache = (SystemParamBean.SystemParamData.ThemeBean) ObjectStore
                        .getObject(this, "theme_zip_cache");
                if (themeCache != null) {
                    if (themeCache.theme_code != theme.theme_code) {
                        saveThemeCache(theme);
                        startThemeService(theme);
                    }
                } else {
                    startThemeService(theme);
                }
            } else {
                saveThemeCache((SystemParamBean.SystemParamData.ThemeBean) null);
                ObjectStore.saveObject(getApplicationContext(), (Object) "", "key_path_zip");
            }

        }
    }

    private void startThemeService(SystemParamBean.SystemParamData.ThemeBean theme) {
        Intent intent = new Intent(this, WelcomBackgroundIntentThemeService.class);
        // The theme bean is passed as an intent extra under ImgUrlExtra, so it travels to the
        // background theme service with the intent.
        intent.putExtra("ImgUrlExtra", theme);
        startService(intent);
    }

    private void saveThemeCache(SystemParamBean.SystemParamData.ThemeBean theme) {
        ObjectStore.saveObject(this, theme, "theme_zip_cache");
    }

    private void checkAdvImageVersion() {
        // A missing cache counts as version "", which sends handleAdvImageVersion down its
        // first-download branch.
        AdvPreLoadBean cache = (AdvPreLoadBean) ObjectStore.getObject(this, "adv_image_cache");
        String last_version = cache != null ? cache.image_version : "";
        handleAdvImageVersion(last_version);
    }

    private void handleAdvImageVersion(String last_version) {
		// Downloads start only on change: a non-empty cached version equal to the server's leaves
		// cache and files untouched. Otherwise unusable data (no version, no images, or a first
		// image without URL) clears the cache, and usable data writes a new entry and starts the
		// download. Example: cached "3", server "4" with two images stores version "4", size 2.
		if (launchImages != null) {
			String image_version = launchImages.image_version;
			if (!TextUtils.isEmpty(last_version)) {
				if (!TextUtils.equals(last_version, image_version)) {
					if (TextUtils.isEmpty(image_version) || launchImages.images == null || launchImages.images.isEmpty()
							|| TextUtils.isEmpty(launchImages.images.get(0).image_url)) {
						saveAdvCache(null);
					} else {
						AdvPreLoadBean cache = new AdvPreLoadBean();
						cache.image_version = image_version;
						// size is the number of images expected; showAdvertisement compares it
						// with the count of stored file paths before showing the ad.
						cache.size = launchImages.images.size();
						saveAdvCache(cache);
						startBackgroundImageService(launchImages.images);
					}
				}
			} else {
				if (TextUtils.isEmpty(image_version) || launchImages.images == null || launchImages.images.isEmpty()
						|| TextUtils.isEmpty(launchImages.images.get(0).image_url)) {
					saveAdvCache(null);
				} else {
					AdvPreLoadBean cache = new AdvPreLoadBean();
					cache.image_version = image_version;
					cache.size = launchImages.images.size();
					saveAdvCache(cache);
					startBackgroundImageService(launchImages.images);
				}
			}
		} else {
			saveAdvCache(null);
		}
	}

    private void startBackgroundImageService(List<SystemParamBean.SystemParamData.AvdImageBean.AvdImage> images) {
        Intent intent = new Intent(this, WelcomBackgroundIntentService.class);
        // The cast requires the list's runtime class to be Serializable, such as ArrayList, or a
        // ClassCastException is thrown.
        intent.putExtra("UrlExtra", (Serializable) images);
        startService(intent);
    }

    private void saveAdvCache(AdvPreLoadBean cache) {
        ObjectStore.saveObject(this, cache, "adv_image_cache");
    }

    private void showUpdateDialog(final boolean forceUpdateVersion, String drawabul, final String updateUrl) {
        // Each opening resets the remind time to 0, so the skip condition in handleResponse fails
        // until the checkbox stores a new time.
        PreferenceHelper.setRemindValidTime(getApplication(), 0L);
        String left_button = forceUpdateVersion ? "退出应用"
                : "暂不升级";
        try {
            CommonDialogs.showUpdateDialog(WelcomeActivity.this, drawabul, "立即升级",
                    left_button, new DialogInterface.OnClickListener() {
                        // 立即升级
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Forced: UpdateDialog handles the download and the launch stays
                            // blocked. Optional: ApkUpdater downloads with this activity as its
                            // callback while the launch continues.
                            if (forceUpdateVersion) {
                                new UpdateDialog(WelcomeActivity.this).startUpdate(updateUrl);
                            } else {
                                new ApkUpdater(WelcomeActivity.this, WelcomeActivity.this).download(updateUrl);
                                scheduleLaunch(launchImages);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        // 不升级
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining a forced update finishes the screen; declining an optional
                            // one continues the launch.
                            if (forceUpdateVersion) {
                                finish();
                            } else {
                                scheduleLaunch(launchImages);
                            }
                        }
                    }, forceUpdateVersion ? null : new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                PreferenceHelper.setRemindValidTime(getApplication(), System.currentTimeMillis());
                            }
                            PreferenceHelper.setRemindVersionUpdate(getApplication(), isChecked);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void scheduleLaunchComplete(SystemParamBean.SystemParamData.AvdImageBean imageBean, long startTime) {
        // When isFirstEnter() returns true and splash images exist, advImageRunnable is posted at
        // once; otherwise completeRunnable runs after startTime ms. Early runs may fail the gate,
        // because both handleResponse and the logo fade end call this.
        if (UserManager.getInstance(this).isFirstEnter()) {
            if (imageBean != null && imageBean.images != null
                    && !imageBean.images.isEmpty()) {
				Logger.log("mAdvCompleteRunnable==" + startTime + "===" + System.currentTimeMillis());
				handler.post(advImageRunnable);
			} else {
				Logger.log("mCompleteRunnable=startTime=" + startTime + "===" + System.currentTimeMillis());
				handler.postDelayed(completeRunnable, startTime);
			}
		} else {
			Logger.log("mCompleteRunnable=startTime=" + startTime + "===" + System.currentTimeMillis());
			handler.postDelayed(completeRunnable, startTime);
		}
	}

	private void scheduleLaunch(SystemParamBean.SystemParamData.AvdImageBean imageBean) {
		// The one-second delay gives the logo a pause before the gate check; the guide callback
		// calls scheduleLaunchComplete directly with 0.
		scheduleLaunchComplete(imageBean, 1000L);
	}

	private void fadeOutLauncher() {
		// Dims the logo from full to 0.2 alpha over a resource-defined duration and keeps that
		// state; its end runs the gate on the paths that show no ad.
		AlphaAnimation luncher_hide_anim = new AlphaAnimation(1.0f, 0.2f);
		luncher_hide_anim.setDuration(getResources().getInteger(R.integer.welcome_luncher_hide_duration));
		luncher_hide_anim.setFillAfter(true);
		luncher_hide_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.post(completeRunnable);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		launchImageView.startAnimation(luncher_hide_anim);
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		// The MediaPlayer is created here; releaseMediaPlayer releases it and nulls the field so
		// later calls skip it.
		mediaPlayer = new MediaPlayer();
		movieContainer = (FrameLayout) findViewById(R.id.fl_movie);
		genderLayout = (RelativeLayout) findViewById(R.id.layout_selected_gender);
		skipButton = (TextView) findViewById(R.id.tv_go_app);
		launchImageView = (ImageView) findViewById(R.id.img_luncher);
		movieView = (SurfaceView) findViewById(R.id.movie);
		advView = (StartAvdView) findViewById(R.id.sv_advertisement);
		advContainer = (FrameLayout) findViewById(R.id.fl_advertisement);
		// Created here so onPause and onRestart find a timer once the views are bound.
		countDownManager = CountdownTimer.newInstance();
	}

	private void setupMovie() {
		skipButton.setOnClickListener(this);
		surfaceHolder = movieView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFixedSize(MyApplication.screenMinSide, MyApplication.screenMaxSide);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				moviePrepared = true;
				if (moviePrepared && logoAnimationComplete) {
					handler.post(playMovieRunnable);
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				fadeOutLauncher();
			}
		});

		countDownManager = CountdownTimer.newInstance();
	}

	/**
	 * 播放欢迎视频
	 */
	private void playMovie() {
		movieContainer.setVisibility(View.VISIBLE);
		// start is skipped while already playing, so a repeated post does not restart the movie;
		// the skip countdown starts either way.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
		showSkipCountdown();
	}

	/**
	 * 显示开屏广告
	 */
	private void showAdvertisement(List<SystemParamBean.SystemParamData.AvdImageBean.AvdImage> advImages) {
		AdvPreLoadBean cache = (AdvPreLoadBean) ObjectStore.getObject(this, "adv_image_cache");
		// The ad appears only when every expected image has a stored file: the cached size must
		// equal the number of locationFilePath entries. Example: size 3 with two files falls back
		// to the logo fade and the normal launch.
		if (cache == null || cache.size != cache.locationFilePath.size()) {
			fadeOutLauncher();
		} else {
			if (advImages == null || advImages.isEmpty()) {
				fadeOutLauncher();
			} else {
				advContainer.setVisibility(View.VISIBLE);
				// With several images the button just reads 跳过 and no countdown starts here; a
				// single image gets the three-second countdown that ends in the gate.
				if (advImages.size() > 1) {
					skipButton.setText("跳过");
				} else {
					showSkipCountdown();
				}
				// Tapping the button goes to MainActivity through onClick without waiting for the
				// gate.
				skipButton.setOnClickListener(this);
				advView.setData(advImages);
			}
		}

	}

	/**
	 * 显示倒计时
	 */
	private void showSkipCountdown() {
		// The button fades in over 300 ms, and the countdown starts only after the fade ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(300);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				skipButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				skipButton.setClickable(true);
				// Three seconds with one-second ticks. The label shows whole seconds by integer
				// division, so 2500 ms left shows 2. On finish the button shows the go-to-main
				// text and the gate runs.
				countDownManager.configure(3000L, 1000L).setCallback(new CountdownTimer.CountdownCallback() {
					@Override
					public void onTick(long millisUntilFinished) {
						skipButton.setText(String.valueOf(millisUntilFinished / 1000));
					}

					@Override
					public void onFinish() {
						skipButton.setClickable(true);
						skipButton.setText(getString(R.string.jumper_to_main));
						handler.post(completeRunnable);
					}
				}).start();
			}
		});
		skipButton.startAnimation(alphaAnimation);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The timer is null when onCreate finished early because the screen was not the task root;
		// otherwise the countdown stopped in onPause is started again.
		if (countDownManager != null) {
			countDownManager.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (countDownManager != null) {
			countDownManager.stop();
		}
	}

	/**
	 * 打开主页面
	 */
	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		Intent launchIntent = getIntent();
		// The launch intent's data URI is parsed into schemeUri, and any chat extras are copied,
		// so MainActivity receives what opened the app.
		intent.putExtra("schemeUri", JavaScriptUriParser.parseJavaScriptBean(launchIntent.getData()));
		if (launchIntent.hasExtra("chat_client")) {
			intent.putExtra("chat_client", launchIntent.getBooleanExtra("chat_client", true));
			intent.putExtra("targetId", launchIntent.getStringExtra("targetId"));
			intent.putExtra("targetAppKey", launchIntent.getStringExtra("targetAppKey"));
			intent.putExtra("fromgroup", launchIntent.getBooleanExtra("fromgroup", false));
		}
		// 标记已进入过应用
		if (!UserManager.getInstance(this).isFirstEnter()) {
			UserManager.getInstance(this).setFirstEnter(true);
		}
		startActivity(intent);
		// Fade transitions replace the default animation, and finish removes the welcome screen so
		// back does not return to it.
		overridePendingTransition(R.anim.anim_luncher_alpha_enter, R.anim.anim_luncher_alpha_exit);
		finish();
	}

	private void showNewerGuide() {
		NewerGuideView guideView = (NewerGuideView) findViewById(R.id.newerGuide);
		List<Integer> resids = new ArrayList<>();
		resids.add(R.mipmap.img_guide_01);
		resids.add(R.mipmap.img_guide_02);
		resids.add(R.mipmap.img_guide_03);
		resids.add(R.mipmap.img_guide_04);
		guideView.setData(resids);
		guideView.setCallBack(new OnItemActionListener() {
			@Override
			public void onItemAction(int pos, Object data) {
				// scheduleLaunchComplete runs while isFirstEnter() is still false, so it posts
				// completeRunnable with no delay. By the time that runs, setFirstEnter(true) and
				// the chosen gender are stored, and the gate goes to goToMain.
				scheduleLaunchComplete(null, 0L);
				UserManager.getInstance(getApplicationContext()).setFirstEnter(true);
				PreferenceHelper.setSexType(getApplicationContext(), String.valueOf(data));
			}
		});
		genderLayout.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				genderLayout.setAlpha(1.0f);
				// The logo is hidden as the fade starts, so only the guide layer shows behind the
				// rising alpha.
				launchImageView.setVisibility(View.GONE);
				launchImageView.setAlpha(0.0f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		genderLayout.startAnimation(animation);
	}

	private void initDatabase() {
		// The completion callback sets the flag; it re-posts the gate only if the gate already ran
		// once, otherwise the first scheduled run sees the flag.
		DBAddressmanager.initAddressDatabase(this, new Runnable() {

			@Override
			public void run() {
				dbLoadComplete = true;
				if (launchFlowStarted) {
					handler.post(completeRunnable);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener stops the monitor calling into a destroyed activity; the media
		// player is released as well.
		NetworkStateMonitor.getInstance(this).removeListener(networkListener);
		releaseMediaPlayer();
	}

	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			// Stopping when playing, then releasing and nulling, makes a second call from
			// surfaceDestroyed or onDestroy a no-op.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// reset returns the player to idle so a data source can be set each time the surface is
		// created. prepareAsync prepares off the UI thread and reports through the prepared
		// listener. Errors opening the asset are only printed, leaving the movie unprepared.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		try {
			AssetFileDescriptor assetFileDescripter = getAssets().openFd("luncher.mp4");
			mediaPlayer.setDataSource(assetFileDescripter.getFileDescriptor(), assetFileDescripter.getStartOffset(),
					assetFileDescripter.getLength());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseMediaPlayer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_go_app:
		  	// Two analytics events are recorded, each with a placeholder parameter, before going
		  	// straight to MainActivity without waiting for the gate.
		  	Map<String,String>event = new HashMap<String, String>();
			event.put("empty","empty");
			EventTracker.getInstance().recordEventWithParams(this,"Start_ad_skip",event);
            Map<String,String>home = new HashMap<String, String>();
            home.put("empty","empty");
            EventTracker.getInstance().recordEventWithParams(this,"home",home);
			goToMain();
			break;
		}
	}

	private void startLogoAnimation() {
		// A new Handler delays the fade by 50 ms, and the logo rises from 0.1 to full alpha over 2
		// s and stays. Its end sets logoAnimationComplete and, unless an update is forced,
		// schedules the launch with launchImages, which is null when global data has not arrived.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
				animation.setDuration(2000);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						launchImageView.setAlpha(1.0f);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						logoAnimationComplete = true;
						Logger.log("lsj", "onAnimationEnd==" + logoAnimationComplete);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (!forceUpdate) {
									scheduleLaunch(launchImages);
								}
							}
						});
					}
				});
				launchImageView.startAnimation(animation);
			}
		}, 50);// WITH 50ms delay
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Returning from app settings re-runs the permission check, which either proceeds or shows
		// the dialog again.
		case REQUEST_SETTINGS:
			checkPhonePermission();
			break;
		}
	}

	@Override
	public void onDownloadStart() {

	}

	@Override
	public void onProgressUpdate(int progress) {

	}

	@Override
	public void onFinish() {

	}
}
