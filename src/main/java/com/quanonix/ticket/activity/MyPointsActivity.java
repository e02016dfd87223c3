/*
 * Loads the logged-in user's reward points for a fixed date window and shows the total plus a
 * record list. The window runs from TimeUtil's month offset -1 to its date offset 1. It is passed
 * with the user name to UserService in a background task. On Result "0" the total is shown and the
 * list gets a UserRecordsAdapter; otherwise a toast appears.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.UserRecordsAdapter;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserRecords;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.TimeUtil;

/**
 * 我的积分：总积分和最近一个月的积分记录
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private TextView totalPoint;
	private ListView recordList;
	/**
	 * Both bounds are computed during field initialisation, so the window is fixed for this
	 * instance of the screen.
	 */
	private String startTime = TimeUtil.getMonthFormate(-1);
	private String endTime = TimeUtil.getDateFormat(1);
	private AsyncTaskEx<Void, Void, UserRecords> loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_points);
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		totalPoint = (TextView) findViewById(R.id.amp_total_point);
		recordList = (ListView) findViewById(R.id.amp_records);
		title.setText("我的积分");
		// The empty view shows while no adapter is set, which includes a failed load or no
		// logged-in user.
		recordList.setEmptyView(findViewById(R.id.amp_empty));
		back.setOnClickListener(this);
		loadPoints();
	}

	private void loadPoints() {
		final User user = SessionManager.getLoginUser();
		// With no login, no task or dialog is started and loadTask stays null; that null is what
		// onDestroy passes to cancelAsyncTask.
		if (user == null) {
			return;
		}
		loadTask = new AsyncTaskEx<Void, Void, UserRecords>(this, false) {

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MyPointsActivity.this, "正在加载...", false);
			}

			@Override
			protected UserRecords doInBackground(Void... params) throws Exception {
				return UserService.qryUserRewardPointInfo(user.getUserName(), startTime, endTime);
			}

			@Override
			protected void onPostExecute(UserRecords result) {
				AndroidUtil.cancellLoadingDialog();
				// A null result or a non-"0" code goes to the error toast, with the server message
				// appended when a result exists.
				if (result != null && "0".equals(result.getResult())) {
					totalPoint.setText(result.getTotalPoint());
					recordList.setAdapter(new UserRecordsAdapter(MyPointsActivity.this, result));
				} else {
					AndroidUtil.showToast(MyPointsActivity.this, "积分查询出错！" + (result != null ? result.getMessage() : ""));
				}
			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}
		}.execute();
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
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MyPointsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MyPointsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		AndroidUtil.cancelAsyncTask(loadTask);
		super.onDestroy();
	}
}
