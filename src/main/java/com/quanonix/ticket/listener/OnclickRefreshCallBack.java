/*
 * Declares one click callback that receives a cinema id as a String.
 */
package com.quanonix.ticket.listener;

public interface OnclickRefreshCallBack {
	
	public void onclickRefresh(String cinemaid); 
}
