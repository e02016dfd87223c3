/*
 * Loads the seat map for one show and cinema section on a background task, and reports start,
 * success or cancellation to the Handler given at construction. The Activity is held only weakly,
 * so a request made after it has been collected starts no task and sends no message. Only the most
 * recently started task is kept, and cancelAsyncTask acts on that one.
 */
package com.quanonix.ticket.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 获取座位图的Helper
 */
public class GetSeatHelper {

    /**
     * Holds only the latest task; each call to getCinemaSeatsTask overwrites it.
     */
    private AsyncTaskEx<Void, Void, Map<String, Object>> getSeatAsyncTask;
    /**
     * Must not be null: every callback sends to it without a null check.
     */
    private Handler handler;
    public static final int GETSEAT_LOADING = 2031;     //开始
    public static final int GETSEAT_FAIL = 2032;        //取消
    public static final int GETSEAT_SUCCESS = 2033;     //成功

    private WeakReference<Activity> wActivity;

    public GetSeatHelper(Handler handler, Activity activity) {
        this.handler = handler;
        wActivity = new WeakReference<Activity>(activity);
    }

    /**
     * 获取座位图
     * 
     * @param argShowObject
     * @param cinemaObject
     * @param sectionId
     */
    public void getCinemaSeatsTask(final Show argShowObject,
            final Cinema cinemaObject, final String sectionId) {

        if (wActivity != null && wActivity.get() != null) {

            // The activity is read once into a strong local, and the task captures it, so the
            // task's context stays reachable while it runs.
            final Activity activity = wActivity.get();

            getSeatAsyncTask = new AsyncTaskEx<Void, Void, Map<String, Object>>(activity, false) {

                @Override
                protected Map<String, Object> doInBackground(Void... params) throws Exception {

                    return CinemaService.qryCinemaSeatEx(argShowObject, cinemaObject, sectionId);
                }

                @Override
                protected void onPreExecute() {
                    if (activity != null) {
                        handler.sendEmptyMessage(GETSEAT_LOADING);
                    }
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Map<String, Object> result) {
                    if (activity != null) {
                        // Success is sent for whatever map the service returns; no content check
                        // is made here.
                        Message msg = MessageFactory.getInstance().create(GETSEAT_SUCCESS, result);
                        handler.sendMessage(msg);
                    }
                    super.onPostExecute(result);
                }

                @Override
                protected void onCancelled(Exception e) {
                    if (activity != null) {
                        // GETSEAT_FAIL is the only signal sent for a task that ends through
                        // onCancelled.
                        handler.sendEmptyMessage(GETSEAT_FAIL);
                    }
                    super.onCancelled(e);
                }

            }.execute();
        }
    }

    public void cancelAsyncTask(){
        AndroidUtil.cancelAsyncTask(getSeatAsyncTask);
    }
}
