/*
 * Shows one cinema's details, fetched in the background for the Cinema passed in under "cinema".
 * The name from the intent is shown at once. When the query returns Result "0", the fetched
 * CinemaSimple is kept in cinemaSimple and fills the name, address, phone, traffic and
 * introduction. Tapping the address row opens the cinema map with that CinemaSimple. The load task
 * is cancelled in onDestroy.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaSimple;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

/**
 * 影院介绍：名称、地址、电话、交通、简介；点地址打开影院地图
 */
public class CinemaDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private TextView name;
	private TextView address;
	private TextView tel;
	private TextView traffic;
	private TextView introduction;
	private View addressLayout;
	private Cinema cinema;
	private CinemaSimple cinemaSimple;
	private AsyncTaskEx<Void, Void, CinemaSimple> loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);
		// The caller must supply this extra, because its name, id and link id are read directly.
		cinema = (Cinema) getIntent().getSerializableExtra("cinema");
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		name = (TextView) findViewById(R.id.acd_name);
		address = (TextView) findViewById(R.id.acd_address);
		tel = (TextView) findViewById(R.id.acd_tel);
		traffic = (TextView) findViewById(R.id.acd_traffic);
		introduction = (TextView) findViewById(R.id.acd_introduction);
		addressLayout = findViewById(R.id.acd_address_layout);
		title.setText("影院介绍");
		name.setText(cinema.getName());
		back.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		loadCinemaDetail();
	}

	private void loadCinemaDetail() {
		loadTask = new AsyncTaskEx<Void, Void, CinemaSimple>(this, false) {

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(CinemaDetailActivity.this, "正在加载...", false);
			}

			@Override
			protected CinemaSimple doInBackground(Void... params) throws Exception {
				// Runs off the UI thread and sends both the cinema id and its link id to the
				// query.
				return CinemaService.qryCinemaSimpleDetail(cinema.getId(), cinema.getLinkId());
			}

			@Override
			protected void onPostExecute(CinemaSimple result) {
				AndroidUtil.cancellLoadingDialog();
				// A null result and a non-"0" Result code both end in the failure toast. The
				// server message is appended only when a result exists; a null result shows
				// "影院信息加载失败" alone.
				if (result != null && "0".equals(result.getResult())) {
					cinemaSimple = result;
					name.setText(result.getName());
					address.setText(result.getAddress());
					tel.setText(result.getTel());
					traffic.setText(result.getTraffic());
					introduction.setText(result.getIntroduction());
				} else {
					AndroidUtil.showToast(CinemaDetailActivity.this, "影院信息加载失败" + (result != null ? result.getMessage() : ""));
				}
			}

			@Override
			protected void onCancelled(Exception e) {
				// Closes the loading dialog before passing the exception on to the base class.
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == addressLayout && cinemaSimple != null) {
			Intent intent = new Intent(this, CinemaMapActivity.class);
			intent.putExtra("CinemaSimple", cinemaSimple);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.CinemaDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.CinemaDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		AndroidUtil.cancelAsyncTask(loadTask);
		super.onDestroy();
	}
}
