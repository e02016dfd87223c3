/*
 * Ipay channel that runs the Alipay SDK PayTask off the main thread with the request string from a
 * MixAliPayMessage. It then turns the SDK's result status into an integer code and a text, and
 * posts both to the caller's Handler. If the Activity is null, nothing runs and no message is
 * sent.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.quanonix.ticket.helper.auth.AliResultParser;
import com.quanonix.ticket.model.MixAliPayMessage;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;

public class AliIPay implements Ipay {
	public static final int FAILED = 4000;
	public static final int CANCEL = 6001;
	public static final int NOALI = 290, CODE_ERROR = 4001;
	public static final int CONNECT_ERROR = 6002;
	public static final int ERROR = 6003;
	public static final int PROCESSING = 8000;
	public static final int SUCCESS = 9000;
	public static final int END_AIL_LOADING = 222;

	@Override
	public String getPlaform() {
		return "alipay";
	}

	@Override
	public Class<?> getPayMessageClass() {
		return MixAliPayMessage.class;
	}

	@Override
	public void pay(final Activity activity, final Handler handler, final Object payObject) {
		if (activity != null) {
			new AsyncTaskEx<Void, Void, String>(activity, false) {
				@Override
				protected String doInBackground(Void... params) throws Exception {
					// payObject must be a MixAliPayMessage, matching getPayMessageClass; any other
					// type fails this cast inside the background task.
					String orderInfo = ((MixAliPayMessage) payObject).RequestString;
					PayTask alipay = new PayTask(activity);
					String result = alipay.pay(orderInfo);
					return result;
				}

				protected void onPostExecute(String result) {
					String resultstatus = getResultStatus(result.toString());
					int code = getCode(resultstatus);
					handler.sendMessage(MessageFactory.getInstance().create(code, getCodeMessage(code)));
				};

				// When the task is cancelled with an exception, the handler receives NOALI with a
				// fixed prompt instead of a parsed result code.
				protected void onCancelled(Exception e) {
					handler.sendMessage(MessageFactory.getInstance().create(NOALI, "请安装支付宝"));
					super.onCancelled(e);
				};
			}.execute();
		}
	}

	private String getResultStatus(String result) {
		String re = AliResultParser.getResultStatus(result);
		// A status that AndroidUtil does not accept as numeric, or whose characters are all the
		// same, becomes "6003", the ERROR value, so parseInt below only sees accepted digits;
		// "9000" passes through, while "0000" becomes 6003.
		if (!(AndroidUtil.validateNumber(re) && !AndroidUtil.isAllSame(re))) {
			re = "6003";
		}
		return re;
	}

	private int getCode(String resultStatus) {
		int code;
		code = Integer.parseInt(resultStatus);
		return code;
	}

	private String getCodeMessage(int code) {
		return AliResultParser.getCodeMessaeg(code + "");
	}

	@Override
	public String getChannel() {
		return "MOBILE_SDK_PAY";
	}

}
