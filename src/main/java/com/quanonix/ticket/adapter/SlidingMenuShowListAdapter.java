/*
 * Binds a list of film showings to rows of a sliding menu, grouped into morning, afternoon and
 * evening blocks. The first row of each block carries a header with the block's icon, label and
 * show count. getView classifies each row with getTime, which compares a show's time with the
 * previous one, and gets the counts from getShowTimeNum, which reruns that classification over the
 * whole list. Each row then shows start and end times, a price taken from the lowest price or else
 * the highest section price, the hall name, language, and dimension with an IMAX prefix. Blocks
 * follow list order, so list order decides where headers appear.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonix.ticket.model.Price;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.List;

/**
 * 侧拉菜单adapter
 */
public class SlidingMenuShowListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Show> listData;
	private Activity _activity;
	private Show currentShow;

	public SlidingMenuShowListAdapter(Activity argActivity,
			List<Show> listShow, Show show) {
		mInflater = LayoutInflater.from(argActivity);
		listData = listShow;
		_activity = argActivity;
		currentShow = show;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the layout's root parameters, so full-width,
			// wrap-height list parameters are set by hand.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			convertView = mInflater.inflate(R.layout.sliding_menu_item_ex, null);
			convertView.setLayoutParams(lp);
			holder = new ViewHolder();

			holder.showTime = (TextView) convertView
					.findViewById(R.id.smShowTime);
			holder.showPrice = (TextView) convertView
					.findViewById(R.id.smShowPrice);
			holder.showHall = (TextView) convertView
					.findViewById(R.id.smShowHall);
			holder.sfsi_end_time = (TextView) convertView
					.findViewById(R.id.sfsi_end_time);
			holder.sfsi_film_language = (TextView) convertView
					.findViewById(R.id.sfsi_film_language);
			holder.sfsi_film_vision = (TextView) convertView
					.findViewById(R.id.sfsi_film_vision);
			holder.sliding_menu_list_item = (LinearLayout) convertView
					.findViewById(R.id.sliding_menu_list_item);
			holder.film_show_head = (LinearLayout) convertView
			.findViewById(R.id.film_show_head);
			holder.showTimeAndNums = (TextView)convertView
			.findViewById(R.id.film_show_time_show_nums);
			holder.timeIcon = (ImageView)convertView
			.findViewById(R.id.film_show_time_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		 // Made visible first because a recycled row may have had its header hidden; each flag
		 // getTime can return then sets visibility explicitly.
		 holder.film_show_head.setVisibility(View.VISIBLE);
		// 时间段头
		ShowTimeNum showTimeNum = getShowTimeNum(listData);
		// Counts come from a full pass over the list, so binding one row costs time proportional
		// to the list length.
		String timeStr = getTime(listData, listData.get(position), position);
		if ("morning_first".equals(timeStr)) {
			holder.timeIcon.setBackgroundResource(R.drawable.ic_morning);
			holder.film_show_head.setVisibility(View.VISIBLE);
			// Header text is the block label, a slash and the block's show count, so a morning
			// block of three shows reads 上午/3.
			holder.showTimeAndNums.setText("上午/" + showTimeNum.morningNum);
			holder.showTimeAndNums.setTextColor(_activity.getResources().getColor(
					R.color.text_color_blue4));
		} else if ("noon_first".equals(timeStr)) {
			holder.timeIcon.setBackgroundResource(R.drawable.ic_noon);
			holder.film_show_head.setVisibility(View.VISIBLE);
			holder.showTimeAndNums.setText("下午/" + showTimeNum.noonNum);
			holder.showTimeAndNums.setTextColor(_activity.getResources().getColor(
					R.color.text_color_red7));
		} else if ("night_first".equals(timeStr)) {
			holder.timeIcon.setBackgroundResource(R.drawable.ic_night);
			holder.film_show_head.setVisibility(View.VISIBLE);
			holder.showTimeAndNums.setText("晚间/" + showTimeNum.nightNum);
			holder.showTimeAndNums.setTextColor(_activity.getResources().getColor(
					R.color.text_color_purple1));
		} else if ("morning".equals(timeStr)
				|| "noon".equals(timeStr)) {
			// Rows inside a block hide the whole header.
			holder.film_show_head.setVisibility(View.GONE);
		} else if ("night".equals(timeStr)) {
			holder.film_show_head.setVisibility(View.GONE);
		}

		holder.showTime.setText(AndroidUtil.getTimeFormate(listData.get(
				position).getTime()));
		// The lowest price string is shown when non-empty; otherwise the highest section price is
		// computed as a fallback.
		if (!AndroidUtil.isEmpty(listData.get(position).getPrice().getLowest())) {
			holder.showPrice.setText(listData.get(position).getPrice()
					.getLowest());
		} else {
			holder.showPrice.setText(getHighestPrice(listData.get(position)
					.getPrice()));
		}
		holder.showHall.setText(listData.get(position).getHallName());

		// When the end-time helper returns null the view is hidden, so a recycled row does not
		// show an old end time.
		if (AndroidUtil.getShowEndTime(listData.get(position).getTime(),
				listData.get(position).getFilm().getDuration()) != null) {
			holder.sfsi_end_time.setVisibility(View.VISIBLE);
			holder.sfsi_end_time.setText(AndroidUtil.getShowEndTime(listData
					.get(position).getTime(), listData.get(position).getFilm()
					.getDuration()));
		} else {
			holder.sfsi_end_time.setVisibility(View.GONE);
		}

		holder.sfsi_film_language.setText(listData.get(position).getFilm()
				.getLanguage());
		if ("0".equals(listData.get(position).getFilm().getImax()))// 0代表非IMAX
		{
			holder.sfsi_film_vision.setText(listData.get(position).getFilm()
					.getDimensional());
		} else {
			if (_activity == null || _activity.getResources() == null) {
				holder.sfsi_film_vision.setText(_activity.getResources()
						.getString(R.string.is_imax)
						+ listData.get(position).getFilm().getDimensional());
			} else {
				holder.sfsi_film_vision.setText(_activity.getResources()
						.getString(R.string.is_imax)
						+ listData.get(position).getFilm().getDimensional());
			}

		}

		return convertView;
	}

	/**
	 * 获取最高票价
	 * 
	 * @param price
	 * @return String
	 */
	private String getHighestPrice(Price price) {
		// Keeps the largest standard price, printed straight from the float, so 45 appears as 45.0
		// and an empty section list yields 0.0; a non-numeric standard throws
		// NumberFormatException.
		List<Section> sections = price.getListSection();
		float highestTemp = 0;
		for (Section s : sections) {
			if (highestTemp < Float.parseFloat(s.getStandard())) {
				highestTemp = Float.parseFloat(s.getStandard());
			}
		}
		return highestTemp + "";
	}

	/**
	 * 获取当天场次上午，下午，晚间场次数
	 * 
	 * @param listShow
	 * @return ShowTimeNum
	 */
	private ShowTimeNum getShowTimeNum(List<Show> listShow) {
		// Each row counts toward its block whether or not it opens the block, so the three counts
		// add up to the list size.
		ShowTimeNum showTimeNum = new ShowTimeNum();
		int listShowSize = listShow.size();
		for (int i = 0; i < listShowSize; i++) {
			String timeStr = getTime(listShow, listShow.get(i), i);
			if ("morning_first".equals(timeStr)) {
				showTimeNum.morningNum++;
			} else if ("noon_first".equals(timeStr)) {
				showTimeNum.noonNum++;
			} else if ("night_first".equals(timeStr)) {
				showTimeNum.nightNum++;
			} else if ("morning".equals(timeStr)) {
				showTimeNum.morningNum++;
			} else if ("noon".equals(timeStr)) {
				showTimeNum.noonNum++;
			} else if ("night".equals(timeStr)) {
				showTimeNum.nightNum++;
			}
		}
		return showTimeNum;
	}

	/**
	 * 获取场次当前所在时间段
	 * 
	 * @param position
	 * @return String
	 */
	private String getTime(List<Show> listShow, Show show, int position) {
		int time = 0;
		String timeFlag = "";
		// Only times one to four characters long are parsed; empty or longer strings count as 0.
		if (show.getTime().length() > 0 && show.getTime().length() < 5) {
			time = Integer.parseInt(show.getTime());
		}
		// The first show starts a block: times from 600 up to 1259 give morning_first, other times
		// below 1800 give noon_first, and the rest night_first.
		if (position == 0) {
			if (time < 1300 && time >= 600) {
				timeFlag = "morning_first";
			} else if (time < 1800) {
				timeFlag = "noon_first";
			} else {
				timeFlag = "night_first";
			}
		} else {
			Show temp = listShow.get(position - 1);
			int time_temp = 0;
			if (temp.getTime().length() > 0 && temp.getTime().length() < 5) {
				time_temp = Integer.parseInt(temp.getTime());
			}
			// Later shows compare with the previous time: crossing 1300 or 1800 starts a block, so
			// 1230 then 1330 gives noon_first, while two times below 600 stay night and two below
			// 1300 stay morning.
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
				// Covers a previous time of 1800 or later, so a show at 0030 following 2330 stays
				// in the night block.
				timeFlag = "night";
			}
		}
		return timeFlag;
	}

	/**
	 * Per-block show counts filled by getShowTimeNum and read for the header labels.
	 */
	static class ShowTimeNum {
		public int morningNum;
		public int nightNum;
		public int noonNum;
	}

	/**
	 * Holds a row's child views so a recycled row is rebound without searching its hierarchy
	 * again.
	 */
	static class ViewHolder {
		TextView showTime;
		TextView showPrice;
		TextView showHall;
		TextView sfsi_end_time;
		TextView sfsi_film_language;
		TextView sfsi_film_vision;
		TextView showTimeAndNums;
		ImageView timeIcon;
		LinearLayout sliding_menu_list_item;
		LinearLayout film_show_head;
	}
}
