/*
 * Runs the account SOAP calls (login, password reset, credential lookup) on AsyncTaskEx tasks and
 * reports results to a Handler as message codes. Login parses the reply, stores the user in
 * SessionManager, and may retry with another credential type or report a third-party or gateway
 * failure. The auto flag switches to a silent mode that suppresses progress and some failure
 * messages. Every started task is kept in a list so cancelAsyncTask can stop them all.
 */
package com.quanonix.ticket.helper.userauth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Auther;
import com.quanonix.ticket.model.AutherObject;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

public class UserAuthHelper {

	/**
	 * These codes become the what value of messages sent to _handler; the success payload is a
	 * User, a Bundle, or a HashMap, depending on the code.
	 */
	public static final  int LOGIN_SUCCESS = 1001;
	
    public static final int LOGIN_FAILED_FOR_THE_THIRD = 1002;
    
    public static final int LOGIN_FAILED_FOR_GW = 1003;
    
    public static final int AUTH_PROGRESSING = 1004;
    
    public static final int AUTH_COMPLETE = 1005;
    
    public static final int AUTH_CANCELLED = 1006;
    
    public static final int LOAD_USER_CREDENTIALS = 1007;
    
    public static final int LOAD_USER_CREDENTIALS_FAIL = 1008;
    
    public static final int LOAD_USER_CREDENTIALS_SUCCESS = 1009;

	public static final Logger LOGGER = LoggerFactory
			.getLogger("UserAuthHelper");

    /**
     * These are the keys of the map built by queryAssociatedCredentialsResponse and sent with
     * LOAD_USER_CREDENTIALS_SUCCESS.
     */
    public static final String AUTHEROBJECT="autherObject";
    public static final String PHONENUM="phoneNum";
    
	private Activity _context;
	private Handler _handler;
	/**
	 * When true, userAuth sends no progress, complete or cancel messages, does not retry PHONE as
	 * GWACCOUNT, and sends no gateway or Alipay failure message.
	 */
	private boolean auto;
	/**
	 * This map is read only when a third-party login fails, to add a display name to the failure
	 * Bundle.
	 */
	private HashMap<String, Object> thirdUserInfo;
	/**
	 * Tasks are added but never removed, so the list grows with each call until the helper is
	 * discarded.
	 */
	private List<AsyncTaskEx> listTask;

	public UserAuthHelper(Activity context, Handler handler, boolean auto) {
		this._context = context;
		this._handler = handler;
		this.auto = auto;
		listTask = new ArrayList<AsyncTaskEx>();
	}

	public void setThirdUserInfo(HashMap<String, Object> thirdUserInfo) {
		this.thirdUserInfo = thirdUserInfo;
	}

	/**
	 * Starts an asynchronous authentication. The reply is parsed on the UI thread in
	 * onPostExecute, after AUTH_COMPLETE has already been sent.
	 */
	public void userAuth(final UserCredentialType userCredentialType,
			final String identifier, final String password) {
		AsyncTaskEx authTask = new AsyncTaskEx<Void, Void, Object>(_context,false) {
			@Override
			protected void onPreExecute() {
				
				if (!auto) {
					_handler.sendMessage(MessageFactory.getInstance().create(
							AUTH_PROGRESSING, null));
				}
			}

			@Override
			protected Object doInBackground(Void... params) throws Exception {
				return callWebserviceAuthenticate(userCredentialType,
						identifier, password);
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				if (!auto) {
					_handler.sendMessage(MessageFactory.getInstance().create(
							AUTH_CANCELLED, null));
				}
			}

			@Override
			protected void onPostExecute(Object object) {
				if (!auto) {
					_handler.sendMessage(MessageFactory.getInstance().create(
							AUTH_COMPLETE, null));
				}
				userAuthResponse(object, userCredentialType, identifier,
						password);
			}
		}.execute();
		listTask.add(authTask);

	}

	/**
	 * Reads Data.Result from the reply: "0" means success, and any other value selects a failure
	 * path by credential type and by the auto flag.
	 */
	private void userAuthResponse(final Object object,
			UserCredentialType userCredentialType, String identifier,
			String password) {
		LOGGER.debug("Response from [Authenticate] : {}", object.toString());
		SoapObject data = (SoapObject) ((SoapObject) object)
				.getProperty("Data");
		String result = data.getProperty("Result").toString();
		if ("0".equals(result)) {
			SoapObject detail = (SoapObject) data.getProperty("Detail");
			String AuthId = detail.getProperty("AuthId").toString();
			String name = detail.getProperty("Identifier").toString();
			User loginUser = new User();
			loginUser.setUserName(name);
			loginUser.setUserPass(password);
			loginUser.setAuthId(AuthId);
			//default there is no token
			loginUser.setUserType(userCredentialType);
			// Only an Alipay login keeps a token, and it uses the password argument as that token;
			// every other type stores an empty string.
			loginUser.setToken(userCredentialType
					.equals(UserCredentialType.OAUTH_ALIPAY) ? password : "");
			// The user is stored in the session before LOGIN_SUCCESS is sent, so handlers can
			// already read it from SessionManager.
			SessionManager.userLogin(_context, loginUser);
			_handler.sendMessage(MessageFactory.getInstance().create(
					LOGIN_SUCCESS, loginUser));
		} else {
			// For example, a PHONE login that gets Result "200" is retried once as GWACCOUNT with
			// the same identifier and password. In auto mode nothing is retried and no message is
			// sent.
			if (userCredentialType.equals(UserCredentialType.PHONE)
					&& "200".equals(result)) {
				if (!auto) {
					userAuth(UserCredentialType.GWACCOUNT, identifier, password);
				}
			} else if (userCredentialType.equals(UserCredentialType.OAUTH_SINA)
					|| userCredentialType
							.equals(UserCredentialType.OAUTH_TENCENT)
					|| (userCredentialType.equals(UserCredentialType.OAUTH_ALIPAY) && !auto)) {
				// Sina and Tencent failures always reach the handler, while Alipay failures do so
				// only when auto is false. The Bundle key is spelled "usetType".
				Bundle bundle = new Bundle();
				bundle.putSerializable("usetType", userCredentialType);
				bundle.putString("identifier", identifier);
				bundle.putString("password", password);
				bundle.putString("result", result);

				// "nickname" takes precedence, so at most one of the two name keys is added.
				if (thirdUserInfo != null) {
					if (thirdUserInfo.containsKey("nickname")) {
						bundle.putString("nickname", thirdUserInfo.get(
								"nickname").toString());
					} else if (thirdUserInfo.containsKey("name")) {
						bundle.putString("name", thirdUserInfo.get("name")
								.toString());
					}
				}
				_handler.sendMessage(MessageFactory.getInstance().create(
						LOGIN_FAILED_FOR_THE_THIRD, bundle));
			} else {
				// This is also the path for an Alipay failure in auto mode, which therefore ends
				// without any message.
				if (!auto) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("usetType", userCredentialType);
					bundle.putString("identifier", identifier);
					bundle.putString("password", password);
					bundle.putString("result", result);
					_handler.sendMessage(MessageFactory.getInstance().create(
							LOGIN_FAILED_FOR_GW, bundle));
				}
			}
		}
	}

	/**
	 * The identifier and password are sent as a SOAP property named "Credential" of type
	 * PasswordCredential.
	 */
	private Object callWebserviceAuthenticate(UserCredentialType userCredentialType, String identifier, String password) throws IOException, XmlPullParserException {
		PasswordCredential passwordCredential = new PasswordCredential(identifier,
				password);
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("Credential");
		propertyInfo.setValue(passwordCredential);
		propertyInfo.setType(passwordCredential.getClass());
		Object result = AuthenticationServiceWebservice.callAuthenticate(
				userCredentialType, propertyInfo, PasswordCredential.class);
		return result;
	}

	/**
	 * The callback is optional. On completion a toast shows either a fixed success text or the
	 * server's Message, and onComplete is called in both cases.
	 */
	public void resetPassword(final String phone,
			final UserCredentialType type, final ServiceCallback callback) {
		
		final AsyncTaskEx resetAsyncTask = new AsyncTaskEx<Void, Void, Object>(
				_context,false) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (callback != null) {
					callback.onPrevious();
				}

			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				if (callback != null) {
					callback.onCancelled(e);
				}
			}

			@Override
			protected Object doInBackground(Void... params) throws Exception {
				UserCredential phoneUser = new UserCredential(phone);
				PropertyInfo propertyInfo = new PropertyInfo();
				propertyInfo.setName("Credential");
				propertyInfo.setValue(phoneUser);
				propertyInfo.setType(UserCredential.class);
				return AuthenticationServiceWebservice
						.callResetPassword(type, propertyInfo, UserCredential.class);
			}

			@Override
			protected void onPostExecute(Object object) {
				LOGGER.debug("Response from [ResetPassword] : {}",
						object.toString());
				SoapObject data = (SoapObject) ((SoapObject) object)
						.getProperty("Data");
				String result = data.getProperty("Result").toString();
				
				if ("0".equals(result)) {
					AndroidUtil.showToast(_context, "新密码已发送至手机！");
				} else {
					String message = data.getProperty("Message").toString();
					AndroidUtil.showToast(_context, message);
				}
				if (callback != null) {
					callback.onComplete(object);
				}
			}
		}.execute();
		listTask.add(resetAsyncTask);
	}

	public void loadUserCredentials() {
		// The task starts only while the Activity is alive, and each callback checks again because
		// the Activity may finish while the call is running.
		if (_context!=null&&!_context.isFinishing()) {
			AsyncTaskEx loadUserTask = new AsyncTaskEx<Void, Void, Object>(
					_context,false) {

				@Override
				protected Object doInBackground(Void... params)
						throws Exception {
					return callQueryAssociatedCredentials();
				}

				@Override
				protected void onPreExecute() {

					if (_context!=null&&!_context.isFinishing()) {
						_handler.sendEmptyMessage(LOAD_USER_CREDENTIALS);
					}

					super.onPreExecute();
				}

				@Override
				protected void onCancelled(Exception paramException) {
					// A cancelled task reports the same failure code as a failed lookup.
					if (_context!=null&&!_context.isFinishing()) {
						_handler.sendEmptyMessage(LOAD_USER_CREDENTIALS_FAIL);
					}
				}

				@Override
				protected void onPostExecute(Object object) {
					// The response is parsed before the liveness check, so parsing runs even if
					// the Activity has finished.
					HashMap<String, Object> returnMap = queryAssociatedCredentialsResponse(object);
					if (_context!=null&&!_context.isFinishing()) {
						if (returnMap == null) {
							_handler.sendEmptyMessage(LOAD_USER_CREDENTIALS_FAIL);
						} else {
							Message msg = MessageFactory.getInstance().create(
									LOAD_USER_CREDENTIALS_SUCCESS,
									returnMap);
							_handler.sendMessage(msg);
						}
					}
				}
			}.execute();
			listTask.add(loadUserTask);
		}
	}

	private Object callQueryAssociatedCredentials()
			throws IOException, XmlPullParserException {
		// Builds the lookup from the logged-in user's AuthId, so a user must already be logged in.
		User loginUser = SessionManager.getLoginUser();
		UserCredential userCredential = new UserCredential(
				loginUser.getAuthId());
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("Credential");
		propertyInfo.setValue(userCredential);
		propertyInfo.setType(userCredential.getClass());
		return AuthenticationServiceWebservice
				.callQueryAssociatedCredentials(UserCredentialType.AUTH_ID,
						propertyInfo, UserCredential.class);
	}

	/**
	 * Returns null unless Result is "0". On success the map always holds AUTHEROBJECT, and it
	 * holds PHONENUM only when a PHONE entry has an Identifier.
	 */
	private HashMap<String, Object> queryAssociatedCredentialsResponse(
			Object object) {
		LOGGER.debug("Response from [queryAssociatedCredentials] : {}",
				object.toString());
		SoapObject data = (SoapObject) object;
		data = (SoapObject) data.getProperty("Data");
		String result = data.getProperty("Result").toString();

		HashMap<String, Object>  map = null;
		if ("0".equals(result)) {
			 map = new HashMap<String, Object>();
			AutherObject autherObject = new AutherObject();
			autherObject.setResult(result);
			SoapObject detail = (SoapObject) data.getProperty("Detail");
			// Each child of Detail describes one linked credential.
			int count = detail.getPropertyCount();
			List<Auther> list = new ArrayList<Auther>();
			for (int i = 0; i < count; i++) {
				Auther auther = new Auther();
				SoapObject autherInfo = (SoapObject) detail.getProperty(i);
				String type = autherInfo.getProperty("Type").toString();
				Object value = autherInfo.hasProperty("Identifier")?autherInfo.getProperty("Identifier"):null;
				auther.setType(type);
				if(value!=null){
					auther.setIdentifier(value.toString());
				}
				String Value = "";
				SoapObject addition = (SoapObject) autherInfo
						.getProperty("AdditionInfo");
				// Each pass overwrites Value, so only the last AdditionInfo entry counts. For
				// example, entries "A" then "B" give a bind name of "B", and no entries give "".
				for (int j = 0; j < addition.getPropertyCount(); j++) {
					SoapObject addinfo = (SoapObject) addition.getProperty(j);

					if (addinfo.getProperty("Value") != null) {
						Value = addinfo.getProperty("Value").toString();
					} else {
						Value = "";
					}
				}
				auther.setBindName(Value);
				// If several PHONE entries carry an identifier, the last one overwrites PHONENUM.
				if((type.equals(UserCredentialType.PHONE.toString()))&&(value!=null)){
					map.put(PHONENUM, value.toString());//把绑定的手机号存入Map
				}
				list.add(auther);
			}
			autherObject.setListAuther(list);
			map.put(AUTHEROBJECT, autherObject);
			
		}
		return map;
	}
	
	/**
	 * Cancels every task this helper has started, including ones that have already finished.
	 */
	public void cancelAsyncTask(){
		AndroidUtil.cancelListAsyncTask(listTask);
	}
	

}
