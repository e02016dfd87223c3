/*
 * Shows each entry of a UserRecords list as a row with its date, name and point text. Recycled row
 * views are reused through a ViewHolder kept in the view's tag.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.model.UserRecord;
import com.quanonix.ticket.model.UserRecords;
import com.quanonix.ticket.ume.R;

public class UserRecordsAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Must be non-null with a non-null record list, since count, item lookup and binding all read
	 * records.getListRecord() without checks.
	 */
	private UserRecords records ;
	private LayoutInflater mInflater;
	public UserRecordsAdapter(Activity activity,UserRecords records) {
		this.activity = activity;
		this.records = records;
		mInflater = LayoutInflater.from(activity);
	}
	/**
	 * Only swaps the reference; the list redraws only after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setRecords(UserRecords records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.getListRecord().size();
	}

	@Override
	public Object getItem(int location) {
		return records.getListRecord().get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			// Inflated without a parent, so full-width, content-height params are set explicitly
			// next.
			convertView = mInflater.inflate(R.layout.user_records_item, null);
			convertView.setLayoutParams(lp);
			holder.date = (TextView) convertView.findViewById(R.id.user_records_date);
			holder.name = (TextView) convertView.findViewById(R.id.user_records_name);
			holder.point = (TextView) convertView.findViewById(R.id.user_records_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is read again from the record at this position, so a recycled row never keeps
		// the previous row's text.
		holder.date.setText(records.getListRecord().get(position).getDate());
		holder.name.setText(records.getListRecord().get(position).getName());
		holder.point.setText(records.getListRecord().get(position).getPoint());

		return convertView;

	}
	class ViewHolder{
		public TextView date;
		public TextView name;
		public TextView point;
	}
}
