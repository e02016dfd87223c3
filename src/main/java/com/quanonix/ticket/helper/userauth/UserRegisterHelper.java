/*
 * Runs user registration, account association and dissociation, and phone captcha request and
 * check against remote services. Each of these calls runs on an AsyncTaskEx tied to the Activity.
 * The task's onPreExecute calls callback.onPrevious. Its doInBackground makes a SOAP call through
 * ksoap2 PropertyInfo wrappers, or posts a form map over HTTP. Its onPostExecute reads the result
 * and then either calls onComplete, or shows a toast and dismisses the loading dialog. Every
 * started task is kept in listTask so cancelAsyncTask can cancel them together.
 */
package com.quanonix.ticket.helper.userauth;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.httpservice.HttpService;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.complex.AdditionInfo;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.model.complex.VerifyRequestInfo;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;
import com.quanonix.ticket.webservice.wcf.VerifyServiceWebservice;
import com.quanonix.ticket.webservice.wcf.VerifyServiceWebservice.VerifyRequestType;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserRegisterHelper
{
    /**
     * Every task is built with this Activity and every toast is shown on it. callVerify and
     * callVerifyEx do nothing when it is null, and callDissociate also returns early while it is
     * finishing.
     */
    private Activity _context;

    /**
     * Tasks are appended right after execute() and are never removed here, so the list holds every
     * task this instance has started.
     */
    private List<AsyncTaskEx> listTask = new ArrayList<AsyncTaskEx>();
    public static final Logger LOGGER = LoggerFactory.getLogger(UserRegisterHelper.class.getSimpleName());
    /**
     * This field is static, so one token is shared by every instance and every request. It is
     * cleared before each response is parsed, so it holds only that response's Token element.
     */
    private static String phoneToken;
    public UserRegisterHelper(Activity context)
    {
        this._context = context;
    }

    /**
     * Runs the association call in the background. onPrevious fires first, then the raw reply goes
     * to onComplete, or the exception to onCancelled. No result code is checked, so the callback
     * must read the reply itself.
     */
    public void associate(UserCredential rawUser,
            UserCredentialType rawType,
            PasswordCredential newUser,
            UserCredentialType newType,
            AdditionInfo additionInfo, final ServiceCallback callback)
    {
        AsyncTaskEx<Void, Void, Object> associateTask = new AsyncTaskEx<Void, Void, Object>(_context, false)
        {

            // Fires on the UI thread before the background call begins, so callers can show a
            // loading state.
            @Override
            protected void onPreExecute()
            {
                if (callback != null)
                {
                    callback.onPrevious();
                }
            }

            @Override
            protected Object doInBackground(Void... params) throws Exception
            {

                return callWebserviceAssociate(rawUser, rawType, newUser, newType, additionInfo);
            }

            @Override
            protected void onCancelled(Exception ex)
            {
                super.onCancelled(ex);

                if (callback != null)
                {
                    callback.onCancelled(ex);
                }
            }

            @Override
            protected void onPostExecute(Object object)
            {
                userBindResponse(object);

            }

            // Logs the reply and passes the same object on unchanged; unlike the verify flows,
            // nothing here decides success or failure.
            private void userBindResponse(Object object)
            {
                LOGGER.debug("Response from [Associate] : {}", object.toString());
                if (callback != null)
                {
                    callback.onComplete(object);
                }
            }

        }.execute();

        listTask.add(associateTask);
    }

    /**
     * Wraps the arguments as the named SOAP properties RawCredential, NewCredential and
     * AdditionInfo. The classes listed below let the web service layer map them. Both credential
     * properties take their type from the runtime class of the value, so a null credential fails
     * at getClass before any request is sent.
     */
    private Object callWebserviceAssociate(UserCredential rawUserCredential,
            UserCredentialType rawType,
            PasswordCredential newPasswordCredential,
            UserCredentialType userCredentialType,
            AdditionInfo additionInfo) throws IOException, XmlPullParserException
    {

        PropertyInfo rawUserCredentialPi = new PropertyInfo();
        rawUserCredentialPi.setName("RawCredential");
        rawUserCredentialPi.setValue(rawUserCredential);
        rawUserCredentialPi.setType(rawUserCredential.getClass());

        PropertyInfo newUserCredentialPi = new PropertyInfo();
        newUserCredentialPi.setName("NewCredential");
        newUserCredentialPi.setValue(newPasswordCredential);
        newUserCredentialPi.setType(newPasswordCredential.getClass());

        PropertyInfo additionInfoPi = new PropertyInfo();
        additionInfoPi.setName("AdditionInfo");
        additionInfoPi.setValue(additionInfo);

        List<Class> listClass = new ArrayList<Class>();
        listClass.add(UserCredential.class);
        listClass.add(PasswordCredential.class);
        listClass.add(AdditionInfo.class);
        // rawType describes the raw credential and userCredentialType the new one. The argument
        // order pairs each type with its property.
        Object result = AuthenticationServiceWebservice.callAssociate(rawType, rawUserCredentialPi,
                userCredentialType, newUserCredentialPi, false, additionInfoPi,listClass);
        return result;
    }
    public static final int REGISTER_SUCCESS = 2000;
    /**
     * Registers through UserService.phoneUserRegister with name, password and email only; the five
     * remaining fields go out as empty strings. onPostExecute reads the Message result code to
     * choose the outcome.
     */
    public void callRegister(final String name, final String pass, final String email, final ServiceCallback callback)
    {
        AsyncTaskEx<Void, Void, Message> registerTask = new AsyncTaskEx<Void, Void, Message>(_context, false)
        {

            @Override
            protected void onPreExecute()
            {
                if (callback != null)
                {
                    callback.onPrevious();
                }
            }

            @Override
            protected Message doInBackground(Void... params) throws Exception
            {

                return UserService.phoneUserRegister(name, pass,email,"","","",
                        "", "");
            }

            @Override
            protected void onCancelled(Exception ex)
            {
                super.onCancelled(ex);

                if (callback != null)
                {
                    callback.onCancelled(ex);
                }
            }

            @Override
            protected void onPostExecute(Message result)
            {
                // A Result of "0" shows the success toast and hands the whole Message to
                // onComplete. Any other code shows a failure toast, dismisses the loading dialog
                // and never completes the callback.
                if (("0").equals(result.getResult()))
                {
                    AndroidUtil.showToast(_context, "注册成功！");
                    if (callback != null)
                    {
                        callback.onComplete(result);
                    }
                }
                else
                {
                    registerFailure(result);
                    AndroidUtil.cancellLoadingDialog();
                }

            }

            // Maps three result codes to fixed reasons: user exists, name too long, and wrong name
            // or password. Any other code appends the server's own message. For example, a Result
            // of "51204" shows the generic failure line followed by the name-too-long reason.
            private void registerFailure(Message result)
            {
                String showMsg = null;
                if (("51200").equals(result.getResult()))
                {
                    showMsg="用户已存在";
                    AndroidUtil.showToast(_context, "注册失败,请重试！\n"+showMsg);
                }
                else
                    if (("51204").equals(result.getResult()))
                    {
                        showMsg="用户名过长！";
                        AndroidUtil.showToast(_context, "注册失败,请重试！\n"+showMsg);
                    }
                    else
                        if (("51499").equals(result.getResult()))
                        {
                            showMsg="用户名或密码错误！";
                            AndroidUtil.showToast(_context, "注册失败,请重试！\n"+showMsg);
                        }else
                        {
                            AndroidUtil.showToast(_context, "注册失败,请重试！\n" + result.getMessage());
                        }
            }

        }.execute();

        listTask.add(registerTask);
    }


    /**
     * Requests an SMS captcha over HTTP and hands the Token read from the XML reply to onComplete.
     * That token is what callVerifyEx later sends.
     */
    public void callRequestVerifyEx(final String phone, final String key, final ServiceCallback callback)
    {
        AsyncTaskEx<Void, Void, Object> requestVerifyTask = new AsyncTaskEx<Void, Void, Object>(_context, false)
        {
            @Override
            protected Object doInBackground(Void... params) throws Exception
            {
                return callWebserviceRequestVerifyEx(phone);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                if (callback != null)
                {
                    callback.onPrevious();
                }
            }
            @Override
            protected void onCancelled(Exception ex)
            {
                super.onCancelled(ex);
                if (callback != null)
                {
                    callback.onCancelled(ex);
                }
            }

            @Override
            protected void onPostExecute(Object object)
            {
                Log.i("Response from [RequestVerify] : {}", String.valueOf(object));
                // A null or empty reply shows the failure toast and dismisses the loading dialog.
                // A non-empty reply with no Token element shows no toast at all and leaves the
                // dialog as it is.
                if (object != null && !("").equals(object))
                {

                    phoneToken = null;
                    parserRequestVerify(object.toString());
                    // The callback runs only when this response held a Token.
                    if (callback != null && phoneToken != null)
                    {
                        AndroidUtil.showToast(_context, "请求成功,请查收你的短信，获取验证码！");
                        callback.onComplete(phoneToken);
                    }
                }
                else
                {
                    AndroidUtil.cancellLoadingDialog();
                    AndroidUtil.showToast(_context, "获取验证码失败！");
                }
            }

        }.execute();

        listTask.add(requestVerifyTask);
    }

    /**
     * Posts Cinema as empty, Type as "mobile" and Identity as the phone number to
     * api/captchas/requests. The reply body comes back as a string, which onPostExecute parses for
     * a Token.
     */
    private Object callWebserviceRequestVerifyEx(String phone) throws IOException,
            XmlPullParserException
    {
        Map<String, String> requestMap=new HashMap<String, String>();
        requestMap.put("Cinema","");
        requestMap.put("Type","mobile");
        requestMap.put("Identity",phone);

        String result=HttpService.executeHttpPostEx("api/captchas/requests",  requestMap);

        return result;
    }

    /**
     * parser Get Request Verify data
     */
    public void parserRequestVerify(String dataXml)
    {
        // A leading byte-order mark is dropped so the pull parser sees the XML declaration first.
        // A null input passes this check, then throws inside the try, where it is caught;
        // phoneToken is left untouched.
        if (dataXml != null && dataXml.startsWith("\uFEFF"))
        {
            dataXml = dataXml.substring(1);
        }

        XmlPullParser parser = Xml.newPullParser();
        StringReader reponse = null;
        try
        {
            // Carriage returns, newlines and spaces are removed everywhere before parsing, even
            // inside element text. For example, a Token written as "ab cd" is read as "abcd".
            reponse = new StringReader(dataXml.replace("\r", "").replace("\n", "").replace(" ", ""));
            parser.setInput(reponse);

            int type = parser.getEventType();

            // Walks every event up to the end of the document. If several Token elements appear,
            // the last one wins.
            while (type != XmlPullParser.END_DOCUMENT)
            {
                switch (type)
                {

                    case XmlPullParser.START_TAG:
                        if ("Token".equals(parser.getName()))
                        {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the following next() moves on past the element.
                            phoneToken = parser.nextText();
                        }
                        break;

                    default:
                        break;
                }

                type = parser.next();
            }

        }
        catch (Exception e)
        {

        }
        finally
        {
            if (reponse != null)
            {
                reponse.close();
            }
        }
    }
    /**
     * Parses the same way as parserRequestVerify but returns the text of the last Code element
     * instead of storing it. It returns null when no Code exists or parsing throws.
     */
    public String parserCallVerify(String dataXml){
        String code = null;
        if (dataXml != null && dataXml.startsWith("\uFEFF"))
        {
            dataXml = dataXml.substring(1);
        }

        XmlPullParser parser = Xml.newPullParser();
        StringReader reponse = null;
        try
        {
            reponse = new StringReader(dataXml.replace("\r", "").replace("\n", "").replace(" ", ""));
            parser.setInput(reponse);

            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT)
            {
                switch (type)
                {

                    case XmlPullParser.START_TAG:
                        if ("Code".equals(parser.getName()))
                        {
                            code = parser.nextText();
                        }
                        break;

                    default:
                        break;
                }

                type = parser.next();
            }

        }
        catch (Exception e)
        {

        }
        finally
        {
            if (reponse != null)
            {
                reponse.close();
            }
        }
        return code;
    }

    /**
     * SOAP version of the captcha request. The reply's Data object carries Result and Detail, and
     * Detail is the string onComplete receives.
     */
    public void callRequestVerify(final String phone, final String key, final ServiceCallback callback)
    {
        AsyncTaskEx<Void, Void, Object> requestVerifyTask = new AsyncTaskEx<Void, Void, Object>(_context, false)
        {
            @Override
            protected Object doInBackground(Void... params) throws Exception
            {
                return callWebserviceRequestVerify(phone, key);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                if (callback != null)
                {
                    callback.onPrevious();
                }
            }
            @Override
            protected void onCancelled(Exception ex)
            {
                super.onCancelled(ex);
                if (callback != null)
                {
                    callback.onCancelled(ex);
                }
            }

            @Override
            protected void onPostExecute(Object object)
            {
                Log.i("Response from [RequestVerify] : {}", object.toString());
                // The casts expect a SoapObject reply holding a Data SoapObject with a Result
                // property. A Result of "0" means the SMS request was accepted.
                SoapObject sob = (SoapObject) ((SoapObject) object).getProperty("Data");
                String result = sob.getProperty("Result").toString();
                if (("0").equals(result))
                {
                    AndroidUtil.showToast(_context, "请求成功,请查收你的短信，获取验证码！");
                    if (callback != null)
                    {
                        callback.onComplete(sob.getProperty("Detail").toString());
                    }
                }
                else
                {
                    AndroidUtil.cancellLoadingDialog();
                    AndroidUtil.showToast(_context, "获取验证码失败！");
                }
            }

        }.execute();

        listTask.add(requestVerifyTask);
    }

    /**
     * Packs phone and key into a VerifyRequestInfo sent as the VerifyInfo property. The request
     * type is always PHONE.
     */
    private Object callWebserviceRequestVerify(String phone, String key) throws IOException,
            XmlPullParserException
    {

        VerifyRequestInfo verifyRequestInfo = new VerifyRequestInfo(phone, key);

        PropertyInfo verifyRequestInfoPi = new PropertyInfo();
        verifyRequestInfoPi.setName("VerifyInfo");
        verifyRequestInfoPi.setValue(verifyRequestInfo);
        verifyRequestInfoPi.setType(verifyRequestInfo.getClass());

        Object result = VerifyServiceWebservice.callRequestVerify(VerifyRequestType.PHONE, verifyRequestInfoPi,
                VerifyRequestInfo.class);

        return result;
    }
    /**
     * Checks a captcha code over HTTP. requestId is posted under the field name Token, the same
     * name the request reply's token was read from.
     */
    public void callVerifyEx(final String requestId,final String verifyCode,final ServiceCallback callback){
        if(_context!=null){
            AsyncTaskEx<Void, Void, Object> callVerifyTask = new AsyncTaskEx<Void, Void, Object>(_context, false)
            {

                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    if (callback != null)
                    {
                        callback.onPrevious();
                    }
                }

                @Override
                protected void onCancelled(Exception ex)
                {
                    super.onCancelled(ex);

                    if (callback != null)
                    {
                        callback.onCancelled(ex);
                    }
                }

                @Override
                protected Object doInBackground(Void... arg0)
                        throws Exception
                {
                    // Resolves to the private two-argument callVerifyEx below, not to this method,
                    // because the argument count differs.
                    return callVerifyEx(requestId, verifyCode);
                }

                protected void onPostExecute(Object result)
                {
                    super.onPostExecute(result);
                    LOGGER.debug("response from[callVerify]:{}", result);
                    if (result != null && !"".equals(result))
                    {
                        // Success needs the parsed Code to equal "0". onComplete then receives the
                        // raw reply string, not the code.
                        String code = parserCallVerify(result.toString());
                        if (callback != null&&!AndroidUtil.isEmpty(code)&&"0".equals(code))
                        {
                            callback.onComplete(result);
                        }
                        else
                        {
                            AndroidUtil.cancellLoadingDialog();
                            AndroidUtil.showToast(_context, "验证码不正确！");
                        }
                    }
                    else
                    {
                        AndroidUtil.cancellLoadingDialog();
                        AndroidUtil.showToast(_context, "验证码不正确！");
                    }
                };
            }.execute();

            listTask.add(callVerifyTask);
        }
    }
    /**
     * Posts Token, Code and a fixed Disposable of "false" to api/captchas/verify. The reply body
     * is returned for parserCallVerify to read.
     */
    private Object callVerifyEx(String requestId, String verifyCode) throws  IOException,
            XmlPullParserException{
        Map<String, String> requestMap=new HashMap<String, String>();
        requestMap.put("Token",requestId);
        requestMap.put("Code",verifyCode);
        requestMap.put("Disposable","false");
        String result=HttpService.executeHttpPostEx("api/captchas/verify", requestMap);

        return result;
    }


    /**
     * SOAP version of the captcha check. It reads Data/Result from the reply object instead of
     * parsing XML text.
     */
    public void callVerify(final String requestId, final String verifyCode, final ServiceCallback callback)
    {
        if(_context!=null){
        AsyncTaskEx<Void, Void, Object> callVerifyTask = new AsyncTaskEx<Void, Void, Object>(_context, false)
        {

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                if (callback != null)
                {
                    callback.onPrevious();
                }
            }

            @Override
            protected void onCancelled(Exception ex)
            {
                super.onCancelled(ex);

                if (callback != null)
                {
                    callback.onCancelled(ex);
                }
            }

            @Override
            protected Object doInBackground(Void... arg0)
                    throws Exception
            {
                return VerifyServiceWebservice.callVerify(requestId, verifyCode);
            }

            protected void onPostExecute(Object result)
            {
                super.onPostExecute(result);
                LOGGER.debug("response from[callVerify]:{}", result.toString());
                Object resultSo = ((SoapObject) ((SoapObject) result).getProperty("Data")).getProperty("Result");
                // Only a non-null Result other than "0" counts as a wrong code. A missing Result
                // falls through to onComplete, the same as "0".
                if (resultSo != null && !"0".equals(resultSo.toString()))
                {
                    AndroidUtil.cancellLoadingDialog();
                    AndroidUtil.showToast(_context, "验证码不正确！");
                }
                else if (callback != null)
                {
                    callback.onComplete(result);
                }
            };
        }.execute();

        listTask.add(callVerifyTask);
        }
    }

    /**
     * Removes a linked credential of the given type from the logged-in user. The user is
     * identified by AUTH_ID plus the auth id from SessionManager, which is read on the background
     * thread when the task runs.
     */
    public void callDissociate(final UserCredentialType type, final ServiceCallback callback)
    {

        if(_context == null || _context.isFinishing()){
            return;
        }
        AsyncTaskEx<Void, Void, Object> dissociateTask = new AsyncTaskEx<Void, Void, Object>(_context, false)
        {

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                if (callback != null)
                {
                    callback.onPrevious();
                }
            }

            @Override
            protected void onCancelled(Exception ex)
            {
                super.onCancelled(ex);

                if (callback != null)
                {
                    callback.onCancelled(ex);
                }
            }

            @Override
            protected Object doInBackground(Void... arg0)
                    throws Exception
            {
                return callDissociate(UserCredentialType.AUTH_ID, SessionManager.getLoginUser().getAuthId(), type);
            }

            protected void onPostExecute(Object result)
            {
                super.onPostExecute(result);
                // A null result skips onComplete and shows nothing, so after onPrevious the caller
                // hears nothing more.
                if (result != null && callback != null)
                {
                    callback.onComplete(result);
                }
            };
        }.execute();

        listTask.add(dissociateTask);
    }

    /**
     * Wraps identifier in a UserCredential sent as the Credential property. type tells the service
     * how to read that identifier, and dissociateType names the link to remove.
     */
    private Object callDissociate(UserCredentialType type, String identifier, UserCredentialType dissociateType)
            throws IOException, XmlPullParserException
    {
        UserCredential userCredential = new UserCredential(identifier);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("Credential");
        pi.setValue(userCredential);
        pi.setType(userCredential.getClass());

        return AuthenticationServiceWebservice.callDissociate(type, pi, dissociateType, UserCredential.class);
    }

    /**
     * Hands every task in listTask, whatever its current state, to
     * AndroidUtil.cancelListAsyncTask.
     */
    public void cancelAsyncTask()
    {
        AndroidUtil.cancelListAsyncTask(listTask);
    }
}
