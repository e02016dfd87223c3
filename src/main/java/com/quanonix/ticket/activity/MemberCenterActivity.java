/*
 * Member center screen that loads the logged-in user's member card list from MemberService on
 * every resume and on the refresh button, then picks the fragment to show. A successful, non-empty
 * list is stored as a copy in SessionManager and passed to MemberCenterFragmentEx. Any other
 * outcome shows MemberCenterGuideFragment, and result code "51650" also records an empty card list
 * in the session. Only the latest request is held in userMemberCardTask for cancelling in
 * onDestroy.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.fragment.MemberCenterFragmentEx;
import com.quanonix.ticket.fragment.MemberCenterGuideFragment;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView titleTv;
	private Button backBt;
	private Button refreshBt;
	/**
	 * Holds only the most recent request; a refresh replaces the reference, so onDestroy cancels
	 * just that one.
	 */
	private AsyncTaskEx<Void, Void, UserCards> userMemberCardTask;
	/**
	 * Last list result, possibly null or an error code; initFragment decides what it means.
	 */
	private UserCards gUserCards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_center);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on each resume refreshes the cards whenever the user comes back to this screen.
		getUserMemberCards();
		MobclickAgent.onResume(this);
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);
		refreshBt = (Button) findViewById(R.id.headerRight);
		refreshBt.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.headerName);
		titleTv.setText("会员中心");
	}

	/**
	 * 获取用户会员卡列表
	 */
	private void getUserMemberCards() {
		// The user is captured once, used for the query and later for the session writes.
		final User user = SessionManager.getLoginUser();
		userMemberCardTask = new AsyncTaskEx<Void, Void, UserCards>(
				this, false) {

			@Override
			protected UserCards doInBackground(Void... params) throws Exception {
				return MemberService.phoneUserCardRelationList(user.getUserName());
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCenterActivity.this,
						"正在读取会员卡列表", false);
				super.onPreExecute();
			}

			@Override
			protected void onCancelled(Exception e) {
				// Only the dialog is closed; the fragment area keeps what it showed before.
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(UserCards userCards) {
				AndroidUtil.cancellLoadingDialog();
				// Any result is stored, even null, and initFragment always runs to choose a
				// fragment.
				gUserCards = userCards;
				initFragment(user);
			}

		}.execute();
	}

	/**
	 * 复制一个UserCards
	 */
	private UserCards getUsercards(UserCards argUserCards) {
		// Returns a new UserCards with the same result code and a new list holding the same
		// CardRelation objects, so the list can change without touching the original. Callers must
		// pass a non-null card list.
		UserCards userCards = new UserCards();
		userCards.setResult(argUserCards.getResult());
		int len = argUserCards.getCardList().size();
		List<CardRelation> cards = new ArrayList<CardRelation>();
		for (int i = 0; i < len; i++) {
			cards.add(argUserCards.getCardList().get(i));
		}
		userCards.setCardList(cards);
		return userCards;
	}

	/**
	 * 初始化会员中心fragment
	 */
	private void initFragment(User user) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Stops without committing when the activity is finishing, as the request can return after
		// the user has left.
		if (this == null || this.isFinishing()) {
			return;
		}
		// The card screen needs result "0" and at least one card.
		if (gUserCards != null && gUserCards.getResult() != null
				&& gUserCards.getResult().equals("0")
				&& gUserCards.getCardList() != null
				&& !gUserCards.getCardList().isEmpty()) {
			SessionManager.setCardUser(user.getUserName());
			// The session receives the copy while the fragment receives gUserCards itself in its
			// arguments.
			SessionManager.setUsercards(getUsercards(gUserCards));
			Bundle dataBundle = new Bundle();
			dataBundle.putSerializable("userCards", gUserCards);

			MemberCenterFragmentEx memberCenterFragment = new MemberCenterFragmentEx();
			ft.replace(R.id.member_center_fragment, memberCenterFragment,
					"MemberCenterFragment");
			memberCenterFragment.setArguments(dataBundle);
		} else {
			MemberCenterGuideFragment memberCenterFragment = new MemberCenterGuideFragment();
			ft.replace(R.id.member_center_fragment, memberCenterFragment,
					"MemberCenterGuideFragment");

			// For code "51650" the session gets this user and an empty card list under that code;
			// any other failure leaves the session as it was.
			if (gUserCards != null && "51650".equals(gUserCards.getResult())) {
				SessionManager.setCardUser(user.getUserName());

				// 设置SessionManager的值
				UserCards u = new UserCards();
				u.setResult("51650");
				u.setCardList(new ArrayList<CardRelation>());
				SessionManager.setUsercards(u);

			}

		}

		// Allowing state loss avoids the exception a plain commit throws when the result arrives
		// after the activity's state was saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v == backBt) {
			finish();
		} else if (v == refreshBt) {
			getUserMemberCards();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		AndroidUtil.cancelAsyncTask(userMemberCardTask);
		super.onDestroy();
	}
}
