/*
 * Binds a third-party login, whose credential arrives in the intent, to a phone account the user
 * types in. The confirm button checks the phone, password and email, then authenticates with the
 * phone, and the auth helper reports back through MyHandler. On login success the third-party
 * credential is associated with the user's auth id, and a success reply closes the screen with
 * RESULT_OK. If the phone account fails to log in, it is registered with the typed email and
 * authentication runs again.
 */
package com.quanonix.ticket.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.helper.userauth.UserRegisterHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

@SuppressLint("HandlerLeak")
public class UserBindActivity extends BaseActivity implements View.OnClickListener{
	private Button back,right;
	private TextView title;
	private EditText accountET,passET,emailET;
	private Button ensure;
	
	/**
	 * Kept in step with the input fields by the text watchers, always trimmed.
	 */
	private String account = "";
	private String pass = "";
	/**
	 * Replaced by the intent extra in getIntentParams; it names the third-party type used for
	 * binding, not the type used to log in.
	 */
	private UserCredentialType type = UserCredentialType.GWACCOUNT;
	private String identifier = "";//第三方账号
	private String password = "";//第三方密码
	private String nickname = "";//第三方昵称
	private String name = "";
	private String email = "";
	
	private MyHandler handler;
	private UserAuthHelper userAuthHelper = null;
	private UserRegisterHelper userRegisterHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bind_ex);
		getIntentParams();
		initView();
		initListener();
		initData();
	}
	
	private void getIntentParams() {
		// A missing extra gives null here, overwriting these initial values.
		type = (UserCredentialType) getIntent().getSerializableExtra("UserCredentialType");
		identifier = getIntent().getStringExtra("UserCredential");
		password = getIntent().getStringExtra("Password");
		nickname = getIntent().getStringExtra("nickname");
		name = getIntent().getStringExtra("name");
	}
	
	private void initView() {
		accountET = (EditText) this.findViewById(R.id.aub_account);
		emailET = (EditText) this.findViewById(R.id.aub_email);
		passET = (EditText) this.findViewById(R.id.aub_pass);
		
		ensure = (Button) this.findViewById(R.id.aub_ensure);
		title = (TextView) this.findViewById(R.id.headerName);
		back = (Button) this.findViewById(R.id.headerBack);
		right = (Button) this.findViewById(R.id.headerRight);
		title.setText("用户绑定");
		right.setVisibility(View.GONE);
	}
	
	private void initListener() {
		back.setOnClickListener(this);
		ensure.setOnClickListener(this);
		accountET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				account = s.toString().trim();
			}
		});
		passET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				pass = s.toString().trim();
			}
		});
		emailET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				email = s.toString().trim();
			}
		});
	}
	
	/**
	 * The helpers must exist before onClick can start authentication; the auth helper posts its
	 * progress and results to handler.
	 */
	private void initData() {
		handler = new MyHandler(this);
		userAuthHelper = new UserAuthHelper(this, handler, false);
		userRegisterHelper = new UserRegisterHelper(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ensure) {
			// Checks run in order and stop at the first failure: a valid phone with an empty email
			// shows only the email prompt, and an invalid phone skips the other checks.
			if (!AndroidUtil.isEmpty(account) && AndroidUtil.validateMoblie(account)) {
				if (AndroidUtil.isEmpty(pass)) {
					AndroidUtil.showToast(this, "请输入手机号密码！");
				} else if (AndroidUtil.isEmpty(email)){
					AndroidUtil.showToast(this, "请输入邮箱！");
				} else if (!AndroidUtil.validateEmail(email)){
					AndroidUtil.showToast(this, "请输入正确格式的邮箱！");
				} else {
					userAuth();
				}
			} else {
				AndroidUtil.showToast(this, "请输入手机号注册！");
			}
		} else if (v == back) {
			finish();
		}
	}

	private void userAuth() {
		// This local shadows the field, so the login always uses the phone while the field keeps
		// the third-party type for binding.
		UserCredentialType type = UserCredentialType.PHONE; // 以手机登录
		userAuthHelper.userAuth(type , account, pass);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.UserBindActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.UserBindActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops any request the helpers still have running before the screen goes away.
		if (userAuthHelper != null) {
			userAuthHelper.cancelAsyncTask();
		}
		if (userRegisterHelper != null) {
			userRegisterHelper.cancelAsyncTask();
		}
		super.onDestroy();
	}
	
	private ServiceCallback associateCallback = new ServiceCallback() {

		@Override
		public void onPrevious() {
		}

		@Override
		public void onComplete(Object object) {
			AndroidUtil.cancellLoadingDialog();
			SoapObject outObject = (SoapObject) object;
			SoapObject sob = (SoapObject) outObject.getProperty("Data");
			String result = sob.getProperty("Result").toString();
			if("0".equals(result)){
				AndroidUtil.showToast(UserBindActivity.this, "绑定成功！");
				setResult(RESULT_OK);
				finish();
			}else{
				String Message = sob.getProperty("Message").toString();
				AndroidUtil.showToast(UserBindActivity.this, AppMessage.getAppMessage(result, Message));
			}
		}

		@Override
		public void onCancelled(Exception e) {
			AndroidUtil.cancellLoadingDialog();
		}
	};
	
	private ServiceCallback registerCallback = new ServiceCallback() {

		@Override
		public void onPrevious() {
		}

		@Override
		public void onComplete(Object object) {
			userAuth();
		}

		@Override
		public void onCancelled(Exception e) {
			AndroidUtil.cancellLoadingDialog();
		}
	};
	
	/**
	 * Keeps the activity weakly; messages that arrive after it is collected are ignored.
	 */
	private static class MyHandler extends Handler {
		
		private WeakReference<UserBindActivity> wActivity;

		public MyHandler(UserBindActivity activity) {
			wActivity = new WeakReference<UserBindActivity>(activity);
		}

		public void handleMessage(Message msg) {
			UserBindActivity activity = wActivity.get();
			if(activity != null) {
				switch (msg.what) {
				case UserAuthHelper.LOGIN_SUCCESS: // authenticated: bind the third-party credential to this user
					User loginUser = (User) msg.obj;
					UserCredential rawUser;
					PasswordCredential newUser;
					// For Alipay the third-party password is sent with an empty identifier; every
					// other type sends the identifier with an empty password.
					if (activity.type == UserCredentialType.OAUTH_ALIPAY) {
						rawUser = new UserCredential(loginUser.getAuthId());
						newUser = new PasswordCredential("", activity.password);
					} else {
						rawUser = new UserCredential(loginUser.getAuthId());
						newUser = new PasswordCredential(activity.identifier, "");
					}
					// Sina takes the display name from the name extra, and other types take it
					// from nickname.
					if(activity.type == UserCredentialType.OAUTH_SINA){
						activity.userRegisterHelper.associate(rawUser, UserCredentialType.AUTH_ID, newUser, activity.type, AndroidUtil.createAdditionInfo("DisplayName", activity.name), activity.associateCallback);
					}else{
						activity.userRegisterHelper.associate(rawUser, UserCredentialType.AUTH_ID, newUser, activity.type, AndroidUtil.createAdditionInfo("DisplayName", activity.nickname), activity.associateCallback);
					}
					
					break;
				case UserAuthHelper.LOGIN_FAILED_FOR_GW: // register the account, then authenticate again
					// Registration uses the typed phone, password and email; registerCallback then
					// logs in again.
					activity.userRegisterHelper.callRegister(activity.account, activity.pass, activity.email, activity.registerCallback);
					break;
				case UserAuthHelper.AUTH_PROGRESSING:
					// Shown while authentication runs, and closed on cancel, on a cancelled
					// service call, or once the bind reply arrives.
					AndroidUtil.ShowLoadingDialog(activity, "正在绑定...", false);
					break;
				case UserAuthHelper.AUTH_CANCELLED:
					AndroidUtil.cancellLoadingDialog();
					break;
				}
			}
		}
		
	}
}
