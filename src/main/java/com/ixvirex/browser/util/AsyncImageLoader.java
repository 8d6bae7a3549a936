package com.ixvirex.browser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads images off the main thread and hands them to a callback on the main thread; what it
 * downloads it can write to a cache directory, where CacheBitmapUtils finds it again.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		/** The image, or null when it could not be had. */
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	private final Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean cache2File;
	private String cachedDir;

	public AsyncImageLoader(Context context) {
		cachedDir = context.getCacheDir().getAbsolutePath();
	}

	/** Whether downloaded images are written to the cache directory. */
	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	/** The name of the file an address's image is cached under. */
	static String fileName(String url) {
		return url.replaceAll("[^\\w.-]", "_");
	}

	/**
	 * Gives the image of the address to the callback: unless refresh is set, the one in memory or
	 * cached in the directory dir; else (or when none is) the one downloaded now.
	 */
	public void downloadImage(final String dir, final String url, final boolean refresh, final ImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = refresh ? null : new CacheBitmapUtils(imageCache).getBitmapFromMemory(dir, url);
				if (bitmap == null) {
					bitmap = download(url);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(result, url);
					}
				});
			}
		}, "AsyncImageLoader").start();
	}

	private Bitmap download(String url) {
		byte[] bytes = NetworkUtils.get(url);
		if (bytes == null) {
			return null;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				return null;
			}
			imageCache.put(url, new SoftReference<Bitmap>(bitmap));
			if (cache2File && cachedDir != null) {
				File dir = new File(cachedDir);
				dir.mkdirs();
				FileOutputStream out = new FileOutputStream(new File(dir, fileName(url)));
				out.write(bytes);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			LogHelper.catchExceptions(e);
			return null;
		}
	}
}
