/*
 * Binds a list of BookingType entries to rows that each show a payment-method label and icon, an
 * optional discount panel and a select button. A row's select button is marked selected when its
 * entry matches the current selection. Clicking a row's button posts a Message to the supplied
 * Handler, with the row position in arg1 and MixPayManager.SELECT_NORMAL_PRIVILEGE_TN_SELECT_BT in
 * what, and the handler decides what happens next. The owner swaps data through
 * setSelectBookingTypeAndList and must then refresh the list itself.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.order.MixPayManager;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.FavourableTerm;
import com.quanonix.ticket.ume.R;

import java.util.List;

public class TicketNormalAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<BookingType> listBookType;
	private BookingType selectBookType;
	
	private Handler mHandler;
	public TicketNormalAdapter(Activity activity,Handler mHandler,List<BookingType> listBookType,BookingType selectBookType){
		this.activity=activity;
		this.listBookType=listBookType;
		this.selectBookType=selectBookType;
		this.mHandler=mHandler;
	}
	
	
	/**
	 * Replaces both the selection and the backing list without calling notifyDataSetChanged, so
	 * rows keep their old content until the caller notifies.
	 */
	public void setSelectBookingTypeAndList(BookingType selectBookType,List<BookingType> listBookType){
		this.selectBookType=selectBookType;
		this.listBookType=listBookType;
	}
	
	@Override
	public int getCount() {
		return listBookType!=null?listBookType.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listBookType!=null?listBookType.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView = activity.getLayoutInflater().inflate(R.layout.ticket_normal_item, null);
			convertView.setLayoutParams(lp);
			holder.imageView=(ImageView)convertView.findViewById(R.id.tn_image);
			holder.info=(TextView)convertView.findViewById(R.id.tn_text);
			holder.select=(Button)convertView.findViewById(R.id.tn_select);
			
			holder.favMaxTicketTV=(TextView)convertView.findViewById(R.id.tn_favourable_maxticket_text);
			holder.favPriceTV=(TextView)convertView.findViewById(R.id.tn_favourable_price_text);
			holder.favItemLayout=(LinearLayout)convertView.findViewById(R.id.tn_favourable_item);
			
			holder.favTip=(TextView)convertView.findViewById(R.id.tn_favourable_tip);
			convertView.setTag(holder);
		} else {
			holder = (TicketNormalAdapter.ViewHolder) convertView.getTag();
		}
		// The listener is set on every bind, not only on inflation, so that a recycled view posts
		// the position it now shows instead of the one it was first created for.
		holder.select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.arg1=position;
				msg.what=MixPayManager.SELECT_NORMAL_PRIVILEGE_TN_SELECT_BT;
				
				if(mHandler != null){
					mHandler.sendMessage(msg);
				}
				
			}
		});
		
		String selectMethod=null;
		String paymethodName=listBookType.get(position).getPaymentMethod();
		// The label is looked up by payment-method code in SessionManager.payMethodName, and a
		// code with no entry leaves the text null.
		holder.info.setText(SessionManager.payMethodName.get(paymethodName));
		
		FavourableTerm visfav=listBookType.get(position).getFavourableTerm();
		if(visfav!=null){
			holder.favItemLayout.setVisibility(View.VISIBLE);
			holder.favMaxTicketTV.setText("最多优惠"+visfav.getMaxTickets()+"张票");
			// Only "fixedprice", "sub" and "percent" write the tip and price; any other type
			// clears both texts.
			if("fixedprice".equals(visfav.getType())){
				holder.favTip.setText("每张票");
				holder.favPriceTV.setText("￥"+visfav.getDiscount());
			}else if("sub".equals(visfav.getType())){
				holder.favTip.setText("每张票优惠");
				holder.favPriceTV.setText("￥"+visfav.getDiscount());
			}else if("percent".equals(visfav.getType())){
				holder.favTip.setText("每张票优惠");
				// The discount string is parsed as a float and divided by 100, so "85" shows 0.85;
				// a non-numeric discount throws NumberFormatException.
				holder.favPriceTV.setText(""+Float.parseFloat(visfav.getDiscount())/100);
			}else{
				holder.favTip.setText("");
				holder.favPriceTV.setText("");
			}
		}else{
			// Only the container is hidden, so the inner texts may still hold a recycled row's
			// values, but they are not visible.
			holder.favItemLayout.setVisibility(View.GONE);
		}
		
		
		if(selectBookType!=null){
			selectMethod=selectBookType.getPaymentMethod();
		}
		
		// The drawable name comes from the lowercased method code plus "_icon", so "ALIPAY" looks
		// up alipay_icon; a null payment method throws here.
		int imageId = activity.getResources().getIdentifier(paymethodName.toLowerCase()+"_icon", "drawable", activity.getPackageName());
		
		if(imageId!=-1){
			holder.imageView.setImageResource(imageId);
		}
		
		
		// A row counts as selected only when both the payment method and the favourable term match
		// the current selection, so one method can appear in several rows with different terms.
		if (selectMethod!=null && selectMethod.equals(paymethodName) && favIsEquals(visfav, selectBookType.getFavourableTerm())) 
			holder.select.setSelected(true);
		else
			holder.select.setSelected(false);
		
		
		return convertView;
	}
	
	
	/**
	 * Two terms match when both are null, or when both are non-null and have equal names; a null
	 * name on the row's term throws.
	 */
	private boolean favIsEquals(FavourableTerm visfav,FavourableTerm selectfav){
		return (visfav==null && selectfav==null) ? true :
			(visfav!=null && selectfav!=null && visfav.getName().equals(selectfav.getName()));
	}
	
	private class ViewHolder{
		ImageView imageView;
		TextView info;
		Button select;
		
		LinearLayout favItemLayout;
		TextView favMaxTicketTV;
		TextView favPriceTV;
		TextView favTip;
	}

}
