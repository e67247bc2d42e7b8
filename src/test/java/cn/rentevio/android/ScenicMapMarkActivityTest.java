package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScenicMapMarkActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static BaiduMap map(ScenicMapMarkActivity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	// The scenic list's map button shows one marker for each spot loaded.
	@Test
	public void listsSpotsAreMarked() {
		final JingdianmenpiaoActivity list = Robolectric.buildActivity(JingdianmenpiaoActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		assertTrue(StandIn.await(() -> rows.getAdapter().getCount() > 0));
		list.findViewById(R.id.btn_right).performClick();
		ScenicMapMarkActivity activity = Robolectric.buildActivity(ScenicMapMarkActivity.class,
				Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals(rows.getAdapter().getCount(), map(activity).getMarkers().size());
	}

	@Test
	public void spotsWithoutCoordinatesAreLeftOut() {
		Intent intent = new Intent().putStringArrayListExtra("infolist", new ArrayList<String>(Arrays.asList(
				",,甲,安徽省 合肥市", "31.8,0.000000,乙,安徽省 合肥市", "30.132,118.168,黄山风景区,安徽省 黄山市")));
		ScenicMapMarkActivity activity = Robolectric.buildActivity(ScenicMapMarkActivity.class, intent).setup().get();
		assertEquals(1, map(activity).getMarkers().size());
		assertEquals(118.168, map(activity).getMarkers().get(0).getPosition().longitude, 1e-9);
		intent.putStringArrayListExtra("infolist", new ArrayList<String>(Arrays.asList(",,甲,安徽省 合肥市")));
		Robolectric.buildActivity(ScenicMapMarkActivity.class, intent).setup();
		assertEquals("这些景点暂时没有录入经纬度信息！", ShadowToast.getTextOfLatestToast());
	}
}
