/*
 * Lists ticket types, each with its name, price, selected count and minus/plus buttons. The
 * adapter never changes counts itself: each button hands its row position to the RefreshMoney
 * callback, which updates the data. getCount assumes the list is non-null.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.interfacer.RefreshMoney;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class TicketTypeListAdapter extends BaseAdapter{

	private List<Ticket> _ticketList;
	private Activity _context;
	private LayoutInflater _inflater;
	private RefreshMoney refreshMoney;
	
	public TicketTypeListAdapter(Activity context, List<Ticket> ticketList, RefreshMoney refreshMoney){
		_context = context;
		_ticketList = ticketList;
		_inflater = LayoutInflater.from(_context);
		this.refreshMoney = refreshMoney;
	}
	
	/**
	 * Swaps the list reference without notifying.
	 */
	public void setListTicket(List<Ticket> ticketList){
		_ticketList = ticketList;
	}
	
	@Override
	public int getCount() {
		return _ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return _ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies into the list already held, which is the object the caller passed in earlier. If the
	 * argument is that same list, clear empties it first and nothing is added back. This method
	 * does not notify either.
	 */
	public void refreshData(List<Ticket> ticketList) {
		_ticketList.clear();
		_ticketList.addAll(ticketList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.ticket_type_list_item, null);
			holder.ticketTypeName = (TextView)convertView.findViewById(R.id.ttli_ticket_type_name);
			holder.price = (TextView)convertView.findViewById(R.id.ttli_ticket_type_price);
			holder.number = (TextView)convertView.findViewById(R.id.ttli_ticket_number);
			holder.reduce = (ImageView)convertView.findViewById(R.id.ttli_reduce_bt);
			holder.plus = (ImageView)convertView.findViewById(R.id.ttli_plus_bt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ticketTypeName.setText(_ticketList.get(position).getName());
		// A price with a fractional part is formatted as a float, so "35.5" shows ￥ plus
		// formateFloatData(35.5); a whole price such as "40" shows ￥40 with no decimals.
		Number n = AndroidUtil.stringChangeNum(_ticketList.get(position).getPrice());
		if((n.floatValue() - n.intValue()) > 0){
			holder.price.setText("￥" + AndroidUtil.formateFloatData(n.floatValue()));
		}else{
			holder.price.setText("￥" + n.intValue());
		}
		// getSelectNum must be non-null or this line throws.
		holder.number.setText(_ticketList.get(position).getSelectNum().intValue()+"");
		// New listeners are created on each bind so their stored position follows the recycled
		// view.
		holder.reduce.setOnClickListener(new ReduceOnClickListener(position));
		holder.plus.setOnClickListener(new PlusOnClickListener(position));
		return convertView;
	}

	class ViewHolder{
		public TextView ticketTypeName;
		public TextView price;
		public TextView number; 
		public ImageView reduce;
		public ImageView plus;
	}
	
	/**
	 * Holds the row position given at bind time and passes it to RefreshMoney.minusTicket.
	 */
	class ReduceOnClickListener implements View.OnClickListener{
		
		private int _pos = 0;

		public ReduceOnClickListener(int pos){
			_pos = pos;
		}
		
		@Override
		public void onClick(View v) {
			if(refreshMoney != null) {
				refreshMoney.minusTicket(_pos);
			}
		}
		
	}

	class PlusOnClickListener implements View.OnClickListener{
		
		private int _pos = 0;

		public PlusOnClickListener(int pos){
			_pos = pos;
		}
		
		@Override
		public void onClick(View v) {
			if(refreshMoney != null){
				refreshMoney.plusTicket(_pos);
			}
		}
		
	}
	
}
