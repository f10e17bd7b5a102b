/*
 * Builds the settings screen and keeps a cache-size label in step with Fresco's disk cache folder.
 * When the user is logged in, the address, login password, pay password and logout rows get this
 * activity as click listener; otherwise their shared container is hidden. The cache, kiss and tips
 * rows are wired in both cases. On creation a daemon thread measures the fresco_image_cache folder
 * under the app cache directory and posts the size to the handler. Clearing runs on a second
 * thread that deletes that folder, empties Fresco's memory caches and posts a done message, so
 * views change only inside the handler.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.address.AddressListActivity;
import com.milenor.fashionfenke.ui.activitys.fenpayfor.PayforPwdActivity;
import com.milenor.fashionfenke.util.file.FileUtils;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.LogoutHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 更多Activity
 * 注意点:
 * 1. 当用户没有登录时 需要登录的部分被隐藏掉.
 */
public class SeeMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes shared by the two worker threads and the handler; a posted what must match one
     * of these cases or it is ignored.
     */
    public static final int MSG_CLEAR_DONE = 0;
    public static final int MSG_CACHE_SIZE = 1;
    private TextView cacheSizeView;
    private TextView versionView;
    /**
     * Written by the measuring thread just before it posts the same value as the message object.
     */
    private double cacheSize;
    /**
     * Kept only so onDestroy can interrupt the measuring thread; the clearing thread is not
     * tracked here.
     */
    private Thread cacheThread;

    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views, while the worker threads only post to it.
     */
    private Handler handler = new Handler() {// 处理返回的结果
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLEAR_DONE: {
                    // After a clear the label is set to a fixed zero text instead of measuring the
                    // folder again.
                    cacheSizeView.setText("(0.0M)");
                    showMessageRes(R.string.delete_cache_success);
                    break;
                }
                case MSG_CACHE_SIZE: {
                    if (msg.obj != null) {
                        // The object arrives as the boxed cacheSize double, so a measured 5.0
                        // shows as "(5.0M)".
                        final Double obj = (Double) msg.obj;
                        cacheSizeView.setText("(" + obj + "M)");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more);
        initView();
    }

    private void initView() {
        setIconTextRes(R.string.personal_manager, getResources().getColor(R.color.black));
        dismissDialog();
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeeMoreActivity.this.finish();
            }
        });
        cacheSizeView = (TextView) findViewById(R.id.tv_cache);

        // Logged-out users get the whole login-only block removed, and its rows never get a click
        // listener.
        if (!UserManager.getInstance(this).isLogin()) {
            findViewById(R.id.layout_need_login).setVisibility(View.GONE);
        } else {
            //找到地址管理
            findViewById(R.id.layout_address).setOnClickListener(this);
            //找到登录密码
            findViewById(R.id.layout_login_pw).setOnClickListener(this);
            findViewById(R.id.layout_pay_psw).setOnClickListener(this);
            //找到退出登录
            findViewById(R.id.exit).setOnClickListener(this);
        }

        // 找到清楚缓存布局
        findViewById(R.id.clean_cache).setOnClickListener(this);
        findViewById(R.id.give_me_kiss).setOnClickListener(this);
        //小贴士页面
        findViewById(R.id.little_msg).setOnClickListener(this);

        versionView = (TextView) findViewById(R.id.tv_version);
        // Shows the app's version name as returned by DeviceUtils.
        versionView.setText(DeviceUtils.getVersionName(this).toString());

        // calcCacheSize catches errors inside its thread, so this try only covers creating and
        // starting that thread.
        try {
            calcCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context,SeeMoreActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //设置界面 地址管理
            case R.id.layout_address:
                AddressListActivity.startFromSource(SeeMoreActivity.this, 10);
                break;

            //设置界面点击修改登录密码跳转相应的页面
            case R.id.layout_login_pw:
                Intent alterePSW = new Intent(this, ForgetPassWordActivity.class);
                alterePSW.putExtra("action", "alterePSW");
                startActivity(alterePSW);
                break;
            //设置界面点击修改支付密码跳转相应的页面
            case R.id.layout_pay_psw:
                Intent payforPSW = new Intent(this, PayforPwdActivity.class);
                payforPSW.putExtra("actionpayfor", "payforPSW");
                startActivity(payforPSW);
                break;
            //点击退出登录
            case R.id.exit:
                LogoutHelper.confirmLogout(this);
                break;

            //清除缓存
            case R.id.clean_cache:
                clearCache();
                break;
            //给我一个吻
            case R.id.give_me_kiss:
                LoginNavigator.openKissPage(this);
                break;
            //小贴士
            case R.id.little_msg:
                startActivity(new Intent(this, LittleMsgActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the same folder that calcCacheSize measures, so the two path strings must stay
     * identical.
     */
    void clearCache() {
        Thread dFile = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteDirectory(getCacheDir().getAbsolutePath() + File.separator + "fresco_image_cache");//删除fresco的缓存
                    Fresco.getImagePipeline().clearMemoryCaches();
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
                // Sent after the try block, so the zero label and success toast also appear when
                // deletion threw.
                handler.sendEmptyMessage(MSG_CLEAR_DONE);
            }
        });
        dFile.start();
    }

    //计算缓存大小
    void calcCacheSize() throws Exception {
        // Measuring runs off the UI thread because walking the cache folder can take long.
        cacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File frescoCacheDir = new File(getApplicationContext().getCacheDir().getAbsolutePath() +
                            File.separator + "fresco_image_cache");
                    // Integer division on a long truncates at each step: 5,120,000 bytes gives
                    // 5120, then 5, so fractions of a unit are lost.
                    long len = FileUtils.getDirSize(frescoCacheDir) / 1000 / 1024;
                    DecimalFormat format = new DecimalFormat("######0.00");
                    // Because len is already whole, the pattern yields e.g. "5.00", which parses
                    // back to 5.0.
                    cacheSize = Double.parseDouble(format.format(len));
                    Message message = handler.obtainMessage();
                    message.what = MSG_CACHE_SIZE;
                    message.obj = cacheSize;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        });
        // A daemon thread does not keep the process alive if the activity goes away mid-measure.
        cacheThread.setDaemon(true);
        cacheThread.start();
    }

    @Override
    public void onDestroy() {
        if (cacheThread != null) {
            // The reference is cleared after interrupting so a destroyed activity does not hold
            // the thread.
            cacheThread.interrupt();
            cacheThread = null;
        }
        super.onDestroy();
    }

}
