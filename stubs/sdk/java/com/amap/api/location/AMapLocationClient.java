// Stand-in for the AMap location SDK's client: the device's fix is the JVM system property youfenqi.location=lat,lon.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	/** the error code when no position is set */
	private static final int ERROR_NO_POSITION = 12;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(readFix());
			}
			// Repeats at the option's interval unless a single fix was asked for.
			if (!option.isOnceLocation()) {
				handler.postDelayed(this, option.interval);
			}
		}
	};

	/**
	 * The context is ignored here; the real client needs it to reach the device's location
	 * services.
	 */
	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** Reports on the main thread, as the device does. */
	public void startLocation() {
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stopLocation() {
		handler.removeCallbacks(locate);
	}

	/** Stops and lets go of the listener; the client is not used again. */
	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private static AMapLocation readFix() {
		String value = System.getProperty("youfenqi.location");
		if (value == null || value.trim().length() == 0) {
			return new AMapLocation(0, 0, ERROR_NO_POSITION, "no position: youfenqi.location is not set");
		}
		String[] parts = value.split(",");
		try {
			return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 0, "success");
		} catch (RuntimeException e) {
			return new AMapLocation(0, 0, ERROR_NO_POSITION, "no position: youfenqi.location is not lat,lon: " + value);
		}
	}
}
