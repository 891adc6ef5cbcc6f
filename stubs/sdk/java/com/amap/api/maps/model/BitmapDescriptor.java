// Stand-in for the AMap map SDK: a marker icon, kept as the view or bitmap it was made from (nothing is drawn).
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {

	private final View view;
	private final Bitmap bitmap;

	BitmapDescriptor(View view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}
}
