/*
 * Lists Function entries, showing each one's name and icon in the listitem_function layout. Rows
 * are recycled through a ViewHolder, and each bind sets the text and icon resource for the current
 * position.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.model.Function;
import com.quanonix.ticket.ume.R;

import java.util.List;

public class FunctionListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Activity _context;
	/**
	 * 功能列表
	 */
	private List<Function> _funtionList;
	private LayoutInflater _inflater;
	
	public FunctionListAdapter(Activity context,
			List<Function> functionList) {
		_context = context;
		_funtionList = functionList;
		_inflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. getItem and getView still index the list directly.
		return _funtionList == null ? 0 : _funtionList.size();
	}

	@Override
	public Object getItem(int index) {
		return _funtionList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder = null;

		// Views are looked up once at inflation and reused from the tag afterwards.
		if (view == null) {
			holder = new ViewHolder();
			view = _inflater.inflate(R.layout.listitem_function, null);
			holder.function_icon = (ImageView)view.findViewById(R.id.function_icon);
			holder.function_btn_right = (ImageView)view.findViewById(R.id.function_btn_right);
			holder.function_name = (TextView)view.findViewById(R.id.function_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.function_name.setText(_funtionList.get(position).getName());
		// getIcon is used as a drawable resource id.
		holder.function_icon.setImageResource(_funtionList.get(position).getIcon());
		return view;
	}

	/**
	 * The right-arrow view is looked up but never changed during binding, so it keeps whatever the
	 * layout gives it.
	 */
	class ViewHolder {
		/**
		 * 功能名称
		 */
		public TextView function_name;
		/**
		 * 功能图标
		 */
		public ImageView function_icon;
		/**
		 * 功能右箭头
		 */
		public ImageView function_btn_right;
	}

}
