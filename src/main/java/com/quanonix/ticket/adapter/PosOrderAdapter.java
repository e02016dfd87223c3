/*
 * Shows the goods of an order, one row per Good with name, price prefixed by a yuan sign, and
 * count. Rows are recycled through a ViewHolder stored in each view's tag, and a null list shows
 * no rows.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.ume.R;

import java.util.List;

public class PosOrderAdapter extends BaseAdapter
{
	private LayoutInflater minInflater;

	private List<Good> listGood;

	private Activity activity;

	public PosOrderAdapter(List<Good> arglistGood, Activity argactivity)
	{
		this.listGood = arglistGood;
		this.activity = argactivity;
		minInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so getView is never called with a position.
		return listGood != null ? listGood.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return listGood != null ? listGood.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// New rows span the parent's width and wrap their content in height.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView = minInflater.inflate(R.layout.pos_order_item, null);
			convertView.setLayoutParams(lp);
			holder.posListName = (TextView) convertView
					.findViewById(R.id.pos_name);
			holder.posMoney = (TextView) convertView
					.findViewById(R.id.pos_price);
			holder.posNumber = (TextView) convertView
					.findViewById(R.id.pos_number);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The price shown comes from getPrice(), not the sell price that the goods list adapter
		// displays.
		holder.posListName.setText(listGood.get(position).getName());
		holder.posMoney.setText("￥" + listGood.get(position).getPrice());
		holder.posNumber.setText(listGood.get(position).getCount());
		return convertView;
	}

	class ViewHolder
	{
		public TextView posListName;

		public TextView posMoney;

		public TextView posNumber;
	}
}
