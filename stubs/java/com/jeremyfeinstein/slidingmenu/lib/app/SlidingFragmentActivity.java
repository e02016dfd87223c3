// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity:
// a FragmentActivity whose window holds a SlidingMenu, with setContentView filling the content and
// setBehindContentView the menu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}
}
