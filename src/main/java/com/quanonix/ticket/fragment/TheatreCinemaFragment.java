/*
 * Loads the cinemas of the city stored in shared preferences, lists them, and opens the film-show
 * screen for a tapped cinema once that cinema's configuration loads. onResume starts a query only
 * when the stored city differs from the one last loaded, so coming back without a city change
 * keeps the list. The background query shows a loading dialog; on failure or an empty result the
 * refresh bar appears, and tapping it repeats the query for the current city. A nested
 * ActivityFragment with promotions is added or removed through the public refeshActivities and
 * removeActivities.
 */
package com.quanonix.ticket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.SelectFilmShowActivity;
import com.quanonix.ticket.adapter.CinemaListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.List;

/**
 * 影院列表
 * 
 */
public class TheatreCinemaFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ListView cinemaFragmentLv;
	private LinearLayout cinemaFragmentActivity,refresh;
	private ActivityFragment fragment;
	// 当前城市
	private String currentCity;
	private FragmentActivity activity;
    /**
     * Holds the last non-empty query result; the item click and skipToFilmShow index into it by
     * position, so it must match the adapter's data.
     */
    private List<Cinema> cinemaList = null;
    
    // LoadingDialog
    private View loadingView;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getFragmentManager().saveFragmentInstanceState(this);
		// Cached for the loading dialog and toast calls made from the async and config callbacks.
		activity = getActivity();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_theatre_cinema, container, false);
		
		loadingView=view.findViewById(R.id.loadingLay);
		
		cinemaFragmentLv = (ListView) view.findViewById(R.id.cinemaFragmentLv);
		cinemaFragmentActivity = (LinearLayout) view.findViewById(R.id.cinemaFragmentActivity);
		cinemaFragmentActivity.setOnClickListener(this);
		refresh = (LinearLayout) view.findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		String choiceCinema = SharedPreferencesService.getLocal(getActivity());
		// currentCity is set before the query runs, so a failed load is not retried on the next
		// resume; only the refresh bar repeats it.
		if (currentCity == null || !currentCity.equals(choiceCinema)) {
			currentCity = choiceCinema;
			getCinemaByLocation(choiceCinema);
			
		}

		super.onResume();
		MobclickAgent.onPageStart("TheatreCinemaFragment");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	// 刷新优惠活动
	public void refeshActivities() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			// 影院活动
			CinemaActivities cinemaActivities = Global.sharedGlobal(getActivity()).getCinemaActivities(
					SharedPreferencesService.getLocal(getActivity()));

			// 更新加载优惠活动
			if (cinemaActivities != null && "0".equals(cinemaActivities.getResult())
					&& !AndroidUtil.isEmpty(cinemaActivities.getActivityList())) {
				fragment = new ActivityFragment();
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				// Each call replaces any ActivityFragment in the container and keeps the newest
				// in the fragment field, so removeActivities removes the one shown.
				transaction.replace(R.id.cinemaFragmentActivity, fragment, "ActivityFragment");
				transaction.commitAllowingStateLoss();
			}
		}
	}

	@SuppressLint("Recycle")
	public void removeActivities() {
		// Does nothing until refeshActivities has added a fragment, since that is the only place
		// the field is assigned.
		if (fragment != null) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	// 根据城市查询影院
	private void getCinemaByLocation(final String locationName) {
		new AsyncTaskEx<Void, Void, List<Cinema>>(getActivity(),false) {

			@Override
            protected List<Cinema> doInBackground(Void... params) throws Exception {
                return CinemaService.qrySearchSimpleCinema(locationName);
            }

			protected  void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(activity, "正在加载...",false);
			}
			
			// On failure the list is hidden and the refresh bar shown, so the user can retry
			// through onClick.
			protected void onCancelled(Exception exception) {
			    AndroidUtil.cancellLoadingDialog();
			    refresh.setVisibility(View.VISIBLE);
			    cinemaFragmentLv.setVisibility(View.GONE);
			    super.onCancelled(exception);
			}
			
			protected void onPostExecute(List<Cinema> listCinema) {
				AndroidUtil.cancellLoadingDialog();
				refresh.setVisibility(View.GONE);
				// An empty result clears the adapter but keeps the previous cinemaList, and shows
				// the refresh bar again.
				if (!listCinema.isEmpty()) {
				    cinemaList = listCinema;
				    initListView();
				}else{
					AndroidUtil.showToast(getActivity(), "无影院数据");
					refresh.setVisibility(View.VISIBLE);
					cinemaFragmentLv.setAdapter(null);
				}
				  
			};
		}.execute();
	}
	// 初始化列表数据
    private void initListView() {
        // Skips binding when the fragment is detached or its activity is finishing, since the
        // result can arrive after the user has left.
        if (getActivity() != null && !getActivity().isFinishing()) {
            CinemaListAdapter cinemaListAdapter = new CinemaListAdapter(getActivity(), cinemaList);

            cinemaFragmentLv.setVisibility(View.VISIBLE);
            cinemaFragmentLv.setAdapter(cinemaListAdapter);
            cinemaFragmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The cinema's config must load before moving on: only result code "0" opens
                    // the show screen, and any other result or a failure shows the same error
                    // toast.
                    Global.sharedGlobal(getActivity()).loadCinemaConfig(cinemaList.get(position), new ServiceCallback() {
                        @Override
                        public void onPrevious() {
                            AndroidUtil.ShowLoadingDialog(activity, "正在加载...",false);
                        }

                        @Override
                        public void onComplete(Object model) {
                            AndroidUtil.cancellLoadingDialog();
                            CinemaConfig cinemaConfig = (CinemaConfig) model;
                            if (cinemaConfig != null && cinemaConfig.getResult() != null && cinemaConfig.getResult().equals("0")) {
                                skipToFilmShow(position);
                            } else {
                                AndroidUtil.showToast(activity, "获取影院配置出错，请重试！");
                            }
                        }

                        @Override
                        public void onCancelled(Exception exception) {
                            AndroidUtil.cancellLoadingDialog();
                            AndroidUtil.showToast(activity, "获取影院配置出错，请重试！");
                        }

                    });
                }
            });
        }
    }

    // 跳转到影片场次页
    private void skipToFilmShow(int pos) {
        Intent intent = new Intent();
        // Passes the chosen cinema and the host's films response; the cast requires the host to be
        // MainActivity.
        intent.putExtra("cinema", cinemaList.get(pos));
        intent.putExtra("filmsResponse", ((MainActivity) getActivity()).getFilmsResponse());
        intent.setClass(getActivity(), SelectFilmShowActivity.class);
        startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		// The promotions container also sends clicks here, but only the refresh bar is acted on.
		if(v==refresh){
			getCinemaByLocation(currentCity);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page timing started in onResume.
		MobclickAgent.onPageEnd("TheatreCinemaFragment");
	}

}
