package com.ralvodor.youfenqi.view;

import android.view.View;

public interface OnMenuSelectedListener {

	/**
	 * Reports the chosen item by its parent and position indices.
	 */
	void onSelected(View v, int parent, int position);

}
