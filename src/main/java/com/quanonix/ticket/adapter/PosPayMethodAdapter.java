/*
 * Builds one row per payment type of the current cinema and picks each row's icon and label from
 * its payment method code. Rows are kept in rowViews by position and handed back in place of the
 * recycled view, so each row's listeners and expand state stay with it. The chosen method and card
 * live in static fields of PosPayMethodActivity: row clicks write them, and getView reads them to
 * enable each row's button. The "MBC" row holds a nested member-card list whose height
 * setListViewHeightEx fixes, and its apply or bind taps go to the activity's Handler as messages.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.PosPayMethodActivity;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.ume.R;

import java.util.HashMap;
import java.util.Map;

public class PosPayMethodAdapter extends BaseAdapter{
	
	private LayoutInflater minInflater;
	private Activity activity;
	private Cinema cinemaObject;
	private UserCards userCards;
	private Handler handler;
	/**
	 * Message codes sent through handler when the apply or bind text in the "MBC" row is tapped;
	 * the receiving Handler must check for these values.
	 */
	public final static int GOTO_APPLY_MBC = 2201;
	public final static int GOTO_BIND_MBC = 2202;
	/**
	 * Rows built so far, keyed by position. Nothing in this class removes entries, so a position
	 * always gets back the row first built for it.
	 */
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	PosPayMethodAdapter posAdapter = this;
	/**
	 * Adapter for the nested member-card list. It is created only when the "MBC" row is built, so
	 * it is null until then, and the later null checks depend on that.
	 */
	PosMemberCardListAdapter adapter;
	/**
	 * Set by setUserCards and cleared by the next getView that reaches the "MBC" row, which then
	 * re-measures the card list for the new cards.
	 */
	private Boolean refresh = false;
	/**
	 * Position of the "MBC" row, saved when that row is built. A card click copies it into
	 * selectMethod.
	 */
	private int memberPoint;
	/**
	 * Read once in the constructor. Later changes to the global config are not seen by this
	 * adapter.
	 */
	private CinemaConfig config = null;
	
	public PosPayMethodAdapter(Activity activity, Cinema cinemaObject, UserCards userCards,Handler handler) {
		this.cinemaObject = cinemaObject;
		this.userCards = userCards;
		this.activity = activity;
		this.minInflater = LayoutInflater.from(this.activity);
		this.handler = handler;
		config = Global.sharedGlobal(activity).getCinemaConfig();
	}
	
	@Override
	public int getCount() {
		// Returns zero when there is no cinema or it has no pos types, so an empty list shows no
		// rows.
		return cinemaObject!=null && cinemaObject.getPosTypes()!=null ? cinemaObject.getPosTypes().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cinemaObject!=null && cinemaObject.getPosTypes()!=null ? cinemaObject.getPosTypes().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Uses the cached row for this position and ignores the recycled view passed in. A row's
		// expand tag and click listeners are therefore set up only once per position.
		convertView = rowViews.get(position);

		if(convertView == null) {
			holder = new ViewHolder();
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView = minInflater.inflate(R.layout.pos_buymethod_item, null);
			convertView.setLayoutParams(lp);
			holder.icon = (ImageView)convertView.findViewById(R.id.pos_icon);
			holder.mainText = (TextView)convertView.findViewById(R.id.pos_pay_method);
			holder.secondsText = (TextView)convertView.findViewById(R.id.pos_tips);
			holder.button = (Button)convertView.findViewById(R.id.pos_Button);
			holder.arrow = (ImageView)convertView.findViewById(R.id.pos_arrow);
			holder.pos_buymehtod_lay = (RelativeLayout) convertView.findViewById(R.id.pos_buymehtod_lay);
			// The tip text's tag holds the expand state ("open" or "close"). A new row starts
			// open.
			holder.secondsText.setTag("open");
			
		// Branches on the payment method code. A code not matched below keeps the layout's default
		// icon and text, but it still gets the click handler.
		if("MBC".equals(cinemaObject.getPosTypes().get(position).getPaymentMethod())){
				holder.memberCardList = (ListView)convertView.findViewById(R.id.memberCardList);
				holder.apply_bine_lay = (LinearLayout) convertView.findViewById(R.id.apply_bine_lay);
				holder.posmbc_apply = (TextView) convertView.findViewById(R.id.posmbc_apply);
				holder.posmbc_binding = (TextView) convertView.findViewById(R.id.posmbc_binding);
				// Hides the apply link when the config's create permission is "N" or the app
				// config flag is "N". This only happens when config and its create permission are
				// non-null; otherwise the flag is not checked.
				if(config != null && config.getCreatePermission() != null
						&& ("N".equals(config.getCreatePermission()) || "N".equals(SessionManager.appConfig.getCreateMemberCardFlg())))
					holder.posmbc_apply.setVisibility(View.GONE);
				
				holder.icon.setImageResource(R.drawable.member_card_icon);
				holder.mainText.setText("会员卡购买");
				holder.secondsText.setText("");
				holder.button.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.VISIBLE);
				// Saved so the card click listener can mark this row as the selected method.
				memberPoint = position;
				
				// Needs userCards to be non-null here, because its card list feeds the nested
				// adapter.
				adapter = new PosMemberCardListAdapter(activity, userCards.getCardList());
				holder.memberCardList.setAdapter(adapter);
				// Fixes the nested list's height to the total height of its items, so every card
				// is laid out at once.
				setListViewHeightEx(holder.memberCardList);
				holder.memberCardList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// Stores the tapped card index and makes the "MBC" row the selected
						// method. It then refreshes both adapters so the card marks and the row
						// buttons redraw.
						PosPayMethodActivity.selectMemberCard = arg2;
						PosPayMethodActivity.selectMethod = memberPoint;
						adapter.notifyDataSetChanged();
						notifyDataSetChanged();
					}
				});
				// The tag was set to "open" just above, so a newly built "MBC" row always takes
				// the expanded branch.
				if (holder.secondsText.getTag().equals("open")){
					holder.arrow.setImageResource(R.drawable.icon_turn_down);
					holder.memberCardList.setVisibility(View.VISIBLE);
					holder.apply_bine_lay.setVisibility(View.VISIBLE);
				}else{
					holder.arrow.setImageResource(R.drawable.icon_turn_right);
					holder.memberCardList.setVisibility(View.GONE);
					holder.apply_bine_lay.setVisibility(View.GONE);
				}
				holder.posmbc_apply.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(GOTO_APPLY_MBC);
					}
					
				});
				holder.posmbc_binding.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(GOTO_BIND_MBC);
					}
					
				});
			}else if ("ALI".equals(cinemaObject.getPosTypes().get(position).getPaymentMethod())) {
				holder.icon.setImageResource(R.drawable.alix_pay_icon);
				holder.mainText.setText("支付宝购买");
				holder.secondsText.setText("需安装支付宝客户端");
			}else if("VOU".equals(cinemaObject.getPosTypes().get(position).getPaymentMethod())) {
				holder.icon.setImageResource(R.drawable.voucher_icon);
				holder.mainText.setText("卷支付");
				holder.secondsText.setText("");
			}else if("CASH".equals(cinemaObject.getPosTypes().get(position).getPaymentMethod())) {
				holder.icon.setImageResource(R.drawable.cash_icon);
				holder.mainText.setText("现金支付");
				holder.secondsText.setText("");
			}
			
			// Final copy so the click listener can reach this row's views.
			final ViewHolder holder1 = holder;
			
			holder.pos_buymehtod_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the "MBC" header only toggles the card list and the apply/bind bar.
					// Tapping any other row selects it and resets selectMemberCard to -1. Both
					// adapters are refreshed only when the selection actually changes.
					if("MBC".equals(cinemaObject.getPosTypes().get(position).getPaymentMethod())){
						if (holder1.secondsText.getTag().equals("open")){
							holder1.secondsText.setTag("close");
							holder1.arrow.setImageResource(R.drawable.icon_turn_right);
							holder1.memberCardList.setVisibility(View.GONE);
							holder1.apply_bine_lay.setVisibility(View.GONE);
						}else{
							holder1.secondsText.setTag("open");
							holder1.arrow.setImageResource(R.drawable.icon_turn_down);
							holder1.memberCardList.setVisibility(View.VISIBLE);
							holder1.apply_bine_lay.setVisibility(View.VISIBLE);
						}
					}else{
						if(position != PosPayMethodActivity.selectMethod){
							PosPayMethodActivity.selectMethod = position;
							PosPayMethodActivity.selectMemberCard = -1;
							notifyDataSetChanged();
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
			

			convertView.setTag(holder);
			rowViews.put(position, convertView);
		} else {
			holder = (ViewHolder)convertView.getTag(); 
		}
		
		// Only the first "MBC" row to pass here after setUserCards uses the flag, and it
		// re-measures for the new card count.
		if(refresh && "MBC".equals(cinemaObject.getPosTypes().get(position).getPaymentMethod())) {
			refresh = false;
			setListViewHeightEx(holder.memberCardList);
		}
		
		// Only the selected method's button is enabled. In the "MBC" row the button is hidden.
		if(PosPayMethodActivity.selectMethod == position) {
			holder.button.setEnabled(true);
		} else {
			holder.button.setEnabled(false);
		}
		return convertView;
	}
	
	/**
	 * Sums each item's measured height, using unspecified specs from measure(0, 0), then adds 10
	 * px plus one divider between each pair of items. For example, 3 items of 60 px with 1 px
	 * dividers give 180 + 10 + 2 = 192. With no items, the result is 10 minus one divider height.
	 */
	private void setListViewHeightEx(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {
            // pre-condition
            return;
        }

		int len = listAdapter.getCount();
		float totalHeight = 0;
        for (int i = 0; i < len; i++) { 
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); 
        }
        
        totalHeight += 10 + (listView.getDividerHeight() * (len - 1));
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (int)totalHeight;
        listView.setLayoutParams(params);
        
	}
	
	/**
	 * Sets refresh even when the nested adapter does not exist yet. In that case the "MBC" row is
	 * built later from the new cards anyway.
	 */
	public void setUserCards(UserCards userCards) {
		this.userCards = userCards;
		refresh = true;
		if(adapter != null) {
			adapter.setUserCards(this.userCards.getCardList());
			notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the views of one row. The last four fields are filled only for the "MBC" row.
	 */
	class ViewHolder {
		public ImageView icon;		
		public TextView mainText;			
		public TextView secondsText;	
		public Button button;		
		public ImageView arrow;	
		public ListView memberCardList;
		public RelativeLayout pos_buymehtod_lay; 
		private LinearLayout  apply_bine_lay;
		private TextView posmbc_apply;
		private TextView posmbc_binding;
	}

}
