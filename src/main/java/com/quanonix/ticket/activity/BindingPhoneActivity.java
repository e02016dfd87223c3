/*
 * Binds a phone number to the logged-in user in two server steps. Tapping send checks the typed
 * number, starts a 60-second countdown on the send button and requests a code, storing the
 * returned request id in requestId. Tapping bind needs a logged-in user, a stored requestId and a
 * typed code. It then verifies the code and, only after that succeeds, calls associate with the
 * same requestId and code. The number bound is the one captured at send time, and on success it
 * goes back to the caller under "phone".
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.helper.userauth.UserRegisterHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

import org.ksoap2.serialization.SoapObject;

/**
 * 绑定手机：获取短信验证码，验证后把手机号关联到当前登录用户，成功时以"phone"返回手机号
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private EditText phoneET;
	private EditText codeET;
	private Button sendCodeBT;
	private Button bindBT;

	private String phone;
	/**
	 * Null until the first code request completes. bindAction refuses to go on while it is empty,
	 * which forces send to come before bind.
	 */
	private String requestId;
	private UserRegisterHelper helper;
	/**
	 * Lives for the whole activity and is cancelled in onDestroy together with the helper's
	 * pending task.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		helper = new UserRegisterHelper(this);
		// 60 000 ms in total with 1 000 ms ticks, so the button label counts down from about 60 to
		// 1 before onFinish restores it.
		time = new TimeCount(1000 * 60, 1000);
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		phoneET = (EditText) findViewById(R.id.abp_phone);
		codeET = (EditText) findViewById(R.id.abp_verification_code);
		sendCodeBT = (Button) findViewById(R.id.abp_send_verification_code);
		bindBT = (Button) findViewById(R.id.abp_bind);
		title.setText("绑定手机");
		back.setOnClickListener(this);
		sendCodeBT.setOnClickListener(this);
		bindBT.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == sendCodeBT) {
			obtainVerifyCode();
		} else if (v == bindBT) {
			bindAction();
		}
	}

	private void obtainVerifyCode() {
		phone = phoneET.getText().toString().trim();
		// An invalid number stops here, before the timer starts, so the send button stays
		// clickable.
		if (!AndroidUtil.validateMoblie(phone)) {
			AndroidUtil.showToast(this, "请输入手机号！");
			return;
		}
		// The countdown starts before the request is sent and does not depend on how the request
		// turns out.
		time.start();
		helper.callRequestVerifyEx(phone, null, new ServiceCallback() {

			@Override
			public void onPrevious() {
			}

			@Override
			public void onComplete(Object result) {
				// The string form of the result is kept as the request id that both verify and
				// associate need.
				requestId = result.toString();
			}

			@Override
			public void onCancelled(Exception e) {
			}
		});
	}

	/**
	 * 验证码通过后，以登录用户的AUTH_ID关联PHONE凭证（请求号+验证码），手机号放在附加信息中
	 */
	private void bindAction() {
		// The code and user are final because the nested callbacks below capture them.
		final String code = codeET.getText().toString().trim();
		final User user = SessionManager.getLoginUser();
		if (user == null) {
			AndroidUtil.showToast(this, "用户登录超时，请重新登录后再绑定");
		} else if (AndroidUtil.isEmpty(requestId)) {
			AndroidUtil.showToast(this, "请先获取验证码！");
		} else if (AndroidUtil.isEmpty(code)) {
			AndroidUtil.showToast(this, "请输入验证码！");
		} else {
			helper.callVerifyEx(requestId, code, new ServiceCallback() {

				@Override
				public void onPrevious() {
					AndroidUtil.ShowLoadingDialog(BindingPhoneActivity.this, "正在绑定..", false);
				}

				@Override
				public void onComplete(Object result) {
					// Nesting associate inside verify's onComplete keeps the loading dialog from
					// verify's onPrevious open across both calls. Each terminal branch of the
					// inner callback closes it.
					helper.associate(new UserCredential(user.getAuthId()), UserCredentialType.AUTH_ID,
							new PasswordCredential(requestId, code), UserCredentialType.PHONE,
							AndroidUtil.createAdditionInfo(UserCredentialType.PHONE.toString(), phone),
							new ServiceCallback() {

								@Override
								public void onPrevious() {
								}

								@Override
								public void onComplete(Object object) {
									AndroidUtil.cancellLoadingDialog();
									// The response's Data object carries Result and Message.
									// Result "0" means success. Any other code is passed to
									// AppMessage together with the server's Message to build the
									// toast.
									SoapObject data = (SoapObject) ((SoapObject) object).getProperty("Data");
									String resultCode = data.getProperty("Result").toString();
									if ("0".equals(resultCode)) {
										AndroidUtil.showToast(BindingPhoneActivity.this, "绑定成功");
										Intent intent = new Intent();
										intent.putExtra("phone", phone);
										// The caller receives RESULT_OK and the number captured
										// when the code was requested, not the current text of the
										// field.
										setResult(RESULT_OK, intent);
										finish();
									} else {
										AndroidUtil.showToast(BindingPhoneActivity.this, AppMessage.getAppMessage(resultCode,
												data.getProperty("Message").toString()));
									}
								}

								@Override
								public void onCancelled(Exception e) {
									AndroidUtil.cancellLoadingDialog();
									AndroidUtil.showToast(BindingPhoneActivity.this, "绑定失败");
								}
							});
				}

				@Override
				public void onCancelled(Exception e) {
					// A failed verification only closes the dialog. requestId is kept, so bind can
					// be tried again with a retyped code.
					AndroidUtil.cancellLoadingDialog();
				}
			});
		}
	}

	/**
	 * Each tick disables the send button and shows the whole seconds left, so 45 300 ms left shows
	 * "45秒". onFinish restores the label and makes the button clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeBT.setText("发送验证码");
			sendCodeBT.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeBT.setClickable(false);
			sendCodeBT.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.BindingPhoneActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.BindingPhoneActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and the helper's outstanding request before the activity is torn
		// down.
		time.cancel();
		helper.cancelAsyncTask();
		super.onDestroy();
	}
}
