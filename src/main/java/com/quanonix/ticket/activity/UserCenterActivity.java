/*
 * Hosts the user center fragment under a header with a back button. The back button and the back
 * key both set RESULT_OK, finish the screen and play a closing animation.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.fragment.UserCenterFragment;
import com.quanonix.ticket.ume.R;

public class UserCenterActivity extends FragmentActivity implements View.OnClickListener {
	
	private Button back;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_ex);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		title.setText("用戶中心");
	}

	private void initListener() {
		back.setOnClickListener(this);
	}

	private void initData() {
		Fragment f = new UserCenterFragment();
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the manager restores the tagged fragment, so this check keeps a second
		// copy from being added.
		if (fm.findFragmentByTag("UserCenterFragment") != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.auc_user_center, f, "UserCenterFragment");
		// Allows the commit even after state has been saved, accepting that the change may then be
		// lost.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event still goes to the superclass after finishing, and its return value is
		// returned.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
