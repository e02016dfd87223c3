/*
 * Lists CardRelation entries with cinema name, card number and card centre name, and marks the one
 * whose card number matches selectCard. setCards swaps the list and selected card but does not
 * notify, so the caller must trigger a redraw. getView finds its child views on every bind instead
 * of using a holder.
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
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class MemberCardAdapter extends BaseAdapter {

	private List<CardRelation> listCards;
	private LayoutInflater inflater;
	/**
	 * Matched to rows by getCardFacadeCd, not by object identity.
	 */
	private CardRelation selectCard;

	public MemberCardAdapter(Activity context, List<CardRelation> listCards,CardRelation selectCard) {

		this.listCards = listCards;
		this.selectCard=selectCard;
		inflater = LayoutInflater.from(context);
	}

	public void setCards(List<CardRelation> listCards,CardRelation selectCard) {
		this.listCards = listCards;
		this.selectCard=selectCard;
	}
	
	@Override
	public int getCount() {

		// An empty list gives zero rows and a null item.
		return !AndroidUtil.isEmpty(listCards)?listCards.size():0;
	}

	@Override
	public Object getItem(int index) {

		return !AndroidUtil.isEmpty(listCards)?listCards.get(index):null;
	}

	@Override
	public long getItemId(int index) {

		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// Only the inflated layout is recycled; the findViewById calls below run on every bind.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_membercard_item, null);
		}
		
		TextView cinemaname = (TextView) view.findViewById(R.id.ami_cinemaname);
		TextView cardnum = (TextView) view.findViewById(R.id.ami_cardnum);
		TextView cartype = (TextView) view.findViewById(R.id.ami_carttype);
		ImageView select = (ImageView) view.findViewById(R.id.ami_select);

		cinemaname.setText(listCards.get(position).getCinemaName());
		// Requires a non-null selectCard with a non-null card number. The mark is shown for each
		// row whose number equals it, so duplicate numbers are all marked.
		if(selectCard.getCardFacadeCd().equals(listCards.get(position).getCardFacadeCd())){
			select.setVisibility(View.VISIBLE);
		}else{
			select.setVisibility(View.GONE);
		}
		cardnum.setText(listCards.get(position).getCardFacadeCd());
		cartype.setText(listCards.get(position).getMemcardCenterName());
		
		return view;
	}

}
