/*
 * Lists purchased goods with name, price and count. The price is the discount price when one is
 * set, otherwise the regular price. Recycled row views are reused through a static ViewHolder. The
 * list given to the constructor must be non-null, because getCount and getItem use it directly.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.ume.R;

import java.util.List;

public class PosSuccessAdapter extends BaseAdapter{

	private Activity activity;
	
	private LayoutInflater minInflater;
	private List<Good> buyGoods;
	
	public PosSuccessAdapter(Activity activity, List<Good> buyGoods) {
		this.buyGoods = buyGoods;
		this.activity = activity;
		this.minInflater = LayoutInflater.from(this.activity);
	}
	
	@Override
	public int getCount() {
		// No null check here, so a null list fails on the first layout pass.
		return buyGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return buyGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = minInflater.inflate(R.layout.pos_success_item, null);
			holder = new ViewHolder();
			holder.posListName = (TextView)convertView.findViewById(R.id.posListName);
			holder.posListName.requestFocus();
			holder.posMoney = (TextView)convertView.findViewById(R.id.posMoney);
			holder.posNumber = (TextView)convertView.findViewById(R.id.posNumber);
			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.posListName.setText(buyGoods.get(position).getName());
		// A discount price that is null or empty falls back to getPrice. For example, a discount
		// of "" shows the regular price.
		if(buyGoods.get(position).getDiscountPrice() != null && !"".equals(buyGoods.get(position).getDiscountPrice())) {
		    holder.posMoney.setText("￥"+buyGoods.get(position).getDiscountPrice());
		} else {
		    holder.posMoney.setText("￥"+buyGoods.get(position).getPrice());
		}
		
		// Turns the count into text, so it is never taken as a resource id.
		holder.posNumber.setText(buyGoods.get(position).getCount()+"");
		return convertView;
	}

	static class ViewHolder{
		TextView posListName;
		TextView posMoney;
		TextView posNumber;
	}
}
