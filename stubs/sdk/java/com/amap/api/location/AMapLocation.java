// Stand-in for the AMap location SDK: one fix or its failure; only the coordinates are known, address parts are "".
package com.amap.api.location;

public class AMapLocation {

	/** 1: a satellite fix */
	private static final int LOCATION_TYPE_GPS = 1;

	private final double latitude;
	private final double longitude;
	private final int errorCode;
	private final String errorInfo;

	AMapLocation(double latitude, double longitude, int errorCode, String errorInfo) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	/** 0 when the fix succeeded */
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public int getLocationType() {
		return errorCode == 0 ? LOCATION_TYPE_GPS : 0;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** unknown here */
	public float getAccuracy() {
		return 0f;
	}

	// No reverse geocoding without AMap's server: the address parts are empty.

	public String getAddress() {
		return "";
	}

	public String getCountry() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getStreet() {
		return "";
	}

	public String getStreetNum() {
		return "";
	}

	public String getCityCode() {
		return "";
	}

	public String getAdCode() {
		return "";
	}

	public String getAoiName() {
		return "";
	}
}
