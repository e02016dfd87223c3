/*
 * Lists goods as a name and selected count per row, one row per Good in listGood, reusing recycled
 * rows through a ViewHolder kept in the view's tag. setListGood only swaps the reference, so the
 * view changes once the adapter is told its data changed.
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
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class PosListSimpleAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Good> listGood;

	public PosListSimpleAdapter(Activity activity, List<Good> listGood) {
		inflater = LayoutInflater.from(activity);
		this.listGood = listGood;
	}

	public void setListGood(List<Good> listGood)
	{
		this.listGood = listGood;
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0 rows, so getView is never asked for a position.
		return AndroidUtil.isEmpty(listGood) ? 0 : listGood.size();
	}

	@Override
	public Object getItem(int position) {
		return AndroidUtil.isEmpty(listGood) ? null : listGood.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if(converView == null)
		{
			converView = inflater.inflate(R.layout.pos_simple_item, null);
			holder = new ViewHolder();
			holder.posName = (TextView)converView.findViewById(R.id.psi_pos_name);
			holder.posCount = (TextView)converView.findViewById(R.id.psi_pos_count);
			converView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)converView.getTag();
		}
		// The count shown is the selected quantity (getSelectNum), not stock.
		holder.posName.setText(listGood.get(position).getName());
		holder.posCount.setText(listGood.get(position).getSelectNum()+"");
		return converView;
	}
	
	private class ViewHolder
	{
		TextView posName;
		
		TextView posCount;
	}

}
