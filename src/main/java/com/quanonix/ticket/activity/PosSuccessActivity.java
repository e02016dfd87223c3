/*
 * Shows a concession order's pickup number, password, goods and total after payment. When the
 * starting intent carries a ready GoodsHoldDetail, it is shown at once. Otherwise the payment
 * identified by paymentId is queried, and on success the order is parsed from the response's
 * OpResult and shown the same way. Either path may then text the pickup details to the phone
 * number passed in: the first is gated by the global cinema config and the second by the cinema's
 * SMS identities. Unknown query outcomes offer a retry that reruns the whole step, and back
 * navigation leads to the main screen.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.PosSuccessAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.order.PhoneMessageHelper;
import com.quanonix.ticket.helper.pay.AliPaymentHelper;
import com.quanonix.ticket.helper.pay.PaymentCallback;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.service.PosService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.io.IOException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParserException;

public class PosSuccessActivity extends BaseActivity implements View.OnClickListener {
	private Button back;
	private Cinema cinemaObject;
	private TextView pos_order, pos_pass;
	private List<Good> buyGoods;
	private GoodsHoldDetail result;
	private String total;
	private TextView title;
	private ListView posList;
	private AliPaymentHelper helper;
	private int paymentId;
	private CinemaConfig cinemaConfig = null;
	private TextView totalMoney;
	private MemberCardInfo gradeCardInfo;// 等级信息
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pos_success);
		init();
		initResult();
	}

	private void init() {
		Intent intent = this.getIntent();
		cinemaObject = (Cinema) intent.getSerializableExtra("cinemaObject");
		result = (GoodsHoldDetail) intent.getSerializableExtra("result");
		phoneNumber = (String) intent.getSerializableExtra("phoneNumber");
		gradeCardInfo = (MemberCardInfo) intent.getSerializableExtra("memberCardInfo");
		// paymentId stays 0 when the extra is absent; it is only used by the payment query branch.
		if (intent.getSerializableExtra("paymentId") != null) {
			paymentId = (Integer) intent.getSerializableExtra("paymentId");
		}
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		pos_order = (TextView) findViewById(R.id.pos_order);
		pos_pass = (TextView) findViewById(R.id.pos_pass);
		posList = (ListView) findViewById(R.id.pos_select_method_listView);
		totalMoney = (TextView) findViewById(R.id.totalMoney);
		back.setOnClickListener(this);
		title.setText("卖品订单详情");
	}

	private void initAdapter() {
		PosSuccessAdapter adapter = new PosSuccessAdapter(this, buyGoods);
		posList.setAdapter(adapter);
		setListViewHeightEx(posList);
	}

	/**
	 * Sizes the list to the sum of its rows so it shows every row without scrolling inside itself.
	 */
	private void setListViewHeightEx(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int numberOfItems = adapter.getCount();

			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				// Each row is requested with no recycled view and measured with measure(0, 0),
				// which passes MeasureSpec.UNSPECIFIED for both sides, to get its natural height.
				View item = adapter.getView(itemPos, null, listView);
				item.measure(0, 0);
				totalItemsHeight += item.getMeasuredHeight();
			}

			// Adds one divider between each pair of rows plus 10 spare pixels; for 3 rows and a
			// 2-pixel divider that is 2 * 2 + 10 = 14.
			int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1) + 10;

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
		}
	}

	/***
	 * 初始信息
	 */
	private void initResult() {
		// A ready order skips the network query entirely.
		if (result != null) {
			pos_order.setText(result.getId());
			pos_pass.setText(result.getPass());
			buyGoods = result.getListGood();
			total = result.getTotalDiscount();
			initAdapter();
			totalMoney.setText("总额：" + AndroidUtil.computeForGrade(total, gradeCardInfo, true));
			cinemaConfig = Global.sharedGlobal(this).getCinemaConfig();
			// Only the exact value "Y" turns on the order text; a null config sends nothing.
			if (cinemaConfig != null && "Y".equals(cinemaConfig.getFixPosSms())) {// 是否开启短信息服务
				sendPhoneMessage(replaceAllMsg(result.getId(), result.getPass()), result.getId());
			}
		} else {
			AndroidUtil.ShowLoadingDialog(PosSuccessActivity.this, "正在加载...", false);
			// Built anew on each pass, so a retry through the dialog callback creates a fresh
			// helper and a fresh query.
			helper = new AliPaymentHelper(PosSuccessActivity.this, "posplaceorder", PaymentServiceWebservice.PaymentType.ALIPAY);
			PaymentCallback pc = new PaymentCallback() {

				@Override
				public void qryCallbackByUnkown(Object data) {
					AndroidUtil.cancellLoadingDialog();
					AndroidUtil.showNormalDialog(PosSuccessActivity.this, "未知异常,是否重试", "是", "否", callback);
				}

				@Override
				public void qryCallbackByRfSuccess(Object data) {
					AndroidUtil.cancellLoadingDialog();
					AndroidUtil.showNormalDialog(PosSuccessActivity.this, "退款成功", "知道了", "", new NormalDialogCallback() {

						@Override
						public void Positive() {
						}

						@Override
						public void Negative() {
						}
					});
				}

				@Override
				public void qryCallbackByRfFailed(Object data) {
					AndroidUtil.cancellLoadingDialog();
					AndroidUtil.showNormalDialog(PosSuccessActivity.this, "很抱歉...退款失败，请联系客服进行手工退款", "知道了", "", new NormalDialogCallback() {

						@Override
						public void Positive() {
						}

						@Override
						public void Negative() {
						}
					});
				}

				@Override
				public void qryCallbackByOpSuccess(Object data) {
					AndroidUtil.cancellLoadingDialog();
					AndroidUtil.showToast(PosSuccessActivity.this, "交易成功，查询订单取货号");
					SoapObject obj = (SoapObject) data;
					// The order text sits at InternalOpeartionInfo.OpResult inside the response;
					// these property names must match the service exactly.
					SoapObject info = (SoapObject) obj.getProperty("InternalOpeartionInfo");
					SoapPrimitive oprob = (SoapPrimitive) info.getProperty("OpResult");
					try {
						// If parsing throws, the trace is printed and the fields keep their
						// earlier contents, with no message to the user.
						result = PosService.fixPosMemberCardHoldParser(oprob.toString());
						pos_order.setText(result.getId());
						pos_pass.setText(result.getPass());
						buyGoods = result.getListGood();
						total = result.getTotalDiscount();
						initAdapter();
						totalMoney.setText("总额：" + AndroidUtil.computeForGrade(total, gradeCardInfo, true));
						if (AndroidUtil.isOpenSms("fixPos", cinemaObject.getSmsIdentitys())) {// 是否开启短信息服务
							sendPhoneMessage(replaceAllMsg(result.getId(), result.getPass()), result.getId());
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			// The query result arrives through one of the callback methods above, each of which
			// closes the loading dialog first.
			helper.qryPaymentStatus(paymentId, pc);
		}
	}

	/***
	 * 未知异常是否重试
	 * */
	NormalDialogCallback callback = new NormalDialogCallback() {
		@Override
		public void Positive() {
			// Retry reruns initResult; result is still null on this path, so the payment is
			// queried again.
			initResult();
		}

		@Override
		public void Negative() {

		}

	};

	/***
	 * 发送短信息
	 * */
	private void sendPhoneMessage(String message, String identity) {
		// A null, empty or invalid number sends nothing; only a successful send is reported, and
		// failures stay silent.
		if (phoneNumber != null && !phoneNumber.equals("")) {
			if (AndroidUtil.validateMoblie(phoneNumber)) {
				PhoneMessageHelper pmh = new PhoneMessageHelper();
				pmh.sendMessage(PosSuccessActivity.this, cinemaObject.getLinkId(), phoneNumber, message, PhoneMessageHelper.InvokeType.FIXPOS, identity, PhoneMessageHelper.SystemType.WAP, new ServiceCallback() {

					@Override
					public void onPrevious() {
					}

					@Override
					public void onComplete(Object object) {
						AndroidUtil.showToast(PosSuccessActivity.this, "卖品订单短信已发送，请注意查收！");
					}

					@Override
					public void onCancelled(Exception e) {
					}
				});
			}
		}
	}

	/***
	 * 拼凑信息
	 * */
	private String replaceAllMsg(String number, String pass) {
		String msg_text = this.getResources().getString(R.string.msg_content_pos);
		// replaceAll swaps every occurrence of each placeholder: ## for the cinema name, OI for
		// the order number and PW for the pickup password.
		msg_text = msg_text.replaceAll("##", cinemaObject.getName());
		msg_text = msg_text.replaceAll("OI", number);
		msg_text = msg_text.replaceAll("PW", pass);
		return msg_text;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			skipToHome();
		}
	}

	@Override
	public void onBackPressed() {
		// A first back press while loading only closes the dialog; the next one returns home.
		if (AndroidUtil.isLoadingDialog()) {
			AndroidUtil.cancellLoadingDialog();
		} else {
			skipToHome();
		}
	}

	/***
	 * 返回主页
	 */
	private void skipToHome() {
		Intent it = new Intent();
		it.setClass(PosSuccessActivity.this, MainActivity.class);
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this
		// one included, are finished and it comes to the front.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PosSuccessActivity.this.startActivity(it);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.PosSuccessActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.PosSuccessActivity");
		MobclickAgent.onPause(this);
	}
}
