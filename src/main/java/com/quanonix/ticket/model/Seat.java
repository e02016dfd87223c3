/*
 * Describes one seat in a hall layout as a serializable bean: row and column ids and numbers,
 * type, damaged, love and status indicators, plus a selectMark boolean that defaults to false. The
 * row and column numbers are stored as any Number and read back as Integer.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Seat implements Serializable {

	private static final long serialVersionUID = -2285029355396382739L;

	private String rowId;

	/**
	 * Row and column numbers accept any Number, such as a Double from JSON parsing, and are
	 * narrowed to int only when read.
	 */
	private Number rowNum;

	private String columnId;

	private Number columnNum;

	private String typeInd;

	private String damagedFlg;

	private String loveInd;

	private String statusInd;

	/**
	 * A primitive boolean, so a new seat starts unselected; no constructor sets it.
	 */
	private boolean selectMark;

	public final boolean getSelectMark() {
		return selectMark;
	}

	public final void setSelectMark(boolean selectMark) {
		this.selectMark = selectMark;
	}

	public final String getRowId() {
		return rowId;
	}

	public final void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * Null stays null. Otherwise intValue truncates, so a stored 3.0 or 3.7 both return 3.
	 */
	public final Integer getRowNum() {
		return rowNum == null ? null : rowNum.intValue();
	}

	public final void setRowNum(Number rowNum) {
		this.rowNum = rowNum;
	}

	public final String getColumnId() {
		return columnId;
	}

	public final void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	/**
	 * Uses the same narrowing as getRowNum: null passes through, and a stored 12.0 returns 12.
	 */
	public final Integer getColumnNum() {
		return columnNum == null ? null : columnNum.intValue();
	}

	public final void setColumnNum(Number columnNum) {
		this.columnNum = columnNum;
	}

	public final String getTypeInd() {
		return typeInd;
	}

	public final void setTypeInd(String typeInd) {
		this.typeInd = typeInd;
	}

	public final String getDamagedFlg() {
		return damagedFlg;
	}

	public final void setDamagedFlg(String damagedFlg) {
		this.damagedFlg = damagedFlg;
	}

	public final String getLoveInd() {
		return loveInd;
	}

	public final void setLoveInd(String loveInd) {
		this.loveInd = loveInd;
	}

	/**
	 * Unlike most accessors here, this pair is not final, so subclasses can override it.
	 */
	public String getStatusInd() {
		return statusInd;
	}

	public void setStatusInd(String statusInd) {
		this.statusInd = statusInd;
	}
}
