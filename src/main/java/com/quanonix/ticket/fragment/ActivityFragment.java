/*
 * Shows the cinema activities cached for the stored location in a ViewPager that turns one page
 * every five seconds. A java.util.Timer ticks on its own thread and posts a message to a Handler,
 * which changes the page on the thread that created the fragment. The timer starts when initData
 * finds a non-empty list and again on each resume, and it is cancelled on pause.
 */
package com.quanonix.ticket.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.ActivityPageAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private ViewPager viewPager;
	private CinemaActivities activities;
	private Button close;
	private ActivityPageAdapter adapter;
	
	/**
	 * Milliseconds, used as both the first delay and the period, so the first page turn comes five
	 * seconds after the timer starts.
	 */
	private final long duration=5000;
	private int currentItem=0;
	private Timer timer;
	
	// advances the pager one page per timer tick, wrapping back to the first page
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(viewPager!=null){
				// Moves to the next page while it exists in the adapter, otherwise wraps to 0.
				if(adapter!=null&&++currentItem<adapter.getCount()){
					viewPager.setCurrentItem(currentItem,true);
				}else{
					currentItem=0;
					viewPager.setCurrentItem(currentItem,true);
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_activity, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		initData();
	}
	
	@Override
	public void onResume() {
		// adapter is only set when initData found activities, so an empty pager never gets a
		// timer.
		if(adapter!=null){
			initTimer();
		}
		super.onResume();
		MobclickAgent.onPageStart("ActivityFragment");
	}
	
	@Override
	public void onPause() {
		// A cancelled Timer cannot be scheduled again, so it is dropped here and initTimer builds
		// a new one.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onPause();
		MobclickAgent.onPageEnd("ActivityFragment");
	}
	
	private void initView(View view) {
		viewPager=(ViewPager) view.findViewById(R.id.fa_viewpage);
		close=(Button) view.findViewById(R.id.fa_close);
	}
	
	private void initListener() {
		viewPager.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	
	private void initData() {
		CinemaActivities result=null;
		if(getActivity()!=null&&!getActivity().isFinishing()){
			result=Global.sharedGlobal(getActivity()).getCinemaActivities(SharedPreferencesService.getLocal(getActivity()));
		}
		if(result!=null&&!AndroidUtil.isEmpty(result.getActivityList())){
			activities=result;
			adapter=new ActivityPageAdapter(getActivity(), result.getActivityList());
			viewPager.setAdapter(adapter);
			initTimer();
		}
	}
	
	private void initTimer() {
		// On first display both initData and onResume call this, and cancelling the previous timer
		// first keeps only one ticking.
		if(timer!=null){
			timer.cancel();
		}
		timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(viewPager!=null){
					// The timer runs on a background thread, so the page change is handed to the
					// Handler rather than done here.
					handler.sendMessage(new Message());
				}
			}
		}, duration,duration);
	}

	@Override
	public void onClick(View v) {
		if(activities!=null&&v==close){
			// This assumes the fragment is hosted as a child fragment, and commitAllowingStateLoss
			// lets the removal go through even after state has been saved.
			FragmentManager fm=getParentFragment().getChildFragmentManager();
			FragmentTransaction ft=fm.beginTransaction();
			ft.remove(ActivityFragment.this);
			ft.commitAllowingStateLoss();
		}
	}
}
