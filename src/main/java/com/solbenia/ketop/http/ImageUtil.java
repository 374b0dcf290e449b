/*
 * Loads a bitmap for a url on a new thread and delivers it to the callback on the main thread. It
 * reuses a process-wide in-memory cache keyed by url. The ImageView is tagged with the url so that
 * a caller can match the view to the image when the callback arrives. Cache access is synchronized
 * on the map because several loader threads can run at once.
 */
package com.solbenia.ketop.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程读取网络图片，按 url 缓存在内存，在主线程回调
 */
public class ImageUtil {
	private static final Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	/**
	 * Bound to the main looper so that callbacks may touch views.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String imagePath);
	}

	public static void setThumbnailView(final String url, ImageView imageView, Context context,
			final ImageCallback callback, boolean isBig) {
		imageView.setTag(url);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap;
				synchronized (imageCache) {
					bitmap = imageCache.get(url);
				}
				try {
					// On a cache miss the url is downloaded and decoded. Data that cannot be
					// decoded reaches the callback as a null bitmap.
					if (bitmap == null) {
						InputStream in = new URL(url).openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
						synchronized (imageCache) {
							imageCache.put(url, bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After any failure the callback is not called, so the view keeps what it
					// already showed.
					return;
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						callback.loadImage(result, url);
					}
				});
			}
		}.start();
	}
}
