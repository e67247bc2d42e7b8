/*
 * Checks that ImageLoader's setShowImage switch decides whether get reaches the network. The queue
 * is subclassed so that add only records requests and never runs them. The cache is NoCache, and
 * the network answers null.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.ImageView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Test
	public void saveDataSwitchKeepsTheDefaultImageAndFetchesNothing() {
		final List<Request<?>> queued = new ArrayList<Request<?>>();
		RequestQueue queue = new RequestQueue(new NoCache(), new Network() {
			@Override
			public NetworkResponse performRequest(Request<?> request) {
				return null;
			}
		}) {
			@Override
			public <T> Request<T> add(Request<T> request) {
				queued.add(request);
				return request;
			}
		};
		ImageLoader loader = new ImageLoader(queue, new BitmapLruCache());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		String url = "http://m-test.tickets.example/pic/1.png";

		// With setShowImage(true), get queues no request, yet the view still ends up with a
		// drawable.
		loader.setShowImage(true);
		loader.get(url, ImageLoader.getImageListener(view, android.R.drawable.ic_menu_report_image,
				android.R.drawable.ic_delete, url));
		assertEquals(0, queued.size());
		assertNotNull(view.getDrawable());

		// With the switch off, the same get queues exactly one request, for the given url.
		loader.setShowImage(false);
		loader.get(url, ImageLoader.getImageListener(view, android.R.drawable.ic_menu_report_image,
				android.R.drawable.ic_delete, url));
		assertEquals(1, queued.size());
		assertEquals(url, queued.get(0).getUrl());
	}
}
