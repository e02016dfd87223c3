/*
 * Runs Alipay account authorization in two stages. authorize() fetches a signed request string
 * from the backend and hands it to the Alipay AuthTask on a background thread. It parses the reply
 * into _code, _messageTip and _result, then reports SUCCESS_ALI or FAIL_ALI_MESSAGE to the
 * caller's handler. getAccessToken() has to follow a successful authorize(), because it reads the
 * auth_code out of _result. It exchanges that code with the backend for tokens and stores them in
 * shared preferences. Then, depending on isLogin, it either logs in through UserAuthHelper or
 * returns the access token to the caller.
 */
package com.quanonix.ticket.helper.auth;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.AuthTask;
import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.model.AliAuthParams;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliAuthHelper extends AuthorizeAbstract {

    public final static Logger LOGGER = LoggerFactory.getLogger("AliAuthHelper");
    /**
     * Message codes sent to the caller's handler in _mHandler, not to the inherited _handler; they
     * are distinct from the status codes declared in AuthorizeAbstract.
     */
    public static final int RETURN_ALI_IDENTIFIER = 889;
    public static final int FAIL_ALI_MESSAGE = 890;
    public static final int SUCCESS_ALI = 891;

    private Handler _mHandler;
    private int _code = 0;
    private String _message = "";
    /**
     * Parsed "result" section of the last Alipay auth reply; set by parseResponse and read by
     * getAccessToken, so it stays null until authorize() has finished with a non-empty reply.
     */
    private JSONObject _result = null;
    private String _messageTip = "";
    private UserAuthHelper _userAuthHelper;
    private String _orderInfo;
    /**
     * true by default, so a successful token exchange logs the user in; false instead hands the
     * access token back as RETURN_ALI_IDENTIFIER.
     */
    private boolean isLogin = true;

    public AliAuthHelper(Activity activity, Handler handler) {
        super(activity);
        _mHandler = handler;
        // Built with the caller's handler; login() delegates the final account login to this
        // helper.
        _userAuthHelper = new UserAuthHelper(activity, handler, false);
    }

    public UserAuthHelper getUserAuthHelper() {
        return _userAuthHelper;
    }


    public void setIsLogin(boolean flag) {
        isLogin = flag;
    }


    @Override
    public void authorize() {
        final Activity _context = getContext();
        if (_context != null) {
            new AsyncTaskEx<Void, Void, String>(_context, false) {

                @Override
                protected String doInBackground(Void... params) throws Exception {
                    String methodName = "CreateAlipayAuthRequest";
                    // Asks the backend to build the signed Alipay auth request; only the app
                    // version is supplied and the other arguments are empty.
                    Object result = AuthenticationServiceWebservice.callCreateAlipayAuthRequest(methodName, "", AndroidUtil.getAppVersion(_context), "", "");
                    _orderInfo = parseAliRequest(result);

                    AuthTask authTask = new AuthTask(_context);
                    // AuthTask.auth blocks until the user finishes or leaves the Alipay flow,
                    // which is why it runs in doInBackground; it returns the raw reply string that
                    // parseResponse splits later.
                    String resultEx = authTask.auth(_orderInfo);
                    return resultEx;
                }

                @Override
                protected void onCancelled(Exception e) {
                    _mHandler.sendMessage(MessageFactory.getInstance().create(FAIL_ALI_MESSAGE, "支付失败"));
                    super.onCancelled(e);
                }

                @Override
                protected void onPostExecute(String result) {
                    // An empty reply sends nothing, so in that case the caller gets no message at
                    // all.
                    if (!AndroidUtil.isEmpty(result)) {
                        parseResponse(result.toString());
                        // Only 9000 counts as success; every other code, including 6001 when the
                        // user cancels, goes out as FAIL_ALI_MESSAGE with the matching tip text.
                        if (_code == SUCCESS) {
                            //认证成功，由接收方获取access token
                            _mHandler.sendEmptyMessage(SUCCESS_ALI);
                        } else {
                            _mHandler.sendMessage(MessageFactory.getInstance().create(FAIL_ALI_MESSAGE, _messageTip));
                        }
                    }
                }
            }.execute();
        }
    }


    /**
     * Fills _message, _code, _messageTip and _result from one raw Alipay reply; AliResultParser
     * re-splits the string for each getter.
     */
    private void parseResponse(String result) {
        _message = AliResultParser.getMessage(result);
        String re = AliResultParser.getResultStatus(result);
        // A status that is not numeric, or whose characters are all the same, falls back to 6003
        // (ERROR). For example, "9000" stays 9000, but "0000" or "abc" becomes 6003, which also
        // keeps Integer.parseInt from being handed text.
        if (!AndroidUtil.validateNumber(re) || AndroidUtil.isAllSame(re)) {
            re = "6003";
        }
        _code = Integer.parseInt(re);
        // The parser's table has no entry for 6003, so the tip is null for that code.
        _messageTip = AliResultParser.getCodeMessaeg("" + _code);
        _result = AliResultParser.getResult(result);
    }

    private String parseAliRequest(Object response) {
        LOGGER.debug("response from[CreateAlipayAuthRequest]:{}", response.toString());
        // The response is expected to be a SoapObject carrying a RequestString property; that
        // string becomes _orderInfo for the Alipay SDK.
        String result = ((SoapObject) response).getProperty("RequestString").toString();
        return result;
    }


    //获取 accessToken和refreshToken
    public void getAccessToken() {
        final Activity _context = getContext();
        if (_context != null) {
            new AsyncProgressiveTask<Void, Object>(_context) {

                @Override
                protected Object doInBackground(Void... params) throws Exception {
                    // _result comes from the "result" field of the auth reply. A missing auth_code
                    // throws, which cancels this task and sends FAIL_ALI_MESSAGE to the handler.
                    String auth_code = _result.getString("auth_code");
                    // Strips the quote characters that the result parsing leaves in the value.
                    auth_code = auth_code.replace("\"", "");//去掉"
                    // The auth code travels as the user name of a PasswordCredential with an empty
                    // password, wrapped in a PropertyInfo named Credential for the SOAP token
                    // exchange.
                    PasswordCredential pc = new PasswordCredential(auth_code, "");
                    PropertyInfo pi = new PropertyInfo();
                    pi.setName("Credential");
                    pi.setValue(pc);
                    pi.setType(PasswordCredential.class);
                    return AuthenticationServiceWebservice
                            .callOAuthTokenExchange(AuthenticationServiceWebservice.UserCredentialType.OAUTH_ALIPAY, pi, PasswordCredential.class);
                }

                @Override
                protected void onCancelled(Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    _mHandler.sendMessage(MessageFactory.getInstance().create(FAIL_ALI_MESSAGE, "支付失败"));
                }

                @Override
                protected void onPostExecute(Object result) {
                    dismissProgressDialog();
                    // A null result only closes the dialog; nothing is sent to the caller.
                    if (result != null) {
                        SoapObject _so = (SoapObject) result;
                        SoapObject DataSo = (SoapObject) _so.getProperty("Data");
                        String re = DataSo.getProperty("Result").toString();
                        // The backend signals success with Result "0" inside Data; the Uid and
                        // both tokens then sit under Data.Detail.
                        if ("0".equals(re))//成功
                        {
                            SoapObject Detail = (SoapObject) DataSo.getProperty("Detail");
                            String uid = Detail.getProperty("Uid").toString();
                            String refreshToken = Detail.getProperty("RefreshToken").toString();
                            String accessToken = Detail.getProperty("AccessToken").toString();
                            LOGGER.debug("response [callOAuthTokenExchange] result:Uid:{}", uid);
                            // Tokens are saved before the empty check, so an empty access token is
                            // still stored but then ends the flow without any message.
                            saveAliAuthParams(uid, refreshToken, accessToken);
                            if (!AndroidUtil.isEmpty(accessToken)) {
                                if (isLogin) {
                                    login(accessToken);
                                } else {
                                    _mHandler.sendMessage(MessageFactory.getInstance().create(RETURN_ALI_IDENTIFIER, accessToken));
                                }
                            }
                        } else {
                            // On a non-zero Result, the backend's own Message is shown as a toast
                            // and the caller's handler gets nothing.
                            String message = DataSo.getProperty("Message").toString();
                            AndroidUtil.showToast(_context, message);
                        }

                    }
                }

            }.execute();
        }

    }

    /**
     * Skipped silently once the activity has been collected, so the tokens are then not persisted.
     */
    private void saveAliAuthParams(String uid, String rToken, String aToken) {
        final Activity _context = getContext();
        if (_context != null) {
            AliAuthParams params = new AliAuthParams(uid, rToken, aToken);
            SharedPreferencesService.saveAliAuthParams(_context, params);
        }
    }

    private void login(String accessToken) {
        // An Alipay login passes an empty user identifier and uses the access token as the
        // credential.
        _userAuthHelper.userAuth(AuthenticationServiceWebservice.UserCredentialType.OAUTH_ALIPAY, "", accessToken);
    }


}
