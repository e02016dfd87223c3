/*
 * Completes a ShareSDK authorization either as an account login or by handing the platform data
 * back to the caller. success() is reached through the base listener and handler and passes the
 * callback map to login(). With isLogin set, login() asks UserAuthHelper to log in using a
 * credential type picked from the platform name. Otherwise it shows a toast and sends
 * RETURN_IDENTIFIER to the caller's handler.
 */
package com.quanonix.ticket.helper.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;

import java.util.HashMap;

public class ShareSDKAuthHelper extends ShareSDKAuthAbstract {

    public final static int RETURN_IDENTIFIER = 888;
    /**
     * false by default, so unless setIsLogin(true) is called, a successful authorization only
     * returns its data.
     */
    private boolean isLogin = false;
    private UserAuthHelper _userAuthHelper;
    /**
     * Hides AuthorizeAbstract._handler: code in this class sends to the caller's handler, while
     * the base listener still posts to the inherited dispatching handler.
     */
    private Handler _handler;

    public ShareSDKAuthHelper(Activity activity, String platformName, Handler handler) {
        super(activity, platformName);
        _handler = handler;
        _userAuthHelper = new UserAuthHelper(activity, handler, false);
    }
    public UserAuthHelper getUserAuthHelper() {
        return _userAuthHelper;
    }

    public void setIsLogin(boolean b) {
        isLogin = b;
    }

    @Override
    protected void success(Message msg) {
        super.success(msg);
        login((HashMap<String, Object>) msg.obj);
    }

    private void login(HashMap<String, Object> arg) {
        if (isLogin) {
            if (getActivity() == null)
                throw new NullPointerException("activity is null from [LoginAuthHelper]");
            // Any platform other than QZone ends up with OAUTH_SINA; for example, "SinaWeibo" and
            // an unknown name both give OAUTH_SINA.
            AuthenticationServiceWebservice.UserCredentialType type = AuthenticationServiceWebservice.UserCredentialType.OAUTH_SINA;
            if (getPlatform().getName().equals("QZone")) {
                type = AuthenticationServiceWebservice.UserCredentialType.OAUTH_TENCENT;
            } else if (getPlatform().getName().equals("SinaWeibo")) {
                type = AuthenticationServiceWebservice.UserCredentialType.OAUTH_SINA;
            }
            _userAuthHelper.setThirdUserInfo(arg);
            // The platform user id from ShareSDK's database serves as the identifier, and no token
            // is passed.
            _userAuthHelper.userAuth(type, getPlatform().getDb().getUserId(), null);
        } else {
            AndroidUtil.showToast(getActivity(), "授权成功");
            _handler.sendMessage(MessageFactory.getInstance().create(RETURN_IDENTIFIER, arg));
        }
    }
}
