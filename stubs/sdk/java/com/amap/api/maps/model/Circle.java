// Stand-in for the AMap map SDK: a circle on the map, kept in its map's list until removed.
package com.amap.api.maps.model;

import java.util.List;

public class Circle {

	private final List<Circle> map;
	private final CircleOptions options;

	/** Made by AMap.addCircle: map is the list of the map's circles, which already holds it. */
	public Circle(List<Circle> map, CircleOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.remove(this);
	}
}
