/*
 * Backs an expandable list of ranking types: each group is a Ranktype from RankTypes and each
 * child one FilmTop with title, rank badge, box office and cover. Clicking a group header toggles
 * the Ranktype's open flag and posts GETFILMTOPS or CLOSE, with the group position, to the handler
 * passed to the constructor. While a group is open but has no entries, its header shows a loading
 * row or a refresh row chosen by isLoadOrFail, and the refresh row posts GETFILMTOPS again.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.model.FilmTop;
import com.quanonix.ticket.model.RankTypes;
import com.quanonix.ticket.model.Ranktype;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.widget.AsyncLoadImageEx;

public class TheatreFilmTopAdapter extends BaseExpandableListAdapter{

	private Activity activity;
	private RankTypes ranktypes;
	/**
	 * Message what codes posted to handler; in both, obj is the group position as an Integer.
	 */
	public static final int GETFILMTOPS = 4003;
	public static final int CLOSE = 4004;
	private Handler handler; 
	private Drawable defaultDrawable;
	
	public TheatreFilmTopAdapter(Activity a,RankTypes ranktypes,Handler handler){
		this.activity = a;
		this.ranktypes = ranktypes;
		this.handler = handler;
		defaultDrawable = activity.getResources().getDrawable(R.drawable.theater_small_default_image);
	}
	
	/**
	 * Only swaps the data; the caller must notify the adapter for the list to redraw.
	 */
	public void setRankTypes(RankTypes ranktypes){
		this.ranktypes =ranktypes;
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		// A null RankTypes or a group with no loaded entries gives no child.
		if(ranktypes!=null && ranktypes.getListRanktype().get(groupPosition).getListFilmTops()!=null){
			return ranktypes.getListRanktype().get(groupPosition).getListFilmTops().get(childPosition);
		}else{
			return null;
		}
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// No holder is kept, so reused rows look up their views on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.theatre_film_top_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView filmIcon = (ImageView) convertView.findViewById(R.id.filmIcon);
		Button rank = (Button) convertView.findViewById(R.id.filmTop);
		TextView totalTicketSales = (TextView) convertView.findViewById(R.id.totalTicketSales);
		title.setText(ranktypes.getListRanktype().get(groupPosition)
					.getListFilmTops().get(childPosition).getTitle());
		rank.setText(ranktypes.getListRanktype().get(groupPosition)
				.getListFilmTops().get(childPosition).getRank());
		totalTicketSales.setText(ranktypes.getListRanktype().get(groupPosition)
				.getListFilmTops().get(childPosition).getBoxOffice());
		// A rank that is not a number falls to 4 and gets the generic badge; for example rank "2"
		// picks film_top_2 and "12" picks film_top_other.
		int rankValue = 4;
		if(AndroidUtil.validateNumber(ranktypes.getListRanktype().get(groupPosition)
				.getListFilmTops().get(childPosition).getRank())){
			rankValue = Integer.parseInt(ranktypes.getListRanktype().get(groupPosition)
				                           .getListFilmTops().get(childPosition).getRank());}
		switch (rankValue) {
		case 1:
			rank.setBackgroundResource(R.drawable.film_top_1);
			break;
		case 2:
			rank.setBackgroundResource(R.drawable.film_top_2);
			break;
		case 3:
			rank.setBackgroundResource(R.drawable.film_top_3);
			break;
		default:
			rank.setBackgroundResource(R.drawable.film_top_other);
		}
		if(!activity.isFinishing()){
			// The icon is tagged with the entry's getCoverEx value before AsyncLoadImageEx starts,
			// and the loader also receives the handler.
			filmIcon.setTag(ranktypes.getListRanktype().get(groupPosition)
					.getListFilmTops().get(childPosition).getCoverEx());
			new AsyncLoadImageEx(activity, ranktypes.getListRanktype().get(groupPosition)
					.getListFilmTops().get(childPosition).getCover(), defaultDrawable, filmIcon, handler).start();
		}
		return convertView;
		}

	public int getChildrenCount(int groupPosition) {
		// With no loaded entries a group has zero children and shows only its header.
		if(ranktypes!=null && ranktypes.getListRanktype().get(groupPosition).getListFilmTops()!=null){
			return ranktypes.getListRanktype().get(groupPosition).getListFilmTops().size();
		}else{
			return 0;
		}
	}

	public Object getGroup(int groupPosition) {
		if(ranktypes!=null && ranktypes.getListRanktype()!=null){
			return ranktypes.getListRanktype().get(groupPosition);
		}else{
			return null;
		}
	}

	public int getGroupCount() {
		if(ranktypes!=null && ranktypes.getListRanktype()!=null){
			return ranktypes.getListRanktype().size();
		}else{
			return 0;
		}
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.theatre_ranktype_item, null);
		}
		TextView rankListName = (TextView) convertView.findViewById(R.id.rankListName);
		final ImageView rankListImage = (ImageView) convertView.findViewById(R.id.rankListImage);
		RelativeLayout rankListLay = (RelativeLayout) convertView.findViewById(R.id.rankListLay);
		final LinearLayout rankListItem_showLay = (LinearLayout) convertView.findViewById(R.id.rankListItem_showLay);
		final LinearLayout rankList_showLoading = (LinearLayout) convertView.findViewById(R.id.rankList_showLoading);
		final LinearLayout show_refresh = (LinearLayout) convertView.findViewById(R.id.show_refresh);
		rankListName.setText(ranktypes.getListRanktype().get(groupPosition).getName());
		// Open with entries hides the status row so children show; open without entries shows the
		// loading row while isLoadOrFail is true and the refresh row otherwise; closed hides the
		// status row.
		if(ranktypes.getListRanktype().get(groupPosition).isOpen()){
			if(ranktypes.getListRanktype().get(groupPosition).getListFilmTops()!=null){
				rankListItem_showLay.setVisibility(View.GONE);
			}else{
				if(ranktypes.getListRanktype().get(groupPosition).isLoadOrFail()){
					rankListItem_showLay.setVisibility(View.VISIBLE); 
					rankList_showLoading.setVisibility(View.VISIBLE); 
					show_refresh.setVisibility(View.GONE);
				}else{
					rankListItem_showLay.setVisibility(View.VISIBLE); 
					rankList_showLoading.setVisibility(View.GONE); 
					show_refresh.setVisibility(View.VISIBLE);
				}
			}
			rankListImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_turn_down));
		}else{
			rankListItem_showLay.setVisibility(View.GONE); 
			rankListImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_turn_right));
		}
		show_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = GETFILMTOPS;
				msg.obj = groupPosition;
				handler.sendMessage(msg);
			}
		});
		// Listeners are replaced on every bind, so the groupPosition they capture always matches
		// the row's current group.
		rankListLay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Opening posts GETFILMTOPS even when entries are already loaded, shows the status
				// row only when none are, and sets the flag open; closing posts CLOSE, hides the
				// row and clears the flag.
				if(!ranktypes.getListRanktype().get(groupPosition).isOpen()){
					onGroupCollapsed(groupPosition);
					if(ranktypes.getListRanktype().get(groupPosition).getListFilmTops()==null){
					rankListItem_showLay.setVisibility(View.VISIBLE);
					}else{
					rankListItem_showLay.setVisibility(View.GONE);
					}
					Message msg = new Message();
					msg.what = GETFILMTOPS;
					msg.obj = groupPosition;
					handler.sendMessage(msg);
					rankListImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_turn_down));
					ranktypes.getListRanktype().get(groupPosition).setOpen(true);
				}else{
					Message msg = new Message();
					msg.what = CLOSE;
					msg.obj = groupPosition;
					handler.sendMessage(msg);
					rankListItem_showLay.setVisibility(View.GONE);
					rankListImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_turn_right));
					ranktypes.getListRanktype().get(groupPosition).setOpen(false);
				}
			}
		});
		return convertView;
	}

	/**
	 * Ids are plain positions, so they do not stay with items when the data changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children take no selection; the rows only display data.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
