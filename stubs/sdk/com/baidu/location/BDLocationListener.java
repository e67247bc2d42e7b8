// Stand-in for the Baidu location SDK's listener (com.baidu.location), which can't be had here: the app's listeners implement only this.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
