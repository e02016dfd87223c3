/*
 * Runs the first-launch guide: a ViewPager of guide_page_N layouts with a row of dot indicators,
 * and a start button that shows only on the last page. init decides the page count, resolves each
 * layout by name, and ties the first count dots to page indexes through their tags. Page swipes
 * and dot taps both go through setCurPoint, which keeps the disabled dot on the current page. The
 * start button closes the guide and, when a showType extra was given, first opens the next screen
 * chosen from SessionManager.appConfig.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.AppGuideAdapter;
import com.quanonix.ticket.ume.R;

public class AppGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPage;
	private AppGuideAdapter adapter;
	private int[] listId;
	private ImageView[] mImageViews;
	private int mViewCount;
	private int mCurSel;
	private Button startBt;
	/**
	 * The "showType" extra; when it is null the guide only closes when finished.
	 */
	private String type = null;
	/**
	 * 首次进来引导页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_guide);
		init();
	}

	private void init() {
		type = getIntent().getStringExtra("showType");
		startBt = (Button) findViewById(R.id.startNow);
		startBt.setOnClickListener(this);
		startBt.setVisibility(View.GONE);
		viewPage = (ViewPager) findViewById(R.id.ScrollLayout);
		viewPage.setOffscreenPageLimit(1);
		// Six pages unless appConfig supplies guidePageCount, which must parse as an int or
		// parseInt throws NumberFormatException.
		int num = 6;
		if (SessionManager.appConfig != null && SessionManager.appConfig.getGuidePageCount() != null) {
			num = Integer.parseInt(SessionManager.appConfig.getGuidePageCount());
		}
		listId = new int[num];
		// Used only if the lookup of this app's own package info fails.
		String packageName = "com.quanonix.ticket.generic";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e1) {
		}
		for (int i = 0; i < num; i++) {
			// Resolves guide_page_1 through guide_page_num as layout resources; a missing name
			// puts id 0 into listId.
			int resID = getResources().getIdentifier("guide_page_" + (i + 1), "layout", packageName);
			listId[i] = resID;
		}
		adapter = new AppGuideAdapter(listId, this);
		viewPage.setAdapter(adapter);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);
		mViewCount = listId.length;
		Log.d("mydebug", "mViewCount:" + mViewCount);
		mImageViews = new ImageView[mViewCount];
		// The indicator layout needs at least num child ImageViews; each gets its page index as a
		// tag for onClick.
		for (int i = 0; i < mViewCount; i++) {
			mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setOnClickListener(this);
			mImageViews[i].setTag(i);
		}
		int llayoutcount = linearLayout.getChildCount();
		// Hides surplus dots from the end: with 8 children and 6 pages, the children at indexes 7
		// and 6 are hidden.
		for (int i = llayoutcount; i > mViewCount; i--) {
			linearLayout.getChildAt(i - 1).setVisibility(View.GONE);
		}
		mCurSel = 0;
		// A disabled dot marks the current page; all the others stay enabled.
		mImageViews[mCurSel].setEnabled(false);
		viewPage.setOnPageChangeListener(this);
	}

	private void setCurPoint(int index) {
		// Indexes outside 0..mViewCount-1, or equal to the current one, change nothing; with 6
		// pages only index 5 brings up the start button.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}

		// last page item display start button and display of none
		if (index == mViewCount - 1) {
			for (int i = 0; i < mViewCount; i++) {
				mImageViews[i].setVisibility(View.GONE);
			}
			startBt.setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < mViewCount; i++) {
				mImageViews[i].setVisibility(View.VISIBLE);
			}
			startBt.setVisibility(View.GONE);
		}
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;
	}

	@Override
	public void onClick(View v) {
		if (v == startBt) { 
			// Without a showType extra the guide just finishes, returning to whatever screen
			// opened it.
			if (type != null) {
				Intent intent = new Intent();
				// Only a flag of exactly "Y" sends the user to city selection, marked with
				// showType "first"; otherwise MainActivity opens.
				if (SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getShowLocationSelectorFirstLaunch())) {
					intent.putExtra("showType", "first");
					intent.setClass(AppGuideActivity.this, SelectCityActivity.class);
				} else {
					intent.setClass(AppGuideActivity.this, MainActivity.class);
				}
				startActivity(intent);
			}
			finish();
		} else {
			// Dot tags hold the Integer page indexes set in init; the later setCurrentItem fires
			// onPageSelected, which then finds mCurSel already equal and returns early.
			int pos = (Integer) v.getTag();
			setCurPoint(pos);
			viewPage.setCurrentItem(pos);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Swipes reach the same indicator logic as dot taps.
		setCurPoint(arg0);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("com.quanonix.ticket.activity.AppGuideActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.AppGuideActivity");
        MobclickAgent.onPause(this);
    }
}
