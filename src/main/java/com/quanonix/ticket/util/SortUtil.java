/*
 * Sorts lists in place with Collections.sort and returns the same list object it was given.
 * Location lists are ordered by their city pinyin string, and ticket lists by numeric price from
 * highest to lowest.
 */
package com.quanonix.ticket.util;

import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.Ticket;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil {
   
	public static List<LocationObject> sortByLocationObject(List<LocationObject> arr) {
		Comparator<LocationObject> cmp = new SortUtil.ChineseCharComp<LocationObject>();
		
		Collections.sort(arr, cmp);
		
		return arr;
	}
	public static List<Ticket> sortByTicket(List<Ticket> arr) {
		Comparator<Ticket> cmp = new SortUtil.TicketComp<Ticket>();
		
		Collections.sort(arr, cmp);
		
		return arr;
	}
	public static class ChineseCharComp<T> implements Comparator<T> {
		/**
		 * Whatever T is, both arguments are cast to LocationObject. A "#" key gives -1 when it is
		 * o1 and 1 when it is o2, so those entries sort before all others. Two "#" keys are equal,
		 * and every other pair falls back to case-sensitive String.compareTo.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			// "#" entries are sorted to the end
			return ((LocationObject)o1).getCityPinyin().equals("#") && ((LocationObject)o2).getCityPinyin().equals("#") ? 0 :
				   ((LocationObject)o2).getCityPinyin().equals("#") ? 1 : 
				   ((LocationObject)o1).getCityPinyin().equals("#") ? -1 : 
					((LocationObject)o1).getCityPinyin().compareTo(((LocationObject)o2).getCityPinyin());
		}
	}
	public static class TicketComp<T> implements Comparator<T> {
		/**
		 * Prices are parsed with Float.parseFloat, so a null or non-numeric price throws.
		 * Comparing o2 to o1 reverses the order, so 120 sorts ahead of 80.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			// descending by price
			return Float.compare(Float.parseFloat(((Ticket)o2).getPrice()), Float.parseFloat(((Ticket)o1).getPrice()));
		}
	}
}
