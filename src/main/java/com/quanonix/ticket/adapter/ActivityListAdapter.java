/*
 * Shows cinema activities as rows with title, date range, an in-progress or ended badge and a
 * cover image loaded asynchronously. Rows are recycled through a ViewHolder kept in each view's
 * tag. Each cover gets a fixed portrait size, worked out once in the constructor and applied when
 * a row is first inflated.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncImageLoader;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
	private List<CinemaActivity> listData = null;

	private Activity context;

	private int width;

	private int height;

	private LayoutInflater inflater;

	public ActivityListAdapter(Activity context, List<CinemaActivity> datas) {
		this.context = context;
		this.listData = datas;
		inflater = LayoutInflater.from(this.context);
		// The cover width is a third of the screen width minus 20 px, and the height keeps a 3:4
		// ratio. With integer division, a 720 px screen gives (720-20)/3 = 233 and 233*4/3 = 310.
		width =  (AndroidUtil.getScreenSize(this.context).x-20)/3;
		height = width*4/3;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (listData == null) ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
		    holder = new ViewHolder();
		    convertView = inflater.inflate(R.layout.activities_list_item, null);
		    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		    holder.title = (TextView) convertView.findViewById(R.id.ali_title);
		    holder.duration = (TextView) convertView.findViewById(R.id.ali_duration);
		    holder.status = (ImageView) convertView.findViewById(R.id.ali_status);
		    holder.cover = (ImageView) convertView.findViewById(R.id.ali_cover);
            // The cast requires the cover's parent in activities_list_item to be a RelativeLayout;
            // recycled rows keep the size set here, which matches because every row uses the same
            // size.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
            lp.width = width;
            lp.height = height;
            holder.cover.setLayoutParams(lp);
		    convertView.setTag(holder);
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		
	    holder.title.setText(listData.get(position).getTitle());
	    holder.duration.setText( "时间："+AndroidUtil.FormatDate(listData.get(position).getBeginDate())+" - "+ AndroidUtil.FormatDate(listData.get(position).getEndDate()));
        // State "Y" shows the in-progress badge; any other value, including null, shows the ended
        // badge.
        if("Y".equals(listData.get(position).getState())){
            holder.status.setImageResource(R.drawable.doing);
        }else{
            holder.status.setImageResource(R.drawable.ending);
        }
        
        // Requests the ATVT_240x320 image from the activity's links and passes image_default2 as
        // the default resource.
        AsyncImageLoader.loadImageByLinks(context,  listData.get(position).getPictureLinks(), holder.cover,ImageType.ATVT_240x320,R.drawable.image_default2);
		return convertView;
	}	

	public static class ViewHolder {
	    public TextView title;
	    public TextView duration;
	    public ImageView status;
	    public ImageView cover;
	}
}
