/*
 * Shows a member card order read-only from two serializable extras: the order under
 * "memberCardOrder" and the card under "memberCardInfo". Both are required, since their fields are
 * read directly. Money fields get a ￥ prefix, the show time is formatted through AndroidUtil and
 * appended to the show date, and the ticket count gets 张. The refund line depends on the order's
 * refund flag.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.UserOrder;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

/**
 * 会员卡订单详情：影片、影院、场次、张数，消费金额、消费前后余额、积分及退票信息
 */
public class MemberCardOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_order_detail);
		back = (Button) findViewById(R.id.headerBack);
		((TextView) findViewById(R.id.headerName)).setText("会员卡订单");
		back.setOnClickListener(this);

		UserOrder order = (UserOrder) getIntent().getSerializableExtra("memberCardOrder");
		MemberCardInfo cardInfo = (MemberCardInfo) getIntent().getSerializableExtra("memberCardInfo");
		setText(R.id.amod_card_number, cardInfo.getCardFacadeCd());
		setText(R.id.amod_film_name, order.getFilmName());
		setText(R.id.amod_cinema_name, order.getCinemaName());
		// The date and the formatted time are joined with a single space.
		setText(R.id.amod_show_datetime, order.getShowDate() + " " + AndroidUtil.getTimeFormate(order.getShowTime()));
		setText(R.id.amod_ticket_count, order.getTicketCount() + "张");
		setText(R.id.amod_amt, "￥" + order.getAmt());
		setText(R.id.amod_balance_before, "￥" + order.getBalanceBefore());
		setText(R.id.amod_balance_after, "￥" + order.getBalanceAfter());
		setText(R.id.amod_marking, order.getMarking());
		// Only an exact "Y" counts as refunded. Any other value, including null, shows "未退票".
		if ("Y".equals(order.getRefundFlg())) {
			// For example, a refund amount of 35 and 10 returned points give "已退票，退款￥35，退还积分10".
			setText(R.id.amod_refund, "已退票，退款￥" + order.getAmtRefund() + "，退还积分" + order.getMarkingRefund());
		} else {
			setText(R.id.amod_refund, "未退票");
		}
	}

	/**
	 * Looks the view up on each call, so every id passed must refer to a TextView in this layout.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardOrderDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardOrderDetailActivity");
		MobclickAgent.onPause(this);
	}
}
