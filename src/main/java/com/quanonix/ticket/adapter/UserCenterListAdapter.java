/*
 * Menu list in which each entry is an operation key. The row text comes from opeartionMap under
 * that key, and the icon is the drawable named "ic_" plus the key. Row order follows the list, not
 * the map.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class UserCenterListAdapter extends BaseAdapter {
	
	
	private Activity activity;
	private List<String> listOpeartion;
	private LinkedHashMap<String, String> opeartionMap;
	
	
	public UserCenterListAdapter(Activity activity,List<String> listOpeartion,
			LinkedHashMap<String, String> opeartionMap){
		
		this.activity=activity;
		this.listOpeartion=listOpeartion;
		this.opeartionMap=opeartionMap;
		
	}
	
	/**
	 * Replaces both sources without notifying; the list and map must stay consistent, since each
	 * key is looked up in the map.
	 */
	public void setDates(List<String> listOpeartion,LinkedHashMap<String, String> opeartionMap){
		this.listOpeartion=listOpeartion;
		this.opeartionMap=opeartionMap;
	}
	

	@Override
	public int getCount() {
		return !AndroidUtil.isEmpty(listOpeartion)?listOpeartion.size():0;
	}

	@Override
	public Object getItem(int position) {
		return !AndroidUtil.isEmpty(listOpeartion)?listOpeartion.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// There is no view holder, so both child views are looked up on every bind.
		if (convertView == null) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView = activity.getLayoutInflater().inflate(R.layout.fragment_user_center_opeartion_item, null);
			convertView.setLayoutParams(lp);
		}
		
		ImageView icon=(ImageView)convertView.findViewById(R.id.fufex_listitem_icon);
		TextView message=(TextView)convertView.findViewById(R.id.fufex_listitem_text);

		// Key "orders" resolves the drawable ic_orders; when no such drawable exists getIdentifier
		// returns 0, and setBackgroundResource(0) leaves the icon with no background.
		int imageId = activity.getResources().getIdentifier(
					"ic_"+listOpeartion.get(position), "drawable", activity.getPackageName());
		
		icon.setBackgroundResource(imageId);
		// A key missing from the map gives null text.
		message.setText(opeartionMap.get(listOpeartion.get(position)));
		
		return convertView;
		
	}
	

}
