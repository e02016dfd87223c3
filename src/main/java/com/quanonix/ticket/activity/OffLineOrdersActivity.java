/*
 * Lists ticket pickup records stored in the local database in an expandable list. loadTickets
 * reads the valid tickets through DatabaseService and builds a new adapter each time. The adapter
 * calls back through CommonRefreshInterface in two ways. It can ask for a reload, which repeats
 * the whole read, or for a group to expand or collapse, which the activity applies to its list
 * view.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.OfflineOrdersAdapter;
import com.quanonix.ticket.common.CommonRefreshInterface;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.ume.R;

/**
 * 离线订单：本地数据库中保存的取票号，无网络时也可查看，长按可删除
 */
public class OffLineOrdersActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private ExpandableListView listView;
	private OfflineOrdersAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_orders);
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		listView = (ExpandableListView) findViewById(R.id.aoo_orders);
		title.setText("离线订单");
		back.setOnClickListener(this);
		listView.setGroupIndicator(null);
		listView.setEmptyView(findViewById(R.id.aoo_empty));
		loadTickets();
	}

	/**
	 * 每次删除后重新读取本地取票号
	 */
	private void loadTickets() {
		// A new adapter replaces the old one on every call, so any expanded groups start collapsed
		// again after a reload.
		adapter = new OfflineOrdersAdapter(this, DatabaseService.getInstance(this).searchValidTicket());
		adapter.setRefresh(new CommonRefreshInterface() {

			@Override
			public void refresh() {
				loadTickets();
			}

			@Override
			public void expand_collect_group(Boolean isExpand, int groupPosition) {
				if (isExpand) {
					listView.expandGroup(groupPosition);
				} else {
					listView.collapseGroup(groupPosition);
				}
			}
		});
		listView.setAdapter(adapter);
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
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.OffLineOrdersActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.OffLineOrdersActivity");
		MobclickAgent.onPause(this);
	}
}
