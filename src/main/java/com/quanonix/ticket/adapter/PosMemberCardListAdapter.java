/*
 * Shows member cards as rows of card face number and cinema name, enabling the row button only
 * where the position equals PosPayMethodActivity.selectMemberCard. Rows are built once per
 * position and kept in rowviews; convertView is ignored, so each position keeps its own view for
 * the adapter's life. setUserCards bumps a generation counter, and getView rewrites the texts of
 * any cached row whose recorded generation is older.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.activity.PosPayMethodActivity;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.ume.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员卡列表 adapter
 */
public class PosMemberCardListAdapter extends BaseAdapter
{
	private Activity context;

	private List<CardRelation> cardList;

	private LayoutInflater minInflater;
	/**
	 * One inflated view per position, reused on every later getView for that position.
	 */
	private Map<Integer, View> rowviews = new HashMap<Integer, View>();
	/**
	 * The refreshType value each cached row's texts were last written with.
	 */
	private Map<Integer, Integer> refreshs = new HashMap<Integer, Integer>();
	/**
	 * Generation counter, raised by each setUserCards call to mark every cached row's text as
	 * stale.
	 */
	private int refreshType = 0;

	public PosMemberCardListAdapter(Activity context,
			List<CardRelation> cardList)
	{
		this.context = context;
		this.cardList = cardList;
		minInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		return cardList != null ? cardList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return cardList != null ? cardList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = rowviews.get(position);
		ViewHolderL holder;
		if (rowviews.get(position) == null)
		{
			holder = new ViewHolderL();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view = minInflater.inflate(R.layout.pos_method_buy_item, null);
			view.setLayoutParams(lp);
			holder.cardNum = (TextView) view
					.findViewById(R.id.bmifm_member_card_num);
			holder.cinema = (TextView) view.findViewById(R.id.bmifm_cinema);
			holder.button = (Button) view.findViewById(R.id.bmifm_button);
			holder.pos_method_lay = (RelativeLayout) view
					.findViewById(R.id.pos_method_lay);
			holder.cardNum.setText(cardList.get(position).getCardFacadeCd());
			holder.cinema.setText(cardList.get(position).getCinemaName());
			view.setTag(holder);
			rowviews.put(position, view);
			refreshs.put(position, refreshType);
		}
		else
		{
			holder = (ViewHolderL) view.getTag();
		}

		// Example: after setUserCards, refreshType goes from 0 to 1. Row 2, cached at 0, has its
		// texts rewritten on its next getView and is recorded as 1, so later calls skip the
		// rewrite.
		if (refreshs.get(position) != refreshType)
		{
			holder.cardNum.setText(cardList.get(position).getCardFacadeCd());
			holder.cinema.setText(cardList.get(position).getCinemaName());
			refreshs.put(position, refreshType);
		}
		// Rechecked on every call because the selected index is a static value on
		// PosPayMethodActivity, not state of this adapter.
		if (PosPayMethodActivity.selectMemberCard == position)
		{
			holder.button.setEnabled(true);
		}
		else
		{
			holder.button.setEnabled(false);
		}
		return view;
	}

	/**
	 * Texts update lazily per row on the next getView. A larger new list gets fresh rows for the
	 * new positions.
	 */
	public void setUserCards(List<CardRelation> userCards)
	{
		this.cardList = userCards;
		this.refreshType += 1;
	}

	class ViewHolderL
	{
		public TextView cardNum;
		public TextView cinema;
		public Button button;
		public RelativeLayout pos_method_lay;
	}
}
