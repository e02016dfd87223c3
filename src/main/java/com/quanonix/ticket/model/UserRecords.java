package com.quanonix.ticket.model;

import java.util.List;

/**
 * Message subclass pairing a totalPoint string with a list of UserRecord entries; totalPoint is
 * set on its own and is not summed from the list.
 */
public class UserRecords extends Message {

	private String totalPoint;
	private List<UserRecord> listRecord;

	public String getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}

	public List<UserRecord> getListRecord() {
		return listRecord;
	}

	public void setListRecord(List<UserRecord> listRecord) {
		this.listRecord = listRecord;
	}
}
