/*
 * Lists theatre news items, each row showing a thumbnail, title and creation time taken from a
 * TheatreInfo, with rows reused through a view holder.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.fragment.AsyncLoadImage;
import com.quanonix.ticket.model.TheatreInfo;
import com.quanonix.ticket.ume.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TheatreInfoAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private List<TheatreInfo> theatreInfoList;
	private Drawable defaultDrawable;
	private static final Logger LOGGER =  LoggerFactory.getLogger("TheatreInfoAdapter");
	
	public TheatreInfoAdapter(Activity a, List<TheatreInfo> theareInfoL) {
		activity = a;
		this.theatreInfoList = theareInfoL;
		mInflater = LayoutInflater.from(activity);
		defaultDrawable = activity.getResources().getDrawable(R.drawable.theater_small_default_image);
	}
	
	public int getCount() {
		return theatreInfoList.size();
	}
	public Object getItem(int position) {
		return theatreInfoList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is offered for reuse; its holder goes in the view's tag
		// so later binds skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.theatre_info_list_item, null);
			if (convertView != null) {
				holder.thum = (ImageView) convertView.findViewById(R.id.thum);
				holder.title = (TextView) convertView.findViewById(R.id.infoTitle);
				holder.publishTime = (TextView) convertView.findViewById(R.id.infoPublishTime);
			}
			convertView.setTag(holder);
		} else {
			//缓存存在时直接从缓存获取
			holder = (ViewHolder) convertView.getTag();
		}
		TheatreInfo theatreInfo = theatreInfoList.get(position);
		holder.title.setText(theatreInfo.getTitle());
		holder.publishTime.setText(theatreInfo.getCreateAt());

		// The thumbnail load starts again on every bind, passing defaultDrawable, and is skipped
		// once the activity is finishing.
		if(!activity.isFinishing()){
			LOGGER.debug("fromDigtal TheatreInfoAdapter");
			new AsyncLoadImage(activity, theatreInfo.getThumUrl(), defaultDrawable, holder.thum).start();
		}
		return convertView;
	}
	private static class ViewHolder {
		public ImageView thum;
		public TextView title;
		public TextView publishTime;
	}
}
