/*
 * Lets the user pick one of three film browsing modes, stored as an int through
 * SharedPreferencesService. onResume reads the saved mode and marks it, and tapping a row saves
 * that mode at once and marks it. The enabled state of the three buttons serves as the selection
 * marker, with only the chosen one enabled.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;

public class FilmModeActivity extends BaseActivity implements View.OnClickListener {
	// 定义影片模式类型
	final private int AUTO_MODE = 0;
	/**
	 * The numbers are the values saved in preferences: auto is 0, page view is 1 and block is 2.
	 */
	final private int BLOCK_MODE = 2;
	final private int VIEWPAGE_MODE = 1;

	private RelativeLayout autoshow;
	private RelativeLayout blockshow;
	private RelativeLayout viewPageshow;

	private Button autoshow_button;
	private Button blockshow_button;
	private Button viewPageshow_button;

	private Button back;
	private TextView headerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filmmode);
		initView();
	}

	private void initView() {
		autoshow = (RelativeLayout) findViewById(R.id.autoshow);
		blockshow = (RelativeLayout) findViewById(R.id.blockshow);
		viewPageshow = (RelativeLayout) findViewById(R.id.viewPageshow);

		autoshow_button = (Button) findViewById(R.id.autoshow_button);
		blockshow_button = (Button) findViewById(R.id.blockshow_button);
		viewPageshow_button = (Button) findViewById(R.id.viewPageshow_button);

		back = (Button) findViewById(R.id.headerBack);
		headerText = (TextView) findViewById(R.id.headerName);

		headerText.setText("影片浏览模式");

		autoshow.setOnClickListener(this);
		blockshow.setOnClickListener(this);
		viewPageshow.setOnClickListener(this);

		back.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取影片浏览模式
		int mode = SharedPreferencesService.getFilmMode(this);
		// The mode is read in onResume rather than onCreate, so the marker reflects the stored
		// value every time the screen returns.
		showSelectMode(mode);
		MobclickAgent
				.onPageStart("com.quanonix.ticket.activity.FilmModeActivity");
		MobclickAgent.onResume(this);
	}

	private void showSelectMode(int mode) {
		// A stored value other than 0, 1 or 2 matches no branch and leaves the buttons as they
		// were.
		if (mode == AUTO_MODE) {
			autoshow_button.setEnabled(true);
			blockshow_button.setEnabled(false);
			viewPageshow_button.setEnabled(false);
		} else if (mode == VIEWPAGE_MODE) {
			autoshow_button.setEnabled(false);
			blockshow_button.setEnabled(false);
			viewPageshow_button.setEnabled(true);
		} else if (mode == BLOCK_MODE) {
			autoshow_button.setEnabled(false);
			blockshow_button.setEnabled(true);
			viewPageshow_button.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == autoshow) {
			// Each row saves its mode first and then updates the marker, so preference and display
			// agree without a reload.
			SharedPreferencesService.setFilmMode(this, AUTO_MODE);
			showSelectMode(AUTO_MODE);

		} else if (v == blockshow) {
			SharedPreferencesService.setFilmMode(this, BLOCK_MODE);
			showSelectMode(BLOCK_MODE);

		} else if (v == viewPageshow) {
			SharedPreferencesService.setFilmMode(this, VIEWPAGE_MODE);
			showSelectMode(VIEWPAGE_MODE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd("com.quanonix.ticket.activity.FilmModeActivity");
		MobclickAgent.onPause(this);
	}
}
