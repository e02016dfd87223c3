/*
 * Shows a bottom-half window for choosing ticket types and counts for a mix-pay order. It edits a
 * copy of the ticket list taken from the shared MixPayManager, and the plus and minus callbacks
 * change counts only in that copy. Confirming validates the copy with the manager and writes it
 * back. Cancelling, the back key and a successful confirm all finish with RESULT_OK, and the
 * isback extra tells the caller whether the edits were saved (false) or dropped (true).
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.TicketTypeListAdapter;
import com.quanonix.ticket.helper.order.MixPayManager;
import com.quanonix.ticket.interfacer.RefreshMoney;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class SelectBuyMethodActivityEx extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title;
	private TextView ensure;
	private TextView assistantTitle;
	private ListView selectTicketTypeListView = null;
	private TicketTypeListAdapter ticketTypeListAdapter;
	private MixPayManager mixPayHelper;
	private List<Ticket> copyListTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_ticket_type_ex);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		Point point = AndroidUtil.getScreenSize(this);
		windowParams.width = point.x;
		// The window is the full screen width and half its height; for example, a 1080 x 1920
		// screen gives a 1080 x 960 window at the bottom.
		windowParams.height = point.y / 2;
		window.setAttributes(windowParams);

		initView();
		initListener();
		initData();
	}

	private void initView() {
		back = (ImageView) this.findViewById(R.id.hwcd_cancel);
		title = (TextView) this.findViewById(R.id.hwcd_title);
		ensure = (TextView) this.findViewById(R.id.hwcd_ensure);
		selectTicketTypeListView = (ListView) findViewById(R.id.astt_ticket_type);
		assistantTitle = (TextView) findViewById(R.id.hwcd_assistant_title);
		title.setText("选择票类");
	}

	private void initListener() {
		back.setOnClickListener(this);
		ensure.setOnClickListener(this);
	}

	private void initData() {
		// initData runs in onCreate and again in each onResume, so the first display calls it
		// twice.
		mixPayHelper = MixPayManager.getInstance(SelectBuyMethodActivityEx.this,
				null);
		assistantTitle
				.setText(mixPayHelper.getTicketCount() + "张" + "电影票");
		// The copy and its adapter are made only once, so later resumes keep the user's edits.
		if (ticketTypeListAdapter == null) {
			copyListTicket = mixPayHelper.getCopyListTicket();
			ticketTypeListAdapter = new TicketTypeListAdapter(SelectBuyMethodActivityEx.this, 
					copyListTicket, refreshMoney);
			selectTicketTypeListView.setAdapter(ticketTypeListAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			Intent intent = new Intent();
			intent.putExtra("isback", true);
			setResult(RESULT_OK, intent);
			finish();
		}else if(v == ensure){
			save();
		}
	}

	private void save(){
		//检查合法性
		if(mixPayHelper.check(false, copyListTicket)){
			mixPayHelper.refreshListTicket(copyListTicket); 
			Intent intent = new Intent();
			intent.putExtra("isback", false);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with isback true, the same result as the cancel button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isback", true);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private RefreshMoney refreshMoney = new RefreshMoney() {

		// Raises a row's count by one, up to the manager's limit for that row. A limit of -1 is
		// treated as the current count, so nothing changes, and a count already at or above the
		// limit is set to the limit. For example, count 2 with limit 3 gives 3, count 3 stays 3,
		// and count 4 drops to 3.
		@Override
		public void plusTicket(int position) {
			int num = copyListTicket.get(position).getSelectNum();
			int maxNum = mixPayHelper.getSelectableNum(position, copyListTicket);
			if(maxNum == -1){
				maxNum = num;
			}
			if(num >= maxNum){
				num = maxNum;
			}else{
				num++;
			}
			copyListTicket.get(position).setSelectNum(num);
			if (ticketTypeListAdapter != null) {
				// Hands the same edited list back to the adapter and redraws the rows.
				ticketTypeListAdapter.setListTicket(copyListTicket);
				ticketTypeListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void minusTicket(int position) {
			int num = copyListTicket.get(position).getSelectNum();
			// Counts never go below 0.
			if(num <= 0){
				num= 0;
			}else{
				num--;
			}
			copyListTicket.get(position).setSelectNum(num);
			if (ticketTypeListAdapter != null) {
				ticketTypeListAdapter.setListTicket(copyListTicket);
				ticketTypeListAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onResume() {
		// Refreshes the ticket count before each display; the edited copy is kept.
		initData();
		super.onResume();
		MobclickAgent
				.onPageStart("com.quanonix.ticket.activity.SelectBuyMethodActivityEx");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd("com.quanonix.ticket.activity.SelectBuyMethodActivityEx");
		MobclickAgent.onPause(this);
	}

}
