/*
 * Shows one place on a Baidu map: the latitude, longitude and name come from the launching intent,
 * a marker is added at that point and the map is centred there at zoom 13. If the longitude text
 * is "0.000000" only a toast is shown and no marker or centring is set up. MapView gets the
 * activity's pause, resume and destroy calls.
 */
package cn.rentevio.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class JingdianMapActivity extends Activity implements  View.OnClickListener{

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Toast mToast;
	private LinearLayout ll_return;
	Marker mMarker;
	/**
	 * The marker icon is loaded once, when the activity is constructed.
	 */
	BitmapDescriptor bd=BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	private String position = "";
	private String longitude = "";
	private String latitude = "";
	private String jindianName="";
	
	BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	private int loginId=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingdian_map_activity);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		jindianName=getIntent().getStringExtra("jindianName");
		
		TextView btn_left = (TextView) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		// Only the exact text "0.000000" counts as missing; other forms of zero are parsed and
		// plotted.
		if (longitude.equals("0.000000")) {
			showToast("该景点暂时没有录入经纬度信息！");
		} else {
			initOverlay();
			initMap();
		}

	}

	public void initOverlay() {

		// LatLng takes latitude first; Double.valueOf throws NumberFormatException on text that
		// isn't a number.
		LatLng ll = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
		OverlayOptions oo = new MarkerOptions().position(ll).icon(bd)
				.perspective(false).zIndex(9);
		mMarker = (Marker) (mBaiduMap.addOverlay(oo));

	}

	public void initMap() {
		LatLng cenpt = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		// Applies the same zoom level that the map status above already set.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13);
		mBaiduMap.setMapStatus(msu);
	}

	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.btn_left:
			{
				this.finish();
			}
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
		// Cleared after onDestroy so the destroyed view is no longer referenced.
		mMapView = null;
		super.onDestroy();
	}
	
	/**
	 * Reuses one Toast, so a new message replaces the one showing instead of queueing behind it.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
