/*
 * Runs a form where a logged-in user picks a city, cinema and card grade, enters card holder
 * details, pays for a new member card and then binds the issued card to the account. Pickers load
 * their data lazily through background tasks and share one popup, whose mode flags decide which
 * list a tapped row indexes. Choosing a grade fetches both the grade's price details and the card
 * to be sold; payment needs both results, and the summed amounts become the order total. Payment
 * progress comes back as messages on the weak-reference handler, which drives the result query,
 * the optional SMS and the bind request. The final result goes back to the caller, and optionally
 * the user is returned to the seat screen.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.order.PhoneMessageHelper;
import com.quanonix.ticket.helper.pay.APaymentHelper;
import com.quanonix.ticket.helper.pay.AliIPay;
import com.quanonix.ticket.helper.pay.CreateOrderForMemberCardAdapter;
import com.quanonix.ticket.helper.pay.Director;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.CreateOutTradesForMemberCardOrder;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.MemberCardApplyPayMessage;
import com.quanonix.ticket.model.MemberCardGrade;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.PayMessage;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.IdcardUtils;
import com.quanonix.ticket.util.StringUtil;
import com.quanonix.ticket.widget.CustomPopupWindow;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MemberCardApplyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the retry bind screen; onActivityResult finishes this screen with an OK
	 * result when it returns OK under this code.
	 */
	private static final int BIND_AGAIN = 2022;

	private Button backBt, ama_ensure;
	private TextView headerTv, ama_location,ama_cinema,ama_type,cardTransactFee,cardMinInAmt,cardTransactAmtMoney,cardEffectiveMonths;
	private EditText password,regname,idnumber,phonenum;
	private View ama_location_layout, ama_cinema_layout, ama_type_layout,popupSearchView;
	private RelativeLayout searchLayout,searchHint;
	private Button card_bind_extra_bt;
	private EditText searchET;

	/**
	 * Single popup reused for the city, cinema and grade lists; setAdapter swaps its contents and
	 * the isShow flags record which list it shows.
	 */
	private CustomPopupWindow popup;

	private String currentCity;
	private Cinema currentCinema;
	private MemberCardGrade currentGrade;
	/**
	 * Full city objects from the server; the search watcher filters these, while locationList
	 * holds only their names in the same order.
	 */
	private List<LocationObject> locations;
	private List<LocationObject> searchLocations;
	private List<Cinema> cinemas;
	private List<MemberCardGrade> grades;

	/**
	 * Name lists shown in the popup, index-aligned with locations, searchLocations, cinemas and
	 * grades, so a tapped position indexes both.
	 */
	private List<String> locationList = new ArrayList<String>();
	private List<String> locationSearchList = new ArrayList<String>();
	private List<String> cinemaList = new ArrayList<String>();
	private List<String> gradeList = new ArrayList<String>();

	private boolean isShowLocation = false;
	private boolean isShowCinema = false;
	private boolean isShowType = false;
	/**
	 * True while the search box holds non-blank text, meaning the popup shows locationSearchList
	 * rather than locationList.
	 */
	private boolean isSearchLocation = false;
	/**
	 * When set, leaving this screen also brings the seat screen back to the front; it comes from
	 * the intent or the saved state.
	 */
	private boolean needToUnLock = false;

	/**
	 * Snapshot of the form fields taken by setResult() just before payment and reused later for
	 * binding and the order.
	 */
	private String cardPass;
	private String cardUserName;
	private String cardIdCard;
	private String cardPhone;
	private String cardBirthday;

	private Director payDirector;
	private APaymentHelper paymentHelper;
	private CreateOrderForMemberCardAdapter createOderadapter;
	private CreateOutTradesForMemberCardOrder creatOutTradeObject;

	/**
	 * Card chosen for sale for the current grade; null until getCardWebSellInfo succeeds, and
	 * payment cannot start without it.
	 */
	private MemberCardInfo memberCardinfo;
	/**
	 * Every task started through the tracked helpers is added here so onDestroy can cancel them.
	 */
	private List<AsyncTaskEx> listTask;
	/**
	 * Last loaded config of the chosen cinema; it decides whether card creation is allowed and
	 * whether an SMS is sent after opening.
	 */
	private CinemaConfig cinemaConfig;

	private MyHandler handler;
	/**
	 * Holds the activity only weakly, so queued payment messages do not keep a finished screen
	 * alive; messages arriving after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<MemberCardApplyActivity> wActivity;

		public MyHandler(MemberCardApplyActivity activity) {
			wActivity = new WeakReference<MemberCardApplyActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			MemberCardApplyActivity activity = wActivity.get();
			if (activity != null) {
				switch (msg.what) {
					// Each case only shows or hides the shared loading dialog or a toast, except
					// the two success cases that move the flow forward.
					case 221:
						AndroidUtil.ShowLoadingDialog(activity, "正在申请会员卡..", false);
						break;
					case 223:
						AndroidUtil.showToast(activity,"申请会员卡失败");
						break;
					case 224:
						AndroidUtil.cancellLoadingDialog();
						AndroidUtil.showToast(activity,"申请会员卡失败");
						break;
					case APaymentHelper.CREATEPAYMENT_LOADING:
						AndroidUtil.ShowLoadingDialog(activity, "正在创建订单...", false);
						break;
					case APaymentHelper.END_CREATEPAYMENT_LOADING:
						AndroidUtil.cancellLoadingDialog();
						break;
					case APaymentHelper.CREATETRADES_LOADING:
						AndroidUtil.ShowLoadingDialog(activity, "正在创建交易...", false);
						break;
					case APaymentHelper.END_CREATETRADES_LOADING:
						AndroidUtil.cancellLoadingDialog();
						break;
					case 259:
						AndroidUtil.ShowLoadingDialog(activity, "正在获取创建订单信息...", false);
						break;
					case 260:
					case APaymentHelper.END_QRY_CREATETRADES_LOADING:
						AndroidUtil.cancellLoadingDialog();
						break;
					case APaymentHelper.QRY_CREATETRADES_LOADING:
						AndroidUtil.ShowLoadingDialog(activity, "正在获取创建交易信息...", false);
						break;
					case APaymentHelper.END_QRYTRADESRESULT_LOADING:
						AndroidUtil.cancellLoadingDialog();
						break;
					// Trade result confirmed: the card face number from memberCardinfo is used
					// first for the optional SMS, then to bind the card to the account.
					case APaymentHelper.QRY_QRYTRADESRESULT_SUCCESS:
						AndroidUtil.showToast(activity,"开卡成功");

						activity.sendPhoneMessage(activity.memberCardinfo.getCardFacadeCd());
						activity.gotoBindCard(activity.memberCardinfo.getCardFacadeCd());

						break;
					// Payment reported success, so the trade result is queried next; that query
					// reports back through this same handler.
					case AliIPay.SUCCESS:
						activity.paySuccess();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Passed to the payment helper so it can ask yes/no questions in a dialog; cancelling needs no
	 * cleanup here, so cancelOpeartion is empty.
	 */
	private ShowErrorMessage showErrorMessage = new ShowErrorMessage() {

		@Override
		public void showMessageDialog(String errorMessage, NormalDialogCallback normalDialogCallback) {
			AndroidUtil.showNormalDialog(MemberCardApplyActivity.this, errorMessage,
					"是","否",normalDialogCallback);
		}

		@Override
		public void cancelOpeartion() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_apply);
		// Reads needToUnLock before the views are built, so back() already knows whether to reopen
		// the seat screen.
		getParam(savedInstanceState);
		// The stored city is the default selection and is shown in the location row by initView.
		currentCity = SharedPreferencesService.getLocal(this);
		payDirector = new Director();
		createOderadapter = new CreateOrderForMemberCardAdapter();
		listTask = new ArrayList<AsyncTaskEx>();
		initView();
		initListener();
	}

	/**
	 * Saved state is read after the intent, so after a recreation the saved value wins over the
	 * original extra.
	 */
	private void getParam(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			needToUnLock = intent.getBooleanExtra("needToUnLock", false);
		}

		if (savedInstanceState != null) {
			needToUnLock = savedInstanceState.getBoolean("needToUnLock");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a true value is stored; when the key is absent, getBoolean on restore returns
		// false, which matches the default.
		if (needToUnLock) {
			outState.putBoolean("needToUnLock", needToUnLock);
		}
		super.onSaveInstanceState(outState);
	}

	private void initView() {

		// The popup body holds the search box; its layouts are kept so the watcher and
		// popupLocationList can toggle the hint and the search row.
		popupSearchView = LayoutInflater.from(this).inflate(R.layout.member_card_login_popup_layout, null);
		searchET = (EditText) popupSearchView.findViewById(R.id.searchEditer);
		searchLayout = (RelativeLayout) popupSearchView.findViewById(R.id.searchLayout);
		searchHint = (RelativeLayout) popupSearchView.findViewById(R.id.searchHint);
		popup = new CustomPopupWindow(this,popupSearchView,0,0);
		popup.setOnItemClickListener(this);

		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);
		headerTv = (TextView) findViewById(R.id.headerName);
		headerTv.setText("申请会员卡");
		ama_location_layout = findViewById(R.id.ama_location_layout);
		ama_location_layout.setOnClickListener(this);
		ama_cinema_layout = findViewById(R.id.ama_cinema_layout);
		ama_cinema_layout.setOnClickListener(this);
		ama_type_layout = findViewById(R.id.ama_type_layout);
		ama_type_layout.setOnClickListener(this);
		ama_location = (TextView) findViewById(R.id.ama_location);
		ama_location.setText(currentCity);
		// A non-empty city in the app config fixes the city, so the location row is disabled and
		// only cinemas of that city can be chosen.
		if(SessionManager.appConfig != null && SessionManager.appConfig.getAppCity() != null && !"".equals(SessionManager.appConfig.getAppCity())){
			ama_location_layout.setEnabled(false);
		}
		ama_cinema = (TextView) findViewById(R.id.ama_cinema);
		ama_type = (TextView) findViewById(R.id.ama_type);
		cardTransactFee = (TextView) findViewById(R.id.cardTransactFee);
		cardMinInAmt = (TextView) findViewById(R.id.cardMinInAmt);
		cardTransactAmtMoney = (TextView) findViewById(R.id.cardTransactAmtMoney);
		cardEffectiveMonths =(TextView) findViewById(R.id.cardEffectiveMonths);
		password = (EditText) findViewById(R.id.ama_pass);
		regname = (EditText) findViewById(R.id.ama_name);
		idnumber = (EditText) findViewById(R.id.ama_id);
		phonenum = (EditText) findViewById(R.id.ama_phone);
		ama_ensure = (Button) findViewById(R.id.ama_ensure);
		ama_ensure.setOnClickListener(this);

		card_bind_extra_bt = (Button)findViewById(R.id.card_bind_extra_bt);
		card_bind_extra_bt.setOnClickListener(this);

		// Created after the views so handler callbacks find every field set.
		handler = new MyHandler(this);
	}

	private void initListener() {

		searchET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){

			}

			@Override
			public void afterTextChanged(Editable s){
				// Blank or whitespace-only text restores the full list; otherwise the city objects
				// are filtered and the popup shows the matching names.
				if(s != null && !"".equals(s.toString().trim())){
					searchHint.setVisibility(View.GONE);
					searchLocations = AndroidUtil.SearchLocationObject(s.toString().trim(), locations);
					locationSearchList.clear();
					for(LocationObject l : searchLocations){
						locationSearchList.add(l.getCityName());
					}
					popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, locationSearchList);
					// The flag must follow the adapter change so onItemClick reads the list that
					// is on screen.
					isSearchLocation = true;
				}else{
					searchHint.setVisibility(View.VISIBLE);
					popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, locationList);
					isSearchLocation = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == backBt) {
			back(false);
		} else if (v == ama_location_layout) {
			// Each picker fetches once and caches; the load task opens the popup itself on
			// success, and later taps reuse the cached list.
			if(locationList.isEmpty()){
				getLocationList();
			}else{
				popupLocationList();
			}
		} else if (v == ama_cinema_layout) {
			if(cinemaList.isEmpty()){
				getCinemaList();
			}else{
				popupCinemaList();
			}
		}else if(v == ama_type_layout){
			// Grades depend on the cinema, so the grade picker asks for a cinema first.
			if(currentCinema != null){
				if(gradeList.isEmpty()){
					getMemberCardGradeList(currentCinema);
				}else{
					popupGradeList();
				}
			}else{
				AndroidUtil.showToast(this,"请先选择相关影院");
			}

		}else if(v == ama_ensure){
			// Validation shows a toast for the first failing field and returns false, so payment
			// starts only with a complete form.
			if(checkParameterIsValue()){
				payActionEx();
			}
		}  else if(v==card_bind_extra_bt){
			Intent intent = new Intent(this,MemberCardBindActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed(){
		back(false);
	}

	/**
	 * bindSuccess true sets RESULT_OK for the caller; otherwise no result is set here and the
	 * screen just finishes.
	 */
	private void back(boolean bindSuccess) {

		if (needToUnLock) {
			Intent intent = new Intent();
			// CLEAR_TOP with SINGLE_TOP brings an existing seat screen to the front and removes
			// the screens above it instead of opening a new one.
			intent.setClass(this, SelectSeatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		if (bindSuccess) {
			setResult(RESULT_OK);
		}
		finish();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// The flag set by the last popup call selects the list that position indexes; exactly one
		// of the three flags is true while a popup is shown.
		if(isShowLocation){
			if(currentCity == null || currentCity != locationList.get(position)){

				// A new city invalidates the cinema and grade choices, so both are cleared before
				// the cinema list for the new city is requested.
				if(! isSearchLocation){
					clearCinemaData();
					clearGradeData();
					currentCity = locationList.get(position);
					ama_location.setText(locationList.get(position));
					getCinemaList();
				}else{
					clearCinemaData();
					currentCity = locationSearchList.get(position);
					clearGradeData();
					ama_location.setText(locationSearchList.get(position));
					getCinemaList();
				}
			}
		}else if(isShowCinema){
			// Cinemas are matched by link id; a different cinema clears the grade data and loads
			// that cinema's config, which may disable card creation.
			if(currentCinema == null || cinemas.get(position).getLinkId() != currentCinema.getLinkId()){
				clearGradeData();
				currentCinema = cinemas.get(position);
				ama_cinema.setText(cinemaList.get(position));
				getCinemaConfig(currentCinema);
			}
		}else if(isShowType){
			// A new grade starts two tasks at once: the sale-card lookup without a dialog and the
			// grade detail lookup that does show one.
			if(currentGrade == null || grades.get(position).getGradeId() != currentGrade.getGradeId()){

				clearGradeInfo();

				currentGrade = grades.get(position);
				ama_type.setText(currentGrade.getGradeDesc());

				getCardWebSellInfo(currentCinema.getLinkId(), currentGrade.getGradeId(),true);

				getGradeInfo();
			}
		}
		// Dismissed in every branch, including when the same item is tapped again.
		popup.dismiss();
	}

	/**
	 * Empty cinemaList makes the next tap on the cinema row fetch a fresh list.
	 */
	private void clearCinemaData(){
		cinemaList.clear();
		cinemas = null;
		currentCinema = null;
		ama_cinema.setText("");
	}

	/**
	 * Also clears the price fields, since they belong to the previous grade.
	 */
	private void clearGradeData(){
		gradeList.clear();
		grades = null;
		currentGrade = null;
		ama_type.setText("");
		clearGradeInfo();
	}
	private void clearGradeInfo(){
		cardTransactFee.setText("");
		cardMinInAmt.setText("");
		cardTransactAmtMoney.setText("");
		cardEffectiveMonths.setText("");
	}

	/**
	 * Dismissing first lets the shared popup be shown again at a different anchor; the search row
	 * appears only for cities.
	 */
	private void popupLocationList(){
		popup.dismiss();
		isShowLocation = true;
		isShowCinema = false;
		isShowType = false;
		searchLayout.setVisibility(View.VISIBLE);

		if(isSearchLocation){
			popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, locationSearchList);
		}else{
			popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, locationList);
		}

		// Popup is as wide as its anchor row and half the screen tall.
		popup.setWinSize(ama_location_layout.getWidth(), AndroidUtil.getScreenSize(this).y/2);
		popup.show(ama_location_layout);
	}

	private void popupCinemaList(){
		popup.dismiss();
		isShowLocation = false;
		isShowCinema = true;
		isShowType = false;
		searchLayout.setVisibility(View.GONE);

		popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, cinemaList);
		popup.setWinSize(ama_cinema_layout.getWidth(), AndroidUtil.getScreenSize(this).y/2);
		popup.show(ama_cinema_layout);
	}

	private void popupGradeList(){
		popup.dismiss();
		isShowLocation = false;
		isShowCinema = false;
		isShowType = true;
		searchLayout.setVisibility(View.GONE);

		popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, gradeList);
		popup.setWinSize(ama_type_layout.getWidth(), AndroidUtil.getScreenSize(this).y/2);
		popup.show(ama_type_layout);
	}


	private void getLocationList() {
		new AsyncTaskEx<Void, Void, List<LocationObject>>(this,
				false) {

			@Override
			protected List<LocationObject> doInBackground(Void... params) throws Exception {
				List<LocationObject> listCity = CinemaService.qryLocation();
				return listCity;
			}


			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardApplyActivity.this, "正在加载...", false);
				super.onPreExecute();
			}

			@Override
			protected void onCancelled(Exception e){

				AndroidUtil.cancellLoadingDialog();

				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(List<LocationObject> listCity) {
				AndroidUtil.cancellLoadingDialog();
				// A null result means the request failed; the list is rebuilt so names stay
				// index-aligned with locations.
				if (listCity != null) {
					locationList.clear();
					locations = listCity;
					for(LocationObject location : listCity){
						locationList.add(location.getCityName());
					}

					popupLocationList();
				} else {
					AndroidUtil.showToast(getContext(), "数据加载失败,请返回重试！");
				}
			}

		}.execute();

	}

	private void getCinemaList() {
		// Reads the city from the text view rather than currentCity, so onItemClick must set the
		// text before calling this.
		final String location = ama_location.getText().toString().trim();

		if(location.equals("")){
			AndroidUtil.showToast(getApplicationContext(),"地区不能为空！");
		}else{
			AsyncTaskEx<Void, Void, List<Cinema>> asyncTask = new AsyncTaskEx<Void, Void, List<Cinema>>(this, false){

				@Override
				protected List<Cinema> doInBackground(Void... params) throws Exception {
					return CinemaService.qrySearchSimpleCinema(location);
				}

				@Override
				protected void onPreExecute() {
					AndroidUtil.ShowLoadingDialog(MemberCardApplyActivity.this, "正在加载...", false);
					super.onPreExecute();
				}

				@Override
				protected void onCancelled(Exception e){

					AndroidUtil.cancellLoadingDialog();

					super.onCancelled(e);
				}

				@Override
				protected void onPostExecute(List<Cinema> result){

					AndroidUtil.cancellLoadingDialog();

					// Null and empty results both show the no-cinema toast and leave the previous
					// cinema list untouched.
					if(result != null && !result.isEmpty()){

						cinemas = result;
						cinemaList.clear();
						for(Cinema c : cinemas){
							cinemaList.add(c.getName());
						}

						popupCinemaList();
					}else{

						AndroidUtil.showToast(MemberCardApplyActivity.this, "该地区暂无影院！");
					}
				}

			}.execute();

			listTask.add(asyncTask);
		}
	}

	private void getCinemaConfig(final Cinema cinema){

		Global.sharedGlobal(this).loadCinemaConfig(cinema.getId(), cinema.getLinkId(), new ServiceCallback() {

			@Override
			public void onPrevious() {
				AndroidUtil.ShowLoadingDialog(MemberCardApplyActivity.this, "正在加载...", false);
			}

			@Override
			public void onComplete(Object o) {
				AndroidUtil.cancellLoadingDialog();
				cinemaConfig = (CinemaConfig)o;
				// Result "0" means success; only an explicit "N" permission disables the pay
				// button and grade row, and a failed load re-enables them.
				if(cinemaConfig != null && cinemaConfig.getResult() != null && cinemaConfig.getResult().equals("0")){

					if(cinemaConfig.getCreatePermission() != null && cinemaConfig.getCreatePermission().equals("N")){

						AndroidUtil.showToast(getApplicationContext(), "该影院不支持手机开卡功能！");
						ama_ensure.setEnabled(false);
						ama_type_layout.setEnabled(false);
					}else{
						ama_ensure.setEnabled(true);
						ama_type_layout.setEnabled(true);
					}
				}else{
					AndroidUtil.showToast(getApplicationContext(), "获取影院配置出错，请返回重试！");
					ama_ensure.setEnabled(true);
					ama_type_layout.setEnabled(true);
				}
			}

			@Override
			public void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				AndroidUtil.showToast(getApplicationContext(), "获取影院配置出错，请重试！");
			}
		});
	}

	private void getMemberCardGradeList(final Cinema cinema){
		AsyncTaskEx<Void, Void, List<MemberCardGrade>> gradeTask = new  AsyncTaskEx<Void, Void, List<MemberCardGrade>>(this,false){

			@Override
			protected List<MemberCardGrade> doInBackground(Void... params)
					throws Exception {
				// The grade list is requested per cinema using both its id and link id.
				return MemberService.qryGradeList(cinema.getId(), cinema.getLinkId());

			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardApplyActivity.this, "正在加载...", false);
				super.onPreExecute();
			}

			@Override
			protected void onCancelled(Exception e){

				AndroidUtil.cancellLoadingDialog();

				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(List<MemberCardGrade> resultGrades) {

				AndroidUtil.cancellLoadingDialog();
				// A non-null but empty list still opens an empty popup; only null shows the
				// no-grades toast.
				if(resultGrades != null){

					grades = resultGrades;
					gradeList.clear();
					for(MemberCardGrade grade :resultGrades){
						gradeList.add(grade.getGradeDesc());
					}

					popupGradeList();
				}else{
					AndroidUtil.showToast(getApplicationContext(), "该影院暂无会员卡等级！");
				}
			}

		}.execute();

		listTask.add(gradeTask);
	}

	private void getGradeInfo(){

		AsyncTaskEx<Void, Void, MemberCardGrade> gradeInfoTask = new AsyncTaskEx<Void, Void, MemberCardGrade>(this, false) {

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardApplyActivity.this, "正在加载...", false);
				super.onPreExecute();
			}

			@Override
			protected MemberCardGrade doInBackground(Void... params) throws Exception {

				// Reads currentCinema and currentGrade when the task runs, so both must still be
				// set at that time.
				return MemberService.qryUsePolicyDetail(currentCinema.getId(), currentCinema.getLinkId(), currentGrade.getUsePolicyId());
			}

			@Override
			protected void onCancelled(Exception e) {

				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(MemberCardGrade resultGrade)
			{
				AndroidUtil.cancellLoadingDialog();
				if(resultGrade != null && resultGrade.getResult() !=null  && resultGrade.getResult().equals("0")){

					// The detail reply lacks the list entry's description, type, use count and
					// grade id, so they are copied over before it replaces currentGrade.
					resultGrade.setGradeDesc(currentGrade.getGradeDesc());
					resultGrade.setGradeType(currentGrade.getGradeType());
					resultGrade.setConsumeTm(currentGrade.getConsumeTm());

					String gradeId = currentGrade.getGradeId();

					currentGrade = resultGrade;
					currentGrade.setGradeId(gradeId);

					cardTransactFee.setText("￥"+currentGrade.getTransactFee());

					// Grade type "C" also shows the use count; for example 50 and 10 give the text
					// ￥50(10次).
					if("C".equals(currentGrade.getGradeType())){

						cardMinInAmt.setText("￥"+currentGrade.getFirstMinInAmt()+"("+currentGrade.getConsumeTm()+"次)");
					}else{
						cardMinInAmt.setText("￥"+currentGrade.getFirstMinInAmt());
					}

					cardTransactAmtMoney.setText("￥"+currentGrade.getTransactAmtMoney());
					cardEffectiveMonths.setText(currentGrade.getTransactValidityPeriod()+"个月");
				}else{
					AndroidUtil.showToast(getApplicationContext(), "查询会员卡等级详情出错！");

					cardTransactFee.setText("");
					cardMinInAmt.setText("");
					cardTransactAmtMoney.setText("");
					cardEffectiveMonths.setText("");
				}

			}

		}.execute();

		listTask.add(gradeInfoTask);
	}

	/**
	 * lockback true skips the loading dialog, as when it runs alongside getGradeInfo, which shows
	 * its own; false shows it for a retry from payActionEx.
	 */
	private void getCardWebSellInfo(final String cinemaLinkId,final String gradeId,final boolean lockback){
		AsyncTaskEx<Void, Void, MemberCardInfo> getCardWebSellInfoTask = new AsyncTaskEx<Void, Void, MemberCardInfo>(this,false){
			@Override
			protected void onPreExecute() {
				if(!lockback){
					AndroidUtil.ShowLoadingDialog(MemberCardApplyActivity.this, "正在加载...", false);
				}
				// Cleared before the request, so a failed or unfinished lookup leaves it null and
				// payActionEx refetches instead of paying.
				memberCardinfo = null;
				super.onPreExecute();
			}

			@Override
			protected MemberCardInfo doInBackground(Void... params) throws Exception {

				return MemberService.qryCardWebSellInfo(cinemaLinkId,gradeId);
			}

			@Override
			protected void onCancelled(Exception e)
			{
				if(!lockback){
					AndroidUtil.cancellLoadingDialog();
				}
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(MemberCardInfo cardInfo)
			{
				if(!lockback){
					AndroidUtil.cancellLoadingDialog();
				}
				if(cardInfo != null && cardInfo.getResult() !=null  && cardInfo.getResult().equals("0")){
					memberCardinfo = cardInfo;
				}else{
					AndroidUtil.showToast(getApplicationContext(), "查询会员卡等级详情出错！");
					cardTransactFee.setText("");
					cardMinInAmt.setText("");
					cardTransactAmtMoney.setText("");
					cardEffectiveMonths.setText("");
				}
			}
		}.execute();
		listTask.add(getCardWebSellInfoTask);
	}

	/**
	 * Checks run in order: password (six digits, not all one digit, not ascending or descending),
	 * name, phone, id number, cinema, grade, then grade amounts.
	 */
	private boolean checkParameterIsValue(){

		boolean flag = false;
		if( StringUtil.isEmpty(password.getText().toString().trim())){
			AndroidUtil.showToast(getApplicationContext(), "请输入会员卡密码！");
		}else{
			String pass = password.getText().toString().trim();
			if(pass.length()!=6) {
				AndroidUtil.showToast(getApplicationContext(), "会员卡密码必须为6位！");
			}else if (!AndroidUtil.validateNumberEx(pass)){
				AndroidUtil.showToast(getApplicationContext(), "会员卡密码只能全为数字");
			}else if (AndroidUtil.isAllSame(pass)){
				AndroidUtil.showToast(getApplicationContext(), "会员卡密码不能全为相同字符");
			}else if(AndroidUtil.isSimple(pass)){
				AndroidUtil.showToast(getApplicationContext(),"会员卡密码不能升序或降序");
			}else if( StringUtil.isEmpty(regname.getText().toString().trim())){
				AndroidUtil.showToast(getApplicationContext(), "请输入持卡人姓名！");
			}else if( StringUtil.isEmpty(phonenum.getText().toString().trim())){
				AndroidUtil.showToast(getApplicationContext(), "请输入您的手机号！");
			}else{
				String phone = phonenum.getText().toString().trim();
				if(phone!=null && !"".equals(phone) && !AndroidUtil.validateMoblie(phone)){
					AndroidUtil.showToast(this, "无效的手机号码！");
				}else if( StringUtil.isEmpty(idnumber.getText().toString().trim())){
					AndroidUtil.showToast(getApplicationContext(), "请输入您的身份证号！");
				}else if(!IdcardUtils.validateCard(idnumber.getText().toString().trim())){
					AndroidUtil.showToast(getApplicationContext(), "身份证格式不正确！");
				}else if(currentCinema == null){
					AndroidUtil.showToast(getApplicationContext(),"请选择影院！");
				}else if(currentGrade == null){
					AndroidUtil.showToast(getApplicationContext(),"请选择会员卡等级！");
				}else if(currentGrade == null ||currentGrade.getTransactAmtMoney() == null || currentGrade.getTransactAmtMoney().equals("") ||
						currentGrade.getTransactFee() == null || currentGrade.getTransactFee().equals("") || currentGrade.getFirstMinInAmt() ==null || currentGrade.getFirstMinInAmt().equals("")){
					AndroidUtil.showToast(getApplicationContext(),"会员卡等级信息有误，请返回重试！");
				}else{
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Overload without arguments, separate from Activity.setResult(int); it copies the trimmed
	 * form into the card fields.
	 */
	private void setResult(){
		cardPass = password.getText().toString().trim();
		cardUserName = regname.getText().toString().trim();
		cardIdCard = idnumber.getText().toString().trim();
		cardPhone = phonenum.getText().toString().trim();
		// Birthday comes from the id number; if the helpers return 1990, 05 and 12 the value is
		// 1990-05-12.
		cardBirthday = String.format("%1$s-%2$s-%3$s",IdcardUtils.getYearByIdCard(cardIdCard), IdcardUtils.getMonthByIdCard(cardIdCard), IdcardUtils.getDateByIdCard(cardIdCard)).trim();
	}

	private void payActionEx(){
		setResult();
		// A missing sale card means the lookup at grade choice failed or has not finished; it is
		// fetched again with a dialog, and the user must tap again.
		if(memberCardinfo == null){
			AndroidUtil.showToast(this,"获取会员卡信息失败，正在回您重新获取");
			getCardWebSellInfo(currentCinema.getLinkId(),currentGrade.getGradeId(),false);
		}else{
			if(currentGrade != null){
				PayMessage payMessage = new MemberCardApplyPayMessage(AppConfig.appFeature.toString(), currentCinema.getName(),this);
				paymentHelper = payDirector.createALIPayment();
				// The order carries the account user, the form snapshot, the grade, the sale
				// card's face number and validity, and the total; payment progress returns through
				// handler.
				creatOutTradeObject = createOderadapter.translate( SessionManager.getLoginUser().getUserName(),
						cardPhone, currentCinema.getLinkId(),cardPass,currentGrade.getGradeId(),currentGrade.getUsePolicyId(),
						cardUserName,cardIdCard,getTotal(),cardBirthday,memberCardinfo.getCardFacadeCd(),memberCardinfo.getValid());
				paymentHelper.createOrders(this, creatOutTradeObject, payMessage, "" + getTotal(),
						handler, showErrorMessage);
			}else{
				AndroidUtil.showToast(this, "请先选择要申请的会员卡类型");
			}
		}
	}

	/**
	 * Sums first deposit, fee and the card amount exactly; with 100, 10 and 5 the total is 115,
	 * sent as "115" in the payment amount.
	 */
	private BigDecimal getTotal() {
		BigDecimal firstMinInAmt = new BigDecimal(currentGrade.getFirstMinInAmt());
		BigDecimal transactFee = new BigDecimal(currentGrade.getTransactFee());
		BigDecimal transactAmt = new BigDecimal(currentGrade.getTransactAmtMoney());
		BigDecimal totalMoney = firstMinInAmt.add(transactFee).add(transactAmt);
		return totalMoney;
	}

	private void paySuccess() {
		// Uses the trade and order numbers saved on the order object from payActionEx, so it only
		// makes sense after createOrders.
		paymentHelper.qryTradesResult(this, creatOutTradeObject.getCreateTradeNo(),
				creatOutTradeObject.getCreateOrderNo(), handler,
				showErrorMessage);
	}

	private void sendPhoneMessage(String cardId){

		// The SMS is sent only when the cinema config's flag is exactly "Y".
		if((cinemaConfig != null && cinemaConfig.getCreateMemberCardSms() != null && cinemaConfig.getCreateMemberCardSms().equals("Y"))){
			sendPhoneMessage(replaceAllMsg(cardId), null);
		}
	}

	private void gotoBindCard(String cardFaceCd){
		// bind by ID card number and card holder name
		String bindKey="I;N";
		String bindValue = cardIdCard+";"+cardUserName;
		bindCardAction(cardFaceCd, cardPass, currentCinema.getLinkId(), bindKey, bindValue);
	}

	private void sendPhoneMessage(String msg, String identity) {
		String number = phonenum.getText().toString();
		// The number is validated again here; an empty or invalid one skips the SMS without a
		// message, and the send result is ignored.
		if(number != null && !number.equals("") && AndroidUtil.validateMoblie(number)){

			PhoneMessageHelper pmh = new PhoneMessageHelper();
			pmh.sendMessage(this, currentCinema.getLinkId(), number, msg, PhoneMessageHelper.InvokeType.CREATEMEMBERCARD, identity, PhoneMessageHelper.SystemType.WAP, new ServiceCallback() {

				@Override
				public void onPrevious() {

				}

				@Override
				public void onCancelled(Exception e) {

				}

				@Override
				public void onComplete(Object o) {

				}
			});
		}
	}

	private String replaceAllMsg(String cardId){

		String msg = getResources().getString(R.string.msg_content_create_card);

		// replaceAll treats the first argument as a regex; "@@" becomes the cinema name, "##" the
		// card id, then "CR" the grade description.
		msg = msg.replaceAll("@@", currentCinema.getName()).replaceAll("##",cardId);

		return msg.replaceAll("CR", currentGrade.getGradeDesc());
	}

	private void bindCardAction(final String cardNum, final String cardPass, final String cinemaLinkId,
								final String key, final String value){

		final User loginUser = SessionManager.getLoginUser();
		AsyncTaskEx<Void, Void, Message> bindActionAsyncTask = new AsyncTaskEx<Void, Void, Message>(this, false){

			@Override
			protected void onPreExecute() {

				AndroidUtil.ShowLoadingDialog(MemberCardApplyActivity.this, "正在绑定 ...", false);

			}

			@Override
			protected Message doInBackground(Void... params)
					throws Exception {

				String tempCardNum = cardNum;

				Message resulMessage = MemberService.phoneUserCardRelation(loginUser.getUserName(),
						cinemaLinkId, tempCardNum, cardPass,key,value);

				return resulMessage;
			}

			@Override
			protected void onCancelled(Exception e){
				AndroidUtil.cancellLoadingDialog();

				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(Message message){

				AndroidUtil.cancellLoadingDialog();

				// Result "0" means the card is now bound, so the screen returns RESULT_OK through
				// back(true).
				if(message != null && message.getResult().equals("0")){

					AndroidUtil.showToast(getApplicationContext(), "绑定成功!");

					back(true);


				}else{
					String msg = "";
					String code = "";
					if(message != null){
						msg = message.getMessage();
						code = message.getResult();
					}
					// On failure the retry screen gets the card, cinema and bind data, and its
					// outcome arrives in onActivityResult under BIND_AGAIN.
					AndroidUtil.showToast(getApplicationContext(), "绑定失败,请重试!\n"+AppMessage.getAppMessage(code, msg));
					Intent intent = new Intent();
					intent.putExtra("cardNum", cardNum);
					intent.putExtra("cardPass", cardPass);
					intent.putExtra("cinema", currentCinema);
					intent.putExtra("key", key);
					intent.putExtra("value", value);
					intent.putExtra("userName", cardUserName);
					intent.setClass(MemberCardApplyActivity.this,MemberCardApplyBindActivity.class);
					startActivityForResult(intent, BIND_AGAIN);
				}

			}
		}.execute();

		listTask.add(bindActionAsyncTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any non-OK return from the retry screen finishes this screen with RESULT_CANCELED, and
		// super.onActivityResult is not reached.
		if(resultCode != RESULT_OK){
			setResult(RESULT_CANCELED);
			back(false);
			return;
		}

		switch (requestCode) {
			case BIND_AGAIN:
				back(true);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here and the page end in onPause bracket the time this screen
		// is visible.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardApplyActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardApplyActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy(){
		// Cancels the tracked tasks so their callbacks do not touch views after the screen is
		// destroyed.
		AndroidUtil.cancelListAsyncTask(listTask);
		super.onDestroy();
	}

}
