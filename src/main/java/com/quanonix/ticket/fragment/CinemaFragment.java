/*
 * Lists the cinemas of the locally stored city, filling the list when GetShowsHelper pushes a
 * FilmsResponse through the registered ShowRefreshInterface. The response's cinemas are parsed by
 * CinemaExFilterHelper into cinemaList, which backs the adapter. Typing in the search box narrows
 * that list with AndroidUtil.SearchCinema and rebinds item clicks to the narrowed result. Tapping
 * a cinema opens SelectFilmShowActivity with that cinema and the whole response. A changed city
 * seen in onResume, or a tap on the retry area, asks the callback to reload, and the listener is
 * registered at construction and removed in onDestroy.
 */
package com.quanonix.ticket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.SelectCityActivity;
import com.quanonix.ticket.activity.SelectFilmShowActivity;
import com.quanonix.ticket.adapter.CinemaListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.CinemaExFilterHelper;
import com.quanonix.ticket.helper.GetShowsHelper;
import com.quanonix.ticket.listener.OnclickRefreshCallBack;
import com.quanonix.ticket.listener.ShowRefreshInterface;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.FilmsResponse;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class CinemaFragment extends BaseFragment implements View.OnClickListener {

	private View view; // page view
	private View root;
	private LinearLayout cinemaFragmentActivity; // 活动提示框容器
	private LinearLayout refresh; // 网络错误重新加载
	private LinearLayout re_lay;
	private Button locationBt;
	private ListView cinemaFragmentLv;
	/**
	 * cinemaList holds the full parsed list and SearchCinemaList the latest search result; the
	 * item-click listener indexes whichever list it was last bound to.
	 */
	private List<Cinema> cinemaList = null, SearchCinemaList = null;
	private CinemaListAdapter adapter;
	private FragmentActivity activity;
	private CinemaExFilterHelper cinemaExFilterHelper;
	/**
	 * Kept from the last non-empty refresh and passed whole to the show-selection screen.
	 */
	private FilmsResponse filmsResponse;
	/**
	 * Null until the first onResume, so that first resume always counts as a city change.
	 */
	private String currentCity;
	private OnclickRefreshCallBack callback;
	private TextWatcher textChangeWatch;
	private EditText SearchEditer;
	private RelativeLayout searchHint;
	private ActivityFragment fragment;

	/**
	 * With no callback, city changes and retry taps update the view but never request a reload.
	 */
	public CinemaFragment() {
		this(null);
	}

	public CinemaFragment(OnclickRefreshCallBack callback) {
		this.callback = callback;
		// Field initializers run before this body, so showRefreshInterface is already built here;
		// the matching removal is in onDestroy.
		GetShowsHelper.getInstance().addRefreshListener(showRefreshInterface);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached for the listeners; it is set after onCreateView, so it stays null until the
		// activity is created.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cinema, container, false);
		root = view.findViewById(R.id.root);
		root.setOnClickListener(this);
		cinemaFragmentLv = (ListView) view
				.findViewById(R.id.cinemaFragmentLv);
		locationBt = (Button) view.findViewById(R.id.locationBt);
		locationBt.setOnClickListener(this);
		// The city button is disabled whenever the app config fixes a non-empty city.
		if (SessionManager.appConfig != null
				&& SessionManager.appConfig.getAppCity() != null
				&& !"".equals(SessionManager.appConfig.getAppCity())) {
			locationBt.setEnabled(false);
		}
		cinemaFragmentActivity = (LinearLayout) view
				.findViewById(R.id.cinemaFragmentActivity);
		cinemaFragmentActivity.setOnClickListener(this);
		refresh = (LinearLayout) view.findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		re_lay = (LinearLayout) view.findViewById(R.id.re_lay);
		// 影院搜索
		searchHint = (RelativeLayout) view
				.findViewById(R.id.fragment_cinema_searchHint);
		SearchEditer = (EditText) view
				.findViewById(R.id.fragment_cinema_searchEditer);
		SearchEditer.addTextChangedListener(textChangeWatch = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The hint shows only while the query is empty.
				if (s.length() == 0)
					searchHint.setVisibility(View.VISIBLE);
				else
					searchHint.setVisibility(View.GONE);
				// The filter always runs over the full cinemaList, so deleting characters widens
				// the result again.
				SearchCinemaList = AndroidUtil.SearchCinema(s, cinemaList);
				if (adapter != null) {
					adapter.refreshAdapter(SearchCinemaList);
					adapter.notifyDataSetInvalidated();
					// Rebinding makes a click position index SearchCinemaList; initListView binds
					// it back to the full cinemaList.
					cinemaFragmentLv
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int arg2, long arg3) {
                                    Global.sharedGlobal(activity)
                                            .clearCinemaConfig();
                                    skipToFilmShow(SearchCinemaList.get(arg2));
                                    AndroidUtil.hideSoftInputMethod(activity);
                                }
                            });
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Any scroll state change hides the soft keyboard.
		cinemaFragmentLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				AndroidUtil.hideSoftInputMethod(activity);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
			}
		});

		cinemaExFilterHelper = new CinemaExFilterHelper();

		return view;
	}

	@Override
	public void onResume() {
		String localName = SharedPreferencesService.getLocal(getActivity());
		// Example: currentCity is "A" and the stored city is now "B" after returning from city
		// selection, so the button shows "B" and, if the fragment is visible, the callback reloads
		// "B"; with "B" stored again nothing reloads.
		if (currentCity == null || !currentCity.equals(localName)) {
			currentCity = localName;
			locationBt.setText(currentCity);
			if (!this.isHidden() && callback != null)
				callback.onclickRefresh(localName);
		}
		super.onResume();
        MobclickAgent.onPageStart("CinemaFragment");
	}

	private void parserCinema(FilmsResponse filmResponse) {
		// Replaces cinemaList; the adapter built in initListView reads it.
		cinemaList = cinemaExFilterHelper.parser(filmResponse.data.getCinemas());
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
	 * 刷新活动提示框
	 */

	public void refeshActivities() {
		// Skips the work when the fragment is detached or its activity is closing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			CinemaActivities result = Global.sharedGlobal(getActivity())
					.getCinemaActivities(
							SharedPreferencesService.getLocal(getActivity()));
			// Requires result code "0" and a non-empty activity list before showing the banner.
			if (result != null && "0".equals(result.getResult())
					&& !AndroidUtil.isEmpty(result.getActivityList())) {
				fragment = new ActivityFragment();
				FragmentManager manager = getChildFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				// replace keeps a single ActivityFragment in the container; the field tracks the
				// newest one for removeActivities.
				ft.replace(R.id.cinemaFragmentActivity, fragment, "ActivityFragment");
				// commitAllowingStateLoss lets this run even after the activity has saved its
				// state.
				ft.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * 移除活动提示框
	 */
	@SuppressLint("Recycle")
	public void removeActivities() {
		// This removes the fragment that refeshActivities last put in the container.
		if (fragment != null) {
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Builds a new adapter on every refresh and rebinds clicks to the full list, so a query
	 * already typed is not reapplied until the text changes again.
	 */
	private void initListView() {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		adapter = new CinemaListAdapter(getActivity(), cinemaList);
		cinemaFragmentLv.setVisibility(View.VISIBLE);
		cinemaFragmentLv.setAdapter(adapter);
		cinemaFragmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Global.sharedGlobal(activity).clearCinemaConfig();
				skipToFilmShow(cinemaList.get(arg2));
				AndroidUtil.hideSoftInputMethod(activity);
			}
		});

	}

    /**
     * 跳转到选择场次页面
     */
    private void skipToFilmShow(Cinema cinema) {
        Intent intent = new Intent();
        // Both extras are carried as parcel or serializable data of the Intent.
        intent.putExtra("cinema", cinema);
        intent.putExtra("filmsResponse", filmsResponse);
        intent.setClass(getActivity(), SelectFilmShowActivity.class);
        startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		// Clicks on root or the banner container only fall through to hiding the keyboard.
		if (v == locationBt) {
			Intent intent = new Intent(activity, SelectCityActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
		} else if (v == refresh && callback != null) {
			callback.onclickRefresh(currentCity);
		}
		AndroidUtil.hideSoftInputMethod(activity);
	}

	private ShowRefreshInterface showRefreshInterface = new ShowRefreshInterface() {

		@Override
		public void refreshShow(FilmsResponse filmsResponse) {
			// Error panels are hidden first; noData shows them again when nothing usable arrived.
			re_lay.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
			// A null response or an empty cinema list goes to noData instead of parsing.
			if (filmsResponse == null
					|| AndroidUtil.isEmpty(filmsResponse.data.getCinemas())) {
				noData();
			} else {
				// Stored before parsing so a later cinema click sends this same response.
				CinemaFragment.this.filmsResponse = filmsResponse;
				parserCinema(filmsResponse);
				initListView();
			}
		}

		@Override
		public void onPre() {
			re_lay.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
		}

		@Override
		public void onCancel() {
			// A cancelled load shows the retry panel and hides the list.
			refresh.setVisibility(View.VISIBLE);
			cinemaFragmentLv.setVisibility(View.GONE);
			re_lay.setVisibility(View.VISIBLE);
		}

		@Override
		public void noData() {
			// The toast shows only while the fragment is visible; the panels change either way.
			if (!isHidden())
				AndroidUtil.showToast(getActivity(), "\u65e0\u5f71\u9662\u6570\u636e");
			re_lay.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			// Detaching the adapter empties the visible list.
			cinemaFragmentLv.setAdapter(null);
		}
	};

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CinemaFragment");
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the helper from calling into views of a destroyed fragment.
        GetShowsHelper.getInstance().removeRefreshListener(showRefreshInterface);
        super.onDestroy();
    }
}
