/*
 * Shows the signed-in user's account page: the name, the phone number, the nearest valid ticket,
 * and a list of actions that each open another activity. The action rows are built once in
 * onCreate from a key list and a key-to-label map. Both are gated by the same app-config flag and
 * handed to UserCenterListAdapter. Each onResume refreshes the page for a logged-in user and asks
 * UserAuthHelper to load credentials, which reports back through the handler. The handler moves
 * the phone field between loading, failed and loaded states, and the text it leaves there decides
 * what a click on that field does.
 */
package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.BindingPhoneActivity;
import com.quanonix.ticket.activity.FavoriateCinemaActivity;
import com.quanonix.ticket.activity.MemberCenterActivity;
import com.quanonix.ticket.activity.MoreActivity;
import com.quanonix.ticket.activity.MyOrdersActivity;
import com.quanonix.ticket.activity.MyPointsActivity;
import com.quanonix.ticket.activity.PerSonalSettingActivity;
import com.quanonix.ticket.activity.TheThirdManagerActivity;
import com.quanonix.ticket.activity.UserCenterActivityEx;
import com.quanonix.ticket.adapter.UserCenterListAdapter;
import com.quanonix.ticket.helper.UserHelper;
import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.model.AutherObject;
import com.quanonix.ticket.model.TicketObject;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class UserCenterFragmentEx extends BaseFragment implements View.OnClickListener{
	private FragmentActivity activity;
	/**
	 * Keys in display order; the adapter pairs each key with its label in opeartionMap, so the two
	 * must hold the same keys.
	 */
	private List<String> opeartionList = new ArrayList<String>();
	private LinkedHashMap<String, String> opeartionMap = new LinkedHashMap<String, String>();
	private DatabaseService offLineDataBase;
	private LinearLayout userCenterLayout;
	private RelativeLayout ticketOrdersMLaout;
	private Button back, moreButton;
	private ImageView custom;
	private ListView opeartionListView;
	private UserCenterListAdapter userCLAdapter;
	private TextView userNameTView, phoneTView, filmNameTView, showTimeTView, confirmIdTview;
	private TranslateAnimation mbcSelectAnimation,normalLoginAnimation, layoutVisAnimation, layoutInVisAnimation;
	private int selectImageWidth;
	private ProgressBar phoneLoading;
	private UserAuthHelper userAuthHelper;
	

	/**
	 * Row keys. Their order of insertion in initOpeartionList decides the order of the rows.
	 */
	private final String MYORDERS = "myorders";
	private final String FREQUENTLYGO = "frequentlygo";
	private final String MEMBERCENTER = "membercenter";
	private final String THIRDMANAGER = "thirdmanager";
	private final String MYPOINTS ="mypoints";	
	
	/**
	 * Used both as an intent extra name and as the key read from the credentials result map in the
	 * handler.
	 */
	private final String AUTHEROBJECT = "autherObject";
	private final String PHONENUM = "phoneNum";
	
	/**
	 * Only REQUEST_CODE_FOR_THIRD and REQUEST_CODE_FOR_REGISTER are acted on in onActivityResult.
	 */
	private final int REQUEST_CODE_FOR_THIRD = 1003;
	private final int REQUEST_CODE_FOR_BINDING = 1002;
	private final int REQUEST_CODE_FOR_REGISTER = 1004;
	private final int REQUEST_CODE_FOR_PERSONALSETTING = 1005;
	/**
	 * Filled when credentials load successfully, passed to the third-party manager screen, and
	 * cleared when that screen returns RESULT_OK.
	 */
	private AutherObject autherObject = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		// Both read SessionManager.appConfig only here, so a later change to the flag shows up
		// only when the fragment is created again.
		opeartionMap = initOpeartionMap(opeartionMap);
		opeartionList = initOpeartionList(opeartionList);
		activity = this.getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_manager_ex,container, false);
		initView(view);
		initListen();
		initAdapter();
		initAnimation();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.getFragmentManager().saveFragmentInstanceState(this);
        // Must be set before onResume runs initViewDate, because initUserMessage queries this
        // database.
        offLineDataBase = DatabaseService.getInstance(activity.getApplicationContext());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from orders, binding or settings shows the current
		// ticket and phone state.
		initViewDate();
		MobclickAgent.onPageStart("UserCenterFragmentEx"); //统计页面		
	}
	
	@Override
	public void onPause() {
		// Closes any loading dialog opened by an auth request so it does not outlive the page.
		AndroidUtil.cancellLoadingDialog();
		super.onPause();
	}

	private void initView(View view) {
		back = (Button)view.findViewById(R.id.headerBack);
		userCenterLayout = (LinearLayout) view.findViewById(R.id.user_manager_layout1);		
		userNameTView = (TextView) view.findViewById(R.id.fu_user_account1);//用户名
		phoneTView = (TextView) view.findViewById(R.id.fu_phone1);//手机号
		ticketOrdersMLaout = (RelativeLayout) view.findViewById(R.id.rl_latestOrder1);//最近订单
		filmNameTView = (TextView) view.findViewById(R.id.latestOrderFilmName1);//最近订单影片名
		showTimeTView = (TextView) view.findViewById(R.id.latestOrderFilmTime1);//最近订单影片放映时间
		confirmIdTview = (TextView) view.findViewById(R.id.latestOrderGetTicketNumber1);//最近订单取票号
		moreButton = (Button) view.findViewById(R.id.btn_setting1);
		custom = (ImageView) view.findViewById(R.id.fu_favicon1);
		opeartionListView = (ListView) view.findViewById(R.id.fufex_opeartion_listview1);
		phoneLoading = (ProgressBar) view.findViewById(R.id.fu_phone_loading1);
	}

	private void initListen() {
		back.setOnClickListener(this);
		custom.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		phoneTView.setOnClickListener(this);
		// Matches the tapped row by its displayed text rather than its position, so these strings
		// must equal the labels in initOpeartionMap. A label that matches no branch does nothing.
		opeartionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				
				Intent intent = new Intent();					
				
				TextView functionTv = (TextView)view.findViewById(R.id.fufex_listitem_text);
				String functionName = functionTv.getText().toString();

				if("\u6211\u7684\u8ba2\u5355".equals(functionName)){
					intent.setClass(activity, MyOrdersActivity.class);
					startActivity(intent);
				}else if ("\u5e38\u53bb\u5f71\u9662".equals(functionName)) {					
					// isBuy is true only when the host activity is UserCenterActivityEx.
					if(activity instanceof UserCenterActivityEx){
						intent.putExtra("isBuy", true);
					}else{
						intent.putExtra("isBuy", false);
					}					
					intent.setClass(activity, FavoriateCinemaActivity.class);
					startActivity(intent);
				}else if ("\u6211\u7684\u4f1a\u5458\u5361".equals(functionName)) {
					intent.setClass(activity, MemberCenterActivity.class);
					startActivity(intent);
				}else if ("\u7b2c\u4e09\u65b9\u7ba1\u7406".equals(functionName)) {
					intent.setClass(activity, TheThirdManagerActivity.class);
					intent.putExtra(AUTHEROBJECT, autherObject);
					// Started for a result so that onActivityResult can drop the cached
					// autherObject after changes.
					startActivityForResult(intent, REQUEST_CODE_FOR_THIRD);
				}else if ("\u6211\u7684\u79ef\u5206".equals(functionName)) {
					intent.setClass(activity, MyPointsActivity.class);
					startActivity(intent);
				}
			}
			
		});
	}
	
	/**
	 * On the first call this creates and attaches the adapter. Later calls push the current list
	 * and map into the existing adapter and redraw it.
	 */
	private void initAdapter() {
		if(userCLAdapter == null){
			userCLAdapter = new UserCenterListAdapter(activity,opeartionList, opeartionMap);
			opeartionListView.setAdapter(userCLAdapter);
		}else{
			userCLAdapter.setDates(opeartionList, opeartionMap);
			userCLAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the fragment, which
	 * is the UI thread, and can touch views directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UserAuthHelper.LOAD_USER_CREDENTIALS://手机号加载中
				// Disabled while loading so a click cannot start a second load.
				phoneTView.setEnabled(false);
				if(activity != null && !activity.isFinishing()){
					phoneLoading.setVisibility(View.VISIBLE);
					phoneTView.setVisibility(View.GONE);
				}			
				break;
			case UserAuthHelper.LOAD_USER_CREDENTIALS_FAIL://手机号获取失败
				phoneLoading.setVisibility(View.GONE);
				phoneTView.setVisibility(View.VISIBLE);			
				// This failure text is the same string onClick checks to retry loadPhone.
				phoneTView.setText("\u70b9\u51fb\u91cd\u65b0\u83b7\u53d6");
				phoneTView.setEnabled(true);
				break;
			case UserAuthHelper.LOAD_USER_CREDENTIALS_SUCCESS://手机号加载完成
				phoneLoading.setVisibility(View.GONE);
				phoneTView.setVisibility(View.VISIBLE);				
				// The helper sends a HashMap that holds the auth object and, only when a phone is
				// bound, the number. With no number the field gets the label that onClick maps to
				// phone binding. The number is also stored in SessionManager for other screens.
				HashMap<String,Object> returnMap = (HashMap<String,Object>)msg.obj;
				autherObject = (AutherObject) returnMap.get(AUTHEROBJECT);
				if(returnMap.containsKey(PHONENUM)){
					phoneTView.setText((String)returnMap.get(PHONENUM));	
					SessionManager.phoneNumber = (String) returnMap.get(PHONENUM);
				}else {
					phoneTView.setText("\u672a\u7ed1\u5b9a");
				}
				phoneTView.setEnabled(true);
				break;
			// Both outcomes of a userAuth call end the loading dialog.
			case UserAuthHelper.AUTH_COMPLETE:
			case UserAuthHelper.AUTH_CANCELLED:
				AndroidUtil.cancellLoadingDialog();
				break;
			}
		}
	};
	
	private void initAnimation() {
		// The layout animations slide the panel in from one panel-height above its place, or out
		// to that height. setFillAfter keeps the end position after the 300 ms run.
		int layoutHeigh = AndroidUtil.dpToPx(102, activity);
		layoutVisAnimation = new TranslateAnimation(0f, 0f, -layoutHeigh, 0f);  
        layoutVisAnimation.setDuration(300);//设置动画持续时间  
        layoutVisAnimation.setFillAfter(true);
        
        layoutInVisAnimation = new TranslateAnimation(0f, 0f, 0f, -layoutHeigh);  
        layoutInVisAnimation.setDuration(300);//设置动画持续时间  
        layoutInVisAnimation.setFillAfter(true);
        
		// These move a view right by selectImageWidth plus 10dp and back again.
		mbcSelectAnimation = new TranslateAnimation(0f, selectImageWidth + AndroidUtil.dpToPx(10, activity), 0f, 0f);  
        mbcSelectAnimation.setDuration(300);//设置动画持续时间  
        mbcSelectAnimation.setFillAfter(true);

        normalLoginAnimation = new TranslateAnimation(selectImageWidth + AndroidUtil.dpToPx(10, activity), 0f , 0f, 0f);  
        normalLoginAnimation.setDuration(300);//设置动画持续时间  
        normalLoginAnimation.setFillAfter(true);
	}
	
	/**
	 * The helper is created once and reused; its results come back through handler.
	 */
	private void loadPhone(){
		if(userAuthHelper == null){
			userAuthHelper = new UserAuthHelper(getActivity(), handler, false);
		}

		userAuthHelper.loadUserCredentials();
	}
	
	/**
	 * Clears first so repeated calls don't duplicate rows. With the flag "Y" there are 5 keys
	 * (thirdmanager fourth); otherwise there are 4. mypoints is always last.
	 */
	private List<String> initOpeartionList(List<String> opeartionList) {
		opeartionList.clear();
		opeartionList.add(MYORDERS);
		opeartionList.add(FREQUENTLYGO);
		opeartionList.add(MEMBERCENTER);
		if (SessionManager.appConfig != null
				&& "Y".equals(SessionManager.appConfig
						.getShowThirdLogin())) {//是否显示第三方管理
			opeartionList.add(THIRDMANAGER);
		}
		opeartionList.add(MYPOINTS);
		return opeartionList;
	}

	
	/**
	 * A LinkedHashMap keeps insertion order, matching the list. The same flag check must stay in
	 * step with initOpeartionList.
	 */
	private LinkedHashMap<String, String> initOpeartionMap(
			LinkedHashMap<String, String> opeartionMap) {
		opeartionMap.clear();
		opeartionMap.put(MYORDERS, "\u6211\u7684\u8ba2\u5355");
		opeartionMap.put(FREQUENTLYGO, "\u5e38\u53bb\u5f71\u9662");
		opeartionMap.put(MEMBERCENTER, "\u6211\u7684\u4f1a\u5458\u5361");
		if (SessionManager.appConfig != null
				&& "Y".equals(SessionManager.appConfig
						.getShowThirdLogin())) {//是否显示第三方管理
			opeartionMap.put(THIRDMANAGER, "\u7b2c\u4e09\u65b9\u7ba1\u7406");
		}
		opeartionMap.put(MYPOINTS, "\u6211\u7684\u79ef\u5206");
		return opeartionMap;
	}
	
	private void initViewDate() {
		// The null check confirms the view was inflated, and isAdded confirms the fragment is
		// attached. With no logged-in user nothing is refreshed, so the views keep their earlier
		// text.
		if(userCenterLayout != null && isAdded()){
			User user = SessionManager.getLoginUser();
			if(user != null){ 
				//初始化登录信息以及第三方、电话号码。				
				initUserMessage(user);
				initListView();
				loadPhone();
			}	
		}			
	}

	private void initUserMessage(User user) {
		userNameTView.setText(user.getUserName());		
		//初始化已有的订单信息。
		List<TicketObject> listTicket = offLineDataBase.searchValidTicket();
		TicketObject selectTicketO = UserHelper.getInstance().selectNearestTicket(listTicket);
		if(selectTicketO != null){
			ticketOrdersMLaout.setVisibility(View.VISIBLE);
			filmNameTView.setText(selectTicketO.getFilmName());
			String dateStr = selectTicketO.getShowTime();
			showTimeTView.setText(dateStr);
			confirmIdTview.setText(selectTicketO.getConfirmationId());
		}else{
			ticketOrdersMLaout.setVisibility(View.GONE);
		}		
	}
	
	
	/**
	 * Only attaches an adapter when none exists yet; it never refreshes the rows.
	 */
	private void initListView() {
		if(userCLAdapter == null){
			userCLAdapter = new UserCenterListAdapter(activity,opeartionList, opeartionMap);
			opeartionListView.setAdapter(userCLAdapter);
		}		
	}
	
	
	public void onClick(View v) {
		if(v == custom){
			Intent intent = new Intent();
			// Passes whatever the phone field shows, which may be a status label rather than a
			// number.
			intent.putExtra(PHONENUM, phoneTView.getText());
			intent.putExtra("isHideLogOutBtn", true);//是否隐藏登出按钮。
			intent.setClass(getActivity(), PerSonalSettingActivity.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_PERSONALSETTING);
		}else if(v == moreButton){
			Intent i = new Intent();
			i.setClass(getActivity(), MoreActivity.class);
			startActivity(i);
		}else if (v == phoneTView) {
			String phoneTvStr = phoneTView.getText().toString();
			if("\u70b9\u51fb\u91cd\u65b0\u83b7\u53d6".equalsIgnoreCase(phoneTvStr)){//点击重新获取
				loadPhone();
			}else if ("\u672a\u7ed1\u5b9a".equalsIgnoreCase(phoneTvStr)) {
				skipToBinding();
			}
		}else if (v == back) {
			// The result is set before finish so the caller receives RESULT_OK; the transition
			// call follows finish to replace the exit animation.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
		}
		// Runs after every click, including clicks that match no branch.
		AndroidUtil.hideSoftInputMethod(activity);
	}
	
	
	private void skipToBinding() {
		Intent intent = new Intent();
		intent.setClass(activity, BindingPhoneActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FOR_BINDING);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, including the super call.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_FOR_THIRD:
				autherObject = null;
				break;
			case REQUEST_CODE_FOR_REGISTER:
				// A registration result carries the new account and password, which are
				// authenticated directly. The outcome returns to the handler as AUTH_COMPLETE or
				// AUTH_CANCELLED.
				String account = data.getStringExtra("account");
				String password = data.getStringExtra("password");
				if(userAuthHelper == null){
					userAuthHelper = new UserAuthHelper(getActivity(), handler, false);
				}
				userAuthHelper.userAuth(AuthenticationServiceWebservice.UserCredentialType.GWACCOUNT , account, password);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
