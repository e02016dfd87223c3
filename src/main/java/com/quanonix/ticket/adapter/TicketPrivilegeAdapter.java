/*
 * Binds FavourableTerm entries to rows with a type-dependent icon, the term name, a member-card
 * change button and a select button. The selected row is found by comparing names with selectF,
 * which comes from the constructor or setSelectFavourableTerm. Neither setter calls
 * notifyDataSetChanged. Clicking select sends mHandler a Message with the position in arg1 and
 * what left at 0. There is no null check on the handler, so it must be set before any click.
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
import android.widget.TextView;

import com.quanonix.ticket.model.FavourableTerm;
import com.quanonix.ticket.ume.R;

import java.util.List;

public class TicketPrivilegeAdapter extends BaseAdapter {
	
	
	private Activity activity;
	private FavourableTerm selectF;
	private List<FavourableTerm> favourableTerms;
	
	private Handler mHandler;
	
	public TicketPrivilegeAdapter(Activity activity,Handler mHandler,List<FavourableTerm> listFavourableTerm,FavourableTerm selectF){
		this.activity=activity;
		this.mHandler=mHandler;
		this.favourableTerms=listFavourableTerm;
		this.selectF=selectF;
	}
	
	public void setlistFavourableTermList(List<FavourableTerm> listFavourableTerm){
		this.favourableTerms=listFavourableTerm;
	}
	
	public void setSelectFavourableTerm(FavourableTerm selectF){
		this.selectF=selectF;
	}
	
	@Override
	public int getCount() {
		return favourableTerms!=null?favourableTerms.size():0;
	}

	@Override
	public Object getItem(int position) {
		return favourableTerms!=null?favourableTerms.get(position):null;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.ticket_privilege_item, null);
			convertView.setLayoutParams(lp);
			holder.tn_image=(ImageView)convertView.findViewById(R.id.tn_image);
			holder.tn_text=(TextView)convertView.findViewById(R.id.tn_text);
			holder.tn_mbc_change=(Button)convertView.findViewById(R.id.tn_mbc_change);
			// Child buttons are made non-focusable so that focus in the buttons does not stop the
			// list row from receiving item clicks.
			holder.tn_mbc_change.setFocusable(false);
			holder.tn_select=(Button)convertView.findViewById(R.id.tn_select);
			holder.tn_select.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (TicketPrivilegeAdapter.ViewHolder) convertView.getTag();
		}
		holder.tn_mbc_change.setOnClickListener(new mbcChangeButtonListener());
		holder.tn_text.setText(favourableTerms.get(position).getName());
		holder.tn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.arg1=position;
				mHandler.sendMessage(msg);
			}
		});
		// MBC rows show the change button but disabled; it is enabled further down only when this
		// row is the selected MBC term.
		if("MBC".equals(favourableTerms.get(position).getType())){
			holder.tn_mbc_change.setVisibility(Button.VISIBLE);
			holder.tn_mbc_change.setEnabled(false);
			holder.tn_mbc_change.setFocusable(false);
			holder.tn_image.setImageResource(R.drawable.member_card_icon);
		}else{
			holder.tn_mbc_change.setVisibility(Button.GONE);
			holder.tn_image.setImageResource(R.drawable.privilege_icon);
		}
		
		// This check runs after the MBC/else branch, so a VOU term replaces the privilege icon set
		// there.
		if("VOU".equals(favourableTerms.get(position).getType())){
			holder.tn_image.setImageResource(R.drawable.vou_icon);
		}
		
		// Matching is by name alone, and a row term with a null name throws here.
		if (selectF!=null && favourableTerms.get(position).getName().equals(selectF.getName())) {
			if("MBC".equals(selectF.getType())){
				holder.tn_mbc_change.setEnabled(true);
				holder.tn_mbc_change.setFocusable(false);
			}
			holder.tn_select.setSelected(true);
			holder.tn_select.setFocusable(false);
		}else{
			holder.tn_select.setSelected(false);
		}
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views in the row's tag so that rebinding skips findViewById.
	 */
	static class ViewHolder {
        ImageView tn_image;
		TextView tn_text;
		Button tn_mbc_change;
		Button tn_select;
	}
	
	class mbcChangeButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		}
	}

}
