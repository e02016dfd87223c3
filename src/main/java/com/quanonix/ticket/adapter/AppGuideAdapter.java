/*
 * Pages a ViewPager through a fixed array of layout resources, one page per id. Each page is
 * inflated, added to the container and returned as its own key, so isViewFromObject compares by
 * identity.
 */
package com.quanonix.ticket.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanonix.ticket.activity.AppGuideActivity;

/**
 * 引导页：每页填充一个布局
 */
public class AppGuideAdapter extends PagerAdapter {
	private int[] layoutIds;
	private LayoutInflater inflater;

	public AppGuideAdapter(int[] layoutIds, AppGuideActivity activity) {
		this.layoutIds = layoutIds;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return layoutIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Passing false lets the next line add the view itself, while the container still supplies
		// the layout parameters.
		View view = inflater.inflate(layoutIds[position], container, false);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
