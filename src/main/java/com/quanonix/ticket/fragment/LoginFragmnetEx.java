/*
 * Runs the login screen, which offers account login, member-card login and third-party login. Each
 * button and view is wired to the shared onClick. Work that takes time is handed to helper
 * objects, which report back as messages to MyHandler. MyHandler then updates the location and
 * cinema lists, shows or hides the loading dialog, or closes the host activity on success.
 * Member-card login adds a location picker and a cinema picker in one popup. Fields such as
 * isSelectMBCLogin, isShowLocation, isSearchLocation and selectCinemaInt record which list the
 * popup shows and which cinema a login will use.
 */
package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.ResetPasswordActivity;
import com.quanonix.ticket.activity.UserBindActivity;
import com.quanonix.ticket.activity.UserRegisterActivity;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.helper.CinemaExHelper;
import com.quanonix.ticket.helper.auth.AliAuthHelper;
import com.quanonix.ticket.helper.auth.MemberCardAuthHelper;
import com.quanonix.ticket.helper.auth.ShareSDKAuthHelper;
import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.model.AutherObject;
import com.quanonix.ticket.model.AutoLoginType;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;
import com.quanonix.ticket.widget.ChangeableEditText;
import com.quanonix.ticket.widget.CustomPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: LoginFragmnetEx. <br/>
 * Function: 登录模块（新加会员卡登录）. <br/>
 */
public class LoginFragmnetEx extends BaseFragment implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * finished binding from a finished registration.
	 */
	private final int REQUEST_CODE_FOR_BINDING = 1002;
	private final int REQUEST_CODE_FOR_REGISTER = 1004;

	/**
	 * Created in onCreate and handed to every helper, so all helper results come back through this
	 * one handler.
	 */
	private MyHandler handler;
	private FragmentActivity activity;
	private Button loginEnsure;
	private Button qqLogin;
	private Button sinaLogin;
	private Button aliLogin;
	private TextView userLogin;// 用户登录
	private TextView memberCardLogin;// 会员卡登录
	private TextView register;// 用户注册
	private TextView forgetPassWork;// 忘记密码
	private Button back;
	/**
	 * Decides whether loginEnsure sends the credentials to the member-card helper or to the user
	 * auth helper; it changes only through the memberCardLogin and userLogin tabs.
	 */
	private boolean isSelectMBCLogin = false;// 是否选择了会员卡登录

	private LinearLayout loginLayout;
	private ChangeableEditText accountET;
	private ChangeableEditText passET;
	private LinearLayout userLoginLayout;
	private RelativeLayout otherTipsRelativeLayout;
	private TextView locationName;
	private RelativeLayout locationLayout;
	private TextView cinemaName;
	private RelativeLayout cinemaLayout;
	private CustomPopupWindow popup;
	private View popupSearchView;
	private ImageView selectImageView;
	
	private LinearLayout selectCityCinemaLayout;

	/**
	 * The slide animations are built in initAnimation from sizes that initData computes first.
	 */
	private TranslateAnimation layoutVisAnimation;// 下拉动画
	private TranslateAnimation layoutInVisAnimation;// 上拉动画
	private TranslateAnimation mbcSelectAnimation;
	private TranslateAnimation normalLoginAnimation;
	/**
	 * Horizontal distance in pixels that the tab highlight image moves, set in initData from 73dp.
	 */
	private int selectImageWidth;

	private EditText searchET;// 查询的输入框
	private RelativeLayout searchLayout;// 查询界面布局
	private RelativeLayout searchHint;// 提示栏

	private UserAuthHelper userAuthHelper;
	private AliAuthHelper aliHelper;
	private ShareSDKAuthHelper qqShareSDKHelper;
	private ShareSDKAuthHelper sinaShareSDKHelper;
	private MemberCardAuthHelper memberCardHelper;

	/**
	 * Kept up to date by the text watchers on the two input fields, so onClick reads these and
	 * never queries the views.
	 */
	private String account;
	private String password;
	private AutherObject autherObject = null;

	/**
	 * Holds the result of the latest non-empty search; locationSearchList is built from it in the
	 * same order, so popup positions match.
	 */
	private List<LocationObject> searchLocations;// 查询出的地区
	private String selectLocationName;// 选择出的地区名
	/**
	 * -1 means no cinema is selected, and member-card login refuses to run in that state;
	 * otherwise it is an index into the cinema list stored for selectLocationName.
	 */
	private int selectCinemaInt = -1;// 选择的影院标号
	/**
	 * When true, a position picked in the location popup is looked up in locationSearchList rather
	 * than locationList.
	 */
	private boolean isSearchLocation = false;// 是否查询地区
	private boolean isShowLocation = true;// 弹出框显示的是地区还是影院："地区true；影院false"
	private List<String> locationList = new ArrayList<String>();
	private List<String> locationSearchList = new ArrayList<String>();
	private List<String> cinemaList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before onCreateView runs, because initMemberCardLogin may already
		// pass it to a cinema query there.
		handler = new MyHandler(this);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order below matters: listeners need the views from initView, and initAnimation needs
		// selectImageWidth, which initData sets.
		View view = inflater.inflate(R.layout.fragment_login_ex, container, false);
		initView(view);
		initListen();
		initData();
		initAnimation();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getFragmentManager().saveFragmentInstanceState(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to the screen reloads the saved user name and
		// clears the password.
		initViewDate();
		MobclickAgent.onPageStart("LoginFragmnetEx");
	}

	@Override
	public void onPause() {
		// Closes any loading dialog a helper left open, so it does not outlive the visible
		// fragment.
		AndroidUtil.cancellLoadingDialog();
		super.onPause();
	}

	private void initView(View view) {

		otherTipsRelativeLayout = (RelativeLayout) view.findViewById(R.id.fu_other_rl);
		loginEnsure = (Button) view.findViewById(R.id.fu_ensure);
		qqLogin = (Button) view.findViewById(R.id.fu_user_login_qq);
		sinaLogin = (Button) view.findViewById(R.id.fu_user_login_sina);
		aliLogin = (Button) view.findViewById(R.id.fu_user_login_ali);
		userLogin = (TextView) view.findViewById(R.id.btn_user_login);
		memberCardLogin = (TextView) view.findViewById(R.id.btn_membercard_login);
		register = (TextView) view.findViewById(R.id.fu_register);
		forgetPassWork = (TextView) view.findViewById(R.id.fu_reset);
		accountET = (ChangeableEditText) view.findViewById(R.id.fu_account);
		passET = (ChangeableEditText) view.findViewById(R.id.fu_pass);
		accountET.setLabelText("账号：");
		passET.setLabelText("密码：");
		passET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
		selectImageView = (ImageView) view.findViewById(R.id.btn_user_ivBg);
		selectCityCinemaLayout = (LinearLayout) view.findViewById(R.id.ll_membercard_login);
		userLoginLayout = (LinearLayout) view.findViewById(R.id.ll_user_login);
		userLoginLayout = (LinearLayout) view.findViewById(R.id.ll_user_login);
		locationName = (TextView) view.findViewById(R.id.amcl_location);
		cinemaName = (TextView) view.findViewById(R.id.amcl_cinema);
		locationLayout = (RelativeLayout) view.findViewById(R.id.amcl_location_layout);
		cinemaLayout = (RelativeLayout) view.findViewById(R.id.amcl_cinema_layout);
		// The popup content is inflated on its own with no parent; the search box, its hint and
		// the list all live inside this popup, not in the fragment layout.
		popupSearchView = LayoutInflater.from(activity).inflate(R.layout.member_card_login_popup_layout, null);
		searchET = (EditText) popupSearchView.findViewById(R.id.searchEditer);
		searchLayout = (RelativeLayout) popupSearchView.findViewById(R.id.searchLayout);
		searchHint = (RelativeLayout) popupSearchView.findViewById(R.id.searchHint);
		// A single popup serves both pickers; isShowLocation records which list it is showing.
		popup = new CustomPopupWindow(activity, popupSearchView, 0, 0);
		back = (Button) view.findViewById(R.id.headerBack);

	}

	private void initListen() {
		back.setOnClickListener(this);
		loginEnsure.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		aliLogin.setOnClickListener(this);

		// When the config flag is "N", the three third-party buttons and their caption are hidden;
		// with no config loaded they stay visible.
		if (SessionManager.appConfig != null && "N".equals(SessionManager.appConfig.getShowThirdLogin())) {
			qqLogin.setVisibility(View.GONE);
			sinaLogin.setVisibility(View.GONE);
			aliLogin.setVisibility(View.GONE);
			otherTipsRelativeLayout.setVisibility(View.GONE);
		}

		userLogin.setOnClickListener(this);
		memberCardLogin.setOnClickListener(this);
		register.setOnClickListener(this);
		forgetPassWork.setOnClickListener(this);

		locationLayout.setOnClickListener(this);
		cinemaLayout.setOnClickListener(this);

		accountET.requestEditTextFocus();
		accountET.setTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed on each edit, so input made only of spaces counts as empty when onClick
				// checks it.
				account = s.toString().trim();
			}
		});

		passET.setTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				password = s.toString().trim();

			}
		});

		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty query filters the global location list by name, shows the matches,
				// and switches item lookups to the filtered list; clearing the query brings back
				// the hint and the full list.
				if (s != null && !"".equals(s.toString().trim())) {
					searchHint.setVisibility(View.GONE);
					searchLocations = AndroidUtil.SearchLocationObject(s.toString().trim(), SessionManager.listLocations);
					locationSearchList.clear();
					for (LocationObject l : searchLocations) {
						locationSearchList.add(l.getCityName());
					}
					popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, locationSearchList);
					isSearchLocation = true;
				} else {
					searchHint.setVisibility(View.VISIBLE);
					popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, locationList);
					isSearchLocation = false;
				}
			}
		});

		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The position is read from the list the popup was last filled with: the cinema
				// list, the filtered location list or the full location list.
				if (!isShowLocation) {
					selectCinemaInt = arg2;
					cinemaName.setText(cinemaList.get(arg2));
				} else {
					if (!isSearchLocation) {
						selectLocationName = locationList.get(arg2);
						locationName.setText(selectLocationName);
						// Choosing a location starts a cinema query; when it finishes,
						// QRYCINEMA_ONPOST resets the cinema choice to the first cinema of that
						// location.
						CinemaExHelper.getInstance().qryCinemas(activity, handler, selectLocationName);
					} else {
						selectLocationName = locationSearchList.get(arg2);
						locationName.setText(selectLocationName);
						CinemaExHelper.getInstance().qryCinemas(activity, handler, selectLocationName);
					}
				}

				popup.dismiss();
			}
		});
	}

	/**
	 * Shows the search bar only for the location list, then sizes the popup to the width of the
	 * given row and half the screen height; for example, a 1920px-tall screen gives a 960px popup.
	 */
	private void initPoupAdapter(RelativeLayout layout, List<String> list, boolean searchLayoutVis) {

		if (searchLayoutVis) {
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
		}
		popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, list);
		popup.setWinSize(layout.getWidth(), AndroidUtil.getScreenSize(activity).y / 2);
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {

		// 102dp is the distance the user-login block slides, moving in from above or back out
		// upward.
		int layoutHeigh = AndroidUtil.dpToPx(102, activity);

		layoutVisAnimation = new TranslateAnimation(0, 0, -layoutHeigh, 0);
		layoutVisAnimation.setDuration(300);
		layoutInVisAnimation = new TranslateAnimation(0, 0, 0, -layoutHeigh);
		layoutInVisAnimation.setDuration(300);
		// When the upward slide ends, the listener hides the city and cinema rows, so they
		// disappear only after the animation has finished.
		layoutInVisAnimation.setAnimationListener(listen);

		mbcSelectAnimation = new TranslateAnimation(0, selectImageWidth, 0, 0);
		mbcSelectAnimation.setDuration(300);
		// fillAfter keeps the highlight at its end position after the animation, since the view
		// itself is never moved.
		mbcSelectAnimation.setFillAfter(true);

		normalLoginAnimation = new TranslateAnimation(selectImageWidth, 0, 0, 0);
		normalLoginAnimation.setDuration(300);
		normalLoginAnimation.setFillAfter(true);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// The saved location becomes the default location for member-card login;
		// GETLOCATION_ONPOST replaces it with the first loaded city only when it is empty.
		selectLocationName = SharedPreferencesService.getLocal(activity);

		memberCardLogin.setSelected(false);
		userLogin.setSelected(true);
		if (SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getMBCLoginForbidden())) {
			memberCardLogin.setVisibility(View.GONE);
		}
		selectImageWidth = AndroidUtil.dpToPx(73, activity);
		selectCityCinemaLayout.setVisibility(View.GONE);

		// Because false is passed, only the all-in-one branch can have an effect here, preparing a
		// fixed cinema entry before the user opens member-card login.
		initMemberCardLogin(false);

	}

	/**
	 * 更新会员卡登录视图（内部使用）
	 * @param qryCinema 是否查询影院
	 * @return true查询locations；false影院直接赋值
	 */
	private boolean initMemberCardLogin(boolean qryCinema) {

		// All-in-one mode hides both pickers and stores one cinema with a fixed link id under the
		// current location name, so selectCinemaInt 0 points at it; the return is false, so no
		// location query follows.
		if (SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getMBCAllInOne())) {
			locationLayout.setVisibility(View.GONE);
			cinemaLayout.setVisibility(View.GONE);
			selectCinemaInt = 0;
			List<Cinema> cinemas = new ArrayList<Cinema>();
			Cinema cinema = new Cinema();
			cinema.setLinkId("113");
			cinemas.add(cinema);
			SessionManager.locationCinemaMap.put(selectLocationName, cinemas);
        } else if (SessionManager.appConfig != null
              && SessionManager.appConfig.getAppCity() != null
              && !"".equals(SessionManager.appConfig.getAppCity())
              && selectLocationName.equals(SessionManager.appConfig.getAppCity()) && qryCinema) {
           // When the configured app city equals the current location, the location picker is
           // locked and only cinemas for that city are queried.
           locationLayout.setEnabled(false);
           locationName.setText(selectLocationName);
           CinemaExHelper.getInstance().qryCinemas(activity, handler, selectLocationName);
        } else {
			// true tells the caller it still has to load locations, which then leads to a cinema
			// query for the chosen city.
			return true;
		}
		return false;
	}

	/**
	 * 刷新界面数据
	 */
	private void initViewDate() {
		// 读取已保存的登录信息
		if (loginLayout == null || accountET == null || passET == null) {
			return;
		}
		// The saved user name is filled back in, but the password never is; the user must enter it
		// again.
		User SharedPreferencesUser = SharedPreferencesService.getUser(activity);
		account = SharedPreferencesUser.getUserName();
		password = "";
		accountET.setText(account);
		passET.setText(password);
		loginLayout.setVisibility(View.VISIBLE);

		// 初始化相关帮助实例
		if (userAuthHelper == null) {
			// Created once and reused across resumes; onActivityResult also creates it if it is
			// missing.
			userAuthHelper = new UserAuthHelper(activity, handler, false);
		}
		if (aliHelper == null) {
			aliHelper = new AliAuthHelper(activity, handler);
		}
	}

	/**
	 * Passes the third-party identity from a failed login to the binding screen; when binding
	 * succeeds, onActivityResult closes this screen.
	 */
	private void gotoUserBindActivity(UserCredentialType userCredentialType, String identifier, String password, String nickname, String name) {
		Intent intent = new Intent();
		intent.putExtra("UserCredentialType", userCredentialType);
		intent.putExtra("UserCredential", identifier);
		intent.putExtra("Password", password);
		intent.putExtra("nickname", nickname);
		intent.putExtra("name", name);
		intent.setClass(activity, UserBindActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FOR_BINDING);
	}

	@Override
	public void onClick(View v) {
		if (v == loginEnsure) {
			// Both fields are required; if either is empty, a toast is shown, but only while the
			// activity is not finishing.
			if (!AndroidUtil.isEmpty(account) && !AndroidUtil.isEmpty(password)) {
				if (!isSelectMBCLogin) {
					// 判断登录验证的类型
					UserCredentialType type = UserCredentialType.GWACCOUNT;
					// The credential type comes from the shape of the account: for example, a
					// string that passes validateMoblie is sent as PHONE, an email address as
					// EMAIL, and anything else as GWACCOUNT.
					if (AndroidUtil.validateMoblie(account)) {
						type = UserCredentialType.PHONE;
					} else if (AndroidUtil.validateEmail(account)) {
						type = UserCredentialType.EMAIL;
					} else {
						type = UserCredentialType.GWACCOUNT;
					}

					// Saves the chosen type with auto-login off before sending the request, and
					// the third-party branches below do the same.
					saveType(type);
					userAuthHelper.userAuth(type, account, password);
				} else {
					String linkId;
					if(SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getMBCAllInOne())){
						linkId="113";
					} else {
						// Without loaded locations or a selected cinema there is no link id to
						// send, so the user gets a toast instead of a login attempt.
						if(AndroidUtil.isEmpty(SessionManager.listLocations)){
							AndroidUtil.showToast(activity, "暂无可选择地区");
							return;
						}
						if(selectCinemaInt==-1){
							AndroidUtil.showToast(activity, "该地区暂无影院");
							return;
						}
						// Finds the link id of the selected cinema from the map filled by the
						// cinema query, using selectLocationName and selectCinemaInt as the keys.
						linkId = SessionManager.locationCinemaMap.get(selectLocationName).get(selectCinemaInt).getLinkId();
					}
					if (memberCardHelper == null) {
						memberCardHelper = new MemberCardAuthHelper(activity);
					}
					memberCardHelper.setParams(linkId, account,password, handler);
					memberCardHelper.authorize();

				}
			}else{
				if(activity != null && !activity.isFinishing()){
					AndroidUtil.showToast(activity, "请输入用户名密码");
				}
			}
		} else if (v == qqLogin) {
			// A loading dialog covers the third-party flow; AUTH_COMPLETE or AUTH_CANCELLED in the
			// handler closes it.
			AndroidUtil.ShowLoadingDialog(activity, null, false);
			if (qqShareSDKHelper == null) {
				qqShareSDKHelper = new ShareSDKAuthHelper(activity, "QZone", handler);
			}
			qqShareSDKHelper.setIsLogin(true);
			qqShareSDKHelper.showUser();

			saveType(UserCredentialType.OAUTH_TENCENT);

		} else if (v == sinaLogin) {
			AndroidUtil.ShowLoadingDialog(activity, null, false);
			if (sinaShareSDKHelper == null) {
				sinaShareSDKHelper = new ShareSDKAuthHelper(activity, "SinaWeibo", handler);
			}
			sinaShareSDKHelper.setIsLogin(true);
			sinaShareSDKHelper.showUser();

			saveType(UserCredentialType.OAUTH_SINA);
		} else if (v == aliLogin) {
			AndroidUtil.ShowLoadingDialog(activity, null, false);
			if (aliHelper == null) {
				aliHelper = new AliAuthHelper(activity, handler);
			}
			aliHelper.authorize();

			saveType(UserCredentialType.OAUTH_ALIPAY);
		} else if (v == memberCardLogin) {
			// Nothing happens when member-card login is already selected, apart from clearing the
			// fields below.
			if (!isSelectMBCLogin) {
				isSelectMBCLogin = true;
				// A missing appConfig counts as not all-in-one here and in the userLogin branch,
				// as in the other checks.
				if(SessionManager.appConfig == null || !"Y".equals(SessionManager.appConfig.getMBCAllInOne())){
					// The city and cinema rows are shown at once and the login block slides down;
					// in all-in-one mode the rows stay hidden.
					selectCityCinemaLayout.setVisibility(View.VISIBLE);
					userLoginLayout.startAnimation(layoutVisAnimation);
				} else {
					selectCityCinemaLayout.setVisibility(View.GONE);
				}
				memberCardLogin.setSelected(true);
				userLogin.setSelected(false);
				selectImageView.startAnimation(mbcSelectAnimation);

				// Starts a location query only when initMemberCardLogin has neither filled a fixed
				// cinema nor queried cinemas itself.
				if(initMemberCardLogin(true)){
					CinemaExHelper.getInstance().qryLocations(activity, handler);
				}
			}

			// 清空账号，密码信息
			clearAccountPass();
		} else if (v == userLogin) {
			if (isSelectMBCLogin) {
				isSelectMBCLogin = false;
				if(SessionManager.appConfig == null || !"Y".equals(SessionManager.appConfig.getMBCAllInOne())){
					// Slides the login block back up; the rows are hidden later by the animation
					// listener, not here.
					userLoginLayout.startAnimation(layoutInVisAnimation);
				}
				memberCardLogin.setSelected(false);
				userLogin.setSelected(true);
				selectImageView.startAnimation(normalLoginAnimation);
			}

			// 清空账号，密码信息
			clearAccountPass();
		} else if (v == register) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserRegisterActivity.class);
			// A successful registration returns its account and password, and onActivityResult
			// signs in with them.
			startActivityForResult(intent, REQUEST_CODE_FOR_REGISTER);
			saveType(UserCredentialType.AUTH_ID);
		} else if (v == forgetPassWork) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ResetPasswordActivity.class);
			startActivity(intent);
		} else if (v == locationLayout) {
			popup.dismiss();
			isShowLocation = true;
			if (isSearchLocation) {
				// The location picker keeps any active search, reopening the filtered list instead
				// of the full one.
				initPoupAdapter(locationLayout, locationSearchList, isShowLocation);
			} else {
				initPoupAdapter(locationLayout, locationList, isShowLocation);
			}
			popup.show(locationLayout);
		} else if (v == cinemaLayout) {
			popup.dismiss();
			isShowLocation = false;
			// The popup is sized from the location row and shows the current cinemas at once, then
			// a fresh query replaces the list and resets the selection to the first cinema.
			initPoupAdapter(locationLayout, cinemaList, isShowLocation);
			popup.show(cinemaLayout);

			CinemaExHelper.getInstance().qryCinemas(activity, handler, selectLocationName);
		} else if (v == back) {
			// Closing the screen reports RESULT_OK whether or not the user logged in.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
		}
		// Runs after every click, whichever branch was taken.
		AndroidUtil.hideSoftInputMethod(activity);
	}

	/**
	 * 清空账号密码信息，同时更新视图
	 */
	private void clearAccountPass() {
		account = "";
		password = "";
		accountET.setText(account);
		passET.setText(password);
	}

	/**
	 * Only records how the user last tried to log in, with auto-login off; it does not record
	 * whether the login succeeded.
	 */
	private void saveType(UserCredentialType type) {
		AutoLoginType autoLoginType = new AutoLoginType();
		autoLoginType.setAutoLogin(false);
		autoLoginType.setLoginType(type.toString());
		SharedPreferencesService.savetype(getActivity(), autoLoginType);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and the superclass is called only for
		// RESULT_OK results.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FOR_BINDING:
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				activity.overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
				break;
			case REQUEST_CODE_FOR_REGISTER:
				String account = data.getStringExtra("account");
				String password = data.getStringExtra("password");
				if (userAuthHelper == null) {
					userAuthHelper = new UserAuthHelper(getActivity(), handler, false);
				}
				// Registration results are always sent as GWACCOUNT, whatever the format of the
				// new account name.
				userAuthHelper.userAuth(UserCredentialType.GWACCOUNT, account, password);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Attached only to the slide-up animation, so the city and cinema rows are hidden once the
	 * user-login tab has slid back.
	 */
	private Animation.AnimationListener listen = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			selectCityCinemaLayout.setVisibility(View.GONE);
		}

	};

	/**
	 * Static, holding only a weak reference, so queued helper messages do not keep the fragment
	 * alive; a message that arrives after the fragment has been collected is dropped.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<LoginFragmnetEx> wFragment;

		public MyHandler(LoginFragmnetEx loginFragmentEx) {
			wFragment = new WeakReference<LoginFragmnetEx>(loginFragmentEx);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginFragmnetEx loginFragmentEx = wFragment.get();
			if (loginFragmentEx != null) {
				switch (msg.what) {
				// Both account login and member-card login end the same way: the host activity
				// returns RESULT_OK and closes with the slide-out transition.
				case UserAuthHelper.LOGIN_SUCCESS:
				case MemberCardAuthHelper.MEMBERCARDLOGINSUCCESS:// 登录成功
					loginFragmentEx.activity.setResult(Activity.RESULT_OK);
					loginFragmentEx.activity.finish();
					loginFragmentEx.activity.overridePendingTransition(R.anim.alpha_show_half_second, R.anim.translate_out_from_bottom);
					break;
				case UserAuthHelper.LOGIN_FAILED_FOR_THE_THIRD:// 跳转到用户绑定界面
					// The bundle for a failed third-party login carries the credential type and
					// the user's details, which are passed on to the binding screen.
					Bundle b = (Bundle) msg.obj;
					UserCredentialType userCredentialType = (UserCredentialType) b.getSerializable("usetType");
					String identifier = b.getString("identifier");
					String password = b.getString("password");
					String nickname = b.getString("nickname");
					String name = b.getString("name");

					loginFragmentEx.gotoUserBindActivity(userCredentialType, identifier, password, nickname, name);
					break;
				case UserAuthHelper.LOGIN_FAILED_FOR_GW:
					if(loginFragmentEx.activity != null && !loginFragmentEx.activity.isFinishing()){
						// The server's result code is turned into a display text through
						// AppMessage.
						AndroidUtil.showToast(loginFragmentEx.activity, AppMessage.getAppMessage(((Bundle) msg.obj).getString("result")));
					}
					break;
				case UserAuthHelper.AUTH_PROGRESSING:
					if(loginFragmentEx.activity != null && !loginFragmentEx.activity.isFinishing()){
						AndroidUtil.ShowLoadingDialog(loginFragmentEx.activity, "正在登录", false);
					}
					break;
				case UserAuthHelper.AUTH_COMPLETE:
				case UserAuthHelper.AUTH_CANCELLED:
				case CinemaExHelper.GETLOCATION_CANCEL:
				case CinemaExHelper.QRYCINEMA_CANCEL:
					AndroidUtil.cancellLoadingDialog();
					break;
				case CinemaExHelper.GETLOCATION_PREPARE:// 开始读取地区
					AndroidUtil.ShowLoadingDialog(loginFragmentEx.activity, "正在读取地区", false);
					break;
				case CinemaExHelper.GETLOCATION_ONPOST:// 地区读取成功
					AndroidUtil.cancellLoadingDialog();
					// Rebuilds the full location list from the global session list and drops any
					// search state, so popup positions line up with the new list.
					loginFragmentEx.locationList.clear();
					loginFragmentEx.isSearchLocation = false;
					for (LocationObject l : SessionManager.listLocations) {
						loginFragmentEx.locationList.add(l.getCityName());
					}

					if (AndroidUtil.isEmpty(loginFragmentEx.selectLocationName) && !loginFragmentEx.locationList.isEmpty()) {
						loginFragmentEx.selectLocationName = loginFragmentEx.locationList.get(0);
					}
					loginFragmentEx.locationName.setText(loginFragmentEx.selectLocationName);

					// Loading the locations always goes on to query cinemas for the chosen
					// location, so the cinema row is filled without a tap.
					CinemaExHelper.getInstance().qryCinemas(loginFragmentEx.activity, loginFragmentEx.handler, loginFragmentEx.selectLocationName);
					break;
				case CinemaExHelper.QRYCINEMA_PREPARE:// 开始读取影院
                    AndroidUtil.ShowLoadingDialog(loginFragmentEx.activity, "正在读取影院", false);
					break;
				case CinemaExHelper.QRYCINEMA_ONPOST:// 影院读取成功
					AndroidUtil.cancellLoadingDialog();
					loginFragmentEx.cinemaList.clear();
					// Reads the cinemas stored for the currently selected location; an empty
					// result clears the cinema text and sets selectCinemaInt to -1, which blocks
					// member-card login.
					for (Cinema c : SessionManager.locationCinemaMap.get(loginFragmentEx.selectLocationName)) {
						loginFragmentEx.cinemaList.add(c.getName());
					}
					if (loginFragmentEx.cinemaList.isEmpty()) {
						loginFragmentEx.selectCinemaInt = -1;
						loginFragmentEx.cinemaName.setText("");
						break;
					}
					loginFragmentEx.selectCinemaInt = 0;
					loginFragmentEx.cinemaName.setText(loginFragmentEx.cinemaList.get(0));
					break;
				case AliAuthHelper.FAIL_ALI_MESSAGE:
					AndroidUtil.showToast(loginFragmentEx.activity, msg.obj.toString());
					break;
				case AliAuthHelper.SUCCESS_ALI:
					// After a successful Alipay authorization, the same helper goes on to request
					// the access token.
					loginFragmentEx.aliHelper.getAccessToken();
					break;
				default:
					break;
				}
			}
		}
	}
}
