/*
 * Base for the authorization helpers: it holds the activity weakly and owns a Handler that turns
 * status codes into calls on overridable hook methods. Subclasses send a Message whose what is
 * SUCCESS, ERROR, CANCEL, PROCESSING, FAILED or CONNECT_ERROR to _handler. AuthHandler then calls
 * the matching hook, which is empty here and meant to be overridden.
 */
package com.quanonix.ticket.helper.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 授权抽象
 * </p>
 */
public abstract class AuthorizeAbstract {


    /**
     * These codes serve as Message.what values for _handler and, in the Alipay helper, as parsed
     * result statuses; NOALI has no case in AuthHandler, so it is ignored there.
     */
    protected static final int SUCCESS = 9000;
    protected static final int PROCESSING = 8000;
    protected static final int FAILED = 4000;
    protected static final int CANCEL = 6001;
    protected static final int CONNECT_ERROR = 6002;
    protected static final int ERROR = 6003;
    protected static final int NOALI = 500;


    protected Handler _handler;

    /**
     * Held weakly so that a helper kept alive by a pending task does not hold on to the activity;
     * getContext() returns null once the activity is collected, and callers check for that.
     */
    protected WeakReference<Activity> wContext;


    public AuthorizeAbstract(Activity activity) {
        wContext = new WeakReference<Activity>(activity);
        // Handler's no-argument constructor binds to the calling thread's Looper, so helpers must
        // be constructed on a thread that has one.
        initHandler();
    }

    public Activity getContext() {
        return wContext.get();
    }

    protected void success(Message msg) {
    }

    protected void error(Message msg) {
    }

    protected void cancel(Message msg) {

    }

    protected void connectError(Message msg) {

    }

    protected void processing(Message msg) {

    }


    protected void failed(Message msg) {

    }

    /**
     * Does nothing by default; subclasses supply the actual flow.
     */
    public void authorize() {

    }

    /**
     * Static and holding the helper weakly, so queued messages do not keep the helper alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class AuthHandler extends Handler {
        private WeakReference<AuthorizeAbstract> wAuthorizeAbstract;

        public AuthHandler(AuthorizeAbstract authorizeAbstract) {
            this.wAuthorizeAbstract = new WeakReference<AuthorizeAbstract>(authorizeAbstract);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthorizeAbstract authorizeAbstract = wAuthorizeAbstract.get();
            if (authorizeAbstract != null) {
                switch (msg.what) {
                    case SUCCESS:
                        authorizeAbstract.success(msg);
                        break;
                    case ERROR:
                        authorizeAbstract.error(msg);
                        break;
                    case CANCEL:
                        authorizeAbstract.cancel(msg);
                        break;
                    case PROCESSING:
                        authorizeAbstract.processing(msg);
                        break;
                    case FAILED:
                        authorizeAbstract.failed(msg);
                        break;
                    case CONNECT_ERROR:
                        authorizeAbstract.connectError(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private void initHandler() {
        _handler = new AuthHandler(this);
    }


}
