/*
 * Shows a film's screening dates as a row of tabs and, for the chosen date, a list of the cinemas
 * showing it. The film arrives as a serialized intent extra. Its date entries are indexed into
 * date_cinema, and one tab is inflated per date. Picking a tab sets currentShowDay and rebuilds
 * the list from that date's cinemas. Each list adapter receives the film, the day, the handler and
 * the cinema_listshow map, and the handler fills that map with show lists when it gets a
 * LOAD_CINEMA_SHOW_SUCCESS message.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.SelectCinemaShowAdapterEx;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaEx;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.Shows;
import com.quanonix.ticket.model.TimesCinemaShow;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影片选择场次
 */
public class SelectCinemaShowActivtiyEx extends BaseActivity implements View.OnClickListener {
	private ImageView refreshImage;
	private TextView filmNameTv;
	private FilmResponse film;
	private LinearLayout selectDateLay;
	/**
	 * Date string of the selected tab, used as the date_cinema key by getFilmCinemaShow and passed
	 * to the adapter by initListView.
	 */
	private String currentShowDay;
	private List<CinemaEx> cinemaList = null;
	private ListView lv;
	private Button backBt;
	private Button filmDetailBt;
	private int refreshMode = 0;
	private MyHandler activityhandler;
	private TextView card_apply_extra_bt;

	/**
	 * Holds the activity only through a weak reference, so a message handled after the activity
	 * has been collected is dropped instead of reaching it.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<SelectCinemaShowActivtiyEx> wActivity;

		public MyHandler(SelectCinemaShowActivtiyEx activity) {
			wActivity = new WeakReference<SelectCinemaShowActivtiyEx>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Expects a bundle with a serialized String under "name" and a Shows object under
			// "shows"; a later message with the same name replaces the earlier show list.
			case LOAD_CINEMA_SHOW_SUCCESS: {
				SelectCinemaShowActivtiyEx activity = wActivity.get();
				if (activity == null) {
					break;
				}
				Bundle b = msg.getData();
				String key = (String) b.getSerializable("name");
				Shows values = (Shows) b.getSerializable("shows");
				// Writes into the same map instance that initListView hands to every adapter, so
				// entries stored here are reachable through the adapter's reference.
				activity.cinema_listshow.put(key, values.getShows());
			}
			}
			super.handleMessage(msg);
		}
	}

	private Boolean first = true;
	/**
	 * Maps a screening date string to the cinemas showing the film that day; filled by
	 * initDateCinema, and getFilmCinemaShow also stores an empty list for a date it finds missing.
	 */
	private Map<String, List<CinemaEx>> date_cinema = new HashMap<String, List<CinemaEx>>();
	/**
	 * Show lists keyed by the "name" string of handler messages; kept across date changes and
	 * never cleared in this class.
	 */
	private Map<String, List<Show>> cinema_listshow = new HashMap<String, List<Show>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_cinema_show);
		// Null when the extra is missing; initView then sets no title and loads nothing.
		this.film = (FilmResponse) this.getIntent().getSerializableExtra("film");
		this.activityhandler = new MyHandler(this);
		initView();
	}

	/**
	 * 初始化控件
	 * @return void
	 */
	private void initView() {
		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);
		filmDetailBt = (Button) findViewById(R.id.headerRight);
		filmDetailBt.setOnClickListener(this);
		filmNameTv = (TextView) findViewById(R.id.headerName);
		selectDateLay = (LinearLayout) findViewById(R.id.selectDateLay);
		refreshImage = (ImageView) findViewById(R.id.refresh_image);
		lv = (ListView) findViewById(R.id.selectCinemaShowLv);
		card_apply_extra_bt = (TextView) findViewById(R.id.card_apply_extra_bt);
		card_apply_extra_bt.setOnClickListener(this);

		if (this.film != null) {
			filmNameTv.setText(this.film.getFilmUName());
			this.getFilmConfigEx();

		}
	}

	int height = 0;

	/**
	 * 初始化界面显示数据
	 * @return void
	 */
	private void getFilmConfigEx() {
		// The dates are only used for the emptiness check here; an empty times list shows the
		// no-data image and a toast and builds no tabs, which keeps initSelectDateLay from reading
		// the first date of an empty list.
		List<String> data = getListShowDate(this.film.getTimes());
		if (!data.isEmpty()) {
			this.initDateCinema(this.film.getTimes());
			initSelectDateLay();
		}
		else {
			this.refreshImage.setImageResource(R.drawable.no_data);
			AndroidUtil.showToast(getApplicationContext(), "暂无场次时间");
		}
	}

	/**
	 * 初始化时间和影院对应的关系
	 * @param timeList
	 * @return void
	 */
	public void initDateCinema(List<TimesCinemaShow> timeList) {
		// A later entry with the same date overwrites an earlier one, so for duplicate dates the
		// last entry's cinemas are used, while initSelectDateLay still makes one tab per entry.
		for (int i = 0; i < timeList.size(); i++) {
			TimesCinemaShow time = timeList.get(i);
			this.date_cinema.put(time.getDate(), time.getCinemas());
		}
	}

	/**
	 * 获取场次日期列表
	 * @param timeList
	 * @return List<String>
	 */
	public List<String> getListShowDate(List<TimesCinemaShow> timeList) {
		// Keeps the order and duplicates of the times list; its first element becomes the default
		// day.
		List<String> listShowDate = new ArrayList<String>();
		for (int i = 0; i < timeList.size(); i++) {
			TimesCinemaShow time = timeList.get(i);
			listShowDate.add(time.getDate());
		}
		return listShowDate;
	}

	/**
	 * 初始化场次时间选择
	 * @return void
	 */
	private void initSelectDateLay() {

		// Clearing first keeps tabs from piling up if the row is rebuilt.
		selectDateLay.removeAllViews();
		List<String> listShowDate = getListShowDate(this.film.getTimes());
		for (String showDate : listShowDate) {
			View selectDataView = LayoutInflater.from(this).inflate(R.layout.select_date_bt_ex, null);
			Point point = AndroidUtil.getScreenSize(this);
			// Each tab is a third of the screen width, e.g. 360 pixels on a 1080-pixel-wide
			// screen, so three tabs fill the visible row.
			selectDataView.setLayoutParams(new AbsListView.LayoutParams(point.x / 3, AbsListView.LayoutParams.WRAP_CONTENT));
			TextView tv1 = (TextView) selectDataView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) selectDataView.findViewById(R.id.tv2);
			selectDataView.findViewById(R.id.bottomLine);
			LinearLayout layout = (LinearLayout) selectDataView.findViewById(R.id.ll);
			tv2.setText(AndroidUtil.formateDateToString1(showDate));
			String todayOrTomorrowStr = AndroidUtil.formateDateToString(showDate);
			// The upper line shows only the "today" or "tomorrow" labels returned by the
			// formatter; for any other day it is removed from the layout.
			if (todayOrTomorrowStr.equalsIgnoreCase("今天") || todayOrTomorrowStr.equalsIgnoreCase("明天")) {
				tv1.setText(todayOrTomorrowStr);
			}
			else {
				tv1.setVisibility(View.GONE);
			}

			// The tag carries the raw date string to the click handler, which uses it as the
			// date_cinema key.
			layout.setTag(showDate);

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Resets every tab to gray, unselected and without its underline before
					// highlighting the clicked one, so only one tab looks active.
					int size = selectDateLay.getChildCount();
					for (int i = 0; i < size; i++) {
						selectDateLay.getChildAt(i).findViewById(R.id.ll).setSelected(false);
						((TextView) selectDateLay.getChildAt(i).findViewById(R.id.tv1)).setTextColor(getResources().getColor(
								R.color.text_color_gray11));
						((TextView) selectDateLay.getChildAt(i).findViewById(R.id.tv2)).setTextColor(getResources().getColor(
								R.color.text_color_gray11));
						selectDateLay.getChildAt(i).findViewById(R.id.bottomLine).setVisibility(View.INVISIBLE);
					}

					v.setSelected(true);
					((TextView) v.findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.text_color_blue3));
					((TextView) v.findViewById(R.id.tv2)).setTextColor(getResources().getColor(R.color.text_color_blue3));
					v.findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
					currentShowDay = (String) v.getTag();
					getFilmCinemaShow();

				}
			});
			this.selectDateLay.addView(selectDataView);
		}
		// Loads the first date straight away, without a click; this needs at least one date, which
		// getFilmConfigEx checks before calling in.
		this.currentShowDay = getListShowDate(this.film.getTimes()).get(0);
		this.getFilmCinemaShow();

		((TextView) selectDateLay.getChildAt(0).findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.text_color_blue3));
		((TextView) selectDateLay.getChildAt(0).findViewById(R.id.tv2)).setTextColor(getResources().getColor(R.color.text_color_blue3));
		// Repeats the clicked-tab styling on the first tab so the default day appears selected.
		selectDateLay.getChildAt(0).findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
		selectDateLay.getChildAt(0).setSelected(true);
	}

	/**
	 * 获取影片的场次信息
	 * @return void
	 */
	private void getFilmCinemaShow() {
		// Three outcomes: a non-empty list fills the ListView; an empty list clears it with a
		// toast; no entry at all also sets the no-data image and stores an empty list under the
		// day. For example, a day with no entry takes the third branch on its first selection and
		// the second branch on the next, so the image is set only once.
		List<CinemaEx> cinemas = this.date_cinema.get(this.currentShowDay);
		if (this.date_cinema.get(this.currentShowDay) != null) {
			if (!AndroidUtil.isEmpty(cinemas)) {
				this.cinemaList = cinemas;
				initListView();
			}
			else {
				this.cinemaList = new ArrayList<CinemaEx>();
				this.lv.setAdapter(null);
				AndroidUtil.showToast(getApplicationContext(), "暂无场次");
			}
		}
		else {
			this.cinemaList = new ArrayList<CinemaEx>();
			this.lv.setAdapter(null);
			this.refreshImage.setImageResource(R.drawable.no_data);
			AndroidUtil.showToast(getApplicationContext(), "暂无场次");
			this.date_cinema.put(this.currentShowDay, this.cinemaList);
		}
	}

	/**
	 * 初始化影院selectCinemaShowLv列表界面的数据
	 * @return void
	 */
	private void initListView() {
		// Guard for direct calls; getFilmCinemaShow only calls this with a non-empty list.
		if (this.cinemaList == null || this.cinemaList.isEmpty()) {
			this.cinemaList = new ArrayList<CinemaEx>();
			this.lv.setAdapter(null);
			AndroidUtil.showToast(this, "暂无可购买的场次");
			return;
		}

		List<Cinema> cinemaListTemp = new ArrayList<Cinema>();

		// Copies five fields of each CinemaEx into a Cinema for the adapter, keeping list order so
		// row positions match cinemaList.
		for (int i = 0; i < cinemaList.size(); i++) {
			CinemaEx cinemaEx = cinemaList.get(i);

			Cinema cinema = new Cinema();
			cinema.setName(cinemaEx.getCinemaName());
			cinema.setAddress(cinemaEx.getAddress());
			cinema.setId(cinemaEx.getCinemaId());
			cinema.setLinkId(cinemaEx.getCinemaLinkId());
			cinema.setLimitBeforeShowTime(cinemaEx.getLimitBeforeShowTime());
			cinemaListTemp.add(cinema);
		}
		SelectCinemaShowAdapterEx adapter = new SelectCinemaShowAdapterEx(this, cinemaListTemp, this.film, this.currentShowDay, this.activityhandler,
				this.cinema_listshow);
		this.lv.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the detail button opens the film detail with the same film and
		// type 2; the card button opens the member center when a user is logged in, otherwise the
		// login screen.
		if (v == backBt) {

			finish();
		}
		else if (v == filmDetailBt) {
			Intent intent = new Intent(SelectCinemaShowActivtiyEx.this, FilmDetailActivityEx.class);
			intent.putExtra("film", this.film);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
		else if (v == card_apply_extra_bt) {
			User user = SessionManager.getLoginUser();
			if (user != null) {
				Intent intent = new Intent(SelectCinemaShowActivtiyEx.this, MemberCenterActivity.class);
				startActivity(intent);

			}
			else {
				Intent intent = new Intent();
				intent.setClass(SelectCinemaShowActivtiyEx.this, UserLoginActivityEx.class);
				// Login is started for a result with request code 0 and slides in from the bottom.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
			}
		}
	}

	public void onResume() {
		super.onResume();
		// Page start and end use the same page name string, so the analytics calls in onResume and
		// onPause pair up.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.SelectCinemaShowActivtiy");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.SelectCinemaShowActivtiy");
		MobclickAgent.onPause(this);
	}

	/**
	 * 影院场次加载完成的消息，场次存入 this.cinema_listshow
	 */
	public static final int LOAD_CINEMA_SHOW_SUCCESS = 109141;

}
