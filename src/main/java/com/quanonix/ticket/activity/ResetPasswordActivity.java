/*
 * Lets a user request a password reset by phone number. A text watcher keeps the typed number,
 * trimmed, in phone. The ensure button validates it and sends the request through UserAuthHelper,
 * and a server result of 0 closes the screen, while isClick blocks further clicks as long as a
 * request is pending.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;

import org.ksoap2.serialization.SoapObject;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText account;
	private String phone = "";
	private Button ensure, back;
	private TextView title;
	private UserAuthHelper helper;
	/**
	 * True from an accepted ensure press until the request completes or is cancelled. While true,
	 * every click is ignored, the header back button included.
	 */
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		account = (EditText) this.findViewById(R.id.arp_phone);
		ensure = (Button) this.findViewById(R.id.arp_ensure);
		back = (Button) this.findViewById(R.id.headerBack);
		title = (TextView) this.findViewById(R.id.headerName);
		title.setText("找回密码");
	}

	private void initListener() {
		ensure.setOnClickListener(this);
		back.setOnClickListener(this);
		account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Kept trimmed so that validation and the request see the number without
				// surrounding spaces.
				phone = s.toString().trim();
			}
		});
	}

	private void initData() {
		helper = new UserAuthHelper(ResetPasswordActivity.this, null, false);
	}

	@Override
	public void onClick(View v) {
		if(!isClick){
		if (v == ensure) {
			isClick = true;
			// An invalid number clears the flag again so the user can retry.
			if (AndroidUtil.validateMoblie(phone)) {
				resetAction();
			} else {
				AndroidUtil.showToast(ResetPasswordActivity.this,
						"请输入有效的手机号码！");
				isClick = false;
			}
		} else if (v == back) {
			finish();
		}
		// Runs for every click taken while no request is pending.
		AndroidUtil.hideSoftInputMethod(ResetPasswordActivity.this);
	}
	}
	private void resetAction(){
		helper.resetPassword(phone, AuthenticationServiceWebservice.UserCredentialType.PHONE, new ServiceCallback() {
			
			@Override
			public void onPrevious() {
				AndroidUtil.ShowLoadingDialog(ResetPasswordActivity.this, "正在重置密码...", false);
			}
			
			@Override
			public void onComplete(Object result) {
				isClick = false;
				AndroidUtil.cancellLoadingDialog();
				// The response must hold a Data object with a Result property. Any result other
				// than 0 leaves the screen open without a message.
				SoapObject soapResult = (SoapObject) ((SoapObject) result).getProperty("Data");
				String resultS = soapResult.getProperty("Result").toString();
				if("0".equals(resultS)){
					finish();
				}
				
			}
			
			@Override
			public void onCancelled(Exception e) {
				// Clearing the flag here re-enables the buttons after a failed request.
				isClick = false;
				AndroidUtil.cancellLoadingDialog();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart("com.quanonix.ticket.activity.ResetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd("com.quanonix.ticket.activity.ResetPasswordActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops a request that is still running when the screen is destroyed.
		if (helper != null) {
			helper.cancelAsyncTask();
		}
		super.onDestroy();
	}
}
