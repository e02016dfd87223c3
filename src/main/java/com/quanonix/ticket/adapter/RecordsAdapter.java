/*
 * Shows one row per record: the method, the marking, the refund marking, the cinema name and the
 * marking date. Each row reuses a recycled view through a ViewHolder. Every field is passed to
 * setText unchanged, and all of them are rewritten on each call, so a recycled row shows nothing
 * from its earlier item. The Records object and its list must be non-null.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.model.Record;
import com.quanonix.ticket.model.Records;
import com.quanonix.ticket.ume.R;

public class RecordsAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private Records records;
	private Activity activity;
	
	public RecordsAdapter(Activity activity, Records records) {
		this.activity = activity;
		this.records = records;
		this.mInflater = LayoutInflater.from(this.activity);
	}
	
	@Override
	public int getCount() {
		// Reads the list directly, so a null Records or a null list fails; an empty list shows no
		// rows.
		return records.getListRecord().size();
	}

	@Override
	public Object getItem(int position) {
		return records.getListRecord().get(position);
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
        	
        	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView = mInflater.inflate(R.layout.records_item, null);
            convertView.setLayoutParams(lp);
            
            holder.method = (TextView)convertView.findViewById(R.id.records_method);
            holder.markings = (TextView)convertView.findViewById(R.id.records_message1_text);
            holder.refundmarking = (TextView)convertView.findViewById(R.id.records_message2_text);
            holder.cinema = (TextView)convertView.findViewById(R.id.records_message3_text);
            holder.markingDate = (TextView)convertView.findViewById(R.id.records_message4_text);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }

		// Unlike the recharge rows, there is no fallback for a missing value here. Each getter
		// result goes to its view unchanged.
		holder.method.setText(records.getListRecord().get(position).getMethod());
		holder.markings.setText(records.getListRecord().get(position).getMarking());
		holder.refundmarking.setText(records.getListRecord().get(position).getRefundMarking());
		holder.cinema.setText(records.getListRecord().get(position).getCinemaName());
		holder.markingDate.setText(records.getListRecord().get(position).getMarkingDate());
		
		return convertView;
	}
	
	/**
	 * Caches the five text views of a row, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView method;
		TextView markings;
		TextView refundmarking;
		TextView cinema;
		TextView markingDate;
	}
}
