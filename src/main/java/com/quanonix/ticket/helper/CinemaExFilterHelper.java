/*
 * Converts server CinemaEx records into Cinema models, copying id, link id, name, address and
 * booking limit into a new list in the same order.
 */
package com.quanonix.ticket.helper;

import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaEx;
import com.quanonix.ticket.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

public class CinemaExFilterHelper {

	/**
	 * 转换CinemaEx到Cinema
	 * 
	 * @param cinemaListEx
	 * @return
	 */
	public List<Cinema> parser(List<CinemaEx> cinemaListEx) {
		List<Cinema> cinemaList = new ArrayList<Cinema>();
		for (CinemaEx cinemaEx : cinemaListEx) {
			Cinema cinema = new Cinema();
			cinema.setAddress(cinemaEx.getAddress());
			cinema.setName(cinemaEx.getCinemaName());
			cinema.setLimitBeforeShowTime(cinemaEx.getLimitBeforeShowTime());
			cinema.setId(cinemaEx.getCinemaId());
			cinema.setLinkId(cinemaEx.getCinemaLinkId());
			// Pinyin of the copied name is stored for sorting or searching by spelling.
			cinema.setNamepinyin(PinyinUtil.getPinYin(cinema.getName()));
			cinemaList.add(cinema);
		}
		return cinemaList;
	}
}
