// Stand-in for the AMap map SDK: a source of the "my location" layer (the app implements it with empty bodies).
package com.amap.api.maps;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	/**
	 * Empty here; the real one has onLocationChanged(Location).
	 */
	interface OnLocationChangedListener {
	}
}
