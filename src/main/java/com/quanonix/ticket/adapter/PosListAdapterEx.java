/*
 * Backs an expandable list of goods grouped by class: each group is a GoodsClass, and its children
 * are the Good list stored in the goods map under that class's getGoodsClass() name. The adapter
 * never loads goods itself; it posts handler messages instead. Drawing a group with no map entry
 * posts GO_GET_GOOD, and tapping a group header posts EXPAND_GROUP or COLLECT_GROUP. The plus and
 * minus buttons on a child row change that Good's selected count in place and post
 * REFRESH_SELECTGOOD. setGoods only swaps references, so new data appears once the list is told
 * the data changed.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.fragment.AsyncLoadImage;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.GoodsClass;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.MessageFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosListAdapterEx extends BaseExpandableListAdapter
{
	private LayoutInflater mInflater;

	private List<GoodsClass> goodsClassList;

	/**
	 * Keyed by class name; a missing key means that class has not been loaded yet, which drives
	 * the loading UI and GO_GET_GOOD. The constructor replaces this initial empty map.
	 */
	private Map<String,List<Good>> goods = new HashMap<String, List<Good>>();
	
	private Handler handler;

	private Activity activity;

	/**
	 * Message codes sent to the handler: COLLECT_GROUP, EXPAND_GROUP and GO_GET_GOOD carry the
	 * group position, and REFRESH_SELECTGOOD carries the Good itself.
	 */
	public static final int COLLECT_GROUP = 1043;
	
	public static final int EXPAND_GROUP = 1044;
	
	public static final int GO_GET_GOOD = 1045;
	
	public static final int REFRESH_SELECTGOOD = 1046;

	public PosListAdapterEx(Activity argActivity ,List<GoodsClass> arggoodsClassList,Handler handler,Map<String,List<Good>> goods)
	{
		mInflater = LayoutInflater.from(argActivity);
		this.activity = argActivity;
		this.goodsClassList = arggoodsClassList;
		this.handler = handler;
		this.goods = goods;
	}
	
	public void setGoods(List<GoodsClass> arggoodsClassList,Map<String,List<Good>> goods)
	{
		this.goodsClassList = arggoodsClassList;
		this.goods = goods;
	}

	/**
	 * Finds the group's class name, then indexes that class's goods list. Returns null when the
	 * class list is empty or that class has no entry yet.
	 */
	@Override
	public Object getChild( int groupPosition, int childPosition)
	{
		if(AndroidUtil.isEmpty(goodsClassList))
			return null;
		String goodsClassName = goodsClassList.get(groupPosition).getGoodsClass();
		if (goods.get(goodsClassName) == null)
			return null;
		if (goods.get(goodsClassName) == null)
			return null;
		return goods.get(goodsClassName).get(childPosition);
	}

	/**
	 * Positional ids; hasStableIds returns false, so the list does not rely on them across data
	 * changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{

		// A recycled row reuses the holder from its tag; a new row is inflated at a fixed height
		// of 90dp.
		final ChildViewHolder holder1;
		if (convertView == null)
		{
			holder1 = new ChildViewHolder();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.dpToPx(90, activity));
			convertView = mInflater.inflate(R.layout.poslist_item_child, null);
			convertView.setLayoutParams(lp);
			holder1.posListName = (TextView) convertView
					.findViewById(R.id.posListName);
			holder1.posMoney = (TextView) convertView
					.findViewById(R.id.posMoney);
			holder1.posListPlus = (ImageButton) convertView
					.findViewById(R.id.posListPlus);
			holder1.posListReduce = (ImageButton) convertView
					.findViewById(R.id.posListReduce);
			holder1.posNumber = (TextView) convertView
					.findViewById(R.id.posNumber);
			holder1.posListIcon = (ImageView) convertView.findViewById(R.id.posListIcon);
			convertView.setTag(holder1);
		}
		else
		{
			holder1 = (ChildViewHolder) convertView.getTag();
		}
		// This can be null for a class with no goods entry; the row then keeps whatever text and
		// icon its recycled view last showed.
		final Good good = (Good) getChild(groupPosition, childPosition);
		if(good != null)
		{
			// Each bind starts a new loader for the first picture link, with pos_default as the
			// placeholder; goods without links get pos_default directly.
			if(!AndroidUtil.isEmpty(good.getPictureLinks())){
				AsyncLoadImage asyncImage = new AsyncLoadImage(activity, good.getPictureLinks().get(0), R.drawable.pos_default, holder1.posListIcon, handler);
				asyncImage.start();
			}else{
				holder1.posListIcon.setImageResource(R.drawable.pos_default);
			}
			holder1.posListName.setText(good.getName());
			holder1.posListName.requestFocus();
			holder1.posMoney.setText("￥" + good.getSellPrice());
			holder1.posNumber.setText(good.getSelectNum() + "");
			// The minus button and count show only once at least one item is selected, so a fresh
			// row shows just the plus button.
			if (good.getSelectNum() > 0)
			{
				holder1.posListReduce.setVisibility(View.VISIBLE);
				holder1.posNumber.setVisibility(View.VISIBLE);
			}
			else
			{
				holder1.posListReduce.setVisibility(View.GONE);
				holder1.posNumber.setVisibility(View.GONE);
			}
		}

		// Listeners are rebound on every bind so each one captures this row's holder and Good
		// rather than those of a recycled row.
		holder1.posListPlus.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The current count is read back from the count TextView, which refreshSelectGood
				// keeps equal to selectNum. getStock() must parse as an integer. Example: shown 3
				// with stock "5" becomes 4; shown 20 is refused even if stock is 50.
				int Number = Integer.parseInt((String) holder1.posNumber.getText());
				if (Number < 20 && Number < Integer.parseInt(good.getStock()))
				{
					refreshSelectGood(good, ++Number, holder1.posNumber);
				}
				else
				{
					AndroidUtil.showToast(activity, "该卖品库存不足");
				}
			}
		});

		holder1.posListReduce.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Decrements only while the result stays at or above 0, so 1 becomes 0 and a
				// further press does nothing.
				int Number = Integer.parseInt((String) holder1.posNumber.getText());
				if (Number -1 >= 0)
				refreshSelectGood(good, --Number, holder1.posNumber);
			}
		});

		return convertView;
	}
	
	/**
	 * Updates the visible count, then the model, then notifies the handler. Button and count
	 * visibility is not changed here; it is recomputed only when getChildView next binds the row.
	 */
	private void refreshSelectGood(Good good,int Number,TextView posNumber){
		posNumber.setText(Number + "");
		good.setSelectNum(Number);
		handler.sendMessage(MessageFactory.getInstance().create(REFRESH_SELECTGOOD, good));
	}

	/**
	 * An unloaded class reports 0 children, so expanding it shows only the group header.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		if(AndroidUtil.isEmpty(goodsClassList))
			return 0;
		String goodsClassName = goodsClassList.get(groupPosition).getGoodsClass();
		if (goods.get(goodsClassName) == null)
			return 0;
		if (goods.get(goodsClassName) == null)
			return 0;
		return goods.get(goodsClassName).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return AndroidUtil.isEmpty(goodsClassList) ? null : goodsClassList.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return AndroidUtil.isEmpty(goodsClassList) ? 0 : goodsClassList.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Binds a group header, requesting that class's goods from the handler whenever they are
	 * missing.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		final ViewHolderGroup viewHolder;
		if (convertView == null)
		{
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView = mInflater.inflate(R.layout.poslist_item_group, null);
			convertView.setLayoutParams(lp);
			viewHolder = new ViewHolderGroup();
			viewHolder.posListName = (TextView) convertView
					.findViewById(R.id.posListName);
			viewHolder.posListImage = (ImageView) convertView
					.findViewById(R.id.posListImage);
			viewHolder.posListLay = (RelativeLayout) convertView
					.findViewById(R.id.posListLay);
			viewHolder.posList_showLoading = (LinearLayout)convertView.findViewById(R.id.posList_showLoading);
			viewHolder.show_refresh = (LinearLayout)convertView.findViewById(R.id.show_refresh);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		// Only key presence counts, so an empty list still counts as loaded. The request is posted
		// on every draw of an unloaded group, expanded or not, so repeated redraws can post
		// repeated GO_GET_GOOD messages.
		boolean hasGoods = goods.containsKey(goodsClassList.get(groupPosition)
				.getGoodsClass());
		if(!hasGoods)
			handler.sendMessage(MessageFactory.getInstance().create(GO_GET_GOOD, groupPosition));
		viewHolder.posListName.setText(goodsClassList.get(groupPosition)
				.getGoodsClass());
		if (isExpanded)
		{
			// While expanded and unloaded, isLoadSuccess() true shows the loading view and false
			// shows the refresh view.
			if (!hasGoods)
			{
				if(goodsClassList.get(groupPosition).isLoadSuccess()){
					viewHolder.posList_showLoading.setVisibility(View.VISIBLE);
				}else{
					viewHolder.show_refresh.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				viewHolder.posList_showLoading.setVisibility(View.GONE);
				viewHolder.show_refresh.setVisibility(View.GONE);
			}
			viewHolder.posListImage.setSelected(true);
		}
		else
		{
			viewHolder.posList_showLoading.setVisibility(View.GONE);
			viewHolder.posListImage.setSelected(false);
		}
		// The tap uses the isExpanded value from bind time. It posts the matching message and
		// flips the arrow state at once, and leaves the actual expand or collapse to the handler's
		// owner.
		viewHolder.posListLay.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (isExpanded)
				{
					handler.sendMessage(MessageFactory.getInstance().create(
							COLLECT_GROUP, groupPosition));
					viewHolder.posListImage.setSelected(false);
				}
				else
				{
					handler.sendMessage(MessageFactory.getInstance().create(
							EXPAND_GROUP, groupPosition));
					viewHolder.posListImage.setSelected(true);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 * Child rows are not selectable; interaction goes only through their plus and minus buttons.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	/**
	 * Caches a group row's subviews in its tag so a recycled row skips findViewById.
	 */
	private class ViewHolderGroup
	{
		TextView posListName;

		ImageView posListImage;
		
		LinearLayout posList_showLoading;
		
		RelativeLayout posListLay;
		
		LinearLayout show_refresh;

	}

	private class ChildViewHolder
	{
		TextView posListName;

		TextView posMoney;

		TextView posNumber;

		ImageButton posListPlus;

		ImageButton posListReduce;

		ImageView posListIcon;
	}

}
