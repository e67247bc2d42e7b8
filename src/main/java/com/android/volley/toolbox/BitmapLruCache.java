/*
 * An LruCache keyed by URL that counts size in kilobytes. sizeOf reports pixel bytes divided by
 * 1024, so a 100x100 ARGB_8888 bitmap takes 40000 bytes and counts as 39.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * ImageLoader 的内存图片缓存, 占用可用内存的八分之一 (按 KB 计).
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

	public BitmapLruCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	public Bitmap getBitmap(String url) {
		return get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
