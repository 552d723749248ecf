/*
 * Background service that, once created, shows an image-only BaiduBanner as a floating window
 * across the bottom of the screen and removes it on destroy; binding is not supported. onCreate
 * calls getBaiTongGG, which first builds the window parameters through createFloatView and then
 * adds the banner unless a visible one already exists. onDestroy shuts down the AppUnionSDK and
 * removes any view it added.
 */
package cn.lorvaria.jxonlineassist.dialog.util;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.baidu.ops.appunion.sdk.AppUnionSDK;
import com.baidu.ops.appunion.sdk.banner.BaiduBanner;
import com.baidu.ops.appunion.sdk.banner.BannerType;

public class BTGGservice extends Service {

	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	RelativeLayout mFloatLayout;
	BaiduBanner mBaiduBanner_Image;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getBaiTongGG();
	}
	
	/**
	 * 创建悬浮窗口参数
	 */
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		// TYPE_PHONE draws over other apps, which Android allows only when the app holds the
		// overlay permission; otherwise addView fails.
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;// 悬浮窗口不获取焦点
		wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;// 底部居中
		// The window spans the full screen width and is only as tall as the banner.
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
	}
	
	
	/**
	 * 获取百度横幅广告
	 */
	private void getBaiTongGG() {
		createFloatView();
		// A banner is added only if none exists or the existing one is GONE. The first time,
		// through onCreate, the field is null, so one is always created.
		if (mBaiduBanner_Image== null || mBaiduBanner_Image.getVisibility() == View.GONE) {
			mBaiduBanner_Image = new BaiduBanner(BTGGservice.this);
			mBaiduBanner_Image.setBannerType(BannerType.IMAGE_ONLY);
			mWindowManager.addView(mBaiduBanner_Image, wmParams);
		}
	}

	@Override
	public void onDestroy() {
		AppUnionSDK.getInstance(this).quitSdk();
		super.onDestroy();
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
		if (mBaiduBanner_Image != null) {
			mWindowManager.removeView(mBaiduBanner_Image);
			// Cleared so no removed view is kept.
			mBaiduBanner_Image = null;
		}
	}
}
