/*
 * Lists cities with a letter header on the first row of each group and lets an indexed list jump
 * to a group. initSections scans the list once, opening a new section whenever a row's first
 * pinyin letter differs from the previous row's, and records the row where each section begins.
 * The constructor and refreshAdapter rebuild these tables before the list reads them, and getView,
 * getSectionForPosition and getPositionForSection all read the same two parallel lists.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.ume.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表，按拼音首字母分段，供 IndexableListView 的字母索引使用
 */
public class SelectCityListAdapter extends BaseAdapter implements SectionIndexer {
	private List<LocationObject> listLocation;
	private LayoutInflater inflater;
	/**
	 * sections holds each section's letter and sectionPositions the row it starts at, index for
	 * index, so the two lists always have the same length.
	 */
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public SelectCityListAdapter(Activity activity, List<LocationObject> listLocation) {
		this.inflater = LayoutInflater.from(activity);
		this.listLocation = listLocation;
		initSections();
	}

	/**
	 * 替换列表数据（搜索结果）并刷新
	 */
	public void refreshAdapter(List<LocationObject> listLocation) {
		this.listLocation = listLocation;
		initSections();
		notifyDataSetChanged();
	}

	private void initSections() {
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			String letter = getLetter(listLocation.get(i));
			// Only a change from the previous row opens a section, so the list must already be
			// grouped by letter: pinyin beijing, baoding, chengdu give sections B and C starting
			// at rows 0 and 2, while an unsorted B, C, B order would give three sections.
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
				sections.add(letter);
				sectionPositions.add(i);
			}
		}
	}

	private String getLetter(LocationObject location) {
		String pinyin = location.getCityPinyin();
		// Null, empty, or a first character that is not a letter goes under #; Character.isLetter
		// also accepts letters from non-Latin scripts.
		if (pinyin == null || pinyin.length() == 0 || !Character.isLetter(pinyin.charAt(0))) {
			return "#";
		}
		return pinyin.substring(0, 1).toUpperCase();
	}

	@Override
	public int getCount() {
		return (listLocation == null) ? 0 : listLocation.size();
	}

	@Override
	public Object getItem(int position) {
		return listLocation.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_city_list_item, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.selectCityItemLetter);
			holder.cityName = (TextView) convertView.findViewById(R.id.selectCityItemName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// The header shows only on a section's first row: with starts [0, 2], row 2 shows C while
		// row 1 hides its header.
		if (getPositionForSection(section) == position) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(sections.get(section));
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.cityName.setText(listLocation.get(position).getCityName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionPositions.isEmpty()) {
			return 0;
		}
		// Clamps out-of-range section indices: with starts [0, 2], section 5 gives row 2 and -1
		// gives row 0, and with no sections at all the answer is row 0.
		return sectionPositions.get(Math.max(0, Math.min(section, sectionPositions.size() - 1)));
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Walks forward to the last section starting at or before position: with starts [0, 2],
		// position 1 gives section 0 and position 3 gives section 1.
		while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}

	static class ViewHolder {
		TextView letter;
		TextView cityName;
	}
}
