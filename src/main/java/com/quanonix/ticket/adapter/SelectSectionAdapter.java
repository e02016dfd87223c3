/*
 * Shows a plain list of section names for the seat page's popup, one TextView row each, recycling
 * rows by reusing convertView directly as the TextView.
 */
package com.quanonix.ticket.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.activity.SelectSeatActivity;
import com.quanonix.ticket.ume.R;

import java.util.List;

/**
 * 选座页切换区域的弹出列表，每行一个区域名
 */
public class SelectSectionAdapter extends BaseAdapter {
	private List<String> listSection;
	private LayoutInflater inflater;

	public SelectSectionAdapter(SelectSeatActivity activity, List<String> listSection) {
		this.inflater = LayoutInflater.from(activity);
		this.listSection = listSection;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, since its size is read with no
		// check.
		return listSection.size();
	}

	@Override
	public Object getItem(int position) {
		return listSection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, because both recycled and freshly inflated
		// views are cast to it.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) inflater.inflate(R.layout.select_section_list_item, parent, false);
		}
		textView.setText(listSection.get(position));
		return textView;
	}
}
