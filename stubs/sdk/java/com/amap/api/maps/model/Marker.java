// Stand-in for the AMap map SDK: a marker on the map, kept in its map's list until removed. No info window is drawn.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

	private final List<Marker> map;
	private final MarkerOptions options;
	private Object object;

	/** Made by AMap.addMarker: map is the list of the map's markers, which already holds it. */
	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void remove() {
		map.remove(this);
	}

	/** This map renders no info windows, so none is ever shown. */
	public boolean isInfoWindowShown() {
		return false;
	}

	public void hideInfoWindow() {
	}
}
