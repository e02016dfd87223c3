/*
 * Wraps one ShareSDK platform, chosen by name, for authorization, sharing and profile lookup. The
 * constructor initialises ShareSDK and installs a listener that turns the platform's completion,
 * error and cancel callbacks into SUCCESS, ERROR and CANCEL messages on the inherited handler.
 * Subclasses react to these by overriding success(), error() and cancel().
 */
package com.quanonix.ticket.helper.auth;

import android.app.Activity;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.quanonix.ticket.util.MessageFactory;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ShareSDKAuthAbstract extends AuthorizeAbstract {

    private Logger LOGGER = LoggerFactory.getLogger("QQAuthHelper");
    private Platform _platform;
    private PlatformActionListener _listener;


    public ShareSDKAuthAbstract(Activity activity, String platformName) {
        super(activity);
        // A null activity is rejected here, before ShareSDK.initSDK and getPlatform use it.
        if (activity == null)
            throw new NullPointerException("context is null");
        ShareSDK.initSDK(activity);
        _platform = ShareSDK.getPlatform(activity, platformName);
        initListener();
        _platform.setPlatformActionListener(_listener);
    }

    /**
     * Replaces the default listener; after that, the hook methods no longer receive platform
     * callbacks unless the new listener forwards them.
     */
    public void setPlatformActionListener(PlatformActionListener listener) {
        _listener = listener;
        _platform.setPlatformActionListener(_listener);
    }


    public void share(Platform.ShareParams sp) {
        if (_platform != null)
            _platform.share(sp);
    }

    @Override
    public void authorize() {
        if (_platform != null) {
            _platform.authorize();
        }
    }

    public void showUser() {
        if (_platform != null) {
            // Clearing the stored account first means showUser(null), which asks for the current
            // user's own profile, cannot reuse an earlier authorization.
            _platform.removeAccount();
            _platform.showUser(null);
        }
    }

    public Activity getActivity() {
        return getContext();
    }

    public Platform getPlatform() {
        return _platform;
    }


    private void initListener() {
        _listener = new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int errorCode, Throwable throwable) {
                throwable.printStackTrace();
                // The platform is passed as msg.obj; errorCode is not forwarded.
                Message msg = MessageFactory.getInstance().create(ERROR, platform);
                _handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                String userId = platform.getDb().getUserId();
                LOGGER.debug("platform [" + _platform.getName() + "] userId:" + userId);
                // The callback's data map becomes msg.obj, which ShareSDKAuthHelper.success()
                // casts back to a HashMap.
                Message msg = MessageFactory.getInstance().create(SUCCESS, hashMap);
                _handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = MessageFactory.getInstance().create(CANCEL, platform);
                _handler.sendMessage(msg);
            }
        };
    }


}
