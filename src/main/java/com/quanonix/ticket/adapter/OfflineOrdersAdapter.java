/*
 * Shows stored offline tickets in an expandable list where each TicketObject is one group with a
 * single child. The group row shows film, show time, cinema, seats, total money and confirmation
 * ID. The child row draws that confirmation ID into one image, as either a 2D code or a barcode,
 * switched by two selectable buttons. Expanding, collapsing, and reloading after a long-press
 * deletion through DatabaseService are handed to the CommonRefreshInterface set by setRefresh,
 * which must be set before a header is clicked or a deletion is confirmed.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.common.CommonRefreshInterface;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.TicketObject;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.BarcodeCreater;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影票订单列表适配器
 */
public class OfflineOrdersAdapter extends BaseExpandableListAdapter {
	private List<TicketObject> listTicket = new ArrayList<TicketObject>();
	private Activity activity;
	private DatabaseService instance;
	private CommonRefreshInterface refresh;

	public OfflineOrdersAdapter(Activity avtivity,
			List<TicketObject> listTicket) {
		super();
		this.activity = avtivity;
		this.listTicket = listTicket;
		// The database handle is used only by deleteSingleAction to remove a ticket by its
		// confirmation ID.
		this.instance = DatabaseService.getInstance(this.activity);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored, so the child resolves to the group's own ticket because each
		// group holds one child.
		return listTicket != null ? listTicket.get(groupPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView cView;

		if (convertView == null) {
			cView = new ChildView();
			// The child row has a fixed height of 270dp, converted to pixels, while group rows use
			// 120dp.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					AndroidUtil.dpToPx(270, activity));

			convertView = (ViewGroup) activity.getLayoutInflater().inflate(
					R.layout.offline_item, null);
			convertView.setLayoutParams(lp);

			cView.decode = (ImageView) convertView.findViewById(R.id.decode);
			cView.barcode = (ImageView) convertView.findViewById(R.id.barcode);
			cView.codeImage = (ImageView) convertView
					.findViewById(R.id.codeImage);

			convertView.setTag(cView);
		} else {
			cView = (ChildView) convertView.getTag();
		}
		// Every bind resets to the 2D-code mode. A recycled child last switched to barcode
		// therefore shows the 2D code again, with the button states to match.
		cView.decode.setSelected(true);
		cView.barcode.setSelected(false);

		initDecode(groupPosition, listTicket.get(groupPosition),
				cView.codeImage);

		// The listeners are recreated on each bind so the captured groupPosition refers to the
		// ticket this recycled row now shows.
		final ChildView view = cView;
		cView.decode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.decode.setSelected(true);
				view.barcode.setSelected(false);

				initDecode(groupPosition, listTicket.get(groupPosition),
						view.codeImage);

			}
		});
		cView.barcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.decode.setSelected(false);
				view.barcode.setSelected(true);
				initBarcode(groupPosition, listTicket.get(groupPosition),
						view.codeImage);

			}
		});
		return convertView;
	}

	/**
	 * The code image is generated again from the confirmation ID on every bind and every button
	 * click; nothing is cached.
	 */
	private void initDecode(int groupPosition, TicketObject t,
			ImageView codeImage) {
		Bitmap barcode = BarcodeCreater.Create2DCode(t
				.getConfirmationId());

		codeImage.setImageBitmap(barcode);
	}

	private void initBarcode(int groupPosition, TicketObject t,
			ImageView codeImage) {
		Bitmap barcode = BarcodeCreater.creatBarcode(t.getConfirmationId());
		
		codeImage.setImageBitmap(barcode);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// There is one child per group whenever a list is present, and none when the list is null.
		return (listTicket != null) ? 1 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listTicket != null ? listTicket.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {

		return (listTicket != null) ? listTicket.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {

		final GroupView gView;
		if (convertView == null) {
			gView = new GroupView();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					AndroidUtil.dpToPx(120, activity));

			convertView = (ViewGroup) activity.getLayoutInflater().inflate(
					R.layout.offline_group, null);
			convertView.setLayoutParams(lp);

			gView.filmName = (TextView) convertView.findViewById(R.id.filmName);
			gView.film_time = (TextView) convertView
					.findViewById(R.id.film_time);
			gView.cinema = (TextView) convertView.findViewById(R.id.cinema);
			gView.seat = (TextView) convertView.findViewById(R.id.seat);

			gView.total_money = (TextView) convertView
					.findViewById(R.id.total_money);

			gView.arrow = (ImageView) convertView.findViewById(R.id.arrow);

			gView.confirmId = (TextView) convertView
					.findViewById(R.id.confirmId);

			convertView.setTag(gView);
		} else {
			gView = (GroupView) convertView.getTag();
		}
		gView.filmName.setText(listTicket.get(groupPosition).getFilmName());
		gView.film_time.setText(listTicket.get(groupPosition).getShowTime());
		gView.cinema.setText(listTicket.get(groupPosition).getCinemaName());
		gView.seat.setText(listTicket.get(groupPosition).getBuySeats());
		gView.total_money.setText("￥"
				+ listTicket.get(groupPosition).getTotalMoney());

		gView.confirmId.setText(listTicket.get(groupPosition)
				.getConfirmationId());
		// The arrow is set from the current state on every bind because headers are recycled
		// across groups.
		if (isExpanded) {
			gView.arrow.setImageResource(R.drawable.icon_turn_down);
		} else {
			gView.arrow.setImageResource(R.drawable.icon_turn_right);

		}

		final GroupView view = gView;
		// The arrow is flipped at once, and the actual expand or collapse is left to the refresh
		// callback, which receives the new state (true to expand).
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExpanded) {
					view.arrow.setImageResource(R.drawable.icon_turn_right);
					refresh.expand_collect_group(false, groupPosition);
				} else {
					view.arrow.setImageResource(R.drawable.icon_turn_down);
					refresh.expand_collect_group(true, groupPosition);

				}
			}
		});

		// A long press opens a yes/no dialog. Only the positive choice deletes, and the negative
		// choice does nothing. Returning true consumes the long press so it does not also fire the
		// click listener above.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				AndroidUtil
						.showNormalDialog(
								activity,
								"确定要删除该取票号？",
								"是",
								"否",
								new NormalDialogCallback() {

									@Override
									public void Positive() {
										deleteSingleAction(listTicket.get(
												groupPosition)
												.getConfirmationId());
									}

									@Override
									public void Negative() {

									}
								});
				return true;
			}
		});
		return convertView;
	}

	/**
	 * An empty confirmation ID skips deletion, toast and refresh. Otherwise the row is deleted
	 * from the database and refresh.refresh() is called, since the list held by this adapter is
	 * not changed here.
	 */
	private void deleteSingleAction(String confirmationId) {
		if (!confirmationId.equals("")) {
			this.instance.deleteConfirmationIdById(confirmationId);
			AndroidUtil
					.showToast(activity, "删除成功!");
			refresh.refresh();
		}

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected; interaction inside a child goes through its two code
		// buttons.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);

	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	class ChildView {
		ImageView decode;
		ImageView barcode;
		ImageView codeImage;
	}

	class GroupView {
		TextView filmName;
		TextView film_time;
		TextView cinema;
		TextView seat;
		TextView total_money;
		ImageView arrow;
		TextView confirmId;
	}

	public void setRefresh(CommonRefreshInterface refresh) {
		this.refresh = refresh;
	}
}
