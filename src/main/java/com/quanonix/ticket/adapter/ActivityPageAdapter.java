/*
 * Fills a ViewPager with one image per CinemaActivity in the list. Each page is a new ImageView
 * loaded asynchronously from the item's picture links with the ATVT_240x320 image type and a
 * default drawable. Tapping a page opens ActivityDetailActivity with that item under "activity".
 * Pages are added to and removed from the container directly, and each view serves as its own page
 * key.
 */
package com.quanonix.ticket.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.activity.ActivityDetailActivity;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AsyncImageLoader;

import java.util.List;

/**
 * 活动轮播：每页一张活动图片，点击进入活动详情
 */
public class ActivityPageAdapter extends PagerAdapter {
	private FragmentActivity activity;
	private List<CinemaActivity> listData;

	public ActivityPageAdapter(FragmentActivity activity, List<CinemaActivity> listData) {
		this.activity = activity;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so its current size is the page count; the pager only
		// picks up changes after notifyDataSetChanged.
		return listData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		AsyncImageLoader.loadImageByLinks(activity, listData.get(position).getPictureLinks(), imageView, ImageType.ATVT_240x320, R.drawable.activity_default1);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// position is captured for each page, so every click sends its own item.
				intent.putExtra("activity", listData.get(position));
				intent.setClass(activity, ActivityDetailActivity.class);
				activity.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
