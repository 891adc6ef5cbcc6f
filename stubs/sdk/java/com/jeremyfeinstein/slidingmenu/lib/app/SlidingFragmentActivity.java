// Stand-in for the SlidingMenu library: a FragmentActivity whose content lies above a sliding menu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	/** The layout goes above the menu. */
	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.getAbove().removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.getAbove());
	}

	/** The layout of the menu, shown when the content slides aside. */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.getBehind().removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.getBehind());
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
