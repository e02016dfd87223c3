/*
 * Loads the app Config in an AsyncTaskEx and reports progress to a Handler with the LOADING,
 * LOADING_FINISH or LOADING_FAIL code. A single shared instance keeps the latest task so that
 * cancelAsyncTask can stop it.
 */
package com.quanonix.ticket.helper;

import android.app.Activity;
import android.os.Handler;

import com.quanonix.ticket.model.Config;
import com.quanonix.ticket.service.ConfigService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;

public class GetConfigHelper {
    /**
     * These codes are static but not final, so any code can reassign them.
     */
    public static int LOADING = 1011;
    public static int LOADING_FINISH = 1012;
    public static int LOADING_FAIL = 1013;


    private static class GetConfigHelperHolder {
        private static GetConfigHelper Instance = new GetConfigHelper();
    }

    /**
     * Holds only the most recent task; calling getConfig again replaces it, and an earlier task
     * can then no longer be cancelled from here.
     */
    private AsyncTaskEx<Void, Void, Config> configAsyncTask;

    private GetConfigHelper() {
    }

    /**
     * Returns the shared instance.
     */
    public static GetConfigHelper getInstance() {
        return GetConfigHelperHolder.Instance;
    }

    /**
     * Builds and executes the task and keeps it for cancellation. dateString
     * is not used.
     */
    public void getConfig(final Activity activity, final String dateString, final Handler handler) {
        configAsyncTask = new AsyncTaskEx<Void, Void, Config>(activity, false) {
            @Override
            protected Config doInBackground(Void... params) throws Exception {
                return ConfigService.getInstance().getConfig(activity);
            }

            @Override
            protected void onPreExecute() {
                handler.sendEmptyMessage(LOADING);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Config result) {
                // The loaded Config rides in the message built by MessageFactory with the
                // LOADING_FINISH code.
                handler.sendMessage(MessageFactory.getInstance().create(LOADING_FINISH, result));
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled(Exception e) {
                handler.sendEmptyMessage(LOADING_FAIL);
                super.onCancelled(e);
            }
        };
        configAsyncTask.execute();
    }

    public void cancelAsyncTask() {
        // Acts on whichever task the last getConfig stored.
        AndroidUtil.cancelAsyncTask(configAsyncTask);

    }
}
