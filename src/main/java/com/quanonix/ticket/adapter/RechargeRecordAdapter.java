/*
 * Shows one row per recharge record: the amount, the balances before and after, the marking value,
 * the cinema name and the recharge date. Each row reuses a recycled view through a ViewHolder, and
 * all text is rewritten on every call. Both the Records object and its list must be non-null,
 * because getCount reads them directly.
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

public class RechargeRecordAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private Records recharge_record;
	private Activity activity;
	
	public RechargeRecordAdapter(Activity activity, Records recharge_record) {
		this.activity = activity;
		this.recharge_record = recharge_record;
		this.mInflater = LayoutInflater.from(this.activity);
	}
	
	@Override
	public int getCount() {
		// Fails if the records object or its list is null; an empty list shows no rows.
		return recharge_record.getListRecord().size();
	}

	@Override
	public Object getItem(int position) {
		return recharge_record.getListRecord().get(position);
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
        	
        	// The row spans the list's width, and its height follows its content.
        	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView = mInflater.inflate(R.layout.recharge_record_item, null);
            convertView.setLayoutParams(lp);
            
            holder.rechargeMoney = (TextView)convertView.findViewById(R.id.record_money);
            holder.rechargeBefore = (TextView)convertView.findViewById(R.id.record_message1_text);
            holder.rechargeAfter = (TextView)convertView.findViewById(R.id.record_message2_text);
            holder.markings = (TextView)convertView.findViewById(R.id.record_message3_text);
            holder.cinema = (TextView)convertView.findViewById(R.id.record_message4_text);
            holder.time = (TextView)convertView.findViewById(R.id.record_message5_text);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
		
		// Only the amount gets the "￥" prefix. The balance fields are shown exactly as stored.
		holder.rechargeMoney.setText("￥"+recharge_record.getListRecord().get(position).getRechargeAmt());
		holder.rechargeBefore.setText(recharge_record.getListRecord().get(position).getBalanceBefore());
		holder.rechargeAfter.setText(recharge_record.getListRecord().get(position).getBalanceAfter());
		// A null marking shows as "0". An empty string is shown as is.
		if(recharge_record.getListRecord().get(position).getMarking()==null){
			holder.markings.setText("0");
		}else{
			holder.markings.setText(recharge_record.getListRecord().get(position).getMarking());
		}
		holder.cinema.setText(recharge_record.getListRecord().get(position).getCinemaName());
		holder.time.setText(recharge_record.getListRecord().get(position).getRechargeDate());
		
		return convertView;
	}
	
	/**
	 * Caches the six text views of a row, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView rechargeMoney;
		TextView rechargeBefore;
		TextView rechargeAfter;
		TextView markings;
		TextView cinema;
		TextView time;
	}
}
