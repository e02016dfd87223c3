/*
 * Lists the cinema activities for the location kept in shared preferences and opens a detail
 * screen for a tapped item. Each resume reads the list cached in Global, and only when that cache
 * is empty does it call AdertisementService in a background task. A successful non-empty reply
 * fills the list and is written back to the cache. An empty or failed load hides the list and
 * shows a refresh panel, and tapping it repeats the network request.
 */
package com.quanonix.ticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.activity.ActivityDetailActivity;
import com.quanonix.ticket.adapter.ActivityListAdapterEx;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.AdertisementService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.List;

public class ActivitysListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private ActivityListAdapterEx adapter;
	private List<CinemaActivity> datas;
	private View view;
	private LinearLayout refresh;
	private ImageView refresh_image;
	private TextView title;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only views and listeners are set up here, and data is loaded in onResume so it is
		// refreshed on every return to this screen.
		view = inflater.inflate(R.layout.activity_activities_list_ex, container, false);
		initView();
		initListener();
		return view;
	}

	private void initView() {
		title = (TextView) view.findViewById(R.id.headerName);
		title.setText("活动");
		listView = (ListView) view.findViewById(R.id.aal_listview);
		refresh_image=(ImageView) view.findViewById(R.id.refresh_image);
		refresh=(LinearLayout) view.findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
	}

	private void initListener() {
		listView.setOnItemClickListener(this);
	}
	
	private void initData() {
		CinemaActivities result = Global.sharedGlobal(getActivity()).getCinemaActivities(SharedPreferencesService.getLocal(getActivity()));
		// This falls back to the network only when the cache has nothing for this location, while
		// a cached object with an empty list shows the no-data panel without any request.
		if (AndroidUtil.isEmpty(result)) {
			loadActivities("L", SharedPreferencesService.getLocal(getActivity()));
		} else {
			if(!AndroidUtil.isEmpty(result.getActivityList())){
				datas = result.getActivityList();
				adapter = new ActivityListAdapterEx(getActivity(), datas);
				listView.setAdapter(adapter);
			}else{
				refresh.setVisibility(View.VISIBLE);
				refresh_image.setImageResource(R.drawable.refresh_nodata);
				listView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * This always goes to the network, bypassing the cache that initData reads.
	 */
	public void refreshData() {
		loadActivities("L", SharedPreferencesService
				.getLocal(getActivity()));
	}
	
	private void loadActivities(final String key, final String value) {
		new AsyncTaskEx<Void, Void, CinemaActivities>(getActivity(), false) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(!isHidden()){
					AndroidUtil.ShowLoadingDialog(getActivity(), "正在加载...", false);
				}
				// Both the refresh panel and the list stay hidden while loading.
				refresh.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
			
			@Override
			protected CinemaActivities doInBackground(Void... params)
					throws Exception {
				return AdertisementService.qryCinemaAtivity(key, value);
			}
			
			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				if(!isHidden()){
					AndroidUtil.cancellLoadingDialog();
				}
				// A failed request shows the refresh panel with the refresh_loading image, so a
				// tap retries.
				refresh.setVisibility(View.VISIBLE);
				refresh_image.setImageResource(R.drawable.refresh_loading);
				listView.setVisibility(View.GONE);
			}
			
			@Override
			protected void onPostExecute(CinemaActivities result) {
				super.onPostExecute(result);
				// The fragment may have been detached while the request ran, and with no views to
				// update, the result is dropped.
				if (getActivity() == null) {
					return;
				}
				if(!isHidden()){
					AndroidUtil.cancellLoadingDialog();
				}
				// A result code of "0" with a non-empty list is the only case that fills the list
				// and is saved to the cache for later resumes.
				if(!AndroidUtil.isEmpty(result)&&"0".equals(result.getResult())){
					if(!AndroidUtil.isEmpty(result.getActivityList())){
						refresh.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						datas = result.getActivityList();
						adapter = new ActivityListAdapterEx(getActivity(), datas);
						listView.setAdapter(adapter);
						Global.sharedGlobal(getActivity()).saveCinemaActivities(SharedPreferencesService.getLocal(getActivity()), result);
					}else{
						refresh.setVisibility(View.VISIBLE);
						refresh_image.setImageResource(R.drawable.refresh_nodata);
						listView.setVisibility(View.GONE);
					}
				}else{
					refresh.setVisibility(View.VISIBLE);
					refresh_image.setImageResource(R.drawable.refresh_loading);
					listView.setVisibility(View.GONE);
				}
			}
		}.execute();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes datas, the same list handed to the adapter, so the extra is the tapped
		// activity.
		intent.putExtra("activity", datas.get(position));
		intent.setClass(getActivity(), ActivityDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长
	}

	/**界面退出时的回调*/
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName()); // 保证 onPageEnd 在onPause
															// 之前调用,因为 onPause
															// 中会保存信息
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onClick(View v) {
		// Only the refresh panel is registered with this listener.
		if(v==refresh){
			refreshData();
		}
	}

	
}
