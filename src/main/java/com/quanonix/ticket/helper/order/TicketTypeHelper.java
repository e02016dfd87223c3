/*
 * Queries ticket prices and favourable terms for one show through OrderService on background
 * tasks, passing every show parameter through unchanged. Both calls report to a ServiceCallback in
 * the same order: onPrevious, then onComplete with the result or onCancelled with the exception.
 * The helper keeps only the Activity it was created with, shared through a singleton that is built
 * on first use and reset by clear().
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.FavourableTerms;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.service.OrderService;
import com.quanonix.ticket.util.AsyncTaskEx;

public class TicketTypeHelper {
    /**
     * Set by the first getInstance call. Later calls return it unchanged whatever context they
     * pass, so clear() is needed before binding a different Activity.
     */
    private static TicketTypeHelper instance;

    private Activity _context;

    public static TicketTypeHelper getInstance(Activity context){
        if(instance == null){
            instance = new TicketTypeHelper(context);
        }
        return instance;
    }

    public TicketTypeHelper(Activity context){
        this._context = context;
    }

    public static void clear(){
        instance = null;
    }

    /**
     * Loads the MemberPrice for a show, passing the card number to qryPrice after the show fields.
     * Unlike qryFavourableTerms, it does not check whether the Activity is finishing before it
     * starts the task.
     */
    public void loadTicketType(final String cinemaLinkId, final String cinemaId, final String showDate ,
                               final String showFilmId, final String showTime, final String showHallId, final String selectSectionId ,
                               final String showThroughFlag , final String orderCardNum, final ServiceCallback callback){
            new AsyncTaskEx<Void, Void, MemberPrice>(_context, false) {

                protected void onPreExecute() {
                    if (callback != null) {
                        callback.onPrevious();
                    }
                }

                @Override
                protected MemberPrice doInBackground(Void... params)
                        throws Exception {
                    return OrderService.qryPrice(cinemaLinkId, cinemaId,
                            showDate, showFilmId, showTime, showHallId,
                            selectSectionId, showThroughFlag, orderCardNum);
                }

                @Override
                protected void onCancelled(Exception e) {
                    if(callback!=null){
                        callback.onCancelled(e);
                    }
                }

                @Override
                protected void onPostExecute(MemberPrice result) {
                    if (callback != null) {
                        callback.onComplete(result);
                    }
                }

            }.execute();
    }

    /**
     * Loads the favourable terms for the same show fields, without a card number or cinema id.
     */
    public void qryFavourableTerms(final String cinemaLinkId, final String showDate,
                                    final String showFilmId, final String showTime, final String showHallId,
                                    final String selectSectionId ,
                                    final String showThroughFlag , final ServiceCallback callback){
        // A missing or finishing Activity stops the call before any task is created, so the
        // callback receives neither onPrevious nor a result.
        if(_context==null || _context.isFinishing()) return;
        new AsyncTaskEx<Void, Void, FavourableTerms>(_context, false) {

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onPrevious();
                }
            }

            @Override
            protected FavourableTerms doInBackground(Void... params)
                    throws Exception {
                return OrderService.qryFavourableTerms(cinemaLinkId,
                        showDate, showFilmId, showTime, showHallId,
                        selectSectionId, showThroughFlag);
            }

            @Override
            protected void onCancelled(Exception e) {
                if(callback!=null){
                    callback.onCancelled(e);
                }
            }

            @Override
            protected void onPostExecute(FavourableTerms result) {
                if (callback != null) {
                    callback.onComplete(result);
                }
            }

        }.execute();
    }
}
