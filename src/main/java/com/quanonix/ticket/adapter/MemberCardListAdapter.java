/*
 * Shows CardRelation entries as radio-style rows with card number and cinema. One row index is
 * tracked as selected. setOnClick changes the selection and redraws, and getView draws a selected
 * radio only on that index. setDatas replaces the cards and redraws but keeps the stored index,
 * which then refers to a position in the new list.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.ume.R;

import java.util.List;

public class MemberCardListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Activity _context;
	/**
	 * 卡列表
	 */
	private List<CardRelation> _cardList;
	private LayoutInflater _inflater;
	/**
	 * -1 means nothing is selected.
	 */
	private int selected=-1;
	public MemberCardListAdapter(Activity context,
			List<CardRelation> cardList) {
		_context = context;
		_cardList = cardList;
		_inflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		return _cardList == null ? 0 : _cardList.size();
	}

	@Override
	public Object getItem(int index) {
		return _cardList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = _inflater.inflate(R.layout.buy_method_item_for_mbc, null);
			holder.cardNum= (TextView) view.findViewById(R.id.bmifm_member_card_num);
			holder.cinema=(TextView)view.findViewById(R.id.bmifm_cinema);
			holder.imageview=(ImageView)view.findViewById(R.id.bmifm_imageview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.cardNum.setText(_cardList.get(position).getCardFacadeCd());
		holder.cinema.setText(_cardList.get(position).getCinemaName());
		// Each bind sets the drawable both ways, so recycled rows never keep a stale selected
		// radio.
		if(selected==position){
			holder.imageview.setImageResource(R.drawable.selected_radio);
		}else{
			holder.imageview.setImageResource(R.drawable.unselected_radio);
		}
		return view;
	}

	public int getSelected() {
		return selected;
	}

	public void setOnClick(int position) {
		   // Only clearing when nothing is selected is ignored. Any other call sets the index and
		   // redraws. Example: with row 2 selected, setOnClick(-1) clears it; calling
		   // setOnClick(2) again redraws anyway.
		   if((selected==-1&&position==-1)){
				return;
			}else{
				this.selected = position;
				notifyDataSetChanged(); 
			}
	}

	public void setDatas(List<CardRelation> datas) {
		// The selection is not reset, so index 2 stays selected even if the new list is shorter.
		this._cardList=datas;
		notifyDataSetChanged();
	}

	class ViewHolder {
		/**
		 * 卡号
		 */
		public TextView cardNum;
		/**
		 * 影院
		 */
		public TextView cinema;
		/**
		 * 是否选择
		 */
		public ImageView imageview;
	}

}
