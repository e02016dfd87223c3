/*
 * Lets a logged-in user bind a member card to a cinema and send the binding to the server in a
 * background task. The user picks a city and a cinema from one shared popup list, or app config
 * hides both pickers and fixes the cinema. The user then enters the card number and password, plus
 * identity details when optional fields are on. City and cinema lists are fetched on first use
 * through AsyncTaskEx, kept in parallel name and object lists, and shown in the same
 * CustomPopupWindow. Flags tell onItemClick which list is showing, and every started task is kept
 * in listTask so onDestroy can cancel it.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MemberCardBindActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	//获取参数
	private Cinema cinemaObject;
	/**
	 * Names shown in the popup; index i matches locations, cinemas or searchLocations at i because
	 * each list is filled from its source in the same order.
	 */
	private List<String> locationList = new ArrayList<String>();
	private List<String> cinemaList = new ArrayList<String>();
	private List<String> locationSearchList = new ArrayList<String>();
	
	/**
	 * Last fetched cinemas for the current city; onItemClick indexes it with the popup position,
	 * and clearCinemaData sets it to null.
	 */
	private List<Cinema> cinemas;
	private List<LocationObject> locations;
	private List<LocationObject> searchLocations;
	/**
	 * Every task started here is added so onDestroy can cancel them all.
	 */
	private List<AsyncTaskEx> listTask;

	/**
	 * Cinema whose link id is sent with the binding; while null, the bind button only shows a
	 * toast.
	 */
	private Cinema currentCinema;
	private String currentCity;
	
	/**
	 * isShowLocation and isShowCinema are set together by the popup methods, so at most one is
	 * true and onItemClick knows which list was tapped.
	 */
	private boolean isShowLocation = false;
	private boolean isShowCinema = false;
	/**
	 * True while the city popup shows filtered results, so taps index locationSearchList instead
	 * of locationList.
	 */
	private boolean isSearchLocation = false;
	/**
	 * Set after the server asks for more details; it forces the optional fields to show and makes
	 * them required on the next bind.
	 */
	private boolean isForceOpen = false;
	private boolean needToUnLock = false;

	private Button backBt;
	private TextView headerTv;
	private View amb_location_layout, amb_cinema_layout;
	private TextView amb_location, amb_cinema,amb_tip;
	private EditText searchET,cardNumEt,cardPassEt,userNameEt,identifyEt,phoneEt;
	private RelativeLayout searchLayout, searchHint;
	private Button amb_ensure,card_apply_extra_bt;
	private View popupSearchView;
	private CustomPopupWindow popup;
	
	private LinearLayout optionalLayout;
	private LinearLayout card_applyExtraLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getParam must run before currentCinema is seeded, and the seeding must come before
		// initView, which reads currentCinema for the cinema label and tip.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_bind);
		getParam(savedInstanceState);
		// The stored city becomes the location label, which getCinemaList later reads as its
		// query.
		currentCity = SharedPreferencesService.getLocal(this);
		listTask = new ArrayList<AsyncTaskEx>();
		
		if(cinemaObject != null && currentCinema == null){
			currentCinema = cinemaObject;
		}
		
		initView();
		initListener();
	}
	
	/**
	 * Intent extras come first for the cinema and the saved Bundle only fills a missing one, but
	 * needToUnLock from a saved Bundle always replaces the intent value.
	 */
	private void getParam(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			cinemaObject = (Cinema) intent.getSerializableExtra("cinemaObject");
			needToUnLock = intent.getBooleanExtra("needToUnLock", false);
		}
		if (savedInstanceState != null) {
			if (cinemaObject == null) {
				cinemaObject = (Cinema) savedInstanceState.get("cinema");
			}
			needToUnLock = savedInstanceState.getBoolean("needToUnLock");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under "cinema", the key getParam reads back from the Bundle.
		outState.putSerializable("cinema", cinemaObject);
		outState.putBoolean("needToUnLock", needToUnLock);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Also re-run from the bind dialog's Positive callback, where it inflates a new popup view and
	 * popup, re-registers click listeners and re-applies config, while the fetched lists are kept.
	 */
	private void initView(){
		backBt = (Button)this.findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);
		headerTv = (TextView)this.findViewById(R.id.headerName);
		headerTv.setText("绑定会员卡");
		//初始化location、cinema弹出框
		popupSearchView = LayoutInflater.from(this).inflate(R.layout.member_card_login_popup_layout, null);
		
		searchET = (EditText)popupSearchView.findViewById(R.id.searchEditer);
		searchLayout = (RelativeLayout)popupSearchView.findViewById(R.id.searchLayout);
		searchHint = (RelativeLayout)popupSearchView.findViewById(R.id.searchHint);
		popup = new CustomPopupWindow(this, popupSearchView, 0, 0);
		popup.setOnItemClickListener(this);
		
		//初始化location、cinema、card、开卡栏位
		amb_location_layout = findViewById(R.id.amb_location_layout);
		amb_location_layout.setOnClickListener(this);
		amb_cinema_layout = findViewById(R.id.amb_cinema_layout);
		amb_cinema_layout.setOnClickListener(this);
		amb_location = (TextView)findViewById(R.id.amb_location);
		amb_location.setText(currentCity);
		// This replaces any cinema passed in, so the binding is always sent with link id "113" in
		// this mode.
		if (SessionManager.appConfig != null
				&& "Y".equals(SessionManager.appConfig.getMBCAllInOne())) {
			// 位置影城都不需显示，影院linkId默认给113
			amb_location_layout.setVisibility(View.GONE);
			amb_cinema_layout.setVisibility(View.GONE);
			currentCinema = new Cinema();
			currentCinema.setLinkId("113");
		}else if(SessionManager.appConfig != null && SessionManager.appConfig.getAppCity() != null && !"".equals(SessionManager.appConfig.getAppCity())){
			//如果appCity有值，则地区不能点击
			amb_location_layout.setEnabled(false);
		}
		amb_cinema = (TextView)findViewById(R.id.amb_cinema);
		if(currentCinema != null){
			amb_cinema.setText(currentCinema.getName());
		}
		cardNumEt = (EditText)findViewById(R.id.amb_account);
		cardPassEt = (EditText)findViewById(R.id.amb_pass);
		//初始化可选栏
		userNameEt = (EditText)findViewById(R.id.amb_name);
		identifyEt =  (EditText)findViewById(R.id.amb_identify);
		phoneEt = (EditText)findViewById(R.id.amb_phone);
		optionalLayout = (LinearLayout)findViewById(R.id.optional_layout);
		
        //是否显示选填信息开关
		if((SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getMemberCardBindingOption())) || isForceOpen){
			optionalLayout.setVisibility(View.VISIBLE);
		}
		//设置绑定按钮、温馨提示
		amb_ensure = (Button) findViewById(R.id.amb_ensure);
		amb_ensure.setOnClickListener(this);
		amb_tip = (TextView)findViewById(R.id.amb_tip);
		//初始化申请开卡
		card_applyExtraLayout = (LinearLayout)findViewById(R.id.card_bindorapplyextra_ll);
		// The apply area is hidden only when the flag is exactly "N"; a missing config or null
		// flag keeps it visible.
		if(SessionManager.appConfig != null && SessionManager.appConfig.getCreateMemberCardFlg() !=null && "N".equals(SessionManager.appConfig.getCreateMemberCardFlg())){
			card_applyExtraLayout.setVisibility(View.GONE);
		}
		card_apply_extra_bt = (Button)findViewById(R.id.card_apply_extra_bt);
		//初始化附加文案，如：温馨提示，绑定会员卡输入框提示
		initFeatureTip();
	}
	
	/**
	 * Picks a cinema-specific tip from the config map by the current link id and falls back to the
	 * general feature text. The card hint uses the config value when it is non-empty and the
	 * string resource otherwise. Re-run after each cinema pick so the tip follows the selection.
	 */
	private void initFeatureTip() {
		//设置温馨提示语和绑定会员卡吗提示语
		if(SessionManager.appConfig != null && SessionManager.appConfig.getBindMemberCardTip() != null){
			if(currentCinema != null && SessionManager.appConfig.getBindMemberCardTip().getCinemaTips() != null && SessionManager.appConfig.getBindMemberCardTip().getCinemaTips().get(currentCinema.getLinkId()) != null ){
				//影院专属提示
				amb_tip.setText((CharSequence) SessionManager.appConfig.getBindMemberCardTip().getCinemaTips().get(currentCinema.getLinkId()));
			}else{
				//通用提示
				amb_tip.setText(SessionManager.appConfig.getBindMemberCardTip().getFeature());
			}
			//如果设置了提示字段
			if(SessionManager.appConfig.getMemberCardBindHint() !=null && !"".equals(SessionManager.appConfig.getMemberCardBindHint())){
				//应用后台设置字段
				cardNumEt.setHint(SessionManager.appConfig.getMemberCardBindHint());
			}else{
				//默认字段
				cardNumEt.setHint(getResources().getString(R.string.membercard_num_hint));
			}
		}else{
			amb_tip.setText("");
			cardNumEt.setHint(getResources().getString(R.string.membercard_num_hint));
		}
	}

	private void initListener() {
		card_apply_extra_bt.setOnClickListener(this);
		// Only afterTextChanged acts. Trimmed non-empty text filters locations and swaps the popup
		// to the matching names. Blank text, such as "  " trimmed to "", restores the full city
		// list.
		searchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null && !"".equals(s.toString().trim())){
					searchHint.setVisibility(View.GONE);
					searchLocations = AndroidUtil.SearchLocationObject(s.toString().trim(),locations);
					//更新弹出框区域
					locationSearchList.clear();
					for (LocationObject l : searchLocations) {
						locationSearchList.add(l.getCityName());
					}
					popup.setAdapter(R.layout.member_card_login_popup_item,R.id.textView, locationSearchList);
					isSearchLocation = true;
				}else{
					searchHint.setVisibility(View.VISIBLE);
					//还原弹出框的区域
					popup.setAdapter(R.layout.member_card_login_popup_item,R.id.textView, locationList);
					isSearchLocation = false;
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		// Location and cinema rows fetch their list only while the cached names are empty; after
		// that the cached list is shown again.
		if (v == backBt) {
			back(false);
		}else if(v == amb_location_layout){
			if(locationList.isEmpty()){
				getLocationList();
			}else{
				popupLocationList();
			}
		}else if(v == amb_cinema_layout){
			if(cinemaList.isEmpty()){
				getCinemaList();
			}else{
				popupCinemaList();
			}
		}else if(v == amb_ensure){
			//点击确定进行绑定
			String cardNum = cardNumEt.getText().toString().trim();
			String cardPass = cardPassEt.getText().toString().trim();
			String identify = identifyEt.getText().toString().trim();
			String name = userNameEt.getText().toString().trim();
			String phone = phoneEt.getText().toString().trim();
			// Checks run in order (cinema, card number, password), so only the first problem is
			// reported.
			if(currentCinema == null){
				//影院为空
				AndroidUtil.showToast(this.getApplicationContext(), "请选择影院!");
			}else if(cardNum.equals("")){
				//会员卡号为空
				AndroidUtil.showToast(this.getApplicationContext(), "会员卡号不能为空!");
			}else if(cardPass.equals("")){
				//会员卡号密码为空
				AndroidUtil.showToast(this.getApplicationContext(), "会员卡号密码不能为空!");
			}else{
				// With optional fields off, key and value stay empty strings and are sent as they
				// are.
				String key = "";
				String value = "";
				//可选信息
				if((SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getMemberCardBindingOption())) || isForceOpen){
					//可选信息手动输入
					if( identify != null && !identify.equals("")){
						if(name != null && !name.equals("")){
							if(phone != null && !phone.equals("")){
								key = "I;N";
								value = identify + ";" + name;
							}else if(name != null && !name.equals("") && identify!= null && !identify.equals("")){
								key = "I;N";
								value = identify + ";" + name;
							}
						}else if(identify != null && !identify.equals("") && phone != null && !phone.equals("")){
							key = "I;M";
							value = identify + ";" + phone;
						}
					}else if(name != null && !name.equals("") && phone != null && !phone.equals("")){
						key = "N;M";
						value = name + ";" + phone;
					}
					if( AndroidUtil.isEmpty(key) || AndroidUtil.isEmpty(value)){
						AndroidUtil.showToast(getApplicationContext(), "选填信息不足！");
						return ;
					}
				}
				bindCardAction(cardNum, cardPass, currentCinema.getLinkId(),key,value);
			}
		}else if(v == card_apply_extra_bt){
			// Opens the card application screen without finishing this one.
			Intent intent = new Intent(this,MemberCardApplyActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		back(false);
	}
	/**
	 * When needToUnLock is set, CLEAR_TOP with SINGLE_TOP brings an existing SelectSeatActivity
	 * forward and closes the activities above it, before this one finishes. RESULT_OK is set only
	 * after a successful bind; otherwise the framework default result stays.
	 */
	private void back(boolean bindSuccess){
		
		if (needToUnLock) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(this, SelectSeatActivity.class);
			startActivity(intent); // 返回选座
		}
		
		if (bindSuccess) {
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the position in whichever adapter is showing, so the search flag picks the list
		// to index.
		if(isShowLocation){
			if(currentCity != null && currentCity == locationList.get(arg2)){
				//不做处理
			}else{
				if(!isSearchLocation){
					//清空影院数据
					clearCinemaData();
					currentCity = locationList.get(arg2);
					amb_location.setText(locationList.get(arg2));
					getCinemaList();
				}else{
					//清空影院数据
					clearCinemaData();
					currentCity = locationSearchList.get(arg2);
					amb_location.setText(locationSearchList.get(arg2));
					getCinemaList();
				}
			}
		}else if(isShowCinema){
			if(currentCinema != null && cinemas.get(arg2).getLinkId() == currentCinema.getLinkId()){
				//不做处理
			}else{
				// cinemas and cinemaList share indexes, so the same position gives both the object
				// and its shown name; the tip is then refreshed for the new cinema.
				currentCinema = cinemas.get(arg2);
				amb_cinema.setText(cinemaList.get(arg2));
				initFeatureTip();
			}
		}
		// The popup closes after every tap, including taps that change nothing.
		popup.dismiss();
	}
	
	private void initMemberCardBindTip() {
		if(currentCinema != null && currentCinema.getLinkId().equals("719")){
			amb_tip.setText(getResources().getString(R.string.bind_card_notice_719));
		}else{
			amb_tip.setText("");
		}
	}

	/**
	 * Emptying the cached names makes the next cinema-row click fetch again, and clearing
	 * currentCinema blocks binding until a new cinema is chosen.
	 */
	private void clearCinemaData(){
		cinemaList.clear();
		cinemas = null;
		currentCinema = null;
		amb_cinema.setText("");
	}
	
	/**
	 * One popup serves both lists, so it is dismissed and the flags are set before the adapter
	 * changes. Its width matches the anchor row and its height is half the screen height, e.g. 960
	 * pixels on a 1920-pixel-tall screen.
	 */
	private void popupLocationList() {
		//弹出地区选择列表
		popup.dismiss();
		isShowLocation = true;
		isShowCinema = false;
		//显示搜索框
		searchLayout.setVisibility(View.VISIBLE);
		
		if(isSearchLocation){
			popup.setAdapter(R.layout.member_card_login_popup_item,R.id.textView, locationSearchList);
		}else{
			popup.setAdapter(R.layout.member_card_login_popup_item,R.id.textView, locationList);
		}
		// 显示窗口
		popup.setWinSize(amb_location_layout.getWidth(),AndroidUtil.getScreenSize(this).y /2);
		popup.show(amb_location_layout);
	}
	
	private void popupCinemaList() {
		popup.dismiss();
		isShowLocation = false;
		isShowCinema = true;
		//隐藏搜索框
		searchLayout.setVisibility(View.GONE);
		// 显示窗口
		popup.setAdapter(R.layout.member_card_login_popup_item,R.id.textView, cinemaList);
		popup.setWinSize(amb_cinema_layout.getWidth(),AndroidUtil.getScreenSize(this).y /2);
		popup.show(amb_cinema_layout);
	}
	
	/**
	 * The loading dialog opened in onPreExecute is closed on both cancel and completion. A null
	 * result only shows a toast and leaves locationList empty, so the next click tries again; on
	 * success the popup opens by itself.
	 */
	private void getLocationList() {
		
		AsyncTaskEx<Void, Void, List<LocationObject>> locationTask = new AsyncTaskEx<Void, Void, List<LocationObject>>(this,false) {
			@Override
			protected List<LocationObject> doInBackground(Void... params) throws Exception { 
				List<LocationObject> listCity = CinemaService.qryLocation();
					return listCity;
			}
			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardBindActivity.this, "正在加载...", false);
				super.onPreExecute();
			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}
			
			@Override
			protected void onPostExecute(List<LocationObject> listCity) {
				AndroidUtil.cancellLoadingDialog();
                if(listCity != null){
					locations = listCity;
                    //解析数据，展示在弹出框中
                    locationList.clear();
                    for(LocationObject location:listCity){
                    	locationList.add(location.getCityName());
                    }
                    popupLocationList();
                }else{
                	AndroidUtil.showToast(getContext(),"数据加载失败,请返回重试！");
                }
			}
		}.execute();
		listTask.add(locationTask);
	}

	private void getCinemaList() {
        // The query is the location label text, set either from stored prefs or by a city pick; an
        // empty label shows a toast and sends no request.
        final String location = amb_location.getText().toString().trim();
        if(location.equals("")){
        	AndroidUtil.showToast(this.getApplicationContext(), "地区不能为空！");
        }else{
        	
        	AsyncTaskEx<Void, Void, List<Cinema>> asyncTask = new AsyncTaskEx<Void, Void, List<Cinema>>(this,false) {
         	@Override
        		 protected List<Cinema> doInBackground(Void... params) throws Exception {  
        		    return CinemaService.qrySearchSimpleCinema(location);
        		 } 
                @Override
                protected void onPreExecute() {
                        AndroidUtil.ShowLoadingDialog(MemberCardBindActivity.this, "正在加载...", false);
                        super.onPreExecute();
                }
                
                @Override
            	   protected void onCancelled(Exception e) { 
            	            AndroidUtil.cancellLoadingDialog();
            	            super.onCancelled(e);
            	   }
            		 
        	  @Override
        	   protected void onPostExecute(List<Cinema> result) {
        	            AndroidUtil.cancellLoadingDialog();
        	            // A null or empty result keeps the old cinemas and cinemaList. After a
        	            // city change these were already cleared, so the cinema row stays empty.
        	            if (result == null || result.isEmpty()) {
        	            	AndroidUtil.showToast(getApplicationContext(),"该地区暂无影院！");
        	                return;
        	            }
        	            cinemas = result;
        	            cinemaList.clear();
        	            for(Cinema c:cinemas){
        	            	cinemaList.add(c.getName());
        	            }
        	            popupCinemaList();
        	   }
        	    
        	}.execute();
        	listTask.add(asyncTask);
        }
		
	}

	/**
	 * 绑定会员卡
	 */
	private void bindCardAction(final String cardNum, final String cardPass,final String cinemaLinkId,final String key,final String value) {
		// The logged-in user is read on the UI thread when the task is built; the background step
		// sends only its user name.
		final User loginUser = SessionManager.getLoginUser();
		
		AsyncTaskEx<Void, Void, Message> bindTask = new AsyncTaskEx<Void, Void, Message>(this, false) {
			@Override
			protected Message doInBackground(Void... arg0) throws Exception {
				String tempCardNum = cardNum;
				Message resulMessage = MemberService.phoneUserCardRelation(loginUser.getUserName(),cinemaLinkId,tempCardNum, cardPass,key,value);
				return resulMessage;
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardBindActivity.this,"正在绑定. . .", false);
				super.onPreExecute();
			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(Message message) {

				AndroidUtil.cancellLoadingDialog();
				// Result "0" counts as success: a toast, then back(true) sets RESULT_OK and
				// finishes.
				if (message != null && message.getResult().equals("0")) {
					AndroidUtil.showToast(getApplicationContext(), "绑定成功!");
					back(true);
				}else if( message != null && "51709".equals(message.getResult())){
					// 密码过于简单
					String tips = "密码过于简单，为保障账户安全，需要通过填写更多信息进行绑定！";
					// Confirming sets isForceOpen and re-runs initView, so the optional fields
					// appear and must be filled on the next tap; cancelling does nothing.
					AndroidUtil.showNormalDialog(MemberCardBindActivity.this, tips,"确定", "取消",R.style.dialogWindowAnim_scale, false, new NormalDialogCallback() {
	   					@Override
	   					public void Positive() {
	   						//显示证件信息选填
	   						isForceOpen = true;
	   						initView();
	   					}
	   					
	   					@Override
	   					public void Negative() {
	   						
	   					}
		            });
				} else {
					// A null message leaves code and msg empty, and both go to AppMessage for the
					// failure text.
					String msg = "";
					String code = "";
					if(message != null){
						msg = message.getMessage();
						code = message.getResult();
					}
					AndroidUtil.showToast(getApplicationContext(),
							"绑定失败,请重试!\n"+AppMessage.getAppMessage(code,msg));
				}
			}

		}.execute();
		listTask.add(bindTask);
	}
	
    @Override
    public void onResume()
    {
        super.onResume();
    	// Analytics page tracking starts here and is ended in onPause with the same page name.
    	MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardApplyBindActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardApplyBindActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
		// Closes any loading dialog still open and cancels every task recorded in listTask before
		// the activity is destroyed.
		AndroidUtil.cancellLoadingDialog();
		AndroidUtil.cancelListAsyncTask(listTask);
		super.onDestroy();
	}

}
