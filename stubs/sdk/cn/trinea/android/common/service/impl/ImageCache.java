/*
 * Stand-in for trinea's android-common ImageCache, which is not served by any package registry.
 * Pictures are loaded by Volley's ImageLoader on the queue it is given and kept in memory; the
 * addresses it has loaded can be saved under a tag for a later start.
 */
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ImageCache {
	private final ImageLoader imageLoader;
	private final Set<String> urls = new LinkedHashSet<String>();
	/** The address each view waits for, so that a recycled row keeps only its latest picture. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public ImageCache(RequestQueue queue) {
		final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(64);
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return bitmaps.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				bitmaps.put(url, bitmap);
			}
		});
	}

	/** Loads the picture at url into view, an ImageView; must be called on the main thread. */
	public boolean get(final String url, View view) {
		final ImageView imageView = (ImageView) view;
		urls.add(url);
		wanted.put(imageView, url);
		imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null && url.equals(wanted.get(imageView))) {
					imageView.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		return true;
	}

	/** Keeps the addresses loaded so far under tag. */
	public void saveDataToDb(Context context, String tag) {
		context.getSharedPreferences("image_cache", Context.MODE_PRIVATE).edit()
				.putStringSet(tag, new LinkedHashSet<String>(urls)).commit();
	}
}
