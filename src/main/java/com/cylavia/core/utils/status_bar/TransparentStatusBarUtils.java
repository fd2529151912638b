/*
 * Makes an activity's status bar transparent, then dark-mode, through StatusBarUtil.
 */
package com.cylavia.core.utils.status_bar;

import android.app.Activity;

import com.leaf.library.StatusBarUtil;

/**
 * 状态栏透明
 */

public class TransparentStatusBarUtils {

	public static void setTransparent(Activity activity) {
		// 设置透明效果
		StatusBarUtil.setTransparentForWindow(activity);
		StatusBarUtil.setDarkMode(activity);
	}
}
