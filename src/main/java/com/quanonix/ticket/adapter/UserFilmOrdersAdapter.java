/*
 * Expandable list of orders grouped by UserTicketStatusOrders entries. Group headers show
 * getOutDate with an arrow, and children show film, time, cinema, ticket count and total.
 * getGroupCount is fixed at 2, so listData must hold at least two entries. The adapter does not
 * expand groups: a header click flips the arrow and calls the refresh callback with the wanted
 * state and the group position, so setRefresh must be called before any click.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.common.CommonRefreshInterface;
import com.quanonix.ticket.model.UserTicketStatusOrders;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class UserFilmOrdersAdapter extends BaseExpandableListAdapter{

	
	private Activity context;
	private LayoutInflater inflater;
	private List<UserTicketStatusOrders> listData;
	
	public UserFilmOrdersAdapter(Activity context,List<UserTicketStatusOrders> datas) {
		this.context = context;
		listData=datas;
		inflater=LayoutInflater.from(this.context);
	}
	
	/**
	 * Unlike the other list setters, this one calls notifyDataSetChanged itself.
	 */
	public void setDatas(List<UserTicketStatusOrders> datas){
		listData=datas;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A group whose order list is null yields a null child here and zero children in
		// getChildrenCount.
		return listData.get(groupPosition).getUserOrderList()!=null?listData.get(groupPosition).getUserOrderList().get(childPosition):null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.member_orders_item, null);
			holder.filmName=(TextView)convertView.findViewById(R.id.member_orders_filmName);
			holder.dateTime=(TextView)convertView.findViewById(R.id.member_orders_film_time);
			holder.cinema=(TextView)convertView.findViewById(R.id.member_orders_cinema);
			holder.seat=(TextView)convertView.findViewById(R.id.member_orders_seat);
			holder.price=(TextView)convertView.findViewById(R.id.total_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.filmName.setText(listData.get(groupPosition).getUserOrderList().get(childPosition).getFilmName());
		// Shows the date string, a space, then the time passed through AndroidUtil.getTimeFormate.
		holder.dateTime.setText(listData.get(groupPosition).getUserOrderList().get(childPosition).getShowDate()
				+" "+AndroidUtil.getTimeFormate(listData.get(groupPosition).getUserOrderList().get(childPosition).getShowTime()));
		holder.price.setText("￥"+listData.get(groupPosition).getUserOrderList().get(childPosition).getPriceTotal());
		holder.cinema.setText(listData.get(groupPosition).getUserOrderList().get(childPosition).getCinemaName());
		holder.seat.setText(listData.get(groupPosition).getUserOrderList().get(childPosition).getTicketCount()+"张");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listData.get(groupPosition).getUserOrderList()!=null?
				listData.get(groupPosition).getUserOrderList().size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listData.get(groupPosition).getUserOrderList()!=null?listData.get(groupPosition).getUserOrderList():null;
	}

	@Override
	public int getGroupCount() {
		// Always two groups regardless of listData size; binding group 1 with fewer than two
		// entries throws IndexOutOfBoundsException.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolderG gView = null;
		if (convertView == null) {
			gView = new ViewHolderG();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView = (ViewGroup) context.getLayoutInflater().inflate(R.layout.itemgroup_film_orders, null);
			convertView.setLayoutParams(lp);
			gView.name=(TextView)convertView.findViewById(R.id.filmOrder_groupItem);
			gView.arrow=(ImageView)convertView.findViewById(R.id.filmOrder_groupPic);
			convertView.setTag(gView);
		} else {
			gView = (ViewHolderG) convertView.getTag();
		}
		gView.name.setText(listData.get(groupPosition).getOutDate());
		if (isExpanded) {
			gView.arrow.setImageResource(R.drawable.icon_turn_down);
		} else {
			gView.arrow.setImageResource(R.drawable.icon_turn_right);
		}
		final ViewHolderG g = gView;
		// The header view handles its own click, so expanding or collapsing is left to the refresh
		// callback.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isExpanded is the state captured at bind time. The arrow is flipped right away,
				// and the next bind resets it from the list's real state.
				if (isExpanded) {
					g.arrow.setImageResource(R.drawable.icon_turn_right);
					refresh.expand_collect_group(false, groupPosition);
					
				} else {
					g.arrow.setImageResource(R.drawable.icon_turn_down);
					refresh.expand_collect_group(true, groupPosition);	
				}
			}
		});
		
		return convertView;
		
	}

	/**
	 * Ids are plain positions, so they are not stable across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Stays null until setRefresh is called, and a header click before then throws
	 * NullPointerException.
	 */
	private CommonRefreshInterface refresh;
	public void setRefresh(CommonRefreshInterface refresh){
		this.refresh=refresh;
	}
	
	private static class ViewHolder{
		public TextView filmName;
		public TextView dateTime;
		TextView cinema;
		TextView seat;
		public TextView price;
	}
    private static class ViewHolderG {
    	public TextView name;
    	public ImageView arrow;
    }
    
}
