/*
 * Checks that the scenic map screen puts one Baidu map marker per spot with usable coordinates,
 * whether it is opened from the scenic list's map button or given an "infolist" extra directly,
 * and that it toasts when no spot can be placed.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScenicMapMarkActivityTest extends JobTest {

	/**
	 * Reads the markers from the map view's BaiduMap; both tests compare their counts.
	 */
	private static BaiduMap map(ScenicMapMarkActivity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	// The scenic list's map button shows one marker for each spot loaded.
	@Test
	public void listsSpotsAreMarked() {
		final JingdianmenpiaoActivity list = start(JingdianmenpiaoActivity.class, null);
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		await(() -> rows.getAdapter().getCount() > 0);
		click(list, R.id.btn_right);
		ScenicMapMarkActivity activity = start(ScenicMapMarkActivity.class, next(list));
		assertEquals(rows.getAdapter().getCount(), map(activity).getMarkers().size());
	}

	@Test
	public void spotsWithoutCoordinatesAreLeftOut() {
		// Each entry is "latitude,longitude,name,region": the first has no coordinates and the
		// second a zero longitude, so only the third, at longitude 118.168, should be marked.
		Intent intent = new Intent().putStringArrayListExtra("infolist", new ArrayList<String>(Arrays.asList(
				",,甲,安徽省 合肥市", "31.8,0.000000,乙,安徽省 合肥市", "30.132,118.168,黄山风景区,安徽省 黄山市")));
		ScenicMapMarkActivity activity = start(ScenicMapMarkActivity.class, intent);
		assertEquals(1, map(activity).getMarkers().size());
		assertEquals(118.168, map(activity).getMarkers().get(0).getPosition().longitude, 1e-9);
		// Only the coordinate-less entry is left, so the new screen has nothing to mark and must
		// toast instead.
		intent.putStringArrayListExtra("infolist", new ArrayList<String>(Arrays.asList(",,甲,安徽省 合肥市")));
		Robolectric.buildActivity(ScenicMapMarkActivity.class, intent).setup();
		assertEquals("这些景点暂时没有录入经纬度信息！", toast());
	}
}
