/*
 * Shows which outside accounts (Sina Weibo, QQ, Alipay, phone) are bound to the logged-in user,
 * and lets the user bind or unbind each one. On every resume, if no credential list came in the
 * intent, it fetches one from the SOAP authentication service and parses the reply into Auther
 * entries; initText then maps those entries onto the row labels. Binding starts ShareSDK or Alipay
 * authorization, whose results come back through MyHandler, or opens BindingPhoneActivity for the
 * phone. Unbinding goes through a confirm dialog. Bind and unbind requests both report to one
 * shared callback, which reads the authFlow and clickLay fields, so those fields must be set
 * before each service call.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.auth.AliAuthHelper;
import com.quanonix.ticket.helper.auth.ShareSDKAuthHelper;
import com.quanonix.ticket.helper.userauth.UserRegisterHelper;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Auther;
import com.quanonix.ticket.model.AutherObject;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class TheThirdManagerActivity  extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code for BindingPhoneActivity; onActivityResult matches on it to pick up the bound
	 * phone number.
	 */
	public static final int REQUEST_FOR_PHONEBIND =997;
	private UserRegisterHelper userRegisterHelper;
	private RelativeLayout sina_lay;
	private RelativeLayout tencent_lay;
	private RelativeLayout ali_lay;
	private RelativeLayout phone_lay;
	private Button back;
	private TextView title;
	private TextView sina_bind_text;
	private TextView tencent_bind_text;
	private TextView ali_bind_text;
	private TextView phone_bind_text;
	private TextView sina_content;
	private TextView tencent_content;
	/**
	 * Identifier from the most recent authorization result; refesh stores it as the Identifier of
	 * the entry it adds.
	 */
	private String openId;
	private TextView phone_content;
	private AutherObject autherObject;
	private Button refesh;
	private  MyHandler handler;
	private AliAuthHelper aliHelper;
	private  ShareSDKAuthHelper shareSDKHelper;
	/**
	 * Index of the last tapped row: 0 Sina, 1 QQ, 2 Alipay, 3 phone. It also indexes listName for
	 * the unbind prompt.
	 */
	private int clickLay;
	private int authFlow;
	/**
	 * Credential type picked for unbinding in onClick, read later by the dialog's Positive
	 * handler.
	 */
	private UserCredentialType type;
	/**
	 * Display name for the binding in progress: the phone number, the ShareSDK name or nickname,
	 * or empty for Alipay.
	 */
	private String value;
	private List<String> listName;
	/**
	 * Kept so that onDestroy can cancel a load that is still running.
	 */
	private AsyncTaskEx<Void, Void, Object> loadUserCredentialTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_the_thirdmanager_ex);
		initView();
		initListen();
		// Read after the views exist; initDates runs from onResume, after onCreate, so this extra
		// is already known when it decides whether to load.
		autherObject = (AutherObject) getIntent().getSerializableExtra("autherObject");
	}
	private void initView() {
        sina_lay = (RelativeLayout) findViewById(R.id.sina_lay);
        tencent_lay = (RelativeLayout) findViewById(R.id.tencent_lay);
        ali_lay = (RelativeLayout) findViewById(R.id.ali_lay);
        phone_lay = (RelativeLayout) findViewById(R.id.phone_lay);
        back= (Button)findViewById(R.id.headerBack);
        title=(TextView)findViewById(R.id.headerName);
        sina_bind_text=(TextView)findViewById(R.id.sina_bind_text);
        tencent_bind_text=(TextView)findViewById(R.id.tencent_bind_text);
        ali_bind_text=(TextView)findViewById(R.id.ali_bind_text);
        phone_bind_text=(TextView)findViewById(R.id.phone_bind_text);
        sina_content=(TextView)findViewById(R.id.sina_content);
        tencent_content=(TextView)findViewById(R.id.tencent_content);
        phone_content=(TextView)findViewById(R.id.phone_content);
        refesh=(Button)findViewById(R.id.headerRight);
		title.setText("第三方管理");

	}
	private void initListen() {
		sina_lay.setOnClickListener(this);
		tencent_lay.setOnClickListener(this);
		ali_lay.setOnClickListener(this);
		phone_lay.setOnClickListener(this);
		back.setOnClickListener(this);
		refesh.setOnClickListener(this);

	}
	private void initDates() {
		 // With no list passed in, credentials are requested from the service, and autherObject
		 // stays null until the reply is parsed, so initText below first shows every row as
		 // unbound.
		 if(autherObject == null) {
			 sina_lay.setEnabled(false);
			 tencent_lay.setEnabled(false);
			 ali_lay.setEnabled(false);
			 phone_lay.setEnabled(false);
			 loadUserCredentials();
		 }
		 // Helpers and the handler are built again on each resume; aliHelper posts its results to
		 // this new handler.
		 userRegisterHelper=new UserRegisterHelper(this);
		 handler=new MyHandler(this);
		 aliHelper=new AliAuthHelper(this, handler);
		 initText();
		 // The order must match the clickLay indexes, because showWarningDialog looks names up by
		 // that index.
		 listName = new ArrayList<String>();
		 listName.add("新浪微博");
		 listName.add("QQ");
		 listName.add("支付宝");
		 listName.add("手机");
	}

	/**
	 * Wraps the logged-in user's AuthId in a UserCredential, sends it as the "Credential" property
	 * of an AUTH_ID query, and returns the raw SOAP reply.
	 */
	private Object callQueryAssociatedCredentials() throws IOException, XmlPullParserException {
		User loginUser = SessionManager.getLoginUser();
		UserCredential userCredential = new UserCredential(loginUser.getAuthId());
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Credential");
		pi.setValue(userCredential);
		pi.setType(userCredential.getClass());
		return AuthenticationServiceWebservice.callQueryAssociatedCredentials(UserCredentialType.AUTH_ID, pi, UserCredential.class);
	}
	private void loadUserCredentials(){
		// A loading dialog is shown before the call and dismissed on cancel or on completion; the
		// parsing runs in onPostExecute on the UI thread.
		this.loadUserCredentialTask = new AsyncTaskEx<Void, Void, Object>(this,false){

			@Override
			protected Object doInBackground(Void... params) throws Exception {
				return callQueryAssociatedCredentials();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				AndroidUtil.ShowLoadingDialog(TheThirdManagerActivity.this,"正在加载...", false);
			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(Object object) {
				AndroidUtil.cancellLoadingDialog();
				queryAssociatedCredentialsResponse(object);
			}
		}.execute();
	}



	/**
	 * Expects Data.Result, where "0" means success, and Data.Detail, which holds one child per
	 * credential with a Type, an optional Identifier and an AdditionInfo list.
	 */
	private void queryAssociatedCredentialsResponse(Object object) {
		Log.i("Response from [queryAssociatedCredentials] : {}", object.toString());
		SoapObject sob = (SoapObject) (object);
		SoapObject sobd = (SoapObject) (sob.getProperty("Data"));
		String result=sobd.getProperty("Result").toString();
		 if("0".equals(result)){
			 autherObject=new AutherObject();
			 autherObject.setResult(result);
			 SoapObject sobdd = (SoapObject) (sobd.getProperty("Detail"));

			 int count=sobdd.getPropertyCount();
			 List<Auther> list=new ArrayList<Auther>();
			 // Each Detail child becomes one Auther in the same order, so a reply with three
			 // children gives a list of three.
			 for(int i=0;i<count;i++){
				 Auther auther=new Auther();
				 SoapObject credential = (SoapObject) (sobdd.getProperty(i));
				 String type=credential.getProperty("Type").toString();
				 Object value=credential.hasProperty("Identifier")?credential.getProperty("Identifier"):null;
				 auther.setType(type);
				 if(value!=null){
					 auther.setIdentifier(value.toString());
				 }
				 String bindname = "";
				 SoapObject s = (SoapObject) (credential.getProperty("AdditionInfo"));
				 // bindname ends up as the Value of the last AdditionInfo entry. With Values "a"
				 // then "b" it is "b"; with no entries, or a null last Value, it is empty.
				 for(int j=0;j<s.getPropertyCount();j++){
					 SoapObject additionInfo = (SoapObject) (s.getProperty(j));
					 if(additionInfo.getProperty("Value")!=null){
						 bindname    =additionInfo.getProperty("Value").toString();
					 }else{
						 bindname = "";
					 }
				 }
				 auther.setBindName(bindname);
				 list.add(auther);
			 }
			 autherObject.setListAuther(list);
			 initText();
		 } else {
			 // Any other result leaves autherObject as it was, so a later resume with it still
			 // null tries the load again.
			 AndroidUtil.showToast(this, "请求失败，请重试！");
		 }
	}
	/**
	 * Resets every row to the "bind" state and then marks the matching rows as bound. onClick
	 * compares these labels with the bind string, so the label text is the state that decides
	 * between binding and unbinding.
	 */
	private void initText() {
		sina_bind_text.setText(this.getResources().getString( R.string.bind));
		tencent_bind_text.setText(this.getResources().getString( R.string.bind));
		ali_bind_text.setText(this.getResources().getString( R.string.bind));
		phone_bind_text.setText(this.getResources().getString( R.string.bind));
		 sina_lay.setEnabled(true);
		 tencent_lay.setEnabled(true);
		 ali_lay.setEnabled(true);
		 phone_lay.setEnabled(true);

		sina_content.setVisibility(View.GONE);
		tencent_content.setVisibility(View.GONE);
		phone_content.setVisibility(View.GONE);

		if(autherObject!=null){
			List<Auther> list=autherObject.getListAuther();
			for(Auther auther:list){
				if(UserCredentialType.OAUTH_SINA.toString().equals(auther.getType())){
					sina_bind_text.setText(this.getResources().getString(R.string.unbind));
					sina_content.setVisibility(View.VISIBLE);
					sina_content.setText(auther.getBindName());
				}else if(UserCredentialType.OAUTH_TENCENT.toString().equals(auther.getType())){
					tencent_bind_text.setText(this.getResources().getString( R.string.unbind));
					tencent_content.setVisibility(View.VISIBLE);
					tencent_content.setText(auther.getBindName());
				}else if(UserCredentialType.OAUTH_ALIPAY.toString().equals(auther.getType())){
					ali_bind_text.setText(this.getResources().getString( R.string.unbind));

				}else if(UserCredentialType.PHONE.toString().equals(auther.getType())){
					phone_bind_text.setText(this.getResources().getString( R.string.unbind));
					phone_content.setVisibility(View.VISIBLE);
					phone_content.setText(auther.getBindName());
				}
			}
		}

	}
	 @Override
	    protected void onResume() {
	    	super.onResume();
	    	initDates();
	    	MobclickAgent.onPageStart("com.quanonix.ticket.activity.TheThirdManagerActivity");
	    	MobclickAgent.onResume(this);
	    }

	@Override
	public void onClick(View v) {
	// Back returns RESULT_OK so the caller can refresh; onBackPressed does the same.
	if(v==back){
		setResult(RESULT_OK);
		finish();
	}else if(v==sina_lay){
			clickLay=0;
		// A row still labelled "bind" starts authorization; otherwise it asks to unbind. The
		// ShareSDK result arrives in MyHandler as RETURN_IDENTIFIER.
		if(this.getResources().getString( R.string.bind).equals(sina_bind_text.getText())){
			shareSDKHelper = new ShareSDKAuthHelper(this, "SinaWeibo", handler);
			shareSDKHelper.setIsLogin(false);
			shareSDKHelper.showUser();
		}else{
			// Remembered here because the dialog callback reads type only once the user confirms.
			type=UserCredentialType.OAUTH_SINA;
			showWarningDialog();
		}
		}else if(v==tencent_lay){
			clickLay=1;
			if(this.getResources().getString( R.string.bind).equals(tencent_bind_text.getText())){
			shareSDKHelper = new ShareSDKAuthHelper(this, "QZone", handler);
			shareSDKHelper.setIsLogin(false);
			shareSDKHelper.showUser();
		}else{
			type=UserCredentialType.OAUTH_TENCENT;
			showWarningDialog();
		}
		}else if(v==ali_lay){
			clickLay=2;
			if(this.getResources().getString( R.string.bind).equals(ali_bind_text.getText())){
			// Authorization replies come to MyHandler as SUCCESS_ALI, which then requests the
			// token, followed by RETURN_ALI_IDENTIFIER.
			aliHelper.setIsLogin(false);
			aliHelper.authorize();
			}else{
				type=UserCredentialType.OAUTH_ALIPAY;
				showWarningDialog();
			}
		}else if(v==phone_lay){
			clickLay=3;
			if(this.getResources().getString( R.string.bind).equals(phone_bind_text.getText())){
				// BindingPhoneActivity performs the phone binding and returns the number in the
				// "phone" extra.
				Intent intent = new Intent();
				intent.setClass(this, BindingPhoneActivity.class);
				startActivityForResult(intent, REQUEST_FOR_PHONEBIND);
			}else{
				type=UserCredentialType.PHONE;
				showWarningDialog();
			}

		}else if(v==refesh){
			loadUserCredentials();
		}

	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Only successful results are handled; for the phone, this activity makes no service
	        // call and only updates the local list and labels.
	        if(resultCode == RESULT_OK) {
	            switch (requestCode) {
	            case REQUEST_FOR_PHONEBIND:
	                value = (String)data.getSerializableExtra("phone");
	                refesh(UserCredentialType.PHONE, value);
	                initText();
	                break;
	            default:
	            }
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	    }

	/**
	 * For example, with clickLay 2 the prompt names "支付宝", the third entry in listName.
	 */
	private void showWarningDialog() {
		AndroidUtil.showNormalDialog(this, "是否解绑"+listName.get(clickLay)+"?", "是", "否",dialogcallback);
	}

		/**
		 * Replaces every entry of the given type with one new entry that holds value and openId.
		 * Example: with [SINA, PHONE, SINA] and SINA, index 0 is removed and i-- revisits the
		 * shifted PHONE, the later SINA is removed, and then the new SINA is appended. Does
		 * nothing while autherObject is null.
		 */
		private void refesh(UserCredentialType type,String value) {
			if(autherObject!=null){
				List<Auther> list=autherObject.getListAuther();
				for(int i=0;i<list.size();i++){
					Auther auther=list.get(i);
					if(type.toString().equals(auther.getType())){
						list.remove(i--);
						autherObject.setListAuther(list);

				}
			}
				Auther argauther=new Auther();
				argauther.setType(type.toString());
				argauther.setBindName(value);
				argauther.setIdentifier(openId);
				list.add(argauther);
				autherObject.setListAuther(list);
			}
	}
	/**
	 * Returns after the first match, so at most one entry of that type is removed; with a null
	 * autherObject it does nothing.
	 */
	private void remove(UserCredentialType type) {
		if(autherObject!=null){
			List<Auther> list=autherObject.getListAuther();
			for(int i=0;i<list.size();i++){
				if(type.toString().equals(list.get(i).getType())){
					list.remove(list.get(i));
					i--;
					return;

			}
		}
	}
	}
	/**
	 * Static, and holds the activity only through a WeakReference, so queued messages do not keep
	 * it alive; messages that arrive after the activity has been collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<TheThirdManagerActivity> wActivity;
		public MyHandler(TheThirdManagerActivity activity) {
    		wActivity = new WeakReference<TheThirdManagerActivity>(activity);
    	}
		@Override
		public void handleMessage(Message msg) {
			 final TheThirdManagerActivity activity = wActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// Alipay authorization granted, request the access token
				case AliAuthHelper.SUCCESS_ALI:
					activity.aliHelper.getAccessToken();
					break;
				// error message to show
				case AliAuthHelper.FAIL_ALI_MESSAGE:
					AndroidUtil.showToast(activity, msg.obj.toString());
					break;
				// Alipay user id received
				case AliAuthHelper.RETURN_ALI_IDENTIFIER:
					// The toast is skipped when the activity is finishing.
					if (activity != null && !activity.isFinishing()) {
						AndroidUtil.showToast(activity, "授权成功");
					}
					// No display name is taken from Alipay here, so the DisplayName addition info
					// is sent empty.
					activity.openId = (String)msg.obj;
					activity.value="";
					User user1 = SessionManager.getLoginUser();
					if(user1 != null){
						// Set before associate because the shared callback's onPrevious reads it
						// straight away.
						activity.authFlow=0;
						// Alipay passes the id as the second PasswordCredential argument, while
						// the ShareSDK branches pass it as the first.
						PasswordCredential pc =new PasswordCredential("",activity.openId);
						UserCredential uc=new UserCredential(user1.getAuthId());
						activity.userRegisterHelper.associate(uc, UserCredentialType.AUTH_ID, pc,
								UserCredentialType.OAUTH_ALIPAY,
								AndroidUtil.createAdditionInfo("DisplayName", activity.value),
		            			activity.callback);

					}else{
						AndroidUtil.showToast(activity, "用户登录超时，请重新登录后再绑定");
					}
					break;
				// ShareSDK user info received
				case ShareSDKAuthHelper.RETURN_IDENTIFIER:
					HashMap<String, Object> userMessage = (HashMap<String, Object>) msg.obj;
					// The id comes from the platform's stored data, not from userMessage.
					activity.openId = activity.shareSDKHelper.getPlatform().getDb().getUserId();
					User user = SessionManager.getLoginUser();
					if(user != null){

						if(activity.clickLay==0){
							// Sina gives its display name under "name" and QQ under "nickname".
							activity.value = (String) userMessage.get("name");
							activity.authFlow=0;
							// 绑定
							PasswordCredential pc =new PasswordCredential(activity.openId,"");
							UserCredential uc=new UserCredential(user.getAuthId());
							activity.userRegisterHelper.associate(uc, UserCredentialType.AUTH_ID, pc,
		            				UserCredentialType.OAUTH_SINA,
		            				AndroidUtil.createAdditionInfo("DisplayName", activity.value),
		            				activity.callback);
						}else if(activity.clickLay==1){
							activity.value = (String) userMessage.get("nickname");
							activity.authFlow=0;
							// 绑定
							PasswordCredential pc =new PasswordCredential(activity.openId,"");
							UserCredential uc=new UserCredential(user.getAuthId());
							activity.userRegisterHelper.associate(uc, UserCredentialType.AUTH_ID, pc,
		            				UserCredentialType.OAUTH_TENCENT,
		            				AndroidUtil.createAdditionInfo("DisplayName", activity.value),
		            				activity.callback);
						}

					}else{
						AndroidUtil.showToast(activity, "用户登录超时，请重新登录后再绑定");
					}

					// Runs whether or not a bind request was sent, including when the user has no
					// login.
					activity.shareSDKHelper.getPlatform().removeAccount();

					break;
				default:
					break;
				}
			}
		}
	}


	// 解绑
		NormalDialogCallback dialogcallback=new NormalDialogCallback(){
			@Override
			public void Positive() {
				// authFlow tells the shared callback which flow is running: 0 is bind and 1 is
				// unbind. It must be set before the helper call, because onPrevious reads it at
				// once.
				authFlow=1;
				// Dissociation is keyed only on the credential type that onClick picked; its reply
				// goes to the shared callback with authFlow 1.
				userRegisterHelper.callDissociate(type,callback);
			}

			// Declining leaves the binding and all fields unchanged.
			@Override
			public void Negative() {
			}

		};

		/**
		 * One callback serves both bind and unbind. It branches on authFlow and clickLay as they
		 * stand when the reply arrives.
		 */
		private ServiceCallback callback = new ServiceCallback(){

			@Override
			public void onPrevious() {
				// If authFlow is neither 0 nor 1, the loading dialog shows an empty message.
				String msg="";
				if(authFlow==0){
					AndroidUtil.showToast(TheThirdManagerActivity.this, "正在绑定");
					 msg="正在绑定";
				}else if(authFlow==1){
					AndroidUtil.showToast(TheThirdManagerActivity.this, "正在解绑");
					 msg="正在解绑";
				}
				AndroidUtil.ShowLoadingDialog(TheThirdManagerActivity.this, msg, false);
			}

			@Override
			public void onComplete(Object result) {

				// The reply has the same Data.Result shape as the credential query.
				SoapObject sob = (SoapObject) (result);
				SoapObject sobd = (SoapObject) (sob.getProperty("Data"));
				String resulttext=sobd.getProperty("Result").toString();
				if("0".equals(resulttext)){
					if(authFlow==0){
						AndroidUtil.showToast(TheThirdManagerActivity.this, "绑定成功");
						// clickLay 3 has no bind branch here; phone bindings are recorded in
						// onActivityResult.
						if(clickLay==0){
							//刷新列表内容
					        refesh(UserCredentialType.OAUTH_SINA, value);
						}else if(clickLay==1){
							//刷新列表内容
							refesh(UserCredentialType.OAUTH_TENCENT, value);
						}else if(clickLay==2){
							//刷新列表内容
							refesh(UserCredentialType.OAUTH_ALIPAY, value);
						}
					}
					if(authFlow==1){
						AndroidUtil.showToast(TheThirdManagerActivity.this, "解绑成功");
						if(clickLay==0){
							remove(UserCredentialType.OAUTH_SINA);
						}else if(clickLay==1){
							remove(UserCredentialType.OAUTH_TENCENT);
						}else if(clickLay==2){
							remove(UserCredentialType.OAUTH_ALIPAY);
						}else if(clickLay==3){
							remove(UserCredentialType.PHONE);
						}
					}
					// Redraws the rows from the list that was just updated, so a removed type goes
					// back to "bind".
					initText();
				}else{
					// On failure, the service's Data.Message is added to the toast.
					String Message=sobd.getProperty("Message").toString();
					if(authFlow==0){
						AndroidUtil.showToast(TheThirdManagerActivity.this, "绑定失败，"+Message);
					}
					if(authFlow==1){
						AndroidUtil.showToast(TheThirdManagerActivity.this, "解绑失败，"+Message);
					}
				}
				// Runs after both the success and the failure branch, closing the dialog opened in
				// onPrevious.
				AndroidUtil.cancellLoadingDialog();
			}

			@Override
			public void onCancelled(Exception e) {
				// Shows a failure toast and closes the loading dialog.
				if(authFlow==0){
					AndroidUtil.showToast(TheThirdManagerActivity.this, "绑定失败");
				}else if(authFlow==1){
					AndroidUtil.showToast(TheThirdManagerActivity.this, "解绑失败");
				}
				AndroidUtil.cancellLoadingDialog();
			}


		};
		@Override
	      public void onPause() {
			super.onPause();
		    // Pairs with the onPageStart and onResume calls made in onResume.
		    MobclickAgent.onPageEnd("com.quanonix.ticket.activity.TheThirdManagerActivity");
		    MobclickAgent.onPause(this);
		  }

		@Override
		protected void onDestroy() {
			// Cancels the credential load started by loadUserCredentials.
			AndroidUtil.cancelAsyncTask(this.loadUserCredentialTask);
			super.onDestroy();
		}
}
