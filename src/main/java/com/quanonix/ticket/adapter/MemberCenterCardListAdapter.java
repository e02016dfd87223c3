/*
 * Binds a list of CardRelation entries to rows that show each card's cinema name, card facade
 * number and member-card center name. Rows are recycled through a ViewHolder stored as the view's
 * tag, so the three lookups run only once per inflated row.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.ume.R;

import java.util.List;

public class MemberCenterCardListAdapter extends BaseAdapter {
	
	private LayoutInflater _inflater;
	private	Activity	_context;
	private	List<CardRelation>	_cardList;
	
	public MemberCenterCardListAdapter(Activity context,List<CardRelation> cardList) {
		super();
		_context = context;
		_cardList = cardList;
		_inflater = LayoutInflater.from(_context);
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows. An adapter built with null therefore shows an empty
		// list, and getItem and getView are never asked for a position.
		return _cardList == null ? 0:_cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return _cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. Otherwise the cached holder
		// is reused and only the three texts are rebound.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.listitem_membercenter_card, null);
			holder.mc_cinema = (TextView)convertView.findViewById(R.id.mc_cinema);
			holder.mc_num = (TextView)convertView.findViewById(R.id.mc_num);
			holder.mc_type = (TextView)convertView.findViewById(R.id.mc_type);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.mc_cinema.setText(_cardList.get(position).getCinemaName());
		holder.mc_num.setText(_cardList.get(position).getCardFacadeCd());
		holder.mc_type.setText(_cardList.get(position).getMemcardCenterName());
		return convertView;
	}
	
	class ViewHolder{
		public TextView mc_cinema;
		public TextView mc_num;
		public TextView mc_type;
	}

}
