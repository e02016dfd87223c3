/*
 * Extends Message with a list of Record entries, which is null until setListRecord is called.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class Records extends Message {

	private List<Record> listRecord;

	public List<Record> getListRecord() {
		return listRecord;
	}

	public void setListRecord(List<Record> listRecord) {
		this.listRecord = listRecord;
	}
}
