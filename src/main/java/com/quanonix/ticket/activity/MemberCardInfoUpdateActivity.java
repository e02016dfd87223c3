/*
 * Lets a user edit the holder details of a member card and submit them. onCreate reads a
 * MemberCardInfo and a CardRelation from the intent extras and fills the edit fields from the
 * card. It also wires a sex chooser dialog and a birth date picker, then enables or disables
 * fields according to two app config flags. The header's right button runs a background task that
 * fetches a token and sends every field plus gender to MemberService. A result of "0" finishes
 * with RESULT_OK; anything else shows a toast and keeps the screen open.
 */
package com.quanonix.ticket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.TokenObject;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.service.OtherService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.Calendar;

public class MemberCardInfoUpdateActivity extends BaseActivity implements
		OnClickListener {

	private Button backBt = null, rightBt = null;
	private TextView headerName = null;

	private EditText amiu_name = null, amiu_birth = null, amiu_address = null,
			amiu_tel = null, amiu_email = null, amiu_phone = null,
			amiu_id = null, amiu_sex = null;
	private RelativeLayout amiu_id_layout = null, amiu_name_layout,
			amiu_birth_layout, amiu_address_layout, amiu_tel_layout,
			amiu_email_layout, amiu_sex_layout;

	/**
	 * Both extras must be present: initView dereferences cardInfo at once, and the submit task
	 * reads the cinema link id, card facade code and card password from cardRelation.
	 */
	private MemberCardInfo cardInfo = null;
	private CardRelation cardRelation = null;

	/**
	 * Starts as the card's own value (initSexEt) and is changed by the sex dialog.
	 */
	private String gender = "M";// M:男，F:女

	/**
	 * Kept in a field so onDestroy can cancel it; each submit replaces it with a new task.
	 */
	private AsyncTaskEx<Void, Void, Message> updateTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_info_update);
		cardInfo = (MemberCardInfo) this.getIntent().getSerializableExtra(
				"MemberCardInfo");
		cardRelation = (CardRelation) this.getIntent().getSerializableExtra(
				"CardRelation");
		// Must run after the extras are read, because initView fills the fields from cardInfo.
		initView();
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);

		rightBt = (Button) findViewById(R.id.headerRight);
		rightBt.setOnClickListener(this);
		rightBt.setBackgroundResource(R.drawable.select_section_selector);
		rightBt.setText("提交");
		rightBt.setTextColor(getResources().getColor(R.color.black));
		// The cast assumes the header button sits in a RelativeLayout; the margin of 20 is in raw
		// pixels.
		LayoutParams rl = (LayoutParams) rightBt.getLayoutParams();
		rl.rightMargin = 20;
		rightBt.setLayoutParams(rl);
		rightBt.setOnClickListener(this);

		headerName = (TextView) findViewById(R.id.headerName);
		headerName.setText("会员卡信息修改");

		amiu_name = (EditText) findViewById(R.id.amiu_name);
		amiu_name.setText(cardInfo.getUserId());

		amiu_id = (EditText) findViewById(R.id.amiu_id);
		amiu_id.setText(cardInfo.getIdCard());

		amiu_birth = (EditText) findViewById(R.id.amiu_birth);
		amiu_birth.setText(cardInfo.getBirthdate());

		amiu_address = (EditText) findViewById(R.id.amiu_address);
		amiu_address.setText(cardInfo.getAddress());

		amiu_phone = (EditText) findViewById(R.id.amiu_phone);
		amiu_phone.setText(cardInfo.getMobilePhone());

		amiu_email = (EditText) findViewById(R.id.amiu_email);
		amiu_email.setText(cardInfo.getMailAddress());

		amiu_tel = (EditText) findViewById(R.id.amiu_tel);
		amiu_tel.setText(cardInfo.getPhone());

		amiu_id_layout = (RelativeLayout) findViewById(R.id.amiu_id_layout);
		amiu_name_layout = (RelativeLayout) findViewById(R.id.amiu_name_layout);
		amiu_address_layout = (RelativeLayout) findViewById(R.id.amiu_address_layout);
		amiu_birth_layout = (RelativeLayout) findViewById(R.id.amiu_birth_layout);
		amiu_email_layout = (RelativeLayout) findViewById(R.id.amiu_email_layout);
		amiu_tel_layout = (RelativeLayout) findViewById(R.id.amiu_tel_layout);
		amiu_sex_layout = (RelativeLayout) findViewById(R.id.amiu_sex_layout);
		// initSexEt must run before initEdit, because it is where amiu_sex is looked up, and
		// initEdit calls setEnabled on that field.
		initSexEt();
		initBirthEt();
		initEdit();
	}

	private void initSexEt() {
		amiu_sex = (EditText) findViewById(R.id.amiu_sex);
		amiu_sex.setText(cardInfo.getSex());
		// Seeding gender from the card means a submit without opening the dialog resends the
		// existing value, which may be null if the card has none.
		gender = cardInfo.getSex();

		amiu_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap gives the field focus, and the focus listener opens the dialog;
				// this check handles later taps on the already focused field without opening a
				// second dialog.
				if (amiu_sex.hasFocus()) {
					showSelectSexDialog();
				}
			}
		});

		amiu_sex.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showSelectSexDialog();
					// TYPE_NULL keeps the soft keyboard from opening, so only the dialog can set
					// the value.
					amiu_sex.setInputType(InputType.TYPE_NULL);
				}
			}
		});

		amiu_sex.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				amiu_sex.setInputType(InputType.TYPE_NULL);
				// Returning false lets the EditText still process the touch, so focus and click
				// events still fire.
				return false;
			}
		});
	}

	private void initBirthEt() {
		Calendar calendar = Calendar.getInstance();
		// The picker on the birth field opens at today's date, not at the card's stored birth
		// date.
		AndroidUtil.initDatePicker(amiu_birth, this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void initEdit() {
		// When this flag is "Y", only the ID, birth and phone fields keep their enabled state from
		// the layout.
		if (SessionManager.appConfig != null
				&& "Y".equals(SessionManager.appConfig
						.getMBCInfoOnlyAllowModifyPhoneNum())) {
			amiu_name.setEnabled(false);
			amiu_address.setEnabled(false);
			amiu_email.setEnabled(false);
			amiu_tel.setEnabled(false);
			amiu_sex.setEnabled(false);
		}

		// This block runs second so it can override the first. For example, with both flags "Y"
		// and an empty ID card, the ID field and all five restricted fields become editable again.
		if (SessionManager.appConfig != null
				&& "Y".equals(SessionManager.appConfig
						.getModifyMBCInfosAccordingToIDCard())) {
			if (cardInfo.getIdCard() == null || "".equals(cardInfo.getIdCard())) {
				amiu_id_layout
						.setBackgroundResource(R.drawable.circle_corner_bg_white);
				amiu_id.setEnabled(true);

				amiu_name.setEnabled(true);
				amiu_address.setEnabled(true);
				amiu_email.setEnabled(true);
				amiu_tel.setEnabled(true);
				amiu_sex.setEnabled(true);
			}
		}
	}

	private void showSelectSexDialog() {
		// The dialog always preselects index 0, whatever the current gender. Index 0 maps to "M"
		// and index 1 to "F": the field shows the label, while gender holds the code that is sent.
		final String[] num = { "男", "女" };
		new AlertDialog.Builder(this).setTitle("请选择性别")
				.setSingleChoiceItems(num, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						amiu_sex.setText(num[which]);
						if (which == 0) {
							gender = "M";
						} else {
							gender = "F";
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		if (v == backBt) {
			this.setResult(RESULT_CANCELED);
			this.finish();
		} else if (v == rightBt) {
			memberCardInfoUpdateSubmit();
		}
	}

	private void memberCardInfoUpdateSubmit() {
		updateTask = new AsyncTaskEx<Void, Void, Message>(this, false) {

			@Override
			protected Message doInBackground(Void... params) throws Exception {
				Message resultObject = null;
				// If no token is obtained, null is returned, and onPostExecute treats that as a
				// failure with an empty message.
				TokenObject tokenObject = OtherService.getToken();
				if (tokenObject != null && tokenObject.getToken() != null) {
					// The arguments must follow modifyMemberCardInfo's parameter order. The token
					// goes between the name and the ID card value, and gender is last.
					resultObject = MemberService.modifyMemberCardInfo(
							cardRelation.getCinemaLinkId(),
							cardRelation.getCardFacadeCd(),
							cardRelation.getCardPass(),
							amiu_name.getText().toString(),
							tokenObject.getToken(), amiu_id.getText()
									.toString(),
							amiu_address.getText().toString(),
							amiu_phone.getText().toString(),
							amiu_birth.getText().toString(),
							amiu_email.getText().toString(),
							amiu_tel.getText().toString(), gender);
				}

				return resultObject;
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(
						MemberCardInfoUpdateActivity.this, "正在更新 . . .",
						Boolean.valueOf(false));
				super.onPreExecute();
			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(Message resultObject) {
				AndroidUtil.cancellLoadingDialog();
				// Only the result code "0" counts as success. A null message or any other code
				// shows the failure toast with the server's message appended when there is one.
				if (resultObject != null && resultObject.getResult() != null
						&& resultObject.getResult().equals("0")) {
					AndroidUtil.showToast(getApplicationContext(), "更新成功!");
					MemberCardInfoUpdateActivity.this.setResult(RESULT_OK);
					MemberCardInfoUpdateActivity.this.finish();
				} else {
					AndroidUtil.showToast(getApplicationContext(),
							"操作失败，请重试！"
									+ (resultObject != null ? resultObject.getMessage() : ""));
				}

			}
		}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, under the same page name, so page time is tracked per
		// visit.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardInfoUpdateActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardInfoUpdateActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super so the caller receives RESULT_CANCELED, the same as with
		// the header back button.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// updateTask is still null here if the user never submitted.
		AndroidUtil.cancelAsyncTask(updateTask);
		super.onDestroy();
	}

}
