/*
 * Shows cinema activities as picture rows holding only a status badge and a banner image. Rows are
 * recycled through a ViewHolder kept in the view's tag. The banner is a SmartImageView given a
 * fixed ratio each time a row is bound, and its image is loaded asynchronously from the activity's
 * links.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncImageLoader;
import com.quanonix.ticket.widget.SmartImageView;

import java.util.List;

public class ActivityListAdapterEx extends BaseAdapter {
    private List<CinemaActivity> listData = null;

    private Activity context;

    private int width;

    private int height;

    private LayoutInflater inflater;

    public ActivityListAdapterEx(Activity context, List<CinemaActivity> datas) {
        this.context = context;
        this.listData = datas;
        inflater = LayoutInflater.from(this.context);
        width =  (AndroidUtil.getScreenSize(this.context).x-20)/3;
        height = width*4/3;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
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
            convertView = inflater.inflate(R.layout.listitem_activities, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder.status = (ImageView) convertView.findViewById(R.id.ali_status);
            holder.ali_pic = (SmartImageView) convertView.findViewById(R.id.ali_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // State "Y" shows ic_doing; any other value, including null, shows ic_ending.
        if("Y".equals(listData.get(position).getState())){
            holder.status.setImageResource(R.drawable.ic_doing);
        }else{
            holder.status.setImageResource(R.drawable.ic_ending);
        }

        // 223 / (float) 100 is 2.23; without the float cast, integer division would give 2.
        holder.ali_pic.setRatio(223 / (float) 100);
        // Requests the ATVT_240x320 image from the activity's links with activity_default1 as the
        // default resource.
        AsyncImageLoader.loadImageByLinks(context,  listData.get(position).getPictureLinks(), holder.ali_pic,ImageType.ATVT_240x320,R.drawable.activity_default1);
        return convertView;
    }   

    public static class ViewHolder {
        public ImageView status;
        public SmartImageView ali_pic;
    }
}
