/*
 * Backs an expandable list of cinemas grouped by classification. Group rows show the
 * classification name; child rows show one cinema's name, address, a favourite marker and an
 * optional distance. Group and child positions index directly into the ClassificationCinema list
 * and each entry's cinema list, which setClassificationCinema can swap out. Both row kinds reuse
 * views through holder objects kept in the view tag.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.ClassificationCinema;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class CinemaListExAdapter extends BaseExpandableListAdapter {
	private List<ClassificationCinema> listClassificationCinema;
	private LayoutInflater mInflater;
	public CinemaListExAdapter(List<ClassificationCinema> listClassificationCinema,Activity activity) {
		this.listClassificationCinema = listClassificationCinema;
		mInflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Only swaps the reference and notifies no observers; the list redraws after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setClassificationCinema(List<ClassificationCinema> listClassificationCinema){
		this.listClassificationCinema= listClassificationCinema;
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		// Positions outside the group list or that group's cinema list throw
		// IndexOutOfBoundsException.
		return listClassificationCinema.get(groupPosition).getListCinema()
				.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group, so the same id repeats across groups, and hasStableIds
		// reports false.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild viewHolder;
		if (convertView == null) {
			// Inflating with a null parent leaves the row without layout params, so full width and
			// wrapped height are set here.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView = mInflater.inflate(R.layout.fragment_cinema_child, null);
			convertView.setLayoutParams(lp);
			viewHolder = new ViewHolderChild();
			viewHolder.cinemaName = (TextView) convertView
					.findViewById(R.id.cinema_list_item_name);
			viewHolder.cinemaAddr = (TextView) convertView
					.findViewById(R.id.cinema_list_item_addr);
			viewHolder.alwaysgo = (ImageView) convertView.findViewById(R.id.always_go_cinema);
			viewHolder.distanceImage = (ImageView) convertView.findViewById(R.id.distance_image);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.distance_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderChild) convertView.getTag();
		}
		
		Cinema cinema = listClassificationCinema.get(groupPosition).getListCinema()
				.get(childPosition);
		viewHolder.cinemaName.setText(cinema.getName());
		viewHolder.cinemaAddr.setText(cinema.getAddress());
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// cinema's marker.
		if(cinema.getFavourite()){
			viewHolder.alwaysgo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.alwaysgo.setVisibility(View.GONE);
		}
		
		// A null distance hides both the icon and the text; otherwise AndroidUtil.getDistance
		// formats the value.
		if(cinema.getDistance() != null){
		    viewHolder.distanceImage.setVisibility(View.VISIBLE);
		    viewHolder.distance.setVisibility(View.VISIBLE);
		    viewHolder.distance.setText(AndroidUtil.getDistance(cinema.getDistance()));
		}else{
		    viewHolder.distanceImage.setVisibility(View.GONE);
            viewHolder.distance.setVisibility(View.GONE);
        }
		return convertView;

	}

	public int getChildrenCount(int groupPosition) {
		return listClassificationCinema.get(groupPosition).getListCinema()
				.size();
	}

	public Object getGroup(int groupPosition) {
		return listClassificationCinema.get(groupPosition);
	}
	
	public int getGroupCount() {
		// Assumes a non-null list; a null one throws NullPointerException here.
		return listClassificationCinema.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup viewHolder;
		if (convertView == null) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView = mInflater.inflate(R.layout.fragment_cinema_group, null);
			convertView.setLayoutParams(lp);
			viewHolder = new ViewHolderGroup();
			viewHolder.cinemaGroup = (TextView) convertView
					.findViewById(R.id.cinema_group_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		
		viewHolder.cinemaGroup.setText(listClassificationCinema.get(groupPosition).getClassificationName());
		
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}
	/**
	 * Every cinema row is selectable, so child clicks reach the list's listeners.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private class ViewHolderGroup {
		TextView cinemaGroup;
	}

	private class ViewHolderChild {
		TextView cinemaName;
		TextView cinemaAddr;
		ImageView alwaysgo;
		ImageView distanceImage;
		TextView distance;
	}
}
