/*
 * Shows one bound member card: its cinema name, card number and a QR code or barcode image, plus a
 * list of card functions. The card comes in through the launching intent. The cinema's config is
 * then loaded, and its permission flags decide which functions the list offers. Tapping a function
 * starts its activity with the card, relation and config; recharge and info edit are started for a
 * result, and an OK result reloads the card info that later launches receive. Unbinding runs a
 * background task and closes the screen on success. Background tasks are kept in one list so
 * onDestroy can cancel them.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.FunctionListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Function;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.BarcodeCreater;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡管理中心
 */
public class MemberCardCenterActivityEx extends BaseActivity implements View.OnClickListener {

	private Button backBt, rightBt;
	private TextView headerName;
	// 影院名称
	private TextView cinemaNameTv;
	// 会员卡号
	private TextView cardNumTv;
	// 功能listview
	private ListView funtionListview;
	// 会员卡二维码，一维码
	private ImageView memberCardCenterImage;
	// 二维码，一维码切换按钮
	private ImageButton dcBt, bcBt;

	/**
	 * Card details passed on to every function screen; replaced when a refresh after recharge or
	 * info edit returns result "0".
	 */
	private MemberCardInfo cardInfo;
	private CinemaConfig cinemaConfig;
	/**
	 * Link between user and card, read from the launching intent; its cinema ids, card face number
	 * and password drive every request here, so the intent must carry it or initView fails.
	 */
	private CardRelation cardRelation;
	/**
	 * Every started background task is added here so onDestroy can cancel whatever is still
	 * running.
	 */
	private List<AsyncTaskEx> listTask;
	// 进入的功能名称
	private String gotoFunctionName;
	// 充值返回 code
	private final int RECHARGE_BACK = 1101;
	// 信息修改返回 code
	private final int CARDUPDATE_BACK = 1102;
	// 二维码显示
	private Bitmap bitmapDCode;
	// 条码显示
	private Bitmap bitmapBCode;

	private Boolean fromRechargeSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_center_ex);
		
		cardRelation = (CardRelation) getIntent().getSerializableExtra("CardRelation");
		cardInfo = (MemberCardInfo) getIntent().getSerializableExtra("MemberCardInfo");
		listTask = new ArrayList<AsyncTaskEx>();
		// initView runs first so the list view and both code bitmaps exist before the config
		// request, whose result fills funtionListview.
		initView();
		/**
		 * 获取影院配置信息
		 */
		getCinemaConfig();
	}

	private void getCinemaConfig() {
		// loadCinemaConfig reports through ServiceCallback: onPrevious shows the loading dialog,
		// and onComplete and onCancelled both close it before acting.
		final Global global = Global.sharedGlobal(this);
		global.loadCinemaConfig(cardRelation.getCinemaId(), cardRelation.getCinemaLinkId(), new ServiceCallback() {

			@Override
			public void onPrevious() {
				AndroidUtil.ShowLoadingDialog(MemberCardCenterActivityEx.this, "正在加载...", false);
			}

			@Override
			public void onComplete(Object result) {
				AndroidUtil.cancellLoadingDialog();
				cinemaConfig = (CinemaConfig) result;
				// Only a non-null config whose result is exactly "0" fills the list; any other
				// response, like a failure reaching onCancelled, offers a retry.
				if (cinemaConfig != null && cinemaConfig.getResult() != null && cinemaConfig.getResult().equals("0")) {
					// 根据权限加载不同的功能列表
					initFunctionListView(cinemaConfig);
				} else {
					AndroidUtil.showNormalDialog(MemberCardCenterActivityEx.this, "获取影院配置出错，是否重试?", "是", "否", callback);
				}
			}

			@Override
			public void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				AndroidUtil.showNormalDialog(MemberCardCenterActivityEx.this, "获取影院配置出错，是否重试?", "是", "否", callback);
			}
		});
	}

	/**
	 * Shared retry handler for the config load: "yes" calls getCinemaConfig again, so the user can
	 * retry any number of times, while "no" leaves the function list empty.
	 */
	private NormalDialogCallback callback = new NormalDialogCallback() {

		@Override
		public void Positive() {
			getCinemaConfig();
		}

		@Override
		public void Negative() {

		}

	};

	private void initView() {
		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);

		rightBt = (Button) findViewById(R.id.headerRight);
		rightBt.setOnClickListener(this);
		rightBt.setBackgroundResource(R.drawable.bt_logout_selector);
		rightBt.setText("解绑");
		rightBt.setTextColor(getResources().getColor(R.color.white));
		// Gives the unbind button a 20 px right margin by editing its existing params; the cast
		// expects the header to lay it out in a RelativeLayout.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rightBt.getLayoutParams();
		rl.rightMargin = 20;
		rightBt.setLayoutParams(rl);
		rightBt.setOnClickListener(this);
		
		headerName = (TextView) findViewById(R.id.headerName);
		headerName.setText("会员卡中心");

		funtionListview = (ListView) findViewById(R.id.mcca_funtion_listview);
		memberCardCenterImage = (ImageView) findViewById(R.id.memberCardCenterImage);
		// 二维码，一维码切换按钮
		dcBt = (ImageButton) findViewById(R.id.dc_bt);
		dcBt.setOnClickListener(this);
		bcBt = (ImageButton) findViewById(R.id.bc_bt);
		bcBt.setOnClickListener(this);

		// Both codes encode the card face number and are built once here; the toggle buttons only
		// swap which bitmap is shown, starting with the QR code selected.
		bitmapDCode = BarcodeCreater.Create2DCode(cardRelation.getCardFacadeCd());
		bitmapBCode = BarcodeCreater.creatBarcode(cardRelation.getCardFacadeCd());
		dcBt.setSelected(true);
		memberCardCenterImage.setImageBitmap(bitmapDCode);

		cinemaNameTv = (TextView) findViewById(R.id.memberCardCenterName);
		cinemaNameTv.setText(cardRelation.getCinemaName());
		cardNumTv = (TextView) findViewById(R.id.memberCardCenterNum);
		cardNumTv.setText(cardRelation.getCardFacadeCd());
	}

	// 会员卡版本：根据影院权限加载功能列表信息
	private List<Function> initFunctionListViewDataByPermission(CinemaConfig cinemaConfig) {
		// Builds the list in a fixed order: details always first, then info edit, password change
		// and recharge only when their permission is exactly "Y", then orders and records always.
		// With only balance permission "Y" the list is details, recharge, orders and records, four
		// items.
		List<Function> listFunction = new ArrayList<Function>();
		// 此功能不受权限限制
		listFunction.add(new Function("详情", R.drawable.ic_card_info, MemberCardInfoActivity.class));
		if (cinemaConfig.getInfoPermission() != null && cinemaConfig.getInfoPermission().equals("Y")) {
			listFunction.add(new Function("信息修改", R.drawable.ic_card_update, MemberCardInfoUpdateActivity.class));
		}
		if (cinemaConfig.getPasswordPermission() != null && cinemaConfig.getPasswordPermission().equals("Y")) {
			listFunction.add(new Function("密码修改", R.drawable.ic_card_pass, MemberCardPassUpdateActivity.class));
		}
		if (cinemaConfig.getBalancePermission() != null && cinemaConfig.getBalancePermission().equals("Y")) {
			listFunction.add(new Function("充值", R.drawable.ic_card_recharge, MemberCardRechargeActivity.class));
		}
		listFunction.add(new Function("会员卡影票订单查询", R.drawable.ic_card_order, MemberCardOrdersActivity.class));
		listFunction.add(new Function("积分与充值记录", R.drawable.ic_card_record, MemberCardRecordsActivity.class));
		return listFunction;
	}

	// 会员卡功能列表数据
	private void initFunctionListView(final CinemaConfig cinemaConfig) {
		// 根据影院权限加载不同的功能列表
		final List<Function> listFunction = initFunctionListViewDataByPermission(cinemaConfig);

		FunctionListAdapter functionListAdapter = new FunctionListAdapter(this, listFunction);
		funtionListview.setAdapter(functionListAdapter);

		funtionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The adapter and this listener share listFunction, so the clicked position
				// indexes the same item that was drawn.
				Function function = listFunction.get(arg2);
				Intent intent = new Intent(MemberCardCenterActivityEx.this, function.getTargetClass());
				
				// The label is kept because the request code below is chosen by comparing it with
				// the same literals used to build the list, so renaming a label changes whether
				// its result is handled.
				gotoFunctionName = function.getName();
				// Reads the cardInfo field at click time, so a card refreshed after recharge or
				// edit is what the next screen receives.
				intent.putExtra("MemberCardInfo", cardInfo);
				intent.putExtra("CardRelation", cardRelation);
				intent.putExtra("CinemaConfig", cinemaConfig);
				intent.putExtra("fromRechargeSuccess", fromRechargeSuccess);
				// 充值 需要 返回并更新 充值后或者修改后的 余额变化
				if ("充值".equals(gotoFunctionName)) {
					startActivityForResult(intent, RECHARGE_BACK);
				} else if ("信息修改".equals(gotoFunctionName)) {
					startActivityForResult(intent, CARDUPDATE_BACK);
				} else {
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields set in initView.
		if (v == backBt) {
			finish();
		} else if (v == rightBt) {
			// 解绑
			unbindUserMemberCard();
		} else if (v == dcBt) { // 二维码
			// The two toggles are kept in opposite selected states so exactly one appears active.
			dcBt.setSelected(true);
			bcBt.setSelected(false);
			memberCardCenterImage.setImageBitmap(bitmapDCode);
		} else if (v == bcBt) {// 条码
			bcBt.setSelected(true);
			dcBt.setSelected(false);
			memberCardCenterImage.setImageBitmap(bitmapBCode);
		}
	}

	// 解绑用户所选择的会员卡
	private void unbindUserMemberCard() {
		// Only asks for confirmation; the positive choice in dialogcallback starts the actual
		// unbind.
		AndroidUtil.showNormalDialog(this, "确定解除绑定此会员卡？", "是", "否", dialogcallback);
	}

	NormalDialogCallback dialogcallback = new NormalDialogCallback() {
		
		@Override
		public void Positive() {
			unbindUserMemberCardAction();
		}
		
		@Override
		public void Negative() {
			
		}
	};
	
	private void unbindUserMemberCardAction(){
		AsyncTaskEx<Void, Void, Message> unbindTask = new AsyncTaskEx<Void, Void, Message>(this, false) {

			@Override
			protected Message doInBackground(Void... params) throws Exception {
				Message message;
				// The app-wide flag "Y" chooses the beta unbind service, which also sends the card
				// password; otherwise only the link id and card number are sent.
				if ("Y".equals(SessionManager.appConfig.getUnbindInterfacebeta())) {
					message = MemberService.phoneUserCardUnrelation_beta(cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd(), cardRelation.getCardPass());
				} else {
					message = MemberService.phoneUserCardUnrelation(cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd());
				}
				return message;
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardCenterActivityEx.this, "正在解绑 ", false);
				super.onPreExecute();
			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(Message result) {
				AndroidUtil.cancellLoadingDialog();
				// Success means a non-null message whose result is "0", and the screen then
				// closes; any other outcome keeps the screen and only shows a failure toast.
				if (result != null && result.getResult() != null && "0".equals(result.getResult())) {
					AndroidUtil.showToast(getApplicationContext(), "会员卡解绑成功！");
					finish();
				} else {
					AndroidUtil.showToast(getApplicationContext(), "会员卡解绑失败，请重试！");
				}
			}

		}.execute();
		// Recorded so onDestroy can cancel the request if the screen is closed while it runs.
		listTask.add(unbindTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed returns skip both the refresh and the super call.
		if (RESULT_OK == resultCode) {
			// Only the two request codes used for recharge and info edit trigger a reload of the
			// card details.
			if (requestCode == RECHARGE_BACK||requestCode == CARDUPDATE_BACK ) {
				/**
				 * 获取会员卡余额等信息更新
				 */
				getMemeberCardInfo(cardRelation);
				
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 获取对应的会员卡的 会员卡详情
	private void getMemeberCardInfo(final CardRelation cardRelation) {
		// Fetches the card with the relation's link id, card number and password; the result is
		// kept only on success.
		AsyncTaskEx<Void, Void, MemberCardInfo> membercardInfoTask = new AsyncTaskEx<Void, Void, MemberCardInfo>(this, false) {

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardCenterActivityEx.this, "正在获取会员卡信息 ...", false);
			}

			@Override
			protected MemberCardInfo doInBackground(Void... params) throws Exception {
				return MemberService.getMemberCardInfo(cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd(), cardRelation.getCardPass(),
						AndroidUtil.introspectBean(MemberCardInfo.class));
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				AndroidUtil.cancellLoadingDialog();
			}

			@Override
			protected void onPostExecute(MemberCardInfo cardInfo) {
				super.onPostExecute(cardInfo);
				AndroidUtil.cancellLoadingDialog();
				if (cardInfo != null && cardInfo.getResult() != null && cardInfo.getResult().equals("0")) {
					// The callback parameter shadows the field, so the qualified name is needed to
					// replace the screen's card info; a null or non-"0" response keeps the old
					// info without notice.
					MemberCardCenterActivityEx.this.cardInfo = cardInfo;
					
				}
			}

		}.execute();
		listTask.add(membercardInfoTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page events use a fixed string literal rather than the class name, so renaming
		// this class leaves the reported page name unchanged.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardCenterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardCenterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog and cancels every task recorded in listTask before the
		// activity itself is destroyed.
		AndroidUtil.cancellLoadingDialog();
		AndroidUtil.cancelListAsyncTask(listTask);
		super.onDestroy();
	}
}
