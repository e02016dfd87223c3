/*
 * Binds a list of film showings to list-view rows, one row per Show, reusing inflated rows through
 * a ViewHolder kept in each view's tag. For each row getView formats the start and end times and
 * places the row in a morning, afternoon or night block. It does this with getTime, which compares
 * the row's time with the previous show's time. The row also shows language, dimension with an
 * IMAX prefix, the highest section price from getHighestPrice, the hall name and a through icon.
 * The start time is coloured by checking it against a limit from the cinema or the global cinema
 * config. Blocks follow list order, so the order of the list decides where block icons appear.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Price;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

/**
 * 场次列表adapter
 */
public class SelectFilmShowListAdapter extends BaseAdapter {

	private LayoutInflater _inflater;
	private Activity _context;
	private List<Show> _listShow;
	/**
	 * Cinema whose limit before show time affects the start-time colour; may be null, in which
	 * case only the global cinema config is checked.
	 */
	private Cinema _cinema;
	/**
	 * Show currently being bound; overwritten on each getView call rather than kept per row.
	 */
	private Show show;
	private Handler _handler;

	public SelectFilmShowListAdapter(Activity context, List<Show> listShow,
			Cinema cinema) {
		_context = context;
		_listShow = listShow;
		_cinema = cinema;
		_inflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {

		return _listShow.size();
	}

	@Override
	public Object getItem(int position) {

		return _listShow.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the list view offers no recycled view; otherwise the holder
		// saved in the tag spares repeated findViewById lookups.
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.select_film_show_item,
					null);
			holder = new ViewHolder();
			holder.showTime = (TextView) convertView
					.findViewById(R.id.sfsi_show_time);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.sfsi_end_time);
			holder.language = (TextView) convertView
					.findViewById(R.id.sfsi_film_language);
			holder.vision = (TextView) convertView
					.findViewById(R.id.sfsi_film_vision);
			holder.price = (TextView) convertView
					.findViewById(R.id.sfsi_film_price);
			holder.hold = (TextView) convertView
					.findViewById(R.id.sfsi_show_hold);
			holder.timeIcon = (ImageView) convertView
					.findViewById(R.id.film_show_time_icon);
			holder.timeLine = (ImageView) convertView
					.findViewById(R.id.film_show_time_line);
			holder.throughIcon = (ImageView) convertView
					.findViewById(R.id.sfsi_hold_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		show = _listShow.get(position);
		holder.showTime.setText(AndroidUtil.getTimeFormate(show.getTime()));
		// The formatted time is shown before padding; after that, times shorter than four
		// characters are left-padded with zeros inside the Show object itself, so 930 becomes 0930
		// and 5 becomes 0005, and the change stays in the shared list.
		if (show.getTime().length() == 3) {
			show.setTime("0" + show.getTime());
		} else if (show.getTime().length() == 2) {
			show.setTime("00" + show.getTime());
		} else if (show.getTime().length() == 1) {
			show.setTime("000" + show.getTime());
		}

		// End time comes from the padded start time and the film duration; when the helper returns
		// null the end-time view is hidden, so a recycled row does not keep an old value.
		if (AndroidUtil.getShowEndTime(show.getTime(), show.getFilm()
				.getDuration()) != null) {
			holder.endTime.setVisibility(View.VISIBLE);
			holder.endTime.setText(AndroidUtil.getShowEndTime(show.getTime(),
					show.getFilm().getDuration()));
		} else {
			holder.endTime.setVisibility(View.GONE);
		}

		// 按时间显示
		if ("morning_first".equals(getTime(position))) {
			// Flags ending in _first mark the first show of a block, which gets the block icon;
			// morning and afternoon blocks use the yellow line and night uses blue.
			holder.timeIcon.setBackgroundResource(R.drawable.morning_icon);
			holder.timeIcon.setVisibility(View.VISIBLE);
			holder.timeLine.setBackgroundResource(R.drawable.yellow_time_line);
		} else if ("noon_first".equals(getTime(position))) {
			holder.timeIcon.setBackgroundResource(R.drawable.noon_icon);
			holder.timeIcon.setVisibility(View.VISIBLE);
			holder.timeLine.setBackgroundResource(R.drawable.yellow_time_line);
		} else if ("night_first".equals(getTime(position))) {
			holder.timeIcon.setBackgroundResource(R.drawable.night_icon);
			holder.timeIcon.setVisibility(View.VISIBLE);
			holder.timeLine.setBackgroundResource(R.drawable.blue_time_line);
		} else if ("morning".equals(getTime(position))
				|| "noon".equals(getTime(position))) {
			// Shows inside a block hide the icon but keep the block's line colour, so a recycled
			// row does not keep a stale icon.
			holder.timeIcon.setVisibility(View.GONE);
			holder.timeLine.setBackgroundResource(R.drawable.yellow_time_line);
		} else if ("night".equals(getTime(position))) {
			holder.timeIcon.setVisibility(View.GONE);
			holder.timeLine.setBackgroundResource(R.drawable.blue_time_line);
		}

		holder.language.setText(show.getFilm().getLanguage());
		// An IMAX value of "0" shows only the dimension text; any other value prefixes it with the
		// is_imax string resource.
		if ("0".equals(show.getFilm().getImax())) {
			holder.vision.setText(show.getFilm().getDimensional());
		} else {
			if (_context == null || _context.getResources() == null) {
				holder.vision.setText(_context.getResources().getString(
						R.string.is_imax)
						+ show.getFilm().getDimensional());
			} else {
				holder.vision.setText(_context.getResources().getString(
						R.string.is_imax)
						+ show.getFilm().getDimensional());
			}
		}
		// The price column shows the highest section price, not the lowest.
		holder.price.setText(getHighestPrice(show.getPrice()));
		holder.hold.setText(show.getHallName());

		// The through icon appears only when a through object exists and its flag equals "Y";
		// anything else hides it.
		if (show.getThrough() != null
				&& "Y".equals(show.getThrough().getFlag())) {
			holder.throughIcon.setVisibility(View.VISIBLE);
		} else {
			holder.throughIcon.setVisibility(View.GONE);
		}
		String showTime = AndroidUtil.getShowDateTime(show);
		// Black when either the cinema's own limit or the global config's limit passes
		// checkShowTime for this show's date and time, gray otherwise; the cinema check is skipped
		// when the cinema or its limit is null.
		if ((_cinema != null
			&& _cinema.getLimitBeforeShowTime() != null
			&& AndroidUtil.checkShowTime(showTime, _cinema.getLimitBeforeShowTime()))
			|| (Global.sharedGlobal(_context).getCinemaConfig() != null
			&& AndroidUtil.checkShowTime(showTime, 
				Global.sharedGlobal(_context).getCinemaConfig().getLimitBeforeShowTime())))
			{
			holder.showTime.setTextColor(_context.getResources().getColor(
					R.color.text_color_black11));
		} else {
			holder.showTime.setTextColor(_context.getResources().getColor(
					R.color.text_color_gray11));
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so a recycled row is rebound without searching its hierarchy
	 * again.
	 */
	static class ViewHolder {
		public TextView endTime;
		public TextView vision;
		public TextView language;
		public TextView price;
		public TextView showTime;
		public TextView hold;
		public ImageView timeLine;
		public ImageView timeIcon;
		public ImageView throughIcon;
	}

	/**
	 * 获取最高票价
	 * @param price
	 * @return String
	 */
	private String getHighestPrice(Price price) {
		// Keeps the largest standard price over all sections, starting from zero, so an empty
		// section list yields 0 and a non-numeric standard throws NumberFormatException.
		List<Section> sections = price.getListSection();
		float highestTemp = 0;
		for (Section s : sections) {
			if (highestTemp < Float.parseFloat(s.getStandard())) {
				highestTemp = Float.parseFloat(s.getStandard());
			}
		}
		// 去掉小数位票价
		String price_temp = "";
		float temp = 0;
		// The remainder after multiplying by 100 detects whole prices: 45.0 gives 0 and prints as
		// 45, while 45.5 gives 50 and prints as 45.5.
		temp = highestTemp * 100 % 100;
		if (temp == 0) {
			int temp2 = (int) highestTemp;
			price_temp = temp2 + "";
		} else {
			price_temp = highestTemp + "";
		}
		return price_temp;
	}

	/**
	 * 获取场次当前所在时间段
	 * @param position
	 * @return String
	 */
	private String getTime(int position) {
		Show show = _listShow.get(position);
		int time = 0;
		String timeFlag = "";
		// Only times one to four characters long are parsed; empty or longer strings count as 0.
		if (show.getTime().length() > 0 && show.getTime().length() < 5) {
			time = Integer.parseInt(show.getTime());
		}

		// The first show always starts a block: 1000 gives morning_first, 1500 noon_first and 1930
		// night_first.
		if (position == 0) {
			if (time < 1300 && time >= 600) {
				timeFlag = "morning_first";
			} else if (time < 1800) {
				timeFlag = "noon_first";
			} else {
				timeFlag = "night_first";
			}
		} else {
			// Later shows compare with the previous show's time; crossing 1300 or 1800 starts a
			// block, so 1200 then 1400 gives noon_first and 1700 then 1900 gives night_first,
			// while 1400 then 1530 gives noon.
			Show temp = _listShow.get(position - 1);
			int time_temp = 0;
			if (temp.getTime().length() > 0 && temp.getTime().length() < 5) {
				time_temp = Integer.parseInt(temp.getTime());
			}
			if (time_temp < 600 && time < 600) {
				timeFlag = "night";
			} else if (time_temp < 1300 && time < 1300) {
				timeFlag = "morning";
			} else if (time_temp < 1300 && time < 1800) {
				timeFlag = "noon_first";
			} else if (time_temp < 1300 && time > 1800) {
				timeFlag = "night_first";
			} else if (time_temp < 1800 && time < 1800) {
				timeFlag = "noon";
			} else if (time_temp < 1800 && time >= 1800) {
				timeFlag = "night_first";
			} else {
				// Reached when the previous time is 1800 or later, so a show at 0030 following
				// 2300 stays in the night block.
				timeFlag = "night";
			}
		}
		return timeFlag;
	}

}
