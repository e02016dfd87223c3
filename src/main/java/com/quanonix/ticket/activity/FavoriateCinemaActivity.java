/*
 * Lists the user's favourite cinemas and opens show selection for the one tapped. initData asks
 * CinemaExHelper to fetch the list. The helper reports prepare, cancel and done through MyHandler,
 * which reads the result from SessionManager's shared favourite list and builds or refreshes the
 * adapter. A tap loads that cinema's config through Global and, on result "0", starts
 * SelectFilmShowActivityForFavourite. The refresh view appears only when loading failed or the
 * list is empty, and tapping it refetches.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.CinemaListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.CinemaExHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class FavoriateCinemaActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button back;
	private TextView title;
	private List<Cinema> listCinema;
	private ListView listView;
	private CinemaListAdapter adapter;
	private View refresh;

	/**
	 * Set from the "isBuy" extra; when true, list taps only show a toast, so no second purchase
	 * flow can start.
	 */
	private boolean isBuy = false;

	private MyHandler handler;

	private CinemaExHelper cinemaExHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoriate_cinema);
		isBuy = this.getIntent().getBooleanExtra("isBuy", false);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		refresh = findViewById(R.id.refresh);
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);

		title.setText("常去影院");
		listView = (ListView) findViewById(R.id.afc_listview);
		handler = new MyHandler(this);
	}

	private void initListener() {
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == refresh) {
			initData();
		}
	}

	private void initData() {
		// The helper singleton is fetched lazily so that repeated refreshes reuse it.
		if(cinemaExHelper == null) {
			cinemaExHelper = CinemaExHelper.getInstance();
		}
		cinemaExHelper.getFavouriteCinema(this, handler);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (!isBuy) {
			// arg2 indexes listCinema, which is the same session list the adapter was given, so
			// positions match.
			loadCinemaConfig(listCinema.get(arg2));
		} else {
			AndroidUtil.showToast(this, "您当前正在购票流程中...");
		}
	}

	private void loadCinemaConfig(final Cinema cinema) {
		Global.sharedGlobal(this).loadCinemaConfig(cinema, new ServiceCallback() {

			@Override
			public void onPrevious() {
				AndroidUtil.ShowLoadingDialog(FavoriateCinemaActivity.this,
						"正在加载数据...", false);
			}

			@Override
			public void onComplete(Object o) {
				AndroidUtil.cancellLoadingDialog();
				// Casting a null o is legal in Java; the null case is handled by the check below.
				CinemaConfig cc = (CinemaConfig) o;
				// A result of "0" counts as success; any other result, or no config at all, shows
				// a toast and stays on this screen.
				if (o != null && "0".equals(cc.getResult())) {
					Intent intent = new Intent();
					intent.setClass(FavoriateCinemaActivity.this,
							SelectFilmShowActivityForFavourite.class);
					// The next screen receives the cinema's local value as well as the cinema
					// object.
					intent.putExtra("local", cinema.getLocal());
					intent.putExtra("cinema", cinema);
					startActivity(intent);
				} else {
					String s;
					if (o == null) {
						s = "未知错误";
					} else {
						s = (cc).getMessage();
					}
					AndroidUtil.showToast(FavoriateCinemaActivity.this, s + ", 请重新选择！");
				}
			}

			@Override
			public void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				// A cancelled or failed config load gets its own message, separate from a non-"0"
				// result.
				AndroidUtil.showToast(FavoriateCinemaActivity.this, "获取影院设定失败,请重新选择！");
			}
		});
	}

	/**
	 * Holds the activity through a WeakReference so that helper callbacks arriving after the
	 * activity is gone are ignored.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<FavoriateCinemaActivity> wActivity;

		public MyHandler(FavoriateCinemaActivity activity) {
			wActivity = new WeakReference<FavoriateCinemaActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FavoriateCinemaActivity activity = wActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// 开始获取影院
				case CinemaExHelper.GETFAVOURITECINEMA_PREPARE:
					AndroidUtil.ShowLoadingDialog(activity, "正在加载数据...", false);
					// The refresh view is hidden while loading and shown again on failure or an
					// empty list, so only one refetch is offered at a time.
					activity.refresh.setVisibility(View.GONE);
					break;
				// 获取影院失败
				case CinemaExHelper.GETFAVOURITECINEMA_CANCEL:
					AndroidUtil.cancellLoadingDialog();
					activity.refresh.setVisibility(View.VISIBLE);
					break;
				// 获取影院完成
				case CinemaExHelper.GETFAVOURITECINEMA_ONPOST:
					AndroidUtil.cancellLoadingDialog();
					if (SessionManager.getListFavouriate() == null
							|| SessionManager.getListFavouriate().isEmpty()) {
						// An empty or null session list clears the list view.
						activity.listView.setAdapter(null);
						activity.refresh.setVisibility(View.VISIBLE);
						AndroidUtil.showToast(activity, "你暂未在任何影院购票！");
					} else {
						activity.refresh.setVisibility(View.GONE);
						activity.listCinema = SessionManager.getListFavouriate();
						// The first non-empty result creates the adapter; later results only pass
						// the new list and notify it.
						if (activity.adapter == null) {
							activity.adapter = new CinemaListAdapter(activity,
									activity.listCinema);
							activity.listView.setAdapter(activity.adapter);
						} else {
							activity.adapter.refreshAdapter(activity.listCinema);
							activity.adapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart("com.quanonix.ticket.activity.FavoriateCinemaActivity");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd("com.quanonix.ticket.activity.FavoriateCinemaActivity");
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onDestroy() {
		// Asks Global to cancel its async task before the activity is destroyed.
		Global.sharedGlobal(this).cancelAsyncTask();
		super.onDestroy();
	}
}
