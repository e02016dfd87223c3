/*
 * Serializable record of one ticketed seat. It holds a ticket number, section, row and column ids,
 * a printed flag, a last-modified time and a status indicator, all as strings.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class OrderSeat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ticketNo;
	/**
	 * sectionId, rowId and columnId are strings, so seat positions compare as text, where "10"
	 * sorts before "9".
	 */
	private String sectionId;
	private String rowId;
	private String columnId;
	/**
	 * A string flag, so whoever fills it decides how printed and not printed are spelled.
	 */
	private String printedFlg;
	private String lastModifyTime;
	private String statusInd;

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getPrintedFlg() {
		return printedFlg;
	}

	public void setPrintedFlg(String printedFlg) {
		this.printedFlg = printedFlg;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getStatusInd() {
		return statusInd;
	}

	public void setStatusInd(String statusInd) {
		this.statusInd = statusInd;
	}
}
