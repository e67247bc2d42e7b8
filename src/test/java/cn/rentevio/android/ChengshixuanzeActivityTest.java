/*
 * Checks that picking a city returns RESULT_OK with the caller's row position echoed back, along
 * with the province name and a province id taken from the second comma-separated field of the
 * first entry in the anhui string array.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ChengshixuanzeActivityTest {

	// A registration row finds its place by the echoed "position"; cityName already leads with the province.
	@Test
	public void pickedCityComesBackWithProvinceAndRow() {
		Intent intent = new Intent().putExtra("position", 3);
		ChengshixuanzeActivity activity = Robolectric.buildActivity(ChengshixuanzeActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_list);
		list.expandGroup(0);
		// Flat position 1 is the first child of the expanded group 0, because position 0 is the
		// group header itself.
		list.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
		Bundle result = Shadows.shadowOf(activity).getResultIntent().getExtras();
		assertEquals(3, result.getInt("position"));
		assertEquals("安徽省", result.getString("provinceName"));
		assertEquals(activity.getResources().getStringArray(R.array.anhui)[0].split(",")[1], result.getString("provinceid"));
	}
}
