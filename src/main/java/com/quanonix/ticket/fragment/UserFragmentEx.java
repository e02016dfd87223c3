/*
 * Shows either a login form or a signed-in user panel, and drives account, member-card and
 * third-party login inside one fragment. Clicks go through the single onClick dispatcher, which
 * starts helper objects that report back asynchronously as Message codes to MyHandler; MyHandler
 * updates the views and the shared selection state. The member-card path adds a city list and a
 * cinema list, both chosen through one shared popup. onResume triggers a delayed autoLogin, and
 * every login success ends in initViewDate, which picks the panel to show from
 * SessionManager.getLoginUser().
 */
package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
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
import com.quanonix.ticket.activity.ResetPasswordActivity;
import com.quanonix.ticket.activity.TheThirdManagerActivity;
import com.quanonix.ticket.activity.UserBindActivity;
import com.quanonix.ticket.activity.UserCenterActivityEx;
import com.quanonix.ticket.activity.UserRegisterActivity;
import com.quanonix.ticket.adapter.UserCenterListAdapter;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.helper.CinemaExHelper;
import com.quanonix.ticket.helper.UserHelper;
import com.quanonix.ticket.helper.auth.AliAuthHelper;
import com.quanonix.ticket.helper.auth.MemberCardAuthHelper;
import com.quanonix.ticket.helper.auth.ShareSDKAuthHelper;
import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.model.AutherObject;
import com.quanonix.ticket.model.AutoLoginType;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.TicketObject;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;
import com.quanonix.ticket.widget.ChangeableEditText;
import com.quanonix.ticket.widget.CustomPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 个人中心界面
 *
 */
public class UserFragmentEx extends BaseFragment implements OnClickListener {

	private RelativeLayout otherTipsRelativeLayout;
	
	/* 登录界面控件 开始 */
	private Button loginEnsure, qqLogin, sinaLogin, aliLogin;
	/**
	 * View inflated separately for the popup; holds the search box and hint used when choosing a
	 * city.
	 */
	private View popupSearchView;
	private RelativeLayout searchLayout,searchHint;
	private EditText searchET;
	/**
	 * One popup serves both the city list and the cinema list; isShowLocation records which list
	 * its row positions refer to.
	 */
	private CustomPopupWindow popup;
	// 登录类型切换界面控件
	private TextView userLogin, memberCardLogin, register, forgetPassWork;
	/**
	 * Account and password inputs; their watchers copy trimmed text into the account and password
	 * fields, and login reads those fields rather than the widgets.
	 */
	private ChangeableEditText accountET, passET;
	private ProgressBar phoneLoading;
	// 登录和用户中心二选一，初始显示登录界面，当用户登录时切换到用户中心
	private LinearLayout loginLayout, userCenterLayout;
	// 用户中心界面控件
	private TextView userNameTView, phoneTView, filmNameTView, showTimeTView,
			confirmIdTview,locationName,cinemaName;
	//定义选择地区，影院关键控件
	private RelativeLayout ticketOrdersMLaout,locationLayout,cinemaLayout;
	private ImageView custom;
	private Button moreButton;
	/* 登录界面控件 结束 */
	
	private List<String> opeartionList = new ArrayList<String>();
	/**
	 * Maps each operation key in opeartionList to its displayed label; the item click listener
	 * dispatches on these label strings, so the labels here and the strings compared there must
	 * stay identical.
	 */
	private LinkedHashMap<String, String> opeartionMap = new LinkedHashMap<String, String>();
	private final String MYORDERS = "myorders";
	private final String FREQUENTLYGO = "frequentlygo";
	private final String MEMBERCENTER = "membercenter";
	private final String THIRDMANAGER = "thirdmanager";
	private final String MYPOINTS = "mypoints";//我的积分
	private final String AUTHEROBJECT="autherObject"; //第三方授权类
	private final String PHONENUM="phoneNum";//手机号码
	
	private ListView opeartionListView;
	private MyHandler handler;
	private UserCenterListAdapter userCLAdapter;
	private DatabaseService offLineDataBase;
	private UserAuthHelper userAuthHelper;
	private AliAuthHelper aliHelper;
	private MemberCardAuthHelper memberCardHelper;
	private ShareSDKAuthHelper qqShareSDKHelper;
	private ShareSDKAuthHelper sinaShareSDKHelper;
	private String account, password;
	private FragmentActivity activity;
	/**
	 * Request codes tell apart the activities started for a result; onActivityResult only acts on
	 * THIRD and REGISTER.
	 */
	private final int REQUEST_CODE_FOR_THIRD = 1003;
	//第三方授权信息
	private AutherObject autherObject=null;
	
	//绑定界面请求码
	private final int REQUEST_CODE_FOR_BINDING=1002;
	//用户注册请求码
	private final int REQUEST_CODE_FOR_REGISTER =1004;
	//个人设置界面请求码
	private final int REQUEST_CODE_FOR_PERSONALSETTING = 1005;

	/**
	 * Built in initAnimation from selectImageWidth, so they need initData to have set that width
	 * first.
	 */
	private TranslateAnimation layoutVisAnimation,layoutInVisAnimation,mbcSelectAnimation,normalLoginAnimation;
	private int selectImageWidth;
	private ImageView selectImageView;
	private LinearLayout selectCityCinemaLayout,userLoginLayout;
	/**
	 * Holds the fragment through a WeakReference so queued helper messages don't keep it
	 * reachable; once it is collected, messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<UserFragmentEx> wFragment;

		public MyHandler(UserFragmentEx fragment) {
			wFragment = new WeakReference<UserFragmentEx>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every case below reaches the fragment only through fg, and does nothing once the
			// reference is gone.
			UserFragmentEx fg = wFragment.get();
			if (fg != null) {
				switch (msg.what) {
				case UserAuthHelper.LOAD_USER_CREDENTIALS: {
					// 开始获取手机号码
					fg.phoneTView.setEnabled(false);
					if (!(fg.activity == null || fg.activity.isFinishing())) {
						fg.phoneLoading.setVisibility(View.VISIBLE);
						fg.phoneTView.setVisibility(View.GONE);
					}
					break;
				}
				case UserAuthHelper.LOAD_USER_CREDENTIALS_SUCCESS: {
					// 获取手机号码完成
					fg.phoneLoading.setVisibility(View.GONE);
					fg.phoneTView.setVisibility(View.VISIBLE);
					
					@SuppressWarnings("unchecked")
					HashMap<String, Object> returnMap=(HashMap<String, Object>)msg.obj;
					fg.autherObject = (AutherObject) returnMap.get(fg.AUTHEROBJECT);
					if(returnMap.containsKey(fg.PHONENUM)){
						fg.phoneTView.setText((String)returnMap.get(fg.PHONENUM));
						SessionManager.phoneNumber = (String)returnMap.get(fg.PHONENUM);
					}else{
						// This exact text, and the failure text below, are what onClick compares
						// to choose binding or reloading when the phone row is tapped.
						fg.phoneTView.setText("未绑定");
					}
					fg.phoneTView.setEnabled(true);
					break;
				}
				case UserAuthHelper.LOAD_USER_CREDENTIALS_FAIL: {
					// 获取手机号码失败
					fg.phoneLoading.setVisibility(View.GONE);
					fg.phoneTView.setVisibility(View.VISIBLE);
					fg.phoneTView.setText("点击重新获取");
					fg.phoneTView.setEnabled(true);
					break;
				}

				case UserAuthHelper.LOGIN_SUCCESS:
				case MemberCardAuthHelper.MEMBERCARDLOGINSUCCESS: {
					// Both account login and member-card login end here; initViewDate then finds
					// the session user and switches to the user panel.
					fg.initViewDate();
					break;
				}
				case UserAuthHelper.AUTH_PROGRESSING: {
					if (!(fg.activity == null || fg.activity.isFinishing())) {
						AndroidUtil.ShowLoadingDialog(fg.activity, "正在登录", false);
					}
					break;
				}
				case UserAuthHelper.LOGIN_FAILED_FOR_GW: {
					if (!(fg.activity == null || fg.activity.isFinishing())) {
						AndroidUtil.showToast(fg.activity, AppMessage
								.getAppMessage(((Bundle) msg.obj)
										.getString("result")));
					}
					break;
				}
				case UserAuthHelper.LOGIN_FAILED_FOR_THE_THIRD: {
					// The third-party credential was not accepted on its own, so its details are
					// forwarded to the binding screen to link or create an account.
					Bundle bundle=(Bundle)msg.obj;
					AuthenticationServiceWebservice.UserCredentialType userCredentialType=(AuthenticationServiceWebservice.UserCredentialType)bundle.getSerializable("usetType");
					//用户编号
					String identifier=bundle.getString("identifier");
					String password=bundle.getString("password");
					//用户昵称
					String nickname=bundle.getString("nickname");
					//真实姓名
					String name=bundle.getString("name");
					//跳转到绑定界面
					fg.gotoUserBindActivity(userCredentialType, identifier,password, nickname, name);
					break;
				}
				case AliAuthHelper.FAIL_ALI_MESSAGE: {
					AndroidUtil.showToast(fg.activity, msg.obj.toString());
					break;
				}
				case AliAuthHelper.SUCCESS_ALI: {
					// A successful authorization is followed by a token request through the same
					// helper.
					fg.aliHelper.getAccessToken();
					break;
				}

				case CinemaExHelper.GETLOCATION_PREPARE:
					AndroidUtil.ShowLoadingDialog(fg.activity, "正在读取地区", false);
					break;
				case UserAuthHelper.AUTH_COMPLETE:
				case UserAuthHelper.AUTH_CANCELLED:
				case CinemaExHelper.GETLOCATION_CANCEL:
				case CinemaExHelper.QRYCINEMA_CANCEL:
					AndroidUtil.cancellLoadingDialog();
					break;
				case CinemaExHelper.GETLOCATION_ONPOST:
					// 地区读取完成
					AndroidUtil.cancellLoadingDialog();
					
					// Rebuilds the full city list from the session and clears any search mode, so
					// popup positions index locationList again.
					fg.locationList.clear();
					fg.isSearchLocation = false;
					for (LocationObject l : SessionManager.listLocations) {
						fg.locationList.add(l.getCityName());
					}
					// Keeps a city restored from preferences; only when none was saved does it
					// fall back to the first city in the list.
					if(AndroidUtil.isEmpty(fg.selectLocationName)){
						fg.selectLocationName = fg.locationList.get(0);
					}
					fg.locationName.setText(fg.selectLocationName);
					// Chains into the cinema query for that city, whose result arrives as
					// QRYCINEMA_ONPOST.
					CinemaExHelper.getInstance().qryCinemas(fg.activity,
							fg.handler, fg.selectLocationName);
					break;
				case CinemaExHelper.QRYCINEMA_PREPARE:
					AndroidUtil.ShowLoadingDialog(fg.activity, "正在读取影院", false);
					break;
				case CinemaExHelper.QRYCINEMA_ONPOST:
					AndroidUtil.cancellLoadingDialog();
					//设置影院列表
					fg.cinemaList.clear();
					// Cinemas are looked up by the city name chosen above, so selectLocationName
					// must match a key the query stored in locationCinemaMap.
					for (Cinema c : SessionManager.locationCinemaMap
							.get(fg.selectLocationName)) {
						fg.cinemaList.add(c.getName());
					}
					//初始化影院选择
					fg.selectCinemaInt = 0;
					fg.cinemaName.setText(fg.cinemaList.get(0));
					break;
				default:
					break;
				}
				
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler and operation lists are built before the view, because the adapter and
		// helpers created later refer to them.
		handler = new MyHandler(this);
		initOpeartionMap(this.opeartionMap);
		initOpeartionList(opeartionList);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The init calls below depend on their order: initView finds the views the listeners need,
		// and initData sets selectImageWidth before initAnimation builds the sliding animations
		// from it.
		View view = inflater
				.inflate(R.layout.fragment_user_ex, container, false);
		//加载布局文件
		this.initView(view);
		
		//加载事件监听器
		this.initListen();
		
		//加载Adapter
		this.initAdapter();
		
		//加载初始化数据
		this.initData();
		
		//加载初始化动画
		this.initAnimation();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 保存Fragment状态
		FragmentManager fm = getFragmentManager();
		fm.saveFragmentInstanceState(this);

		// initUserMessage reads tickets from this database, so it must not run before this point;
		// autoLogin runs from onResume, which comes later.
		offLineDataBase = DatabaseService.getInstance(activity
				.getApplicationContext());
	}
	
	@Override
	public void onResume() {
		// autoLogin runs 100 ms after resume; autoLogin checks isAdded because the fragment may
		// have been detached during the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				autoLogin();
			}
		}, 100);
		
		MobclickAgent.onPageStart("UserFragmentEx");

		super.onResume();
	}

	@Override
	public void onPause() {
		// Closes any loading dialog left open by a pending login or query, so it does not stay up
		// while the fragment is paused.
		AndroidUtil.cancellLoadingDialog();
		super.onPause();

	}

	private void initView(View view) {
		
		otherTipsRelativeLayout  =(RelativeLayout)view.findViewById(R.id.fu_other_rl);
		// 登录界面控件 开始
		loginEnsure = (Button) view.findViewById(R.id.fu_ensure);
		qqLogin = (Button) view.findViewById(R.id.fu_user_login_qq);
		sinaLogin = (Button) view.findViewById(R.id.fu_user_login_sina);
		aliLogin = (Button) view.findViewById(R.id.fu_user_login_ali);
		 
		// With ShowThirdLogin set to "N" all three third-party buttons and their tip row are
		// hidden; with no config they stay visible.
		if(SessionManager.appConfig!=null){
			//跟据是否展示第三方登录进行界面控制 
			if("N".equals(SessionManager.appConfig.getShowThirdLogin())){
				qqLogin.setVisibility(View.GONE);
				sinaLogin.setVisibility(View.GONE);
				aliLogin.setVisibility(View.GONE);
				otherTipsRelativeLayout.setVisibility(View.GONE);
			}
		}

		// 用户登录、会员卡登录  第三方登录切换 开始
		userLogin = (TextView) view.findViewById(R.id.btn_user_login);
		memberCardLogin = (TextView) view.findViewById(R.id.btn_membercard_login);
		// 用户登录、会员卡登录  第三方登录切换 结束
		
		// 注册、忘记密码 开始
		register = (TextView) view.findViewById(R.id.fu_register);
		forgetPassWork = (TextView) view.findViewById(R.id.fu_reset);

		// 自己自定义的组件 用户账号密码切换
		accountET = (ChangeableEditText) view.findViewById(R.id.fu_account);
		passET = (ChangeableEditText) view.findViewById(R.id.fu_pass);
		accountET.setLabelText("账号：");
		passET.setLabelText("密码：");

		passET.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// 登录/Loading vs 用户信息
		loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
		userCenterLayout = (LinearLayout) view
				.findViewById(R.id.user_manager_layout);
		// 用户中心 开始
		userNameTView = (TextView) view.findViewById(R.id.fu_user_account);
		phoneTView = (TextView) view.findViewById(R.id.fu_phone);
		// 最近一条购票信息 开始
		ticketOrdersMLaout = (RelativeLayout) view
				.findViewById(R.id.rl_latestOrder);

		filmNameTView = (TextView) view.findViewById(R.id.latestOrderFilmName);
		showTimeTView = (TextView) view.findViewById(R.id.latestOrderFilmTime);
		confirmIdTview = (TextView) view
				.findViewById(R.id.latestOrderGetTicketNumber);
		// 最近一条购票信息 结束
		moreButton = (Button) view.findViewById(R.id.btn_setting);
		//定义用户头像
		custom = (ImageView) view.findViewById(R.id.fu_favicon);

		selectImageView = (ImageView)view.findViewById(R.id.btn_user_ivBg);
	    opeartionListView = (ListView) view
				.findViewById(R.id.fufex_opeartion_listview);
	    
	    // 用户中心 结束
	    
		// 登录界面控件 结束
		
	    //选择城市或影院布局以及控件
	     selectCityCinemaLayout = (LinearLayout)view.findViewById(R.id.ll_membercard_login); 
	     userLoginLayout = (LinearLayout)view.findViewById(R.id.ll_user_login); 
		 // 获取手机号码 progress loading
		 phoneLoading = (ProgressBar) view.findViewById(R.id.fu_phone_loading);
		 locationName = (TextView)view.findViewById(R.id.amcl_location);
		 cinemaName = (TextView)view.findViewById(R.id.amcl_cinema);
		 locationLayout = (RelativeLayout)view.findViewById(R.id.amcl_location_layout);
		 cinemaLayout = (RelativeLayout)view.findViewById(R.id.amcl_cinema_layout);
		 
		 
		 
		 // The popup content is inflated with no parent, because it lives in the CustomPopupWindow
		 // rather than the fragment layout.
		 popupSearchView = LayoutInflater.from(activity)
					.inflate(R.layout.member_card_login_popup_layout, null);
		 searchET = (EditText)popupSearchView.findViewById(R.id.searchEditer);
		 searchLayout = (RelativeLayout)popupSearchView.findViewById(R.id.searchLayout);
		 searchHint = (RelativeLayout)popupSearchView.findViewById(R.id.searchHint);
		 popup = new CustomPopupWindow(activity,popupSearchView,0,0);

		 
		 
		 
	}

	private void initListen() {
		// 登录监听事件 开始
		loginEnsure.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		aliLogin.setOnClickListener(this);
		// 用户登录 开始
		userLogin.setOnClickListener(this);
		memberCardLogin.setOnClickListener(this);
		register.setOnClickListener(this);
		forgetPassWork.setOnClickListener(this);
		// 用户登录 ，结束
		// 登录监听事件 结束

		// 用户中心监听事件
		custom.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		phoneTView.setOnClickListener(this);
		
		locationLayout.setOnClickListener(this);
		cinemaLayout.setOnClickListener(this);
		// 用户中心监听事件 结束
		 
		accountET.requestEditTextFocus();
		accountET.setTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				account = s.toString().trim();
			}
		});

		passET.setTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				password = s.toString().trim();
			}
		});
		
		opeartionListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				/* 按点击项的文字跳转到对应界面 */
				Intent intent = new Intent();
				// The target screen is chosen by the row's visible label, not by its position, so
				// reordering opeartionList does not change the routing.
				TextView functionTv = (TextView) view.findViewById(R.id.fufex_listitem_text);
				String functionName = functionTv.getText().toString();
				
				if("我的订单".equals(functionName)){
 					intent.setClass(activity, MyOrdersActivity.class);
					startActivity(intent);		
					
				}else if("常去影院".equals(functionName)){
					
					// isBuy tells the favourites screen whether this fragment sits inside
					// UserCenterActivityEx.
					if(activity instanceof UserCenterActivityEx){
						intent.putExtra("isBuy", true);
					}else{
						intent.putExtra("isBuy", false);
					}
					
					intent.setClass(activity, FavoriateCinemaActivity.class);
					startActivity(intent);	
					
				}else if("我的会员卡".equals(functionName)){
					intent.setClass(activity, MemberCenterActivity.class);
					startActivity(intent);
					
				}else if("第三方管理".equals(functionName)){
					intent.setClass(activity, TheThirdManagerActivity.class);
					// Passes the third-party auth object loaded with the phone number; it stays
					// null until LOAD_USER_CREDENTIALS_SUCCESS has run.
					intent.putExtra(AUTHEROBJECT, autherObject);
					startActivityForResult(intent, REQUEST_CODE_FOR_THIRD);
					
				}else if("我的积分".equals(functionName)){
					intent.setClass(activity, MyPointsActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		  searchET.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
										
					// Non-blank text filters the session cities and switches the popup to the
					// filtered names; blank text restores the full list and turns search mode off.
					if(s!=null&&!"".equals(s.toString().trim())){
						searchHint.setVisibility(View.GONE);
						searchLocations = AndroidUtil.SearchLocationObject(s.toString().trim(), SessionManager.listLocations);
						locationSearchList.clear();
						for(LocationObject l:searchLocations){
							locationSearchList.add(l.getCityName());
						}
						popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, locationSearchList);
						isSearchLocation = true;
					}else{
						searchHint.setVisibility(View.VISIBLE);
						popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, locationList);
						isSearchLocation = false;
					}
				}
			});
		  
		  popup.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					
					// isShowLocation picks which list the clicked position indexes; for cities,
					// isSearchLocation picks between the full and the filtered list.
					if(!isShowLocation){
						selectCinemaInt = arg2;
						cinemaName.setText(cinemaList.get(arg2));
					}else{
						//按城市列表查找
						if(!isSearchLocation){
							selectLocationName = locationList.get(arg2);
							locationName.setText(selectLocationName);
							// Choosing a city immediately queries its cinemas, which resets the
							// cinema choice to the first one when the reply arrives.
							CinemaExHelper.getInstance().qryCinemas(activity,
									handler, selectLocationName);
						}else{
							//按搜索城市列表查找
							selectLocationName = locationSearchList.get(arg2);
							locationName.setText(selectLocationName);
							CinemaExHelper.getInstance().qryCinemas(activity,
									handler, selectLocationName);
						}
					}
					
					popup.dismiss();
				}
			});
		  
	}
	private List<String> locationList = new ArrayList<String>();
	private List<LocationObject> searchLocations;
	private List<String> locationSearchList = new ArrayList<String>();
	private List<String> cinemaList = new ArrayList<String>();
	private String selectLocationName;
	/**
	 * -1 means no cinema list has been loaded yet; member-card login then stops with a toast
	 * instead of reading the map.
	 */
	private int selectCinemaInt = -1;
	private boolean isSearchLocation = false; 
	private boolean isShowLocation = true;
	
	private void initAdapter(){
		// Creates the adapter once; on later calls it hands the current lists to the existing
		// adapter and refreshes it.
		if (userCLAdapter == null) {
			userCLAdapter = new UserCenterListAdapter(activity, opeartionList,
					opeartionMap);
			opeartionListView.setAdapter(userCLAdapter);
		}else{
			userCLAdapter.setDates(opeartionList,
					opeartionMap);
			userCLAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void initPoupAdapter(RelativeLayout layout,List<String> list,boolean showSearchLayout){
		if(showSearchLayout){
			searchLayout.setVisibility(View.VISIBLE);
		}else{
			searchLayout.setVisibility(View.GONE);
		}
		popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, list);
		// The popup is as wide as the anchor layout and half the screen tall; on a 1920 px tall
		// screen it is 960 px high.
		popup.setWinSize(layout.getWidth(), (AndroidUtil.getScreenSize(activity).y/2));
	}
	
	private void initAnimation(){
		// 102 dp is how far the account row slides: down from -102 dp to 0 when the city and
		// cinema row appears, and back up when it goes.
		int layoutHeight = AndroidUtil.dpToPx(102, activity);
		layoutVisAnimation = new TranslateAnimation(0, 0,-layoutHeight, 0);
		layoutVisAnimation.setDuration(300);
		layoutInVisAnimation = new TranslateAnimation(0, 0,0, -layoutHeight);
		layoutInVisAnimation.setDuration(300);
		// The slide-up hides the city and cinema row only when it ends, so the row stays visible
		// while the account row moves over it.
		layoutInVisAnimation.setAnimationListener(listen);
		
		// Moves the tab highlight right by selectImageWidth (73 dp); setFillAfter keeps it there
		// after the animation ends.
		mbcSelectAnimation = new TranslateAnimation(0, selectImageWidth,0, 0);
		mbcSelectAnimation.setDuration(300);
		mbcSelectAnimation.setFillAfter(true);
		
		normalLoginAnimation = new TranslateAnimation(selectImageWidth, 0,0, 0);
		normalLoginAnimation.setDuration(300);
		normalLoginAnimation.setFillAfter(true);
	}
	
	
	private Animation.AnimationListener listen = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			selectCityCinemaLayout.setVisibility(View.GONE);
			
		}
	};


	@SuppressWarnings("deprecation")
	private void initData(){
		// Restores the last chosen city from preferences; GETLOCATION_ONPOST keeps it instead of
		// defaulting to the first city.
		selectLocationName = SharedPreferencesService.getLocal(activity);
		
		memberCardLogin.setSelected(true);
		userLogin.setSelected(false);
		
		//如果配置为 "禁止会员卡登录"，则直接隐藏会员卡登录按钮
		if(SessionManager.appConfig!=null){
			if("Y".equals(SessionManager.appConfig.getMBCLoginForbidden())){
				memberCardLogin.setVisibility(View.GONE);
			}
		}
		selectImageWidth = AndroidUtil.dpToPx(73, activity);
		selectCityCinemaLayout.setVisibility(View.GONE);
		// Called with false, so the non-all-in-one branch never starts a query here; only the
		// all-in-one setup takes effect.
		initMemberCardLogin(false);
	}
	
	// 返回true表示需要查询地区列表
	private boolean initMemberCardLogin(boolean isJump){
		// 区别影院购票和非影院购票，使用配置
		 if(SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getMBCAllInOne())){
				locationLayout.setVisibility(View.GONE);
				cinemaLayout.setVisibility(View.GONE);
				selectCinemaInt = 0;
				List<Cinema> cinemas = new ArrayList<Cinema>();
				Cinema cinema = new Cinema();
				cinema.setLinkId("113");
				cinemas.add(cinema);
				SessionManager.locationCinemaMap.put(selectLocationName, cinemas);
				return false;
			}else{
				//判断配置是否为空，地区是否为空
				if(SessionManager.appConfig != null && SessionManager.appConfig.getAppCity() != null && !"".equals(SessionManager.appConfig.getAppCity()) && selectLocationName.equals(SessionManager.appConfig.getAppCity()) && isJump){
					locationLayout.setEnabled(false);
					locationName.setText(selectLocationName);
					CinemaExHelper.getInstance().qryCinemas(activity, handler, selectLocationName);
					return false;
				}else{
					return true;
				}
			}		
	}
	
	
	
	// 调用加载手机号码
	private void loadPhone() {
		// Reuses one helper across phone loads; its result arrives as the LOAD_USER_CREDENTIALS
		// messages.
		if (userAuthHelper == null) {
			userAuthHelper = new UserAuthHelper(activity, handler, false);
		}
		userAuthHelper.loadUserCredentials();
	}

	private List<String> initOpeartionList(List<String> opeartionList){
		opeartionList.clear();
		opeartionList.add(MYORDERS);
		opeartionList.add(FREQUENTLYGO);
		opeartionList.add(MEMBERCENTER);
		// The third-party entry is added only when ShowThirdLogin is "Y"; with a missing config it
		// is left out, the reverse of how initView treats the buttons.
		if(SessionManager.appConfig!=null){
			if("Y".equals(SessionManager.appConfig.getShowThirdLogin())){
				opeartionList.add(THIRDMANAGER);
			}
		}
		
		return opeartionList;
	}
	
	private LinkedHashMap<String, String> initOpeartionMap(LinkedHashMap<String, String> opeartionMap){
		opeartionMap.clear();
		opeartionMap.put(MYORDERS, "我的订单");
		opeartionMap.put(FREQUENTLYGO, "常去影院");
		opeartionMap.put(MEMBERCENTER, "我的会员卡");
		if(SessionManager.appConfig!=null){
			if("Y".equals(SessionManager.appConfig.getShowThirdLogin())){
				opeartionMap.put(THIRDMANAGER, "第三方管理");
			}
		}
		return opeartionMap;
	}
	
	// 自动登录
	private void autoLogin() {
		// Skips the work if the delayed call arrives after the fragment was detached.
		if (this.isAdded()) {
			if (SessionManager.getLoginUser() == null) {
				User user = SharedPreferencesService.getUser(activity);
				UserAuthHelper helper = new UserAuthHelper(activity,
						handler, true);

				// A saved ali user signs in again with its stored token; every other saved user
				// signs in with its auth id.
				if (user.getUserType() == UserCredentialType.OAUTH_ALIPAY) {
					//支付宝使用token重新登录
					helper.userAuth(user.getUserType(), "",
							user.getToken());
				}else {
					helper.userAuth(UserCredentialType.AUTH_ID,
							user.getAuthId(), "");
				}
				
				//保存自动登录标识为true
				AutoLoginType autoLoginType = SharedPreferencesService.gettype(activity);
				autoLoginType.setAutoLogin(true);
				SharedPreferencesService.savetype(activity, autoLoginType);
			}
			// Runs before the async login answers, so it may show the login form first;
			// LOGIN_SUCCESS later calls initViewDate again to switch panels.
			initViewDate();
		}
	}

	private void initViewDate() {
		// Handler messages can arrive before onCreateView has found these views, so it returns
		// quietly then.
		if(loginLayout == null || userCenterLayout == null || accountET == null || passET==null){
			return;
		}
		User user = SessionManager.getLoginUser();
		if (user != null) {
			loginLayout.setVisibility(View.GONE);
			userCenterLayout.setVisibility(View.VISIBLE);
			initUserMessage(user);
			initListView();
			loadPhone();
		} else {
			User SharedPreferencesUser = SharedPreferencesService
					.getUser(activity);
			
			// Prefills the last used account name and always clears the password field.
			account = SharedPreferencesUser. getUserName();
			password="";			
			accountET.setText(account);
			passET.setText(password);			
			
			loginLayout.setVisibility(View.VISIBLE);
			userCenterLayout.setVisibility(View.GONE);
			if (userAuthHelper == null) {
				userAuthHelper = new UserAuthHelper(activity, handler, false);
			}
			if (aliHelper == null) {
				aliHelper = new AliAuthHelper(activity, handler);
			}
			
		}
	}

	private void initUserMessage(User user) {
		userNameTView.setText(user.getUserName());
		// Shows the nearest valid ticket from the local database, or hides the latest-order row
		// when there is none.
		List<TicketObject> listTicket = offLineDataBase.searchValidTicket();
		TicketObject selectTicketO = UserHelper.getInstance().selectNearestTicket(
				listTicket);
		if (selectTicketO != null) {
			ticketOrdersMLaout.setVisibility(View.VISIBLE);
			filmNameTView.setText(selectTicketO.getFilmName());
			String time = selectTicketO.getShowTime();
			showTimeTView.setText(time);
			confirmIdTview.setText(selectTicketO.getConfirmationId());
		} else {
			ticketOrdersMLaout.setVisibility(View.GONE);
		}
	}

	private void initListView() {
		if (userCLAdapter == null) {
			userCLAdapter = new UserCenterListAdapter(activity, opeartionList,
					opeartionMap);
			opeartionListView.setAdapter(userCLAdapter);
		}
	}
	
	//跳转到用户绑定界面
	private void gotoUserBindActivity(UserCredentialType userCredentialType,String identifier,String password,String nickname,String name){
		
		Intent intent = new Intent();
		// The binding screen receives the third-party credential type and identity so it can link
		// them to an account.
		intent.putExtra("UserCredentialType", userCredentialType);
		intent.putExtra("UserCredential", identifier);
		//密码
		intent.putExtra("Password", password);
		//昵称
		intent.putExtra("nickname", nickname);
		//真实姓名
		intent.putExtra("name", name);
		intent.setClass(activity,
				UserBindActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FOR_BINDING);
	}
	
	/**
	 * Tracks the active login tab; account-login handling and member-card handling in onClick
	 * branch on it.
	 */
	private boolean isSelectMBCLogin = false;
	@Override
	public void onClick(View v) {
		if (v == loginEnsure) {
			if (!AndroidUtil.isEmpty(account) && !AndroidUtil.isEmpty(password)) {
				
				if(!isSelectMBCLogin){
					UserCredentialType credentialType = UserCredentialType.GWACCOUNT;
					
					// The account text is tested as a mobile number first, then as an email, and
					// otherwise treated as a plain account name.
					if (AndroidUtil.validateMoblie(account)) {
						credentialType = UserCredentialType.PHONE;
					} else if (AndroidUtil.validateEmail(account)) {
						credentialType = UserCredentialType.EMAIL;
					} else {
						credentialType = UserCredentialType.GWACCOUNT;
					}
					saveType(credentialType);
					if (userAuthHelper == null) {
						userAuthHelper = new UserAuthHelper(activity,
								handler, false);
					}
					
					userAuthHelper.userAuth(credentialType,
							account, password);
					
				}else{
					String linkId;
					// All-in-one mode always uses the fixed link id stored by initMemberCardLogin;
					// otherwise a city list and a loaded cinema list are both required.
					if(SessionManager.appConfig!=null&&"Y".equals(SessionManager.appConfig.getMBCAllInOne())){
						linkId = "113";
					}else{
						if(AndroidUtil.isEmpty(SessionManager.listLocations)){
							AndroidUtil.showToast(activity, "暂无可选择地区");
							return;
						}
						if(selectCinemaInt==-1){
							AndroidUtil.showToast(activity, "该地区暂无影院");
							return;
						}
						// The link id comes from the cinema at selectCinemaInt in the chosen
						// city's list, the index set by the query reply or the popup.
						linkId = SessionManager.locationCinemaMap
								.get(selectLocationName).get(selectCinemaInt).getLinkId();
					}
					if (memberCardHelper == null) {
						memberCardHelper = new MemberCardAuthHelper(activity);
					}
					saveType(UserCredentialType.MEMBERCARD);
					memberCardHelper.setParams(linkId, account, password, handler, false);
					memberCardHelper.authorize();
				}
			} else {
				if(!(activity==null||activity.isFinishing())){
					AndroidUtil.showToast(activity, "请输入用户名密码");
				}
			}

		} else if (v == qqLogin) {
			// Each third-party button shows a loading dialog first; AUTH_COMPLETE or
			// AUTH_CANCELLED from the handler closes it.
			AndroidUtil.ShowLoadingDialog(activity, null, false);
			if (qqShareSDKHelper == null) {
				qqShareSDKHelper = new ShareSDKAuthHelper(activity, "QZone",
						handler);
			}
			qqShareSDKHelper.setIsLogin(true);
			// 调用第三方插件
			qqShareSDKHelper.showUser();
			saveType(UserCredentialType.OAUTH_TENCENT);
		} else if (v == sinaLogin) {
			AndroidUtil.ShowLoadingDialog(activity, null, false);
			if (sinaShareSDKHelper == null) {
				sinaShareSDKHelper = new ShareSDKAuthHelper(activity,
						"SinaWeibo", handler);
			}
			sinaShareSDKHelper.setIsLogin(true);
			sinaShareSDKHelper.showUser();
			saveType(UserCredentialType.OAUTH_SINA);
		} else if (v == aliLogin) {
			AndroidUtil.ShowLoadingDialog(activity, null, false);
			if (aliHelper == null) {
				aliHelper = new AliAuthHelper(activity, this.handler);
			}
			aliHelper.authorize();
			saveType(UserCredentialType.OAUTH_ALIPAY);
		} else if (v == memberCardLogin) {
			
			// Repeat taps on the active tab only clear the fields. The slide animations and
			// location query run only on a real switch. A missing appConfig counts as not
			// all-in-one, as elsewhere.
			if(!isSelectMBCLogin){
				isSelectMBCLogin = true;
				// 区别影院购票和非影院购票，使用配置
				if(SessionManager.appConfig == null || !"Y".equals(SessionManager.appConfig.getMBCAllInOne())){
					selectCityCinemaLayout.setVisibility(View.VISIBLE);
					userLoginLayout.startAnimation(layoutVisAnimation);
				}else{
					selectCityCinemaLayout.setVisibility(View.GONE);
				}
				memberCardLogin.setTextColor(getResources().getColor(R.color.white));
				userLogin.setTextColor(getResources().getColor(R.color.black));
				memberCardLogin.setSelected(true);
				userLogin.setSelected(false);
				selectImageView.startAnimation(mbcSelectAnimation);
				// Only a true return, meaning the city is not fixed by config, triggers a full
				// city query; its reply fills the popup list.
				if(initMemberCardLogin(true)){
					CinemaExHelper.getInstance().qryLocations(activity, handler);
				}
			}
			clearAccountPass();
		} else if (v == userLogin) {

			if(isSelectMBCLogin){
				isSelectMBCLogin = false;
				if(SessionManager.appConfig == null || !"Y".equals(SessionManager.appConfig.getMBCAllInOne())){
					userLoginLayout.startAnimation(layoutInVisAnimation);
				}
				memberCardLogin.setTextColor(getResources().getColor(R.color.black));
				userLogin.setTextColor(getResources().getColor(R.color.white));
				memberCardLogin.setSelected(false);
				userLogin.setSelected(true);
				selectImageView.startAnimation(normalLoginAnimation);
			}
			clearAccountPass();
			 
		} else if (v == register) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserRegisterActivity.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_REGISTER);
			saveType(UserCredentialType.AUTH_ID);
		} else if (v == forgetPassWork) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ResetPasswordActivity.class);
			startActivity(intent);
		} else if (v == custom) {

			Intent intent = new Intent();
			intent.putExtra(PHONENUM, phoneTView.getText());
			intent.setClass(getActivity(), PerSonalSettingActivity.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_PERSONALSETTING);
		} else if (v == moreButton) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MoreActivity.class);
			startActivity(intent);
		} else if (v == phoneTView) {
			String phoneTvStr = phoneTView.getText().toString();
			// The phone row acts only when it shows the failure text (reload) or the unbound text
			// (go to binding); a shown number does nothing.
			if ("点击重新获取".equalsIgnoreCase(phoneTvStr)) {
				loadPhone();
			} else if ("未绑定".equalsIgnoreCase(phoneTvStr)) {
				skipToBinding();
			}
		} else if(v == locationLayout){
			popup.dismiss();
			isShowLocation = true;
			// The city popup reopens on the filtered list if a search is still active, so the
			// shown rows match the positions the item listener expects.
			if(isSearchLocation){
				initPoupAdapter(locationLayout,locationSearchList,isShowLocation);
			}else{
				initPoupAdapter(locationLayout,locationList,isShowLocation);
			}
			popup.show(locationLayout);
			
		}else if(v == cinemaLayout){
			popup.dismiss();
			isShowLocation = false;
			// The cinema popup is sized from locationLayout, and a fresh cinema query runs while
			// it is open, replacing the list and resetting the choice to the first cinema.
			initPoupAdapter(locationLayout,cinemaList,isShowLocation);
			popup.show(cinemaLayout);
			CinemaExHelper.getInstance().qryCinemas(activity, handler, selectLocationName);
		}
		// 如果软键盘在显示的话，就把它隐藏掉
		AndroidUtil.hideSoftInputMethod(activity);
	}
	//跳转到绑定手机界面
	private void skipToBinding() {
		Intent intent = new Intent();
		intent.setClass(activity,
				BindingPhoneActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FOR_BINDING);

	}

	private void clearAccountPass() {
		account="";
		password="";
		accountET.setText(account);
		passET.setText(password);
	}

	/**
	 * Records which credential type the user is trying, with auto-login off, so a later autoLogin
	 * knows how to sign in again.
	 */
	private void saveType(UserCredentialType type) {
		AutoLoginType autoLoginType = new AutoLoginType();
		autoLoginType.setAutoLogin(false);
		autoLoginType.setLoginType(type.toString());
		SharedPreferencesService.savetype(getActivity(), autoLoginType);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			
			switch (requestCode) {
			case REQUEST_CODE_FOR_THIRD:// 返回第三方列表，绑定
				// Coming back from third-party management drops the cached auth object; the next
				// phone load supplies a new one.
				autherObject = null;
				break;
			case REQUEST_CODE_FOR_REGISTER:// 请求用户注册结束后，要进行自动登录操作
				// After registration the returned account and password are used at once to sign
				// in, always as GWACCOUNT.
				String account = data.getStringExtra("account");
				String password = data.getStringExtra("password");
				if (userAuthHelper == null) {
					userAuthHelper = new UserAuthHelper(this.getActivity(), handler, false);
				}
				userAuthHelper.userAuth(UserCredentialType.GWACCOUNT, account, password);	
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
