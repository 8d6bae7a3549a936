package com.ixvirex.browser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Finds images that AsyncImageLoader has fetched: in the memory map handed in, else in the file
 * cached for the address, which is then kept in the map.
 */
public class CacheBitmapUtils {
	private final Map<String, SoftReference<Bitmap>> imageCache;

	public CacheBitmapUtils(Map<String, SoftReference<Bitmap>> imageCache) {
		this.imageCache = imageCache;
	}

	/** The image of the address, from memory or from the directory dir; null when neither has it. */
	public Bitmap getBitmapFromMemory(String dir, String url) {
		if (url == null) {
			return null;
		}
		SoftReference<Bitmap> reference = imageCache.get(url);
		Bitmap bitmap = reference == null ? null : reference.get();
		if (bitmap == null && dir != null) {
			File file = new File(dir, AsyncImageLoader.fileName(url));
			if (file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
			if (bitmap != null) {
				imageCache.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}
}
