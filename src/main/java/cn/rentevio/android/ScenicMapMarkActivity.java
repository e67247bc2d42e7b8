/*
 * Places a marker for every "infolist" entry that has a longitude, then centres the map at zoom 10
 * on the first marker placed. Each entry is split on commas: item[0] is read as latitude and
 * item[1] as longitude. The MapView receives the activity's pause, resume and destroy calls, as
 * the map view requires.
 */
package cn.rentevio.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * 景点地图: one marker for each spot of the list, from "infolist" entries "lat,lng,name,province city".
 */
public class ScenicMapMarkActivity extends Activity implements View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Toast mToast;
	/**
	 * One icon descriptor, created with the activity object, is shared by all markers.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_map_mark);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		((TextView) findViewById(R.id.tv_title)).setText("景点地图");
		findViewById(R.id.btn_left).setOnClickListener(this);

		ArrayList<String> infolist = getIntent().getStringArrayListExtra("infolist");
		LatLng first = null;
		if (infolist != null) {
			for (String info : infolist) {
				String[] item = info.split(",");
				// an empty or "0.000000" longitude means the spot has no coordinates yet
				if (item.length < 2 || item[1].length() == 0 || item[1].equals("0.000000")) {
					continue;
				}
				// A non-numeric latitude or longitude makes Double.valueOf throw here.
				LatLng ll = new LatLng(Double.valueOf(item[0]), Double.valueOf(item[1]));
				mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(bd)
						.perspective(false).zIndex(9));
				if (first == null) {
					first = ll;
				}
			}
		}
		// first is still null when the extra is missing or every entry was skipped.
		if (first == null) {
			showToast("这些景点暂时没有录入经纬度信息！");
		} else {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
					new MapStatus.Builder().target(first).zoom(10).build()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	private void showToast(String msg) {
		// A single Toast is reused, so a new message replaces the one on screen instead of queuing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
}
