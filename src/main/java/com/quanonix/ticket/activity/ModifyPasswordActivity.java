/*
 * Password change screen with three masked fields whose text is copied into string fields by
 * EditTextWatcher callbacks as the user types. Pressing save checks that the old, new and confirm
 * values are non-empty and that new equals confirm, toasting the first failure. Only then does it
 * send the user name with old and new passwords through UserService in the background. Result code
 * "0" shows success and closes the screen; another non-null result shows the server's message.
 */
package com.quanonix.ticket.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.listener.EditTextWatcher;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.widget.ChangeableEditText;

public class ModifyPasswordActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private Button back;
	private Button ensure;// 保存按钮
	private ChangeableEditText oldPasswordET;// 旧密码
	private ChangeableEditText newPasswordET;// 新密码
	private ChangeableEditText confirmPasswordET;// 确认密码
	/**
	 * These strings stay null until the user types in the matching field; onClick validates these
	 * values, not the views' text.
	 */
	private String oldPassword;// 旧密码
	private String newPassword;// 新密码
	private String confirmPassword;// 确认密码
	/** 修改密码请求任务 */
	private AsyncTaskEx<Void,Void,Message> modifyTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initView();
		// initListener has to follow initView because it uses the views found there.
		initListener();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.headerName);
		title.setText("修改密码");
		back = (Button) findViewById(R.id.headerBack);
		oldPasswordET = (ChangeableEditText) findViewById(R.id.amp_old_password);
		newPasswordET = (ChangeableEditText) findViewById(R.id.amp_new_password);
		confirmPasswordET = (ChangeableEditText) findViewById(R.id.amp_confirm_password);
		oldPasswordET.setLabelText("旧密码:");
		newPasswordET.setLabelText("新密码:");
		confirmPasswordET.setLabelText("确认密码:");
		
		oldPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ensure = (Button) findViewById(R.id.amp_ensure);
	}

	private void initListener() {
		back.setOnClickListener(this);
		ensure.setOnClickListener(this);
		// Puts the cursor in the old password field when the screen opens.
		oldPasswordET.requestEditTextFocus();
		// Each watcher's modify callback keeps the matching string in step with the field's text.
		oldPasswordET.setTextWatcher(new EditTextWatcher(
				new EditTextWatcher.EditTextCallback() {
					@Override
					public void modify(String msg) {
						oldPassword = msg;
					}
				}));
		newPasswordET.setTextWatcher(new EditTextWatcher(
				new EditTextWatcher.EditTextCallback() {
					@Override
					public void modify(String msg) {
						newPassword = msg;
					}
				}));
		confirmPasswordET.setTextWatcher(new EditTextWatcher(
				new EditTextWatcher.EditTextCallback() {
					@Override
					public void modify(String msg) {
						confirmPassword = msg;
					}
				}));
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == ensure) {
			// Checks run in order and stop at the first failure, so only one message is shown per
			// press.
			if(AndroidUtil.isEmpty(oldPassword)){
				AndroidUtil.showToast(this, "请输入旧密码");
			}else if(AndroidUtil.isEmpty(newPassword)){
				AndroidUtil.showToast(this, "请输入新密码");
			}else if(AndroidUtil.isEmpty(confirmPassword)){
				AndroidUtil.showToast(this, "请输入确认密码");
			}else if(!(newPassword.equals(confirmPassword))){
				AndroidUtil.showToast(this, "输入的两个新密码不一致");
			}else{
				modifyAction();
			}
		}
	}
	private void modifyAction() {
		modifyTask = new AsyncTaskEx<Void, Void, Message>(this,false) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				AndroidUtil.ShowLoadingDialog(
						ModifyPasswordActivity.this,
						"正在修改密码...", false);
			}
			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				AndroidUtil.cancellLoadingDialog();
			}

			@Override
			protected Message doInBackground(Void... params) throws Exception {
				// The confirmation value is not sent; the server gets only the old and new
				// passwords for the logged-in user name.
				return UserService.phoneUserPasswordModify(
						SessionManager.getLoginUser().getUserName(),
						oldPassword, newPassword);
			}

			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				AndroidUtil.cancellLoadingDialog();
				// A null result only closes the dialog with no message; the screen stays open.
				if (result != null && "0".equals(result.getResult())) {
					AndroidUtil.showToast(ModifyPasswordActivity.this, "修改成功");
					// Closes the screen only after a successful change.
					ModifyPasswordActivity.this.finish();
				} else if (result != null) {
					AndroidUtil.showToast(ModifyPasswordActivity.this,result.getMessage());
				}
			}

		}.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.ModifyPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.ModifyPasswordActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// modifyTask is null here when save never passed validation.
		AndroidUtil.cancelAsyncTask(modifyTask);
		super.onDestroy();
	}
}
