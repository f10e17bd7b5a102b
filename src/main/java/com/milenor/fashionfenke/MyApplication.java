/*
 * Sets up process-wide services when the app starts and exposes them through a static instance.
 * onCreate stores the instance and then calls initComponents. That method registers a lifecycle
 * logger for every activity, starts Stetho on debuggable builds and calls
 * AppConfigManager.configureEnvironment. It then, in order, records the screen's short and long
 * sides, opens the historySearch greenDAO database and initializes Weex. Other code reaches the
 * DAO session, DAOs and database through getInstance, and NetApi reads the application context
 * from it.
 */
package com.milenor.fashionfenke;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.stetho.Stetho;
import com.milenor.fashionfenke.manager.AppConfigManager;
import com.milenor.greendao.gen.DaoMaster;
import com.milenor.greendao.gen.DaoSession;
import com.milenor.greendao.gen.HistorySearcheRecordDao;
import com.milenor.weex.extend.component.LightPointView;
import com.milenor.weex.extend.module.WXModuleEvent;
import com.milenor.weex.storage.MemoryStorage;
import com.brinetor.app.util.Logger;
import com.taobao.weex.WXSDKEngine;

public class MyApplication extends MultiDexApplication {
	/**
	 * Set by initDatabase during onCreate and rebuilt by getDaoSession whenever it is null. Each
	 * DAO and database getter below goes through it.
	 */
	private DaoSession daoSession;
	public long sessionTime;
	/**
	 * Null until onCreate runs, so callers of getInstance, such as NetApi and initScreenSize, need
	 * onCreate to have run first.
	 */
	private static MyApplication instance;
	/**
	 * screenMinSide and screenMaxSide stay 0 until initScreenSize runs.
	 */
	public static int screenMinSide;
	public static int screenMaxSide;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initComponents, because initScreenSize reaches the window service
		// through getInstance(), which would still be null.
		instance = this;
		initComponents();
	}

	public void setSessionTime(long sessionTime) {
		this.sessionTime = sessionTime;
	}

	public long getSessionTime() {
		return sessionTime;
	}

	private void initComponents() {

		// Each callback only logs its own name and the activity's class name under the tag lsj.
		this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Logger.log("lsj", "onActivityCreated==" + activity.getClass().getName());
			}

			@Override
			public void onActivityStarted(Activity activity) {
				Logger.log("lsj", "onActivityStarted==" + activity.getClass().getName());
			}

			@Override
			public void onActivityResumed(Activity activity) {
				Logger.log("lsj", "onActivityResumed==" + activity.getClass().getName());
			}

			@Override
			public void onActivityPaused(Activity activity) {
				Logger.log("lsj", "onActivityPaused==" + activity.getClass().getName());
			}

			@Override
			public void onActivityStopped(Activity activity) {
				Logger.log("lsj", "onActivityStopped==" + activity.getClass().getName());
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				Logger.log("lsj", "onActivitySaveInstanceState==" + activity.getClass().getName());
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				Logger.log("lsj", "onActivityDestroyed==" + activity.getClass().getName());
			}
		});

		// Stetho starts only when the installed package carries the debuggable flag.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Stetho.initializeWithDefaults(this);
		}
		AppConfigManager.getInstance(getApplicationContext()).configureEnvironment();
		initScreenSize();
		initDatabase();
		initWeex();
	}

	private void initWeex() {
		WXSDKEngine.initialize(this, new com.taobao.weex.InitConfig.Builder().setStorageAdapter(new MemoryStorage()).build());
		// Registration errors are logged and swallowed, so a failing Weex module or component does
		// not abort onCreate.
		try {
			WXSDKEngine.registerModule("ssfk_event", WXModuleEvent.class);
			WXSDKEngine.registerComponent("point_component", LightPointView.class);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("WXSDKEngine", e.getMessage());
		}
	}

	public static void initScreenSize() {
		WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The sides are taken by size, not by orientation, so a 1080x1920 display gives min 1080
		// and max 1920 whether the device is held upright or sideways.
		screenMinSide = width > height ? height : width;
		screenMaxSide = width > height ? width : height;
	}

	private void initDatabase() {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "historySearch", null);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
	}


	public DaoSession getDaoSession() {
		// Lazily reopens the database, so callers never get a null session after a failed or
		// skipped startup.
		if (daoSession == null) {
			initDatabase();
		}
		return daoSession;
	}

	public HistorySearcheRecordDao getHistorySearchRecordDao() {
		return getDaoSession().getHistorySearcheRecordDao();
	}

	public org.greenrobot.greendao.database.Database getDatabase() {
		return getDaoSession().getDatabase();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// getDatabase goes through getDaoSession, so this opens a session if none exists before
		// closing it. Android calls onTerminate only in emulated process environments.
		if (getDatabase() != null) {
			getDatabase().close();
		}
	}

}
