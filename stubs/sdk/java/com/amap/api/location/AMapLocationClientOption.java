// Stand-in for the AMap location SDK: the client's settings (only once-or-repeat and the interval act here).
package com.amap.api.location;

/**
 * Unlike the real SDK, this stub only stores the mode, address, Wi-Fi scan and mock settings and
 * never acts on them.
 */
public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean needAddress = true;
	private boolean onceLocation = false;
	private boolean wifiActiveScan = true;
	private boolean mockEnable = false;
	long interval = 2000;

	public void setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	public void setWifiActiveScan(boolean wifiActiveScan) {
		this.wifiActiveScan = wifiActiveScan;
	}

	public void setMockEnable(boolean mockEnable) {
		this.mockEnable = mockEnable;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
}
