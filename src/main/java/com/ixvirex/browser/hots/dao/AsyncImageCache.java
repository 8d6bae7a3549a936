package com.ixvirex.browser.hots.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixvirex.browser.util.NetworkUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the cards' images off the main thread into their ImageViews, through a memory cache and,
 * when enabled, a disk cache. The static setters configure both; they take effect for the images
 * loaded after them.
 */
public class AsyncImageCache {

	private static AsyncImageCache sInstance;

	private static boolean sDiskCacheEnable;
	private static String sDiskCacheDir;
	private static long sDiskCacheSize;
	private static int sDiskCacheCount;
	private static int sMemoryCacheSize = 4 * 1024 * 1024;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ExecutorService mExecutor;
	private LruCache<String, Bitmap> mMemoryCache;
	/** The image each view waits for; read and written on the main thread. */
	private final Map<ImageView, String> mViewKeys = new WeakHashMap<ImageView, String>();

	private AsyncImageCache() {
	}

	/**
	 * The shared instance.
	 */
	public static synchronized AsyncImageCache from(Context context) {
		if (sInstance == null) {
			sInstance = new AsyncImageCache();
		}
		return sInstance;
	}

	public static void setDiskCacheEnable(boolean enable) {
		sDiskCacheEnable = enable;
	}

	/**
	 * A null folder (no external storage) leaves the disk cache off.
	 */
	public static void setDiskCacheDir(String dir) {
		sDiskCacheDir = dir;
	}

	public static void setDiskCacheSize(long size) {
		sDiskCacheSize = size;
	}

	public static void setDiskCacheCount(int count) {
		sDiskCacheCount = count;
	}

	public static void setMemoryCacheSize(int size) {
		sMemoryCacheSize = size;
	}

	/**
	 * Makes the image from its URL; the key names it in the caches.
	 */
	public static class NetworkImageGenerator {
		final String mKey;
		final String mUrl;

		public NetworkImageGenerator(String key, String url) {
			mKey = key;
			mUrl = url;
		}

		byte[] download() {
			return NetworkUtils.get(mUrl);
		}
	}

	public void displayImage(ImageView view, int defaultResId, NetworkImageGenerator generator, int roundPx) {
		view.setImageResource(defaultResId);
		load(view, generator, 0, 0, roundPx);
	}

	public void displayImage(ImageView view, Drawable defaultImage, NetworkImageGenerator generator, int roundPx) {
		view.setImageDrawable(defaultImage);
		load(view, generator, 0, 0, roundPx);
	}

	/**
	 * The image is scaled to width x height when both are above 0.
	 */
	public void displayImage(ImageView view, int defaultResId, int width, int height,
			NetworkImageGenerator generator, int roundPx) {
		view.setImageResource(defaultResId);
		load(view, generator, width, height, roundPx);
	}

	/**
	 * Drops the pending loads and the memory cache; the next image starts them anew.
	 */
	public synchronized void stop() {
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
			mMemoryCache = null;
		}
	}

	private synchronized LruCache<String, Bitmap> memoryCache() {
		if (mMemoryCache == null) {
			mMemoryCache = new LruCache<String, Bitmap>(sMemoryCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return mMemoryCache;
	}

	private synchronized ExecutorService executor() {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(3);
		}
		return mExecutor;
	}

	private void load(final ImageView view, final NetworkImageGenerator generator, final int width,
			final int height, final int roundPx) {
		if (generator == null || TextUtils.isEmpty(generator.mUrl)) {
			mViewKeys.remove(view);
			return;
		}
		final String key = generator.mKey + "_" + width + "x" + height + "_" + roundPx;
		// The last image asked for wins when a recycled view is asked again before a load ends.
		mViewKeys.put(view, key);
		final LruCache<String, Bitmap> cache = memoryCache();
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(generator, width, height, roundPx);
				if (bitmap == null) {
					return;
				}
				cache.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(mViewKeys.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(NetworkImageGenerator generator, int width, int height, int roundPx) {
		try {
			File file = diskFile(generator.mKey);
			byte[] data = null;
			if (file != null && file.isFile()) {
				data = readFile(file);
			}
			if (data == null) {
				data = generator.download();
				if (data == null) {
					return null;
				}
				if (file != null) {
					writeFile(file, data);
				}
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null && width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			if (bitmap != null && roundPx > 0) {
				bitmap = roundCorners(bitmap, roundPx);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static File diskFile(String key) {
		if (!sDiskCacheEnable || TextUtils.isEmpty(sDiskCacheDir)) {
			return null;
		}
		return new File(sDiskCacheDir, Integer.toHexString(key.hashCode()));
	}

	private static byte[] readFile(File file) throws Exception {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}

	/**
	 * Writes the image, then removes the oldest files while the folder holds more than the
	 * configured count or size.
	 */
	private static synchronized void writeFile(File file, byte[] data) throws Exception {
		File dir = file.getParentFile();
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		int count = files.length;
		for (int i = 0; i < files.length - 1
				&& ((sDiskCacheCount > 0 && count > sDiskCacheCount)
				|| (sDiskCacheSize > 0 && total > sDiskCacheSize)); i++) {
			total -= files[i].length();
			count--;
			files[i].delete();
		}
	}

	private static Bitmap roundCorners(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
