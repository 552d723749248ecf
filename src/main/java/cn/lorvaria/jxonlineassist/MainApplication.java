package cn.lorvaria.jxonlineassist;

import android.app.Application;

import cn.trinea.android.common.service.impl.ImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: one request queue and one image cache for every page.
 */
public class MainApplication extends Application {

	public static MainApplication gApp;
	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in Application.onCreate, which runs before any activity, so pages may read these
		// statics directly.
		gApp = this;
		queue = Volley.newRequestQueue(this);
		// The image cache loads through the same request queue as every page.
		IMAGE_CACHE = new ImageCache(queue);
	}
}
