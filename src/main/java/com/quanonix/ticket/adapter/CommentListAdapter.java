/*
 * Lists comments showing the user name, text and date, reusing row views through a holder kept in
 * the view tag. setDatas swaps the backing list and refreshes the view at once; a null list shows
 * as empty.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.model.CommentContent;
import com.quanonix.ticket.ume.R;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
    private ArrayList<CommentContent> listData;
    private LayoutInflater inflater;
    private Activity context;

    public CommentListAdapter(Activity context, ArrayList<CommentContent> arrayList) {
        this.context = context;
        listData = arrayList;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the passed list itself, so later changes to it appear on the next redraw;
     * notifyDataSetChanged triggers one now.
     */
    public void setDatas(ArrayList<CommentContent> datas) {
        listData = datas;
        this.notifyDataSetChanged();
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public int getCount() {
        return (listData == null) ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; a position past the end of a non-null list still throws.
        return (listData == null) ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ChildView cView;
        if (convertView == null)
        {
            cView = new ChildView();
            convertView = inflater.inflate(R.layout.list_item, null);
            cView.touxiang = (ImageView) convertView.findViewById(R.id.touxiang);
            cView.list_item_textview = (TextView) convertView.findViewById(R.id.list_item_textview);
            cView.commentcontent = (TextView) convertView.findViewById(R.id.commentcontent);
            cView.commentdate = (TextView) convertView.findViewById(R.id.commentdate);
            convertView.setTag(cView);
        }
        else
        {
            cView = (ChildView) convertView.getTag();
        }
        cView.list_item_textview.setText(listData.get(position).getUserName());
        cView.commentcontent.setText(listData.get(position).getContent());
        // Shows only the text before the first space, so a date followed by a time shows just the
        // date; a value without a space is shown whole, and a null createTime throws.
        cView.commentdate.setText(listData.get(position).getCreateTime().split(" ")[0]);

        return convertView;
    }

    class ChildView
    {
        ImageView touxiang;
        TextView list_item_textview;
        TextView commentcontent;
        TextView commentdate;

    }
}
