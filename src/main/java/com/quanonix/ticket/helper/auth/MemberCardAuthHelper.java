/*
 * Logs in with a member card through the backend's Authenticate call. One of the setParams
 * overloads must supply the link id, card name and password before authorize() is called.
 * authorize() shows a loading dialog, sends the credential in the background and, on Result "0",
 * stores a logged-in User in SessionManager. Success is also posted as SUCCESS to the inherited
 * handler, whose success() hook finishes the activity with RESULT_OK unless FinishContext was set
 * to false. If a caller's handler was given, it additionally receives MEMBERCARDLOGINSUCCESS.
 */
package com.quanonix.ticket.helper.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.complex.MemberCardCredential;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 *      会员卡登录
 * </p>
 */
public class MemberCardAuthHelper extends AuthorizeAbstract {

    public final static Logger LOGGER = LoggerFactory.getLogger("MemberCardAuthHelper");

    public static final int MEMBERCARDLOGINSUCCESS = 2011;

    private String _password;

    private String _linkId;

    private String _name;

    /**
     * Optional caller handler; it stays null unless the four- or five-argument setParams was used,
     * and then no MEMBERCARDLOGINSUCCESS is sent.
     */
    private Handler handler;

    /**
     * true by default, so success() closes the activity; only the five-argument setParams can turn
     * this off.
     */
    private boolean FinishContext = true;

    public MemberCardAuthHelper(Activity activity) {
        super(activity);
    }


    /**
     * The three-argument form leaves any handler and FinishContext set earlier unchanged.
     */
    public void setParams(String lid,String name, String password){
        _linkId = lid;
        _name = name;
       _password = password;
    }

    public void setParams(String lid,String name, String password, Handler handler){
        _linkId = lid;
        _name = name;
        _password = password;
        this.handler = handler;
    }

    public void setParams(String lid,String name, String password, Handler handler,boolean FinishContext){
        _linkId = lid;
        _name = name;
        _password = password;
        this.handler = handler;
        this.FinishContext = FinishContext;
    }

    @Override
    public void authorize() {
        super.authorize();
        final Activity _context = getContext();
        if (_context != null) {
            new AsyncTaskEx<Void, Void, Object>(_context, false) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    AndroidUtil.ShowLoadingDialog(_context, "正在认证...", false);
                }

                @Override
                protected void onCancelled(Exception e) {
                    super.onCancelled(e);
                    AndroidUtil.cancellLoadingDialog();
                }


                @Override
                protected Object doInBackground(Void... params) throws Exception {
                    // The credential combines the app-level id and password from Configure with
                    // the card's name, password and link id.
                    MemberCardCredential mcc = new MemberCardCredential(Configure.getUserId(), Configure.getUserPass(),
                            _name, _password,_linkId);
                    PropertyInfo pi = new PropertyInfo();
                    pi.setType(MemberCardCredential.class);
                    pi.setName("Credential");
                    pi.setValue(mcc);
                    return AuthenticationServiceWebservice.callAuthenticate(AuthenticationServiceWebservice.UserCredentialType.MEMBERCARD, pi, MemberCardCredential.class);
                }

                @Override
                protected void onPostExecute(Object object) {
                    super.onPostExecute(object);
                    AndroidUtil.cancellLoadingDialog();
                    LOGGER.debug("Response from [Authenticate] : {}", object.toString());
                    // The reply carries Data.Result; on success Data.Detail holds AuthId and
                    // Identifier, and otherwise Data.Message holds the error text.
                    SoapObject cob = (SoapObject) ((SoapObject) object).getProperty("Data");
                    String result = cob.getProperty("Result").toString();
                    if ("0".equals(result)) {
                        // sendMessage only queues SUCCESS; success() runs when _handler's looper
                        // handles the message, not inside this call.
                        _handler.sendMessage(MessageFactory.getInstance().create(SUCCESS, object));
                        SoapObject sod = (SoapObject) cob.getProperty("Detail");
                        String AuthId = sod.getProperty("AuthId").toString();
                        // The server's Identifier, not the typed card name, becomes the stored
                        // user name, while the stored password is the one the user entered.
                        String name = sod.getProperty("Identifier").toString();
                        User loginUser = new User();
                        loginUser.setUserName(name);
                        loginUser.setUserPass(_password);
                        loginUser.setAuthId(AuthId);
                        loginUser.setUserType(AuthenticationServiceWebservice.UserCredentialType.MEMBERCARD);
                        // Member card sessions are stored with an empty token.
                        loginUser.setToken("");
                        SessionManager.userLogin(_context, loginUser);

                        if (handler != null){
                            handler.sendEmptyMessage(MEMBERCARDLOGINSUCCESS);
                        }
                    } else {
                        // A non-zero Result shows the server's Message as a toast; no handler is
                        // notified and the activity stays open.
                        AndroidUtil.showToast(_context, cob.getProperty("Message").toString());
                    }
                }


            }.execute();
        }
    }



    @Override
    protected void success(Message msg) {
        super.success(msg);
        // With FinishContext false, this hook does nothing, leaving navigation to the caller's
        // handler.
        if (FinishContext) {

        final Activity _context = getContext();
            if (_context != null) {
            _context.setResult(Activity.RESULT_OK);
                AndroidUtil.showToast(_context, "登录成功");
            _context.finish();
            }
        }

    }

    @Override
    protected void error(Message msg) {
        super.error(msg);
    }
}
