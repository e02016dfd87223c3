/*
 * Shows a fixed help page about buying tickets. It inflates the layout, sets the header title and
 * closes on the header back button. Page start and end are reported to Umeng analytics in onResume
 * and onPause.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.ume.R;

/**
 * 购票帮助：静态的购票流程说明
 */
public class BuyHelperActivity extends BaseActivity implements View.OnClickListener {

	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_helper);
		back = (Button) findViewById(R.id.headerBack);
		((TextView) findViewById(R.id.headerName)).setText("购票帮助");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd so that the analytics calls pair
		// up.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.BuyHelperActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.BuyHelperActivity");
		MobclickAgent.onPause(this);
	}
}
