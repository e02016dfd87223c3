/*
 * Shows one row per good with its name, sell price, discount price and selected count. Rows are a
 * fixed 91 dp high and reuse recycled views through a ViewHolder. setListgood swaps in a new list
 * and redraws.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

public class PosSelectBuyMethodAdapter extends BaseAdapter {
	private List<Good> listGood;
	private LayoutInflater mInflater;
	private Activity activity;
	
	public PosSelectBuyMethodAdapter(List<Good> arglistGood,Activity argActivity){
		this.listGood = arglistGood;
		this.activity = argActivity;
		this.mInflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// A null list shows no rows.
		return listGood!=null?listGood.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listGood!=null?listGood.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
        	holder = new ViewHolder();
        	
        	// Every row is 91 dp high, converted to pixels for this activity by
        	// AndroidUtil.dpToPx.
        	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.dpToPx(91, activity));
            convertView = mInflater.inflate(R.layout.pos_select_method_listitem, null);
            convertView.setLayoutParams(lp);
            holder.posListName = (TextView) convertView.findViewById(R.id.posListName);
            holder.posMoney = (TextView) convertView.findViewById(R.id.posMoney);
            holder.posNumber = (TextView) convertView.findViewById(R.id.posNumber);
            holder.discountPrice = (TextView) convertView.findViewById(R.id.discountMoney);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
		holder.posListName.setText(listGood.get(position).getName());
		holder.posMoney.setText("￥"+listGood.get(position).getSellPrice());
		// A discount counts as present only when the value is non-null and non-empty. Then it is
		// shown, and the sell price is greyed and struck through. Otherwise "-" is shown, and the
		// price turns orange with no strike. Both branches set color and strike, because a
		// recycled row still carries the previous item's styling.
		if(listGood.get(position).getDiscountPrice() != null && !"".equals(listGood.get(position).getDiscountPrice())) {
		    holder.discountPrice.setText("￥"+listGood.get(position).getDiscountPrice());
		    // Styling is skipped while the activity is finishing. The text is still set.
		    if(activity != null && !activity.isFinishing() && activity.getResources() != null) {
		        holder.posMoney.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
		        if(holder.posMoney.getPaint() != null) {
		            // OR-ing keeps the paint's other flags and adds the strike-through.
		            holder.posMoney.getPaint().setFlags(holder.posMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		        }
		    }
		} else {
		    holder.discountPrice.setText("-");
		    if(activity != null && !activity.isFinishing() && activity.getResources() != null) {
                holder.posMoney.setTextColor(activity.getResources().getColor(R.color.text_color_orange));
                if(holder.posMoney.getPaint() != null) {
                    // AND with the inverted flag removes only the strike-through left by a row
                    // reused from a discounted item.
                    holder.posMoney.getPaint().setFlags(holder.posMoney.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
		}
		// Concatenating with an empty string passes text, so a numeric count is never taken as a
		// resource id.
		holder.posNumber.setText(""+listGood.get(position).getSelectNum());
		return convertView;
	}
	class ViewHolder{
        public TextView posListName;
        public TextView posMoney;
        public TextView posNumber;//数量
        public TextView discountPrice; //优惠金额
	}
	/**
	 * Replaces the whole list and redraws at once. Passing null empties the list.
	 */
	public void setListgood(List<Good> arglistGood){
		this.listGood=arglistGood;
		this.notifyDataSetChanged();
	}
	

}
