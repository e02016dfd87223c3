/*
 * Feeds a ListView with one row per Cinema, showing its name and address, a marker icon when the
 * cinema is flagged favourite, and a distance icon and text when a distance is known. Rows are
 * recycled through a ViewHolder kept in each row view's tag, so getView inflates and looks up
 * child views only for a fresh row and otherwise just rebinds data.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

/**
 * 影院列表，行与 CinemaListExAdapter 的子项相同
 */
public class CinemaListAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0 and the list asks for no rows.
	 */
	private List<Cinema> listCinema;
	private LayoutInflater mInflater;

	public CinemaListAdapter(Activity activity, List<Cinema> listCinema) {
		this.listCinema = listCinema;
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * Replaces the data without notifying the list; the caller notifies afterwards.
	 */
	public void refreshAdapter(List<Cinema> listCinema) {
		this.listCinema = listCinema;
	}

	@Override
	public int getCount() {
		return (listCinema == null) ? 0 : listCinema.size();
	}

	@Override
	public Object getItem(int position) {
		return listCinema.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent drops the root's layout parameters, so full-width,
			// wrap-height parameters are set by hand on each new row.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView = mInflater.inflate(R.layout.fragment_cinema_child, null);
			convertView.setLayoutParams(lp);
			viewHolder = new ViewHolder();
			viewHolder.cinemaName = (TextView) convertView.findViewById(R.id.cinema_list_item_name);
			viewHolder.cinemaAddr = (TextView) convertView.findViewById(R.id.cinema_list_item_addr);
			viewHolder.alwaysgo = (ImageView) convertView.findViewById(R.id.always_go_cinema);
			viewHolder.distanceImage = (ImageView) convertView.findViewById(R.id.distance_image);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.distance_text);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that was put in its tag when it was first
			// inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Cinema cinema = listCinema.get(position);
		viewHolder.cinemaName.setText(cinema.getName());
		viewHolder.cinemaAddr.setText(cinema.getAddress());

		// Both visibility branches are set on every bind because a recycled row may still show the
		// previous cinema's state.
		if (cinema.getFavourite()) {
			viewHolder.alwaysgo.setVisibility(View.VISIBLE);
		} else {
			viewHolder.alwaysgo.setVisibility(View.GONE);
		}

		// A null distance hides the icon and text rather than showing an empty value; a known one
		// is formatted by AndroidUtil.getDistance.
		if (cinema.getDistance() != null) {
			viewHolder.distanceImage.setVisibility(View.VISIBLE);
			viewHolder.distance.setVisibility(View.VISIBLE);
			viewHolder.distance.setText(AndroidUtil.getDistance(cinema.getDistance()));
		} else {
			viewHolder.distanceImage.setVisibility(View.GONE);
			viewHolder.distance.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView cinemaName;
		TextView cinemaAddr;
		ImageView alwaysgo;
		ImageView distanceImage;
		TextView distance;
	}
}
