package com.ralvodor.youfenqi.view;

import android.view.View;

public interface OnMenuSelectedListener {

	/**
	 * Reports the chosen item by its row and column indices.
	 */
	void onSelected(View v, int row, int column);

}
