/*
 * Lets the user pick a concession payment method and, optionally, a member card, then hands the
 * choice back to the caller as an activity result. Intent extras supply the cinema and the cards.
 * The list adapter gets a handler through which it asks to open the card application or binding
 * screens, and an OK return from either reloads the card list into the adapter. The chosen indexes
 * live in public static fields, which save() reads to pick the method from the cinema's POS types
 * and the card from the card list. Closing and back both return the cards with isback true, while
 * confirming returns isback false.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.PosPayMethodAdapter;
import com.quanonix.ticket.helper.pos.MemberCardPosOrderHelper;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class PosPayMethodActivity extends BaseActivity implements View.OnClickListener {

	private Cinema cinemaObject;
	private UserCards userCards;
	private Button back, close, pos_ensure;

	private TextView title;

	private ListView PosListView;

	private PosPayMethodAdapter adapter;

	/**
	 * Request codes for the apply and bind screens; onActivityResult matches on them to decide
	 * when to reload the card list.
	 */
	public static final int APPLY_MBC = 2101;

	public static final int BIND_MBC = 2102;

	private MyHandler handler;

	/**
	 * Index into the cinema's POS type list; being static, it is shared by every instance and
	 * outlives this activity.
	 */
	public static int selectMethod = 0;

	/**
	 * Index into the user's card list, where any negative value means no card; save() adds a card
	 * only when the index is in range.
	 */
	public static int selectMemberCard = -1;

	private String buyMethod;

	private String MemberString;

	/**
	 * 通知处理器
	 * 
	 */
	private static class MyHandler extends Handler {
		/**
		 * Held weakly so a queued message does not keep a finished activity alive; handleMessage
		 * drops messages once the activity is collected.
		 */
		private WeakReference<PosPayMethodActivity> wActivity;

		public MyHandler(PosPayMethodActivity activity) {
			this.wActivity = new WeakReference<PosPayMethodActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PosPayMethodActivity outer = wActivity.get();
			if (outer != null) {
				// Other message codes are ignored; the two handled ones open a screen for result,
				// so that returning with RESULT_OK reloads the cards.
				switch (msg.what) {
				case PosPayMethodAdapter.GOTO_APPLY_MBC:
					Intent applyIntent = new Intent();
					applyIntent.setClass(outer, MemberCardApplyActivity.class);
					outer.startActivityForResult(applyIntent, APPLY_MBC);
					break;
				case PosPayMethodAdapter.GOTO_BIND_MBC:
					Intent bindIntent = new Intent();
					bindIntent.setClass(outer, MemberCardBindActivity.class);
					outer.startActivityForResult(bindIntent, BIND_MBC);
					break;
				}

			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pospay_method);
		initView();
		getDatas();
		// Created after the intent data is read but before initAdapter, because the adapter is
		// built with this handler.
		handler = new MyHandler(this);
		initAdapter();
	}

	/**
	 * 获取相关数据
	 * */
	private void getDatas() {
		Intent intent = this.getIntent();
		userCards = (UserCards) intent.getSerializableExtra("userCards");
		cinemaObject = (Cinema) intent.getSerializableExtra("cinemaObject");
	}

	private void initView() {
		back = (Button) findViewById(R.id.headerBack);
		close = (Button) findViewById(R.id.headerRight);
		title = (TextView) findViewById(R.id.headerName);
		pos_ensure = (Button) findViewById(R.id.pos_ensure);
		PosListView = (ListView) findViewById(R.id.posPay_buy_layout);
		back.setVisibility(View.GONE);
		title.setText("选择购买方式");
		close.setBackgroundResource(R.drawable.bt_close_selector);
		close.setOnClickListener(this);
		pos_ensure.setOnClickListener(this);
	}

	private void initAdapter() {
		// A missing extra becomes an empty UserCards, so the adapter and the close and back
		// results always get a non-null object.
		if (userCards == null) {
			userCards = new UserCards();
		}
		adapter = new PosPayMethodAdapter(this, cinemaObject, userCards, handler);
		PosListView.setAdapter(adapter);
		PosListView.setDivider(null);
	}

	@Override
	public void onClick(View v) {
		if (v == close) {
			Intent data = new Intent();
			data.putExtra("usercards", userCards);
			data.putExtra("isback", true);
			setResult(RESULT_OK, data);
			this.finish();
		} else if (v == pos_ensure) {
			save();
		}
	}

	/***
	 * 保存用户选择
	 */
	private void save() {
		Intent data = new Intent();
		data.putExtra("selectMethod", (Serializable) cinemaObject.getPosTypes().get(selectMethod));
		if (selectMemberCard >= 0) {
			// Bounds check: with two cards and selectMemberCard 3, or with no card list at all,
			// the card extra is simply left out.
			if (userCards.getCardList() != null && selectMemberCard < userCards.getCardList().size()) {
				data.putExtra("selectMemberCard", (Serializable) userCards.getCardList().get(selectMemberCard));
			}
		}
		data.putExtra("usercards", userCards);
		data.putExtra("isback", false);
		setResult(RESULT_OK, data);
		this.finish();
		// Called right after finish so the exit uses these animations instead of the default
		// transition.
		overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
	}

	/***
	 * 获取购买方式
	 */
	public String getBuyMethod() {
		return buyMethod;
	}

	public void setBuyMethod(String buyMethod) {
		this.buyMethod = buyMethod;
	}

	/***
	 * 获取会员卡串
	 */
	public String getMemberString() {
		return MemberString;
	}

	public void setMemberString(String memberString) {
		MemberString = memberString;
	}

	/***
	 * 列出会员卡
	 */
	public void loadMemberCardList() {
		MemberCardPosOrderHelper.getInstance(PosPayMethodActivity.this).setCinemaObject(cinemaObject);
		MemberCardPosOrderHelper.getInstance(PosPayMethodActivity.this).loadMemberCardList(new ServiceCallback() {

			@Override
			public void onPrevious() {
				AndroidUtil.ShowLoadingDialog(PosPayMethodActivity.this, "正在获取会员卡列表...", false);
			}

			@Override
			public void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				AndroidUtil.showNormalDialog(PosPayMethodActivity.this, "读取会员卡失败，是否重新读取？", "是", "否", callback);
			}

			@Override
			public void onComplete(Object result) {
				AndroidUtil.cancellLoadingDialog();
				UserCards userCardstext = (UserCards) result;
				// Only a result code of "0" replaces the held cards and refreshes the adapter;
				// anything else keeps the old list.
				if (userCardstext != null && "0".equals(userCardstext.getResult())) {
					userCards = userCardstext;
					adapter.setUserCards(userCards);
				} else {
					AndroidUtil.showToast(PosPayMethodActivity.this,
							"数据异常" + PosPayMethodActivity.this.userCards.getMessage());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Cancelled returns from the card screens skip the reload.
			if (requestCode == APPLY_MBC || requestCode == BIND_MBC) {
				loadMemberCardList();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/***
	 * 读取会员卡失败时的重试提示
	 */
	NormalDialogCallback callback = new NormalDialogCallback() {
		@Override
		public void Positive() {
			// Retries a failed card load by running the whole load again, loading dialog included.
			loadMemberCardList();
		}

		@Override
		public void Negative() {

		}

	};

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("usercards", userCards);
		data.putExtra("isback", true);
		setResult(RESULT_OK, data);
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.PosPayMethodActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.PosPayMethodActivity");
		MobclickAgent.onPause(this);
	}
}
