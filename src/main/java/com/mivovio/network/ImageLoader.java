package com.mivovio.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.nortevia.mivovio.AppDebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches images off the main thread and keeps them for the rest of the process.
 */
public class ImageLoader {

	/**
	 * Static, so every loader shares it. It is never emptied and grows with each URL. Synchronized
	 * because pool threads write to it.
	 */
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());

	private final Handler handler;

	public ImageLoader(Context context) {
		// Posts through the main looper because image views may only be changed on the main
		// thread.
		handler = new Handler(context.getMainLooper());
	}

	public Bitmap getCachedImage(String url) {
		return cache.get(url);
	}

	/**
	 * Shows the image at url in imageView once it is fetched, if the view's tag still holds url
	 * then; refresh fetches it again even when it is cached.
	 */
	public void DisplayImage(final String url, boolean refresh, final ImageView imageView) {
		// The caller must set the view's tag to url first, or the fetched image is never shown.
		Bitmap cached = getCachedImage(url);
		if (!refresh && cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// On failure nothing is cached and the view keeps what it showed, so the next call
				// tries again. decodeStream also gives null for data it cannot decode.
				if (bitmap == null)
					return;
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// A reused row may show another image by now.
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			AppDebugLog.println("Image not loaded : " + url + " : " + e);
			return null;
		}
	}
}
