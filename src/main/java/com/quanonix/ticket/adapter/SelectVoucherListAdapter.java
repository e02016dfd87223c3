/*
 * Drives an expandable list where each group is a selected Ticket and each child is one editable
 * voucher number from that ticket's voucher list. Typing in a child field writes straight back
 * into the ticket's list at the same group and child positions through EditTextWatcher, so the
 * caller's list ends up holding the entered codes. When the activity reports its camera as active,
 * child fields become unfocusable and the row chosen by setLight or setGrouopAndChild is
 * highlighted. Tapping a field closes the camera. Changing the highlight only updates the two
 * position fields; rows reflect it when they are next bound.
 */
package com.quanonix.ticket.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.activity.SelectVoucherActivity;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 券码填写列表adapter
 */
public class SelectVoucherListAdapter extends BaseExpandableListAdapter {
	public final Logger LOGGER = LoggerFactory
			.getLogger("SelectVoucherListAdapter");
	private List<Ticket> selectedTicket;
	private SelectVoucherActivity activity;
	/**
	 * Group and child positions of the row highlighted while the camera is active; both start at
	 * the first child of the first group.
	 */
	private int lightGroupPos = 0;
	private int lightChildPos = 0;

	public SelectVoucherListAdapter(SelectVoucherActivity activity,
			List<Ticket> selectedTicket) {
		this.activity = activity;
		this.selectedTicket = selectedTicket;
	}
	
	/**
	 * Same effect as setLight: stores the row to highlight.
	 */
	public void setGrouopAndChild(int group, int child) {
		this.lightChildPos = child;
		this.lightGroupPos = group;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<String> vNList = null;
		List<Ticket> tList = null;
		// Returns null when the ticket list is null or empty; otherwise indexes the voucher list
		// of the ticket at groupPosition.
		if (!AndroidUtil.isEmpty(selectedTicket)) {
			tList = selectedTicket;
		} else {
			LOGGER.debug("you will see this if the ticketList is null!");
		}
		if (tList != null) {
			vNList = tList.get(groupPosition).getVoucherNumber();
		} else {
			LOGGER.debug("you will see this if the voucher number list is null!");
		}
		return vNList == null ? null : vNList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.select_voucher_child_item, null);
			viewHolder.voucherNumber = (EditText) convertView
					.findViewById(R.id.voucherNumber);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// 复用的输入框先移除旧的监听，避免写入其他位置的券码
		if (viewHolder.textWatcher != null) {
			viewHolder.voucherNumber.removeTextChangedListener(viewHolder.textWatcher);
		}
		// A fresh watcher bound to this row's positions replaces the old one, because the EditText
		// may have served another position before it was recycled.
		viewHolder.textWatcher = new EditTextWatcher(groupPosition, childPosition);
		viewHolder.voucherNumber.addTextChangedListener(viewHolder.textWatcher);
		// Tapping a field while the camera is active closes the camera.
		viewHolder.voucherNumber.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				LOGGER.debug("onClick voucherNumber!");
				if (activity.getCameraStatus()) {
					activity.closeCamera();
				}
			}
			
		});
		
		// With the camera active only the chosen row gets the highlight colour, the others are
		// reset to transparent, and the field cannot take focus; otherwise focusability returns
		// and the background is left untouched.
		if (activity.getCameraStatus()) {
			if (groupPosition == lightGroupPos && childPosition == lightChildPos) {
				convertView.setBackgroundColor(activity.getResources().getColor(R.color.select_voucher_item_bg_color));	
			} else {
				convertView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			}
			viewHolder.voucherNumber.setFocusable(false);
			LOGGER.debug("the camera status is {}", false);
		} else {
			viewHolder.voucherNumber.setFocusable(true);
			LOGGER.debug("the camera status is {}", true);
		}
		// The watcher is already attached here, so setting the stored code fires onTextChanged,
		// which writes the same value back into the list.
		if (!AndroidUtil.isEmpty(selectedTicket) && selectedTicket.get(groupPosition) != null) {
			viewHolder.voucherNumber.setText(selectedTicket.get(groupPosition).getVoucherNumber().get(childPosition));
		}
		
		// The first field of the first group requests focus every time it is bound.
		if (groupPosition == 0 && childPosition == 0) {
			viewHolder.voucherNumber.requestFocus();
		}
		return convertView;
	}
	
	public void setLight(int g, int c) {
		this.lightChildPos = c;
		this.lightGroupPos = g;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<String> vNList = null;
		List<Ticket> tList = null;
		if (selectedTicket != null) {
			tList = selectedTicket;
		} else {
			LOGGER.debug("you will see this if the ticketList is null!");
		}
		if (tList != null) {
			vNList = tList.get(groupPosition).getVoucherNumber();
		} else {
			LOGGER
					.debug("you will see this if the voucher number list is null!");
		}
		// Zero children when the ticket list is null or the ticket's voucher list is null.
		return vNList == null ? 0 : vNList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		List<Ticket> tList = null;
		if (selectedTicket != null) {
			tList = selectedTicket;
		} else {
			LOGGER.debug("you will see this if the ticketList is null!");
		}
		return tList == null ? null : tList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		List<Ticket> tList = null;
		if (selectedTicket != null) {
			tList = selectedTicket;
		} else {
			LOGGER.debug("you will see this if the ticketList is null!");
		}
		// Zero groups when the ticket list is null.
		return tList == null ? 0 : tList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ParentViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ParentViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.select_voucher_group_item, null);
			viewHolder.ticketType = (TextView) convertView
					.findViewById(R.id.ticketType);
			viewHolder.ticketPrice = (TextView) convertView
					.findViewById(R.id.ticketPrice);
			convertView.findViewById(R.id.voucherNumber);
			viewHolder.ticketNum = (TextView) convertView
					.findViewById(R.id.ticketNum);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ParentViewHolder) convertView.getTag();
		}
		// Reads the ticket list directly: the header shows the name, the price after a yuan sign,
		// and the selected count followed by a unit character.
		viewHolder.ticketType.setText(selectedTicket.get(groupPosition)
				.getName());
		viewHolder.ticketPrice.setText("￥" + selectedTicket.get(groupPosition).getPrice());
		viewHolder.ticketNum.setText(selectedTicket.get(groupPosition).getSelectNum().toString() + "张");
		// Arrow points down for expanded groups and right for collapsed ones.
		if (isExpanded) {
			viewHolder.icon.setImageResource(R.drawable.icon_turn_down);
		} else {
			viewHolder.icon.setImageResource(R.drawable.icon_turn_right);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are bare positions, which shift when the list changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ParentViewHolder {
		private TextView ticketType;
		private TextView ticketPrice;
		private TextView ticketNum;
		private ImageView icon;
	}

	private class ChildViewHolder {
		private EditText voucherNumber;
		private TextView voucherNumberLabel;
		private EditTextWatcher textWatcher;
	}
	
	/**
	 * Remembers the positions of the row it was made for, so edits land in the matching ticket and
	 * slot even after the EditText is reused.
	 */
	private class EditTextWatcher implements TextWatcher {
		
		private int groupPos;
		private int childPos;
		
		public EditTextWatcher(int group, int child) {
			this.groupPos = group;
			this.childPos = child;
		}

		@Override
		public void afterTextChanged(Editable s) {
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Replaces the entry at childPos on every change, so the voucher list must already
			// hold an element at that index.
			if (s != null) {
				selectedTicket.get(groupPos).getVoucherNumber().set(childPos, s.toString());
			}
		}
		
	}
}
