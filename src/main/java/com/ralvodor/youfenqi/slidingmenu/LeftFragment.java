/*
 * Supplies the side menu's view by inflating the slidingmenu_left layout; attachToRoot is false
 * because the fragment manager adds the returned view to the container itself.
 */
package com.ralvodor.youfenqi.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.youfenqi.R;

/**
 * 侧边栏菜单的内容
 */
public class LeftFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.slidingmenu_left, container, false);
	}
}
