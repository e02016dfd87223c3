/*
 * Guide screen with two buttons that open the member card bind and apply activities. When the app
 * config's create-card flag is "N", the apply row and its divider line are hidden. Page start and
 * end are reported to the analytics agent.
 */
package com.quanonix.ticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.MemberCardApplyActivity;
import com.quanonix.ticket.activity.MemberCardBindActivity;
import com.quanonix.ticket.ume.R;

/**
 * 会员中心引导页面
 * com.quanonix.ticket.fragment.MemberCenterGuideFragment
 *
 */
public class MemberCenterGuideFragment extends BaseFragment implements View.OnClickListener{
	private Button memberCenterBindBt;
	private Button memberCenterApplyBt;
	/**
	 * Assigned in onActivityCreated, which runs after onCreateView, so it is set by the time the
	 * buttons can be clicked.
	 */
	private FragmentActivity activity;
	private View memberCenterLine;
	private View memberCenterApplyLay;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_member_center_guide, container, false);
		memberCenterBindBt=(Button) view.findViewById(R.id.memberCenterBindBt);
		memberCenterBindBt.setOnClickListener(this);
		memberCenterApplyBt=(Button) view.findViewById(R.id.memberCenterApplyBt);
		memberCenterApplyBt.setOnClickListener(this);
		memberCenterLine = view.findViewById(R.id.memberCenterLine);
		memberCenterApplyLay = view.findViewById(R.id.memberCenterApplyLay);
		// Same rule as the member center list: the apply row and its line are hidden only when the
		// config and flag both exist and the flag is exactly "N".
		if(SessionManager.appConfig!=null && SessionManager.appConfig.getCreateMemberCardFlg()!=null){
    		if("N".equals(SessionManager.appConfig.getCreateMemberCardFlg())){
    			memberCenterLine.setVisibility(View.GONE);
    			memberCenterApplyLay.setVisibility(View.GONE);
    		}
    	}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Identity checks against the two buttons wired in onCreateView; other views do nothing.
		if(v == memberCenterBindBt){
			Intent intent = new Intent(activity,MemberCardBindActivity.class);
			startActivity(intent);
		}else if(v == memberCenterApplyBt){
			Intent intent = new Intent(activity,MemberCardApplyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MemberCenterGuideFragment"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MemberCenterGuideFragment"); 
	}
	
}
