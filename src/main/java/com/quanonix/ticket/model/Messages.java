/*
 * A list of SingleMessage entries with total and current counts, built on Message.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class Messages extends Message {

	/**
	 * totalCount and currentCount are strings, and nothing here ties currentCount to the size of
	 * listMessage.
	 */
	private String totalCount;
	private String currentCount;
	private List<SingleMessage> listMessage;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(String currentCount) {
		this.currentCount = currentCount;
	}

	public List<SingleMessage> getListMessage() {
		return listMessage;
	}

	public void setListMessage(List<SingleMessage> listMessage) {
		this.listMessage = listMessage;
	}
}
