/*
 * Hosts the bottom tab bar and switches four fragments inside R.id.fragment_main (film, cinema or
 * theatre, activities, user), showing one and hiding the rest in a single transaction. The city
 * comes from saved preferences, the app config, the user's location, or else "北京", and is written
 * back to preferences. The chosen tab id and SessionManager.appConfig are put into the
 * saved-instance bundle and read back on recreation. On resume it reloads cinema activities when
 * the city differs or none are loaded, and on the first resume it asks GetShowsHelper for shows.
 * Its listener keeps the latest FilmsResponse and opens or closes a loading dialog.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.fragment.ActivitysListFragment;
import com.quanonix.ticket.fragment.CinemaFragment;
import com.quanonix.ticket.fragment.FilmFragment;
import com.quanonix.ticket.fragment.TheatreFragment;
import com.quanonix.ticket.fragment.UserFragmentEx;
import com.quanonix.ticket.helper.GetShowsHelper;
import com.quanonix.ticket.listener.OnclickRefreshCallBack;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.listener.ShowRefreshInterface;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.Config;
import com.quanonix.ticket.model.FilmsResponse;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.QrySearchShowByPhoneRequest;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

public class MainActivity extends FragmentActivity {
	
	private LinearLayout ll_menu;
	private TextView tv_film;
	private TextView tv_activity;
	private TextView tv_cinema;
	private TextView tv_user;
	private RelativeLayout layout_film;
	private RelativeLayout layout_cinema;
	private RelativeLayout layout_activity;
	private RelativeLayout layout_user;
	private Button btn_film;
	private Button btn_cinema;
	private Button btn_more;
	private Button btn_user;
	
	private FilmFragment filmFragment;
	private CinemaFragment cinemaFragment;
	private ActivitysListFragment activitysListFragment;
	private UserFragmentEx userFragment;
	private TheatreFragment theatreFragment;
	
    /**
     * Becomes true once activities for the city are shown, and false when a load fails or comes
     * back empty, so the next onResume tries again.
     */
    private Boolean cinemaActivitiesLoad = false; 

	private String localName; 
	
	/**
	 * -1 means no tab has been chosen yet; otherwise it holds the id of the tapped layout_* view,
	 * which selectFragment checks against R.id values.
	 */
	private int currentId = -1;
	
	private boolean isFirstStart = true; //true 为第一次打开应用
	
	/**
	 * Reused for every request: S is fixed to "F" once in initQryShowRequest, and L is set to the
	 * city on each getShows call.
	 */
	private final QrySearchShowByPhoneRequest qrySearchShowByPhoneRequest = new QrySearchShowByPhoneRequest();
	
	/**
	 * Null until the first refreshShow callback arrives.
	 */
	private FilmsResponse filmsResponse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_ex);
		initCity();
		initView();
		// The tab is restored before the default is chosen, so a restored tab id other than 0 is
		// kept.
		if (savedInstanceState != null) {
			currentId = savedInstanceState.getInt("currentId");
			SessionManager.appConfig = (Config) savedInstanceState.getSerializable("appConfig");
		}
		// getInt returns 0 when the key is absent, so both 0 and -1 count as no tab. The cinema
		// tab is the default when the config hides the film page, because layout_film is GONE
		// then.
		if (currentId == 0 || currentId == -1) {
			RelativeLayout defaultIcon = null;
			if (SessionManager.appConfig != null && "N".equals(SessionManager.appConfig.getShowFilmPage())) {
				defaultIcon = (RelativeLayout) this.findViewById(R.id.layout_cinema);
			} else {
				defaultIcon = (RelativeLayout) this.findViewById(R.id.layout_film);
			}
			defaultIcon.setSelected(true);
			currentId = defaultIcon.getId();
		}
		// Runs after initView, because selectFragment writes to the btn_ and tv_ fields.
		initFragment(currentId);
		initQryShowRequest();
		// The listener added here is removed in onDestroy.
		GetShowsHelper.getInstance().addRefreshListener(showRefreshInterface);
	}
	
	public FilmsResponse getFilmsResponse() {
		return filmsResponse;
	}

	private void initQryShowRequest() {
		qrySearchShowByPhoneRequest.setS("F");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// filmsResponse is also stored under "filmsResponse", but onCreate reads back only
		// currentId and appConfig.
		outState.putInt("currentId", currentId);
		outState.putSerializable("appConfig", SessionManager.appConfig);
		outState.putSerializable("filmsResponse", filmsResponse);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
		// != compares String references, not contents, so an equal city name held in a different
		// String object also triggers a reload.
		if (localName != SharedPreferencesService.getLocal(this) || !cinemaActivitiesLoad) {
			initActivities();
		}
		// The show request runs only on the first resume of this activity instance, using the city
		// chosen by initCity.
		if (isFirstStart) {
			getShows(localName);
			isFirstStart = false;
		}
	}

	/**
	 * 初始城市信息
	 */
	private void initCity() {
		// An app config city that is not empty overrides the saved value; for example, a saved
		// "上海" with a config city of "广州" yields "广州". Location and the fallback are used only
		// when both are empty.
		localName = SharedPreferencesService.getLocal(this);
		if (SessionManager.appConfig != null) {
			if (SessionManager.appConfig.getAppCity() != null
					&& !SessionManager.appConfig.getAppCity().equals("")) {
				localName = SessionManager.appConfig.getAppCity();
			}
		}
		if (localName == null || "".equals(localName)) {
			LocationObject location = SessionManager.getUserLocation();
			if (location != null && location.getCityName() != null
					&& !location.getCityName().equals("")) {
				localName = location.getCityName();
			} else {
				localName = "北京";
			}
		}
		// Saved so that initActivities and onResume read the same city from preferences.
		SharedPreferencesService.saveLocal(this, localName);
	}

	/**初始控件，监听
	 * 事件
	 */
	private void initView() {
		tv_film = (TextView) this.findViewById(R.id.tv_film);
		tv_activity = (TextView) this.findViewById(R.id.tv_activity);
		tv_cinema = (TextView) this.findViewById(R.id.tv_cinema);
		tv_user = (TextView) this.findViewById(R.id.tv_user);
		layout_film = (RelativeLayout) this.findViewById(R.id.layout_film);
		layout_cinema = (RelativeLayout) this.findViewById(R.id.layout_cinema);
		layout_activity = (RelativeLayout) this.findViewById(R.id.layout_activity);
		layout_user = (RelativeLayout) this.findViewById(R.id.layout_user);
		btn_film = (Button) this.findViewById(R.id.btn_film);
		btn_cinema = (Button) this.findViewById(R.id.btn_cinema);
		btn_more = (Button) this.findViewById(R.id.btn_more);
		btn_user = (Button) this.findViewById(R.id.btn_user);
		ll_menu = (LinearLayout) this.findViewById(R.id.ll_menu);
		// All four tab listeners store the tapped view's id and rebuild the fragment transaction
		// with it.
		layout_film.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentId = v.getId();
				initFragment(currentId);
			}
		});
		layout_cinema.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentId = v.getId();
				initFragment(currentId);
			}
		});
		layout_activity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentId = v.getId();
				initFragment(currentId);
			}
		});
		layout_user.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentId = v.getId();
				initFragment(currentId);
			}
		});
		// Matches onCreate and initFragment: with "N", the film tab is hidden, its fragment is
		// never created, and the cinema tab becomes the default.
		if (SessionManager.appConfig != null && "N".equals(SessionManager.appConfig.getShowFilmPage())) {
			layout_film.setVisibility(View.GONE);
		} else {
			layout_film.setVisibility(View.VISIBLE);
		}
		// With the theatre module on, the cinema tab's label reads "院线", and initFragment puts
		// TheatreFragment in that slot.
		if (SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getTheatreModule())) {
			tv_cinema.setText("院线");
		}
	}
	
	/**
	 * 初始化活动信息
	 */
	private void initActivities(){
		localName = SharedPreferencesService.getLocal(this);
		// Activities already shown are cleared from the fragments before a reload. When
		// cinemaFragment is null, the theatre module is active and its inner cinema fragment is
		// used.
		if (cinemaActivitiesLoad) {
			if (filmFragment != null) {
				filmFragment.removeActivities();
			}
			if (cinemaFragment != null) {
				cinemaFragment.removeActivities();
			} else {
				theatreFragment.getCinemaFragment().removeActivities();
			}
		}
		// Activities cached for this city are shown at once, without a network call.
		CinemaActivities cinemaActivities = Global.sharedGlobal(this)
				.getCinemaActivities(localName);
		if (cinemaActivities != null) {
			if (filmFragment != null) {
				filmFragment.refeshActivities();
			}
			if (cinemaFragment != null) {
				cinemaFragment.refeshActivities();
			} else {
				theatreFragment.getCinemaFragment().refeshActivities();
			}
			cinemaActivitiesLoad = true;
		} else {
			// The city is spliced into the second argument, giving "10;北京;N" for 北京.
			Global.sharedGlobal(this).loadActivities("C;L;O", "10;"
					+ localName + ";N", localName, new ServiceCallback() {

						// The fragments are refreshed whatever the outcome; the flag turns true
						// only when the result is "0" and the activity list is not empty.
						public void onComplete(Object obj) {
							if (filmFragment != null) {
								filmFragment.refeshActivities();
							}
							if (cinemaFragment != null) {
								cinemaFragment.refeshActivities();
							} else {
								theatreFragment.getCinemaFragment().refeshActivities();
							}
							CinemaActivities cinemaActivities = (CinemaActivities) obj;
							if (cinemaActivities != null
									&& "0".equals(cinemaActivities.getResult())) {
								if (!AndroidUtil.isEmpty(cinemaActivities
										.getActivityList())) {
									cinemaActivitiesLoad = true;
								} else {
									cinemaActivitiesLoad = false;
								}
							} else {
								cinemaActivitiesLoad = false;
							}
						}

						public void onPrevious() {
						}

						// A cancelled load clears the flag so the next onResume retries.
						public void onCancelled(Exception obj) {
							cinemaActivitiesLoad = false;
						}
					});
		}
	}

	/**
	 * Pops the back stack, adds each fragment only the first time with a tag, then sets visibility
	 * through selectFragment. commitAllowingStateLoss lets this run even after the state has been
	 * saved.
	 */
	private void initFragment(int currentId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The film tab is created unless the config says "N" for the film page. With "N",
        // filmFragment stays null, and selectFragment skips hiding it.
        if (SessionManager.appConfig == null || !"N".equals(SessionManager.appConfig.getShowFilmPage())) {
        	if (filmFragment == null) {
    			filmFragment = new FilmFragment(callback);
    			ft.add(R.id.fragment_main, filmFragment,"FilmFragment");
    		}
        }
		// Holds TheatreFragment when the theatre module is "Y"; otherwise it holds CinemaFragment.
		// selectFragment shows or hides it in the cinema slot.
		Fragment _cinemaFragment = null;
		if (SessionManager.appConfig != null && SessionManager.appConfig.getTheatreModule() != null
				&& "Y".equals(SessionManager.appConfig.getTheatreModule())) {
			if (theatreFragment == null) {
				theatreFragment = new TheatreFragment();
				ft.add(R.id.fragment_main, theatreFragment,"TheatreFragment");
			}
			_cinemaFragment = theatreFragment;
		} else {
			if (cinemaFragment == null) {
				cinemaFragment = new CinemaFragment(callback);
				ft.add(R.id.fragment_main, cinemaFragment,"CinemaFragment");
			}
			_cinemaFragment = cinemaFragment;
		}
		if (userFragment == null) {
			userFragment = new UserFragmentEx();
			ft.add(R.id.fragment_main, userFragment,"UserFragmentEx");
		}
		if (activitysListFragment == null) {
			activitysListFragment = new ActivitysListFragment();
			ft.add(R.id.fragment_main, activitysListFragment,"ActivitysListFragment");
		}
		// Visibility is set in the same transaction as the adds, so new fragments never appear all
		// at once.
		selectFragment(currentId,ft, _cinemaFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The result does not come back from this call; it arrives through showRefreshInterface, which
	 * was registered in onCreate.
	 */
	private void getShows(String currentLocationName){
		qrySearchShowByPhoneRequest.setL(currentLocationName);
		GetShowsHelper.getInstance().getShows(getApplicationContext(), qrySearchShowByPhoneRequest);
	}

	/**
	 * onPre opens the loading dialog, and each of the other three callbacks closes it; only
	 * refreshShow stores the response.
	 */
	private ShowRefreshInterface showRefreshInterface = new ShowRefreshInterface() {
		
		@Override
		public void refreshShow(FilmsResponse obj) {
			AndroidUtil.cancellLoadingDialog();
			filmsResponse = obj;
		}
		
		@Override
		public void onPre() {
			AndroidUtil.ShowLoadingDialog(MainActivity.this,
					"正在获取影片影院信息", false);
		}
		
		@Override
		public void onCancel() {
			AndroidUtil.cancellLoadingDialog();
		}
		
		@Override
		public void noData() {
			AndroidUtil.cancellLoadingDialog();
		}
	};

	/**
	 * Passed to the film and cinema fragments so their refresh action can ask for shows again for
	 * a given city.
	 */
	private OnclickRefreshCallBack callback = new OnclickRefreshCallBack() {
		@Override
		public void onclickRefresh(String currentLocationName) {
			getShows(currentLocationName);
		}
	};

	/**选择fragment
	 * @param id
	 */
	private void selectFragment(int id,FragmentTransaction ft,Fragment _cinemaFragment) {
		if (id == R.id.layout_film) {
			btn_film.setSelected(true);
			btn_cinema.setSelected(false);
			btn_user.setSelected(false);
			btn_more.setSelected(false);
			tv_film.setTextColor(this.getResources().getColor(R.color.text_color_blue4));
			tv_activity.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			tv_cinema.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			tv_user.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			MobclickAgent.onEventBegin(this, "click", "点击影片(FilmFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击影院(CinemaFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击用户(UserFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击活动(ActivitysListFragment)");
			// Unlike the other branches, this one hides filmFragment with no null check, because
			// it is the fragment being shown here.
			ft.show(filmFragment);
			ft.hide(_cinemaFragment);
			ft.hide(userFragment);
			ft.hide(activitysListFragment);
		} else if (id == R.id.layout_cinema) {
			btn_film.setSelected(false);
			btn_cinema.setSelected(true);
			btn_user.setSelected(false);
			btn_more.setSelected(false);
			tv_cinema.setTextColor(this.getResources().getColor(R.color.text_color_blue4));
			tv_activity.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			tv_film.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			tv_user.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			MobclickAgent.onEventBegin(this, "click", "点击影院(CinemaFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击影片(FilmFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击用户(UserFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击活动(ActivitysListFragment)");
			ft.show(_cinemaFragment);
			if (filmFragment != null) {
				ft.hide(filmFragment);
			}
			ft.hide(userFragment);
			ft.hide(activitysListFragment);
		} else if (id == R.id.layout_user) {
			btn_film.setSelected(false);
			btn_cinema.setSelected(false);
			btn_user.setSelected(true);
			btn_more.setSelected(false);
			tv_user.setTextColor(this.getResources().getColor(R.color.text_color_blue4));
			tv_activity.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			tv_cinema.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			tv_film.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			MobclickAgent.onEventBegin(this, "click", "点击用户(UserFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击影片(FilmFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击影院(CinemaFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击活动(ActivitysListFragment)");
			ft.show(userFragment);
			if (filmFragment != null) {
				ft.hide(filmFragment);
			}
			ft.hide(_cinemaFragment);
			ft.hide(activitysListFragment);
		} else if (id == R.id.layout_activity) {
			btn_film.setSelected(false);
			btn_cinema.setSelected(false);
			btn_user.setSelected(false);
			btn_more.setSelected(true);
			tv_activity.setTextColor(this.getResources().getColor(R.color.text_color_blue4));
			tv_film.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			tv_cinema.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			tv_user.setTextColor(this.getResources().getColor(R.color.text_color_gray11));
			MobclickAgent.onEventBegin(this, "click", "点击活动(ActivitysListFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击影片(FilmFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击影院(CinemaFragment)");
			MobclickAgent.onEventEnd(this, "click", "点击用户(UserFragment)");
			ft.show(activitysListFragment);
			if (filmFragment != null) {
				ft.hide(filmFragment);
			}
			ft.hide(_cinemaFragment);
			ft.hide(userFragment);
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bol;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        		// The back key is always consumed here (returns true) and handed to the
        		// double-press exit helper instead of finishing the activity.
        		AndroidUtil.doubleClickExitSystem(this);
                bol = true;
        } else {
                bol = super.onKeyDown(keyCode, event);
        }
        return bol;
}
	/**
	 * Pairs with MobclickAgent.onResume in onResume.
	 */
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the pending shows task and drops the listener before the activity goes away.
		GetShowsHelper.getInstance().cancelAsyncTask();
		GetShowsHelper.getInstance().removeRefreshListener(showRefreshInterface);
		super.onDestroy();
	}
	
}
