/*
 * Shows the details of a member card about to be bound to a cinema and lets the user submit the
 * binding. The card number, password, cinema, key/value pair and user name come in as intent
 * extras. onCreate reads them before initView fills the labels, so that order matters. The confirm
 * button starts a background task that calls MemberService with the logged-in user's name, and
 * each task is kept in listTask so onDestroy can cancel it. The caller gets RESULT_OK only after a
 * successful bind, and RESULT_CANCELED when the user leaves by the back key or confirms the exit
 * dialog.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡申请绑定activity
 * 
 */
public class MemberCardApplyBindActivity extends BaseActivity implements View.OnClickListener {
	private TextView header;
	private Button back;
	private TextView cinemaName;
	private TextView memberCardNum;
	private TextView userNameText;
	private Button bindAgain;
	private Cinema cinema;
	private String cardNum;
	private String cardPass;
	private String key;
	private String value;
	private String userName;
	/**
	 * Tasks started by this screen, held so they can all be cancelled together when the activity
	 * is destroyed.
	 */
	private List<AsyncTaskEx> listTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_applybind);
		// Created before any click handler can add a task to it.
		listTask = new ArrayList<AsyncTaskEx>();
		// Must run before initView, because initView reads cinema, cardNum and userName.
		getIntentDatas();
		initView();
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		// A missing extra comes back as null; a null cinema would make initView throw on getName.
		cardNum = (String) intent.getSerializableExtra("cardNum");
		cardPass = (String) intent.getSerializableExtra("cardPass");
		cinema = (Cinema) intent.getSerializableExtra("cinema");
		key = (String) intent.getSerializableExtra("key");
		value = (String) intent.getSerializableExtra("value");
		userName = (String) intent.getSerializableExtra("userName");
	}

	private void initView() {
		cinemaName = (TextView) findViewById(R.id.amab_cinemaName);
		memberCardNum = (TextView) findViewById(R.id.amab_cardNum);
		userNameText = (TextView) findViewById(R.id.amab_userName);
		bindAgain = (Button) findViewById(R.id.amab_ensure);

		// header
		back = (Button) findViewById(R.id.headerBack);
		header = (TextView) findViewById(R.id.headerName);
		back.setOnClickListener(this);
		bindAgain.setOnClickListener(this);
		header.setText("绑定会员卡");
		cinemaName.setText(cinema.getName());
		memberCardNum.setText(cardNum);
		userNameText.setText(userName);
	}

	private void bindCardAction(final String cardNum, final String cardPass, final String cinemaLinkId, final String key, final String value) {
		// Captured on the UI thread and dereferenced in doInBackground, so a logged-in session is
		// a precondition for binding.
		final User loginUser = SessionManager.getLoginUser();
		AsyncTaskEx<Void, Void, Message> bindAsyncTask = new AsyncTaskEx<Void, Void, Message>(this, false) {

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardApplyBindActivity.this, "正在绑定 ...", false);
			}

			@Override
			protected Message doInBackground(Void... params) throws Exception {
				String tempCardNum = cardNum;
				Message resulMessage = MemberService.phoneUserCardRelation(loginUser.getUserName(), cinemaLinkId, tempCardNum, cardPass, key, value);
				return resulMessage;
			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(Message message) {
				AndroidUtil.cancellLoadingDialog();
				// A result code of "0" counts as success; the caller then receives RESULT_OK and
				// this screen closes.
				if (message != null && message.getResult().equals("0")) {
					AndroidUtil.showToast(getApplicationContext(), "绑定成功!");
					MemberCardApplyBindActivity.this.setResult(RESULT_OK);
					MemberCardApplyBindActivity.this.finish();
				} else {
					// Empty defaults let the failure toast still build its text through AppMessage
					// when no message came back.
					String msg = "";
					String code = "";
					if (message != null) {
						msg = message.getMessage();
						code = message.getResult();
					}
					AndroidUtil.showToast(getApplicationContext(), "绑定失败,请重试!\n" + AppMessage.getAppMessage(code, msg));
				}
			}
		}.execute();
		// Registered after execute so that onDestroy can cancel it if it is still running.
		listTask.add(bindAsyncTask);
	}

	@Override
	public void onClick(View v) {
		if (v == bindAgain) {
			// The cinema's link id, not its name, is what the service receives.
			bindCardAction(cardNum, cardPass, cinema.getLinkId(), key, value);
		} else if (v == back) {
			// The header back button asks for confirmation first; only the positive choice closes
			// the screen.
			AndroidUtil.showNormalDialog(this, "是否退出绑定，退出后如果想再绑定请进入会员卡绑定界面，记录好你的卡号，或者到影院前台进行绑定", "是", "否", callback);
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key skips the dialog and closes the screen directly with
		// RESULT_CANCELED.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private NormalDialogCallback callback = new NormalDialogCallback() {

		@Override
		public void Positive() {
			MemberCardApplyBindActivity.this.setResult(RESULT_CANCELED);
			MemberCardApplyBindActivity.this.finish();
		}

		// The negative choice does nothing, so the screen stays open.
		@Override
		public void Negative() {
		}
	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardApplyBindActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardApplyBindActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause中会保存信息.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels any bind tasks still held in listTask before the activity is torn down.
		AndroidUtil.cancelListAsyncTask(listTask);
		super.onDestroy();
	}

}
