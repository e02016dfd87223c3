/*
 * Read-only summary of tickets in which each row shows the name and a "￥price x count" line, with
 * no click handling. A null or empty list, as judged by AndroidUtil.isEmpty, yields zero rows.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class TicketTypeSimpeAdapter extends BaseAdapter{

	private List<Ticket> listTicket;
	private LayoutInflater inflater;
	
	public TicketTypeSimpeAdapter(Activity activity,List<Ticket> listTicket){
		this.listTicket=listTicket;
		inflater=LayoutInflater.from(activity);
	}
	
	/**
	 * Swaps the list without calling notifyDataSetChanged.
	 */
	public void setListTicket(List<Ticket> listTicket){
		this.listTicket=listTicket;
	}
	
	@Override
	public int getCount() {
		return AndroidUtil.isEmpty(listTicket)?0:listTicket.size();
	}

	@Override
	public Object getItem(int position) {
		return AndroidUtil.isEmpty(listTicket)?null:listTicket.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int poisition, View converView, ViewGroup root) {
		ViewHolder holder=null;
		if(converView==null){
			holder=new ViewHolder();
			converView=inflater.inflate(R.layout.adapter_ticket_type_simple_item, null);
			holder.ticketTypeTV=(TextView)converView.findViewById(R.id.attsi_ticket_type);
			holder.ticketTypeTotalTV=(TextView)converView.findViewById(R.id.attsi_ticket_type_total);
			converView.setTag(holder);
		}else{
			holder=(ViewHolder)converView.getTag();
		}
		holder.ticketTypeTV.setText(listTicket.get(poisition).getName());
		// Built by string concatenation, so price "40" with count 2 shows ￥40x2, and a null value
		// prints as "null".
		holder.ticketTypeTotalTV.setText("￥"+listTicket.get(poisition).getPrice()+"x"+listTicket.get(poisition).getSelectNum());
		return converView;
	}
	
	private class ViewHolder{
		TextView ticketTypeTV;
		TextView ticketTypeTotalTV;
	}

}
