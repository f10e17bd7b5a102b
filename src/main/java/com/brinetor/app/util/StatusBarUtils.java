/*
 * Adjusts the status bar from KitKat on: transparency, background colour and dark-icon "light"
 * mode. Light mode is tried through MIUI reflection, then Meizu reflection, then the standard
 * Marshmallow flag, and the probing methods return a code for the branch that worked.
 * applyStatusBarLightMode and restoreStatusBarLightMode take such a code and repeat or undo only
 * that branch, so callers keep the code they got.
 */
package com.brinetor.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinetor.app.manager.StatusBarHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 对Android6.0之前标准化的状态栏字体颜色处理
 */
public class StatusBarUtils {

	/**
	 * 设置透明状态栏
	 *
	 * @param activity 不能为null， 否则抛异常
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTransparentStatusBar(Activity activity) {
		// The layout extends under the bar and the bar is drawn transparent; translucent mode is
		// cleared because setStatusBarColor has no effect while it is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			// KitKat has no bar colour API, so the translucent flag is the only option.
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 设置状态栏的颜色
	 *
	 * @param activity 不能为null， 否则抛异常
	 */
	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// color is a colour resource ID, not an ARGB value, and is resolved through getColor.
			window.setStatusBarColor(activity.getResources().getColor(color));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat the bar is made translucent and StatusBarHelper tints it with the same
			// resource, leaving the navigation bar untinted.
			setTransparentStatusBar(activity);
			StatusBarHelper statusBarUtils = new StatusBarHelper(activity);
			statusBarUtils.setStatusBarTintEnabled(true);
			statusBarUtils.setNavigationBarTintEnabled(false);
			statusBarUtils.setStatusBarTintResource(color);
		}
	}

	/**
	 * 兼容 Android 各个产商，设置状态栏的高亮显示, 字体为深色
	 */
	public static int setStatusBarLightMode(Activity activity) {
		// Returns 1 when the MIUI route worked, 2 for Meizu, 3 for the standard light-status-bar
		// flag on Marshmallow or later, and 0 when none applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (setMiuiStatusBarDarkMode(activity, true)) {
				return 1;
			}
			if (setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
				return 2;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = activity.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// Integer.MIN_VALUE is the top bit, the same value as
				// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs.
				window.addFlags(Integer.MIN_VALUE);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				// This call replaces the flags set just before it; the bar turns white so the dark
				// icons stay visible.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				window.setStatusBarColor(Color.WHITE);
				return 3;
			}
		}
		return 0;
	}

	/**
	 * 兼容 Android 各个产商，设置状态栏的高亮显示, 字体为深色
	 */
	public static void applyStatusBarLightMode(Activity activity, int flag) {
		// Replays one branch straight from a stored code; 0 or any other value does nothing.
		if(flag == 1) {
			setMiuiStatusBarDarkMode(activity, true);
		} else if(flag == 2) {
			setMeizuStatusBarDarkIcon(activity.getWindow(), true);
		} else if(flag == 3) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(Integer.MIN_VALUE);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.setStatusBarColor(Color.WHITE);
		}
	}

	/**
	 * 兼容 Android 各个产商，取消设置状态栏的高亮显示, 字体为深色
	 */
	public static int clearStatusBarLightMode(Activity activity) {
		// Not gated on version, so any device where both reflection routes fail gets code 3.
		int flag = 0;
		if (setMiuiStatusBarDarkMode(activity, false)) {
			flag = 1;
		} else {
			if (setMeizuStatusBarDarkIcon(activity.getWindow(), false)) {
				flag = 2;
			} else {
				flag = 3;
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
		return flag;
	}

	/**
	 * 兼容 Android 各个产商，取消设置状态栏的高亮显示, 字体为深色
	 */
	public static void restoreStatusBarLightMode(Activity activity, int flag) {
		if(flag == 1) {
			setMiuiStatusBarDarkMode(activity, false);
		} else if(flag == 2) {
			setMeizuStatusBarDarkIcon(activity.getWindow(), false);
		} else if(flag == 3) {
			// Code 3 sets SYSTEM_UI_FLAG_VISIBLE, which clears every system UI flag including
			// full-screen layout, unlike clearStatusBarLightMode.
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	/**
	 * 设置魅族手机状态栏高亮(static的)
	 *
	 * @param window     需要设置的窗口
	 * @param dark       是否把状态栏字体及图标颜色设置为深色
	 * @return boolean   成功执行返回true
	 */
	public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				// Both fields exist only on builds that declare them; elsewhere getDeclaredField
				// throws and the method returns false.
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					// Only the dark-icon bit changes: OR sets it, AND with its complement clears
					// it, and other bits stay as read.
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 设置小米手机状态栏高亮
	 *
	 * @param activity  需要设置的窗口
	 * @param dark      是否把状态栏字体及图标颜色设置为深色
	 * @return boolean  成功执行返回true
	 */
	public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
		boolean result = false;
		Window window = activity.getWindow();
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				// Elsewhere this class is absent, Class.forName throws and the result stays false.
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				// setExtraFlags takes a value and a mask: passing the flag as both sets it,
				// passing 0 with the flag as mask clears it.
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if(dark){
					extraFlagField.invoke(window,darkModeFlag,darkModeFlag);//状态栏透明且黑色字体
				}else{
					extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
				}
				// result is already true here, so a failure in the standard calls below still
				// reports success.
				result=true;
				//同时通过系统API设置状态栏
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if(dark) {
						window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
						window.addFlags(Integer.MIN_VALUE);
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
						window.setStatusBarColor(Color.WHITE);
					} else {
						Window window2 = activity.getWindow();
						window2.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					}
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

}
