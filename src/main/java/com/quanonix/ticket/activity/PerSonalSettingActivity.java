/*
 * Shows the logged-in user's account name and a phone number passed in by the caller, and offers
 * password change and logout. The phone text comes from the "phoneNum" extra, not from the
 * session. The logout button is hidden when "isHideLogOutBtn" is true. Logout asks for
 * confirmation first, then clears the session through SessionManager and finishes with RESULT_OK.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

/**
 * 个人设置：账号、手机号，修改密码，退出登录（isHideLogOutBtn为true时不显示）
 */
public class PerSonalSettingActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private TextView account;
	private TextView phone;
	private View modifyPass;
	private Button logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		account = (TextView) findViewById(R.id.aps_account);
		phone = (TextView) findViewById(R.id.aps_phone);
		modifyPass = findViewById(R.id.aps_modify_password);
		logout = (Button) findViewById(R.id.aps_logout);
		title.setText("个人设置");
		User user = SessionManager.getLoginUser();
		// With no session, the account field keeps whatever text the layout gives it.
		if (user != null) {
			account.setText(user.getUserName());
		}
		// A missing extra gives null, which the TextView shows as empty.
		phone.setText(getIntent().getCharSequenceExtra("phoneNum"));
		if (getIntent().getBooleanExtra("isHideLogOutBtn", false)) {
			logout.setVisibility(View.GONE);
		}
		back.setOnClickListener(this);
		modifyPass.setOnClickListener(this);
		logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == modifyPass) {
			Intent intent = new Intent();
			intent.setClass(this, ModifyPasswordActivity.class);
			startActivity(intent);
		} else if (v == logout) {
			AndroidUtil.showNormalDialog(this, "确定退出登录？", "是", "否", new NormalDialogCallback() {

				@Override
				public void Positive() {
					SessionManager.userLogout(PerSonalSettingActivity.this);
					// RESULT_OK is set only after a confirmed logout; leaving by back keeps the
					// default result.
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void Negative() {
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.PerSonalSettingActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.PerSonalSettingActivity");
		MobclickAgent.onPause(this);
	}
}
