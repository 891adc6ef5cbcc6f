// Stand-in for the AMap map SDK's map: keeps camera, markers, circles and listeners as the app sets them; draws nothing.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real map, this stub draws nothing and never calls its marker-click, map-click, touch
 * or info-window listeners. Only moveCamera reports back, and it works out the new centre and zoom
 * with its own Web Mercator arithmetic rather than from a rendered map.
 */
public class AMap {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;
	/** width in pixels of the whole world at zoom 0 */
	private static final double WORLD_SIZE = 256;

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private CameraPosition cameraPosition;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapTouchListener mapTouchListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(View view) {
		this.view = view;
	}

	/** Moves at once; the camera listener hears of it on the main thread, as after a finished move. */
	public void moveCamera(CameraUpdate update) {
		if (update.bounds == null) {
			cameraPosition = new CameraPosition(update.target, update.zoom);
		} else {
			cameraPosition = fit(update);
		}
		final CameraPosition position = cameraPosition;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	/** The centre of the box, at the highest zoom that shows all of it inside the padding (Web Mercator). */
	private CameraPosition fit(CameraUpdate update) {
		LatLng southwest = update.bounds.southwest;
		LatLng northeast = update.bounds.northeast;
		int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
		double lonFraction = (northeast.longitude - southwest.longitude) / 360;
		double latFraction = (mercator(northeast.latitude) - mercator(southwest.latitude)) / (2 * Math.PI);
		double zoom = Math.min(zoomFor(width - 2 * update.padding, lonFraction),
				zoomFor(height - 2 * update.padding, latFraction));
		LatLng centre = new LatLng((southwest.latitude + northeast.latitude) / 2,
				(southwest.longitude + northeast.longitude) / 2);
		return new CameraPosition(centre, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
	}

	private static double mercator(double latitude) {
		double radians = Math.toRadians(latitude);
		return Math.log(Math.tan(Math.PI / 4 + radians / 2));
	}

	private static double zoomFor(int pixels, double worldFraction) {
		if (worldFraction <= 0) {
			return MAX_ZOOM;
		}
		return Math.log(Math.max(1, pixels) / WORLD_SIZE / worldFraction) / Math.log(2);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(circles, options);
		circles.add(circle);
		return circle;
	}

	/** Removes every marker and circle. */
	public void clear() {
		markers.clear();
		circles.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		this.mapTouchListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}
}
