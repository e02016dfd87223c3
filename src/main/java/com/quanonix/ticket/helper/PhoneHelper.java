/*
 * Looks up the logged-in user's phone number from the credentials linked to their auth id, using a
 * SOAP call on a background task. Each phone number found is handed to the registered CallBack
 * when the task completes. Callers construct the helper with an Activity, set the callback, then
 * call getPhoneNumber. When a phone credential has no identifier, the device's own number is read
 * instead.
 */
package com.quanonix.ticket.helper;

import android.app.Activity;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;

import java.io.IOException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

public class PhoneHelper {

	public static final Logger LOGGER = LoggerFactory.getLogger("PhoneHelper");
	
	/**
	 * Serves as the background task's context and as the source for reading the device number.
	 */
	private Activity context;
	
	/**
	 * Must be set before getPhoneNumber runs; the response handler calls it without a null check.
	 */
	private CallBack cBack;
	
	public PhoneHelper(Activity context){
		this.context = context;
	}
	//调用者
	public void setCallBack(CallBack cb){
		this.cBack = cb;
	}
	
	
	/**
	 * Called from onPostExecute once per phone credential found. It is not called at all when the
	 * result is not "0" or no phone credential exists.
	 */
	public interface CallBack{
		void getPhoneNumberAfter(String phoneNumber);
	}
	
	public void getPhoneNumber(){
		loadUserCredentials();
	}

	private void loadUserCredentials() {
		new AsyncTaskEx<Void, Void, Object>(context, false) {
			@Override
			protected Object doInBackground(Void... params)	throws Exception {
				
				return callQueryAssociatedCredentials();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
			}
			@Override
			protected void onPostExecute(Object object) {
				queryAssociatedCredentialsResponse(object);
			}
		}.execute();
	}
	
	private void queryAssociatedCredentialsResponse(Object object) {
		LOGGER.debug("Response from [queryAssociatedCredentials] : {}", object.toString());
		// Expects Data to hold a Result string and a Detail object whose children are credentials,
		// each with a Type and an optional Identifier.
		SoapObject sobd = (SoapObject) ((SoapObject)object).getProperty("Data");
		String result = sobd.getProperty("Result").toString(); 
		// A result other than "0" ends processing silently, without calling the callback.
		if (!"0".equals(result)) {
			return;
		}
		sobd = (SoapObject) sobd.getProperty("Detail");
		int count = sobd.getPropertyCount();
		for (int i = 0; i < count; i++) {
			SoapObject credential = (SoapObject) sobd.getProperty(i);
			String type = credential.getProperty("Type").toString();
			Object value = credential.hasProperty("Identifier") ? credential.getProperty("Identifier") : null;
			// Type is compared with the PHONE constant's toString, so credentials of any other
			// type are skipped.
			if (type.equals(AuthenticationServiceWebservice.UserCredentialType.PHONE.toString())) {
				if (value != null) {
					cBack.getPhoneNumberAfter(value.toString());
				}
				else{
					String number = AndroidUtil.getNativePhoneNumber(context);
					cBack.getPhoneNumberAfter(number);
				}
			}
		}
	}

	private Object callQueryAssociatedCredentials() throws IOException, XmlPullParserException {
		// Requires a logged-in user; the request asks for the credentials linked to that user's
		// auth id.
		User loginUser = SessionManager.getLoginUser();
		UserCredential userCredential = new UserCredential(loginUser.getAuthId());
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Credential");
		pi.setValue(userCredential);
		pi.setType(userCredential.getClass());

		return AuthenticationServiceWebservice
				.callQueryAssociatedCredentials(AuthenticationServiceWebservice.UserCredentialType.AUTH_ID, pi, UserCredential.class);
	}
}
