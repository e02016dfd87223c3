/*
 * Sends an SMS through MessageService on a background task, and defines the enums whose string
 * values that request carries. sendMessage converts the invoke type and system type to their
 * strings. It passes the reply to the callback only when the service answers with result "0", and
 * otherwise shows a toast instead. The helper holds no state, so the shared instance from
 * getInstance behaves the same as a new one.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.service.MessageService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

/**
 * 发送短信帮助类
 */
public class PhoneMessageHelper {

    private static PhoneMessageHelper instance = null;

    public static PhoneMessageHelper getInstance() {
        if (instance == null) {
            instance = new PhoneMessageHelper();
        }
        return instance;
    }

    /**
     * 发送短信
     *
     * @param activity
     * @param linkId 影院id
     * @param phoneN
     * @param content
     * @param iType
     * @param sIdentity
     * @param sType
     * @param callback
     */
    public void sendMessage(final Activity activity, final String linkId, final String phoneN, final String content,
            final InvokeType iType, final String sIdentity, final SystemType sType, final ServiceCallback callback) {
        // Uses the same callback order as the other helpers: onPrevious first, then either
        // onComplete or onCancelled.
        new AsyncTaskEx<Void, Void, Message>(activity, true) {

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onPrevious();
                }
            }

            @Override
            protected Message doInBackground(Void... params) throws Exception {

                return MessageService.messageSender(linkId, phoneN, content, iType.getValue(), sIdentity, sType.getValue());
            }

            @Override
            protected void onCancelled(Exception e) {

                if (callback != null) {
                    callback.onCancelled(e);
                }
            }

            @Override
            protected void onPostExecute(Message result) {
                // A null reply and any result code other than "0" both end in a toast, and
                // onComplete is never called. A caller learns of these failures only through the
                // toast. The "0".equals form also handles a null result code.
                if (result == null) {
                    AndroidUtil.showToast(activity, "");
                } else if (!"0".equals(result.getResult())) {
                    AndroidUtil.showToast(activity, "");
                } else {
                    if (callback != null) {
                        callback.onComplete(result);
                    }
                }
            }

        }.execute();
    }

    /**
     * 发送短信类型
     */
    public enum InvokeType {
        /**
         * Each constant carries the exact string sent to the service as the invoke type. The
         * trailing comments name the business action.
         */
        RESTICKET("resTicket"),//预定票
        FIXTICKET("fixTicket"),//买票
        FIXPOS("fixPos"),
        CREATEMEMBERCARD("createMemberCard"),//创建会员卡
        MODIFYMEMCARDBALANCE("modifyMemberCardBalance"),//修改会员卡余额
        MODIFYMEMCARDPASS("modifyMemberCardPassword"),//修改会员卡密码
        MODIFYUSERPASS("modifyUserPassword");//修改平台用户密码
        private String value;

        public String getValue() {
            return value;
        }

        InvokeType(String name) {
            this.value = name;
        }
    }

    /**
     * 调用系统类型
     */
    public enum SystemType {
        /**
         * These values are sent unchanged as the calling system type.
         */
        WEB("WEB"),
        WAP("WAP"),
        ELSE("ELSE");
        private String value;

        public String getValue() {
            return value;
        }

        SystemType(String name) {
            this.value = name;
        }
    }

    /**
     * 支付方式
     */
    public enum OrderMethod {
        /**
         * Display labels for each combination of payment and order type, read through getValue.
         */
        MEMBER_BUY("会员卡购票"),
        MEMBER_ORDER("会员卡订票"),
        CASH_ORDER("现金订票"),
        CASH_BUY("现金购票"),
        ALI_BUY("支付宝购票"),
        VOUCHER_BUY("劵购票");

        private String value;

        public String getValue() {
            return value;
        }

        OrderMethod(String name) {
            this.value = name;
        }
    }
}
