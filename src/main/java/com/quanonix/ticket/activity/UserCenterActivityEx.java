/*
 * A variant without a header that hosts UserCenterFragmentEx in the same container and under the
 * same tag. It closes with RESULT_OK and the same animation when the back key is pressed.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.fragment.UserCenterFragmentEx;
import com.quanonix.ticket.ume.R;

public class UserCenterActivityEx extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_ex);
		// On recreation the manager restores the earlier fragment itself, so adding one only on a
		// first start avoids a duplicate.
		if (savedInstanceState == null) {
			initData();
		}
	}
	
	private void initData() {
		Fragment f = new UserCenterFragmentEx();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.auc_user_center, f, "UserCenterFragment");
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every key still reaches the superclass.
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
