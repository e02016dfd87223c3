/*
 * Fetches films and shows for a search request on a background task and broadcasts each stage to
 * every registered ShowRefreshInterface. Listeners get onPre on start, onCancel on cancellation,
 * and then noData or refreshShow on completion. One shared instance holds the listener list. A
 * screen registers with addRefreshListener and keeps receiving calls until it is removed with
 * removeRefreshListener.
 */
package com.quanonix.ticket.helper;

import android.content.Context;

import com.quanonix.ticket.listener.ShowRefreshInterface;
import com.quanonix.ticket.model.FilmsResponse;
import com.quanonix.ticket.model.QrySearchShowByPhoneRequest;
import com.quanonix.ticket.service.FilmService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取电影
 */
public class GetShowsHelper {

    /**
     * Holds only the most recent task: a new getShows call replaces it, and cancelAsyncTask
     * cancels just that one.
     */
    private AsyncTaskEx<Void, Void, FilmsResponse> getShowTask;

    /**
     * Listeners in registration order. Duplicates are allowed, and each entry receives its own
     * call.
     */
    private List<ShowRefreshInterface> listRefreshs;

    private GetShowsHelper() {
        this.listRefreshs = new ArrayList<ShowRefreshInterface>();
    }

    public static GetShowsHelper getInstance() {
        return GetShowsHelperHolder.Instance;
    }

    private static class GetShowsHelperHolder {
        private static GetShowsHelper Instance = new GetShowsHelper();
    }

    public void addRefreshListener(ShowRefreshInterface showRefreshInterface) {
        listRefreshs.add(showRefreshInterface);
    }

    public void removeRefreshListener(ShowRefreshInterface showRefreshInterface) {
        listRefreshs.remove(showRefreshInterface);
    }

    /**
     * 获取影片
     * 
     * @param context
     * @param qrySearchShowByPhoneRequest
     */
    public void getShows(Context context, final QrySearchShowByPhoneRequest qrySearchShowByPhoneRequest) {

        getShowTask = new AsyncTaskEx<Void, Void, FilmsResponse>(context, false) {

            @Override
            protected FilmsResponse doInBackground(Void... params) throws Exception {
                return FilmService.qrySearchShowByPhone(qrySearchShowByPhoneRequest);
            }

            @Override
            protected void onPreExecute() {
                for (ShowRefreshInterface refresh : listRefreshs) {
                    refresh.onPre();
                }
            }

            @Override
            protected void onCancelled(Exception e) {
                for (ShowRefreshInterface refresh : listRefreshs) {
                    refresh.onCancel();
                }
                super.onCancelled(e);
            }

            @Override
            protected void onPostExecute(FilmsResponse argListFilm) {

                // A null response, a false status or null data all count as no data, so
                // refreshShow only ever receives a response with a true status and data set.
                if (argListFilm == null || !argListFilm.isStatus()|| argListFilm.data == null) {
                    for (ShowRefreshInterface refresh : listRefreshs) {
                        refresh.noData();
                    }
                    return;
                }
                for (ShowRefreshInterface refresh : listRefreshs) {
                    refresh.refreshShow(argListFilm);
                }


            }
        }.execute();
    }

    public void cancelAsyncTask() {
        AndroidUtil.cancelAsyncTask(getShowTask);
    }

}
