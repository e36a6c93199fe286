// Stand-in for an outside image-loading library: downloads on a thread pool, caches by url in
// memory and sets the bitmap on the UI thread.
package com.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	public interface OnImageLoaderComplete {
		void onLoadComplete(int index);
	}

	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The url each view waits for; a recycled list row drops the older download.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler;
	private OnImageLoaderComplete onImageLoaderComplete;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setOnImageLoaderComplete(OnImageLoaderComplete onImageLoaderComplete) {
		this.onImageLoaderComplete = onImageLoaderComplete;
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, null, null);
	}

	public void DisplayImage(final String url, final ImageView imageView, final ProgressBar progressBar,
			final Activity activity) {
		imageViews.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			show(url, cached, imageView, progressBar);
			return;
		}
		imageView.setImageDrawable(null);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(url, bitmap, imageView, progressBar);
					}
				});
			}
		});
	}

	private void show(String url, Bitmap bitmap, ImageView imageView, ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (bitmap == null || !url.equals(imageViews.get(imageView))) {
			return;
		}
		imageView.setImageBitmap(bitmap);
		if (onImageLoaderComplete != null) {
			onImageLoaderComplete.onLoadComplete(imageView.getId());
		}
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
