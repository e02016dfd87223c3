/*
 * refreshShow receives a FilmsResponse, while onPre, onCancel and noData take no arguments.
 */
package com.quanonix.ticket.listener;

import com.quanonix.ticket.model.FilmsResponse;

public interface ShowRefreshInterface {
	
	void refreshShow(FilmsResponse data);
	void onPre();
	void onCancel();
	void noData();
}
