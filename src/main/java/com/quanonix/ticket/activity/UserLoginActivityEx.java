/*
 * Hosts the login fragment in the aul_login container. The fragment is added only on first
 * creation. After recreation the fragment manager restores it, and adding it again would stack a
 * duplicate. Back finishes with a fade and slide-out animation.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.fragment.LoginFragmnetEx;
import com.quanonix.ticket.ume.R;

/**
 * 登录界面：承载LoginFragmnetEx，登录成功后由fragment设置RESULT_OK并关闭
 */
public class UserLoginActivityEx extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login_ex);
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.aul_login, new LoginFragmnetEx(), "LoginFragmnetEx");
			// Allowing state loss keeps the commit from throwing if the activity state has already
			// been saved.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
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
