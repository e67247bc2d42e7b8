/*
 * Delivers images to views in up to three steps. A memory-cache hit is delivered at once.
 * Otherwise the listener first receives null so the view shows its placeholder, and then, unless
 * traffic saving is on or the URL is empty, a Volley ImageRequest fetches the bitmap, caches it
 * under its URL and delivers it. Listeners from getImageListener record each view's latest URL in
 * one static weak map, so a recycled view ignores answers meant for a URL it no longer shows.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 应用自己的图片加载器 (取代 Volley 包里的同名类): 先查内存缓存, 否则用 ImageRequest 下载.
 * 打开"省流量"时 (setShowImage(true)) 不下载图片, 只显示默认图.
 */
public class ImageLoader {

	/** 每个 ImageView 最后一次要显示的地址, 列表复用的 View 只显示最新地址的图片 */
	private static final Map<ImageView, String> lastUrls = new WeakHashMap<ImageView, String>();

	private final RequestQueue mRequestQueue;
	private final BitmapLruCache mCache;
	private boolean saveTraffic = false;

	public interface ImageListener extends Response.ErrorListener {
		void onResponse(Bitmap bitmap);
	}

	public ImageLoader(RequestQueue queue, BitmapLruCache cache) {
		mRequestQueue = queue;
		mCache = cache;
	}

	/**
	 * @param saveTraffic 设置里"省流量"的开关, true 时不再下载图片
	 */
	public void setShowImage(boolean saveTraffic) {
		this.saveTraffic = saveTraffic;
	}

	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
			final int errorImageResId, final String requestUrl) {
		// The URL is recorded when the listener is created, so a later call for the same view
		// makes every earlier listener stale.
		lastUrls.put(view, requestUrl);
		return new ImageListener() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (!isCurrent()) {
					return;
				}
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isCurrent() && errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}

			private boolean isCurrent() {
				String url = lastUrls.get(view);
				// Two null URLs count as current, so a view asked to show a null URL still
				// receives its placeholder and error image.
				return url == null ? requestUrl == null : url.equals(requestUrl);
			}
		};
	}

	public void get(final String requestUrl, final ImageListener listener) {
		// A null URL skips the cache lookup and goes straight to the placeholder and then the
		// error path.
		Bitmap cached = requestUrl == null ? null : mCache.getBitmap(requestUrl);
		if (cached != null) {
			listener.onResponse(cached);
			return;
		}
		// 先显示默认图
		listener.onResponse(null);
		if (saveTraffic) {
			return;
		}
		if (requestUrl == null || requestUrl.length() == 0) {
			listener.onErrorResponse(new VolleyError("no url"));
			return;
		}
		// A size of 0, 0 asks for the full-size bitmap, and RGB_565 uses half the memory per pixel
		// of ARGB_8888. The ImageListener also serves as the request's error listener.
		mRequestQueue.add(new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				mCache.putBitmap(requestUrl, response);
				listener.onResponse(response);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, listener));
	}
}
