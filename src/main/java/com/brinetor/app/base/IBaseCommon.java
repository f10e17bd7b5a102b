package com.brinetor.app.base;

import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

/**
 * Top bar, toasts and one shared empty/loading/error view, which a host page delegates to.
 */
public interface IBaseCommon {

	/**
	 * Makes the left button close the host when the host's isDismissOnTouch allows it.
	 */
	public void initTopBarLeftButton();

	/**
	 * 设置左侧图片按钮的图片
	 * @param iconId
	 */
	public void setTopBarLeftButton(int iconId);
	
	/**
	 * The given listener replaces the default close behavior.
	 */
	public void setTopBarLeftButton(int iconId, OnClickListener listener);
	
	public void hideLeftButton();
	
	/**
	 * Text and icon variants share one right button. The last call decides whether it shows text
	 * or an icon.
	 */
	public void setTopBarRightButton(int stringId, OnClickListener listener);

	public void setTopBarRightButton(String text, OnClickListener listener);

	public void setTopBarRightButton(int stringId, int color, OnClickListener listener);

	public void setTopBarRightButton(String text, int color, OnClickListener listener);

	public void setTopBarRightIconButton(int resId, OnClickListener listener);

	public void setTopBarTitle(int stringId);

	public void setTopBarTitle(String text);

	public void setTopBarTitle(int stringId, int color);

	public void setTopBarTitle(String text, int color);

	public void setTopBarBackgroundColor(int color);

	public void setTopBarBackground(Drawable background);

	public void setTopBarBackgroundResource(int resid);

	/**
	 * 显示长时间的提示
	 *
	 * @param message 消息内容
	 */
	public void showLongToast(String message);

	/**
	 * 显示长时间的提示
	 *
	 * @param messageId 消息页面资源id
	 */
	public void showLongToast(int messageId);

	/**
	 * 显示较短时间的提示
	 *
	 * @param message 消息内容
	 */
	public void showShortToast(String message);

	/**
	 * 显示较短时间的提示
	 *
	 * @param messageId 消息页面资源id
	 */
	public void showShortToast(int messageId);

	/**
	 * 设置空对象，参数为空消息
	 *
	 * @param message
	 */
	public void showEmpty(String message);

	/**
	 * 设置空对象，参数为空消息
	 *
	 * @param messageId
	 */
	public void showEmpty(int messageId);

	/**
	 * 隐藏Empty
	 */
	public void hideEmpty();

	/**
	 * 设置空对象
	 *
	 * @param iconResId      背景图片
	 * @param messageId      提示文字
	 * @param buttonId       按钮文字
	 * @param buttonListener 按钮事件，若listener为null，button将不显示
	 */
	public void showEmpty(int iconResId, int messageId, int buttonId, OnClickListener buttonListener);

	/**
	 * 设置空对象，参数为空消息
	 *
	 * @param iconResId      背景图片
	 * @param message        提示文字
	 * @param button         按钮文字
	 * @param buttonListener 按钮事件，若listener为null，button将不显示
	 */
	public void showEmpty(int iconResId, String message, String button, OnClickListener buttonListener);

	/**
	 * 加载操作时，以动画显示进行
	 *
	 * @param messageId 提示文字资源id
	 */
	public void showLoadViewAnimation(int messageId);

	// 加载操作时，以动画显示进行
	public void showLoadViewAnimation(String message);

	/**
	 * 停止加载动画
	 */
	public void hideLoadViewAnimation();

	/**
	 * 显示加载失败需要重试界面
	 *
	 * @param messageId 消息页面资源id
	 */
	public void showErrorWithRetry(int messageId, OnClickListener retryListener);

	/**
	 * The retry listener fires on a tap anywhere on the view, and the button stays hidden.
	 */
	public void showErrorWithRetry(String message, OnClickListener retryListener);

	public void showErrorWithRetry(int iconResId, String message, OnClickListener retryListener);

}
