/*
 * Runs member-card requests for the current cinema on background tasks: it lists the logged-in
 * user's cards, looks a card up by its face code, loads a card's details with its password, and
 * places a member-card order. Each call builds an AsyncTaskEx that reports through the same
 * ServiceCallback order: onPrevious before the request, then onComplete with the service result or
 * onCancelled with the exception. The cinema, order object, order type and password must be set on
 * the shared instance before the calls that read them. The three lookup tasks are kept in fields
 * so that cancelAsyncTask can stop them together.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.service.OrderService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.lang.reflect.Field;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberCardOrderHelper extends OrderHelperAbstract{
    private final static Logger LOGGER = LoggerFactory.getLogger("MemberCardOrderHelper");
    /**
     * Shared instance returned by getInstance. It keeps the Activity from the first call until
     * clear() resets it.
     */
    private static MemberCardOrderHelper instance;

    /**
     * Latest lookup started by qrySearchMemberCardInfo. Each call replaces the reference, so
     * cancelAsyncTask only reaches the most recent one.
     */
    private AsyncTaskEx<Void, Void, MemberCardInfo> memberCardAsyncTask;

    /**
     * Latest detail task and card-list task, held so that cancelAsyncTask can stop them as well.
     */
    private AsyncTaskEx<Void, Void, MemberCardInfo> memberCardDetailAsyncTask;
    private AsyncTaskEx<Void, Void, UserCards> memberCardListAsyncTask;

    /**
     * Field map of MemberCardInfo, built once per helper and passed to
     * MemberService.getMemberCardInfo with every detail request.
     */
    private Map<String, Field> map = AndroidUtil
            .introspectBean(MemberCardInfo.class);
    /**
     * Card password read by placeOrder. It stays null until setPassword is called, and placeOrder
     * does nothing while it is null.
     */
    private String _password = null;

    public MemberCardOrderHelper(Activity context) {
        super(context);

        // Gives this helper's orders the payment code "MBC", the same name as the MBC constant of
        // PaymentMethod.
        _paymentMethod = "MBC";
    }

    /**
     * Creates the shared helper on first use. Later calls ignore their context argument and return
     * the helper bound to the first Activity until clear() is called.
     */
    public static MemberCardOrderHelper getInstance(Activity context){
        if(instance == null){
            instance = new MemberCardOrderHelper(context);
        }
        return instance;
    }

    public static void clear(){
        instance = null;
    }

    public void setPassword(String password){
        this._password = password;
    }

    /**
     * Fetches the user's cards for the current cinema. Without a cinema it only logs an error and
     * never calls the callback.
     */
    public void loadMemberCardList(Boolean back , final ServiceCallback loadCardCallback) {
        if(_cinema!= null){
            // Stays empty when no user is logged in.
            String userName = "";
            if(SessionManager.getLoginUser()!=null){
                userName = SessionManager.getLoginUser().getUserName();
            }

            // The search key joins the user name and the cinema link id with a semicolon. For
            // example, user "alice" at link id "L01" gives "alice;L01", and with no login it gives
            // ";L01".
            final String searchValue = new StringBuilder(String.valueOf(userName)).append(";").append(_cinema.getLinkId()).toString();
            memberCardListAsyncTask = new AsyncTaskEx<Void, Void, UserCards>(_context , back) {

                @Override
                protected UserCards doInBackground(Void... params)
                        throws Exception {
                    return MemberService
                            .phoneUserCardRelationMatchList("N;C", searchValue);
                }

                @Override
                protected void onPreExecute() {
                    if (loadCardCallback != null) {
                        loadCardCallback.onPrevious();
                    }
                }

                @Override
                protected void onCancelled(Exception e) {
                    if(loadCardCallback != null){
                        loadCardCallback.onCancelled(e);
                    }
                }

                @Override
                protected void onPostExecute(UserCards result) {

                    if (loadCardCallback != null) {
                        loadCardCallback.onComplete(result);
                    }
                }
            }.execute();
        }else{
            LOGGER.error("the params: cinema can not be null!");
        }
    }

    /**
     * Looks up one card by its face code for the current cinema and logged-in user. Unlike the
     * list and detail calls, it reads _cinema without a null check, so setCinema must already have
     * been called.
     */
    public void qrySearchMemberCardInfo(final String cardFadeCd , final ServiceCallback callback){
        String userName = "";
        if(SessionManager.getLoginUser()!=null){
            userName = SessionManager.getLoginUser().getUserName();
        }
        // Copied into a final local so the anonymous task can capture it.
        final String userNameEx = userName;
        memberCardAsyncTask = new AsyncTaskEx<Void, Void, MemberCardInfo>(_context, false) {

            @Override
            protected MemberCardInfo doInBackground(Void... params)
                    throws Exception {
                return MemberService.qrySearchMemberCardInfo(_cinema.getLinkId(),
                        cardFadeCd, "N", userNameEx);
            }

            @Override
            protected void onPreExecute() {
                if(callback!=null){
                    callback.onPrevious();
                }
            }

            @Override
            protected void onPostExecute(MemberCardInfo result) {

                if(callback!=null){
                    callback.onComplete(result);
                }
            }

            @Override
            protected void onCancelled(Exception e) {
                if(callback!=null){
                    callback.onCancelled(e);
                }
            }
        }.execute();
    }

    /**
     * Loads a card's details by card number and password, and delivers the MemberCardInfo through
     * onComplete. When no cinema is set it only logs, and the callback gets no calls.
     */
    public void loadMemberCardDetail(final String memberCardNum,
                                     final String memberCardPass , final ServiceCallback callback) {
        if (_cinema != null) {
            memberCardDetailAsyncTask = new AsyncTaskEx<Void, Void, MemberCardInfo>(_context, false) {

                @Override
                protected void onPreExecute() {

                    if (callback != null) {
                        callback.onPrevious();
                    }
                }

                @Override
                protected MemberCardInfo doInBackground(Void... params)
                        throws Exception {
                    return MemberService.getMemberCardInfo(_cinema.getLinkId(),
                            memberCardNum, memberCardPass, map);
                }

                @Override
                protected void onCancelled(Exception e) {
                    // Prints the stack trace before forwarding the exception to the callback.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onCancelled(e);
                    }
                }

                @Override
                protected void onPostExecute(MemberCardInfo result) {

                    if (callback != null) {
                        callback.onComplete(result);
                    }
                }

            }.execute();
        }else{
            LOGGER.error("the params: cinema can not be null!");
        }
    }

    /**
     * Submits the order on a background task. Both the password and the order object must be set,
     * even for MIX orders, which never pass the password; otherwise it logs and returns without
     * calling the callback.
     */
    @Override
    public void placeOrder(final ServiceCallback callback) {
        if(_password!=null && _orderObject!=null){
            new AsyncTaskEx<Void, Void, OrderResult>(_context, false) {

                @Override
                protected OrderResult doInBackground(
                        Void... params) throws Exception {
                    OrderResult result = null;
                    // The order type picks the service call: BUY fixes the order, and BOOKING
                    // reserves it with the same arguments. Any value other than the three
                    // constants, such as null after setOrderType(null), leaves the result null.
                    if(_orderType == OrderType.BUY){
                        // The card face code from the order and _password identify the paying
                        // card.
                        result = OrderService.fixMemberCardOrder(_orderObject.getPhoneUserName(), _orderObject.getOrderNo() ,
                                _orderObject.getTicketCount(), _orderObject.getCinemaId() ,
                                _orderObject.getCinemaLinkId(), _orderObject.getHallId() ,
                                _orderObject.getFilmId(), _orderObject.getShowSeqNo(),
                                _orderObject.getShowDate(), _orderObject.getShowTime(),
                                _orderObject.getTicketTypeList(), _orderObject.getPriceList(),
                                _orderObject.getFeeList(), _orderObject.getCardFacadeCd(),
                                _password, _orderObject.getDisTicketCount());
                    }else if(_orderType == OrderType.BOOKING){
                        result = OrderService.resMemberCardOrder(_orderObject.getPhoneUserName(), _orderObject.getOrderNo() ,
                                _orderObject.getTicketCount(), _orderObject.getCinemaId() ,
                                _orderObject.getCinemaLinkId(), _orderObject.getHallId() ,
                                _orderObject.getFilmId(), _orderObject.getShowSeqNo(),
                                _orderObject.getShowDate(), _orderObject.getShowTime(),
                                _orderObject.getTicketTypeList(), _orderObject.getPriceList(),
                                _orderObject.getFeeList(),  _orderObject.getCardFacadeCd(),
                                _password, _orderObject.getDisTicketCount());
                    }else if(_orderType == OrderType.MIX){
                        // MIX passes the whole OrderObject and neither _password nor a separate
                        // card code.
                        result = OrderService.fixMixOrderNew(_orderObject);
                    }
                    return result;
                }

                protected void onPreExecute() {
                    if(callback!=null){
                        callback.onPrevious();
                    }
                };

                @Override
                protected void onCancelled(Exception e) {
                    // Lets AsyncTaskEx run its own cancel handling before the callback is told.
                    super.onCancelled(e);
                    if(callback!=null){
                        callback.onCancelled(e);
                    }
                }

                protected void onPostExecute(OrderResult resultObject) {
                    if(callback!=null){
                        callback.onComplete(resultObject);
                    }
                }
            }.execute();
        }else{
            LOGGER.error("the params: password and orderObject can not be null!");
        }
    }

    /**
     * Cancels the last card, card-list and detail tasks. Tasks started by placeOrder are not
     * stored in a field, so this call does not reach them.
     */
    public void cancelAsyncTask(){
        AndroidUtil.cancelAsyncTask(memberCardAsyncTask);
        AndroidUtil.cancelAsyncTask(memberCardListAsyncTask);
        AndroidUtil.cancelAsyncTask(memberCardDetailAsyncTask);
    }
}
