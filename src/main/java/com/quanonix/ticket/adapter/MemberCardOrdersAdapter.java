/*
 * Feeds an expandable list in which each group is one UserTicketStatusOrders entry, headed by its
 * getOutDate text. The children of a group are the entries of its getUserOrderList, each drawn as
 * an order row with film name, show date and formatted time, cinema, ticket count and amount. Rows
 * are recycled through holder objects stored as view tags on first inflation. Group headers do not
 * expand themselves: a click swaps the arrow icon and asks the CommonRefreshInterface passed to
 * setRefresh to expand or collapse the group, so setRefresh must be called before any header is
 * clicked.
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

/**
 * 电影票订单列表适配器
 */
public class MemberCardOrdersAdapter extends BaseExpandableListAdapter {

	private Activity activity;

	private List<UserTicketStatusOrders> listData;

	private LayoutInflater mInflater;

	private CommonRefreshInterface refresh;

	public MemberCardOrdersAdapter(Activity fa,
			List<UserTicketStatusOrders> listTicket) {
		super();
		activity = fa;
		listData = listTicket;
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * Replaces the backing list reference and asks the list to rebind. The group count stays at
	 * two, so the new list needs at least two entries.
	 */
	public void setDatas(List<UserTicketStatusOrders> datas) {
		listData = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A group whose order list is null yields null here, which matches getChildrenCount
		// reporting zero children for it.
		return listData.get(groupPosition).getUserOrderList() != null ? listData
				.get(groupPosition).getUserOrderList().get(childPosition)
				: null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only the first use inflates the row and caches its text views in a holder tag. A
		// recycled row reuses that holder, so only the text bindings below run on each call.
		if (convertView == null) {

			android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			convertView = mInflater
					.inflate(R.layout.member_orders_item, null);
			convertView.setLayoutParams(lp);
			holder = new ViewHolder();

			holder.filmName = (TextView) convertView
					.findViewById(R.id.member_orders_filmName);
			holder.filmTime = (TextView) convertView
					.findViewById(R.id.member_orders_film_time);
			holder.cinema = (TextView) convertView
					.findViewById(R.id.member_orders_cinema);
			holder.seat = (TextView) convertView
					.findViewById(R.id.member_orders_seat);

			holder.total_money = (TextView) convertView
					.findViewById(R.id.total_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// There is no null check on the order list here because getChildrenCount returns 0 for a
		// null list, so the list never asks for a child of such a group.
		holder.filmName.setText(listData.get(groupPosition).getUserOrderList()
				.get(childPosition).getFilmName());

		// The show date and the time returned by AndroidUtil.getTimeFormate are joined with a
		// single space.
		holder.filmTime.setText(
				listData.get(groupPosition).getUserOrderList().get(childPosition).getShowDate()+" "
				+ AndroidUtil.getTimeFormate(listData.get(groupPosition)
						.getUserOrderList().get(childPosition).getShowTime())

		);

		holder.total_money.setText("￥"
				+ listData.get(groupPosition).getUserOrderList()
						.get(childPosition).getAmt());

		holder.cinema.setText(listData.get(groupPosition).getUserOrderList()
				.get(childPosition).getCinemaName());
		holder.seat.setText(listData.get(groupPosition).getUserOrderList()
				.get(childPosition).getTicketCount() + "张");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listData.get(groupPosition).getUserOrderList() != null ? listData
				.get(groupPosition).getUserOrderList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listData.get(groupPosition).getUserOrderList() != null ? listData
				.get(groupPosition).getUserOrderList() : null;
	}

	@Override
	public int getGroupCount() {
		// The count is fixed at two regardless of listData.size(). getGroupView and
		// getChildrenCount index listData by position, so the list must hold at least two entries,
		// and entries after the second are never shown.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderG gView;

		if (convertView == null) {
			gView = new ViewHolderG();

			android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			convertView = (ViewGroup) activity.getLayoutInflater().inflate(
					R.layout.itemgroup_film_orders, null);

			convertView.setLayoutParams(lp);
			gView.name = (TextView) convertView
					.findViewById(R.id.filmOrder_groupItem);
			gView.arrow = (ImageView) convertView
					.findViewById(R.id.filmOrder_groupPic);

			convertView.setTag(gView);
		} else {
			gView = (ViewHolderG) convertView.getTag();
		}
		gView.name.setText(listData.get(groupPosition).getOutDate());

		// The icon is set from the current state on every bind because a recycled header may last
		// have shown another group's state.
		if (isExpanded) {
			gView.arrow.setImageResource(R.drawable.icon_turn_down);
		} else {
			gView.arrow.setImageResource(R.drawable.icon_turn_right);

		}

		final ViewHolderG g = gView;
		// The listener is replaced on each bind so the captured isExpanded and groupPosition match
		// the group now shown. For example, a click on collapsed group 1 shows the down arrow at
		// once and calls expand_collect_group(true, 1).
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setRefresh(CommonRefreshInterface refresh) {
		this.refresh = refresh;
	}

	private static class ViewHolderG {
		public TextView name;
		public ImageView arrow;
	}

	class ViewHolder {
		TextView filmName;
		TextView filmTime;
		TextView cinema;
		TextView seat;
		TextView total_money;

	}
}
