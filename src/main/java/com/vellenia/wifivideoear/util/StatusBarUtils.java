/*
 * Makes an Activity draw under a transparent status bar and sets whether status bar icons and text
 * are dark. Every method acts only when SDK_INT is above M, so on API 23 and below each call does
 * nothing. The one-argument fitSystemBar always requests dark icons, the two-argument form applies
 * the same layout and then sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and lightStatusBar
 * changes only that bit.
 */
package com.vellenia.wifivideoear.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

	public static void fitSystemBar(Activity act){
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){//>6.0
			Window window = act.getWindow();
			// LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend behind the status bar with
			// stable insets; LIGHT_STATUS_BAR gives dark icons.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
			// FLAG_TRANSLUCENT_STATUS cleared, hence these two calls come first.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}
	/**
	 * 全屏模式,同时改变状态栏字体颜色
	 * @param act Activity
	 * @param isFitsSystemBar 是否黑色字体
	 */
	public static void fitSystemBar(Activity act, boolean isFitsSystemBar){
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){//>6.0

			Window window = act.getWindow();
			View localView = window.getDecorView();
			int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			localView.setSystemUiVisibility(visibility);//一些顶层显示控制指令

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//当窗口管理在处理系统装饰品时要在任何系统的布局中呈现的一面旗帜。这是一个需要在创造窗口时指定的开窗标志。
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//this window requests to be translucent with respect to the status bar.
			window.setStatusBarColor(Color.TRANSPARENT);//状态栏颜色透明

			// Reads the flags back so that changing the light bit keeps the layout flags just set.
			int visibility2 = localView.getSystemUiVisibility();
			if(isFitsSystemBar)
				visibility2 |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//状态栏字体为黑色。
			else
				visibility2 &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;// 状态栏字体为白色
			localView.setSystemUiVisibility(visibility2);


		}
	}





	/**
	 * 改变状态栏字体颜色
	 * @param act Activity
	 * @param isFitsSystemBar 是否黑色字体
	 */
	public static void lightStatusBar(Activity act,boolean isFitsSystemBar){
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){//>6.0
			View localView = act.getWindow().getDecorView();
			// Read-modify-write keeps every other visibility flag as it was.
			int i = localView.getSystemUiVisibility();
			if(isFitsSystemBar)
				i |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//状态栏字体为黑色。
			else
				i &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;// 状态栏字体为白色
			localView.setSystemUiVisibility(i);
		}
	}

}
