/*
 * Holds PayMethodItem entries in a list owned by the manager, next to the Activity it was built
 * with. Each item carries an icon id, a name, tip text, a selected flag and a view slot that
 * starts as null.
 */
package com.quanonix.ticket.util;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PayMethodManager {
	
	private Activity _context;
	private List<PayMethodItem>  _items;
	
	public PayMethodManager(Activity c) {
		_context = c;
		_items 	 = new ArrayList<PayMethodItem>();
	}
	
	public void addPayMethod(PayMethodItem item) {
		if (_items != null) {
			// The list grows in call order and accepts duplicates and null items.
			_items.add(item);
		}
	}
	
	public View createView() {

		return null;
	}
	
	public static class PayMethodItem {

		public View view 		= null;
		public int drawableId 	= -1;
		public String itemName 	= null;
		public String itemTips 	= null;
		public boolean isSelected = false;
		
		public PayMethodItem(int dId, String name, String tips, boolean isSelected) {
			drawableId 			= dId;
			itemName 			= name;
			itemTips 			= tips;
			this.isSelected 	= isSelected;
		}
		
	}
	
}
