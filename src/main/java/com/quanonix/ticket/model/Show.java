/*
 * Describes one screening: hall, schedule numbers, date and time, update metadata, sold seats, and
 * nested film, price and joint-screening objects. Identity for equals and hashCode rests on five
 * scheduling fields, so two Show objects that differ only in film, price or sold seats count as
 * the same set element or map key. The nested objects start as fresh empty instances, so their
 * getters return non-null values until a setter stores null.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

/**
 * 场次信息
 *
 */
public class Show implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 场次所在放映厅ID
	 */
	private String hallId;
	/**
	 * 场次所在放映厅名称
	 */
	private String hallName;
	/**
	 * 场次排期号--唯一
	 */
	private String seqNo;
	/**
	 * 场次序列号--唯一
	 */
	private String showSeqNo;
	/**
	 * 场次日期--yyyymmdd
	 */
	private String date;
	/**
	 * 场次时间
	 */
	private String time;
	/**
	 * 更新级别
	 */
	private String updateLevel;
	/**
	 * 更新类型 1 新增 2 删除 3 修改 5 版本变化 6 关联影片
	 */
	private String updateType;
	/**
	 * 已经被购买的座位编号,以,作为分隔符
	 */
	private String soldSeats;
	/**
	 * 正常场次中,对应的电影信息
	 */
	Film film = new Film();
	/**
	 * 当场次的价格信息--详细
	 */
	Price price = new Price();
	/**
	 * 联合上映场次对应的关联影片信息
	 */
	Through through = new Through();

	public final String getHallId() {
		return hallId;
	}

	public final void setHallId(String hallId) {
		this.hallId = hallId;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public final String getSeqNo() {
		return seqNo;
	}

	public final void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public final String getShowSeqNo() {
		return showSeqNo;
	}

	public final void setShowSeqNo(String showSeqNo) {
		this.showSeqNo = showSeqNo;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getUpdateLevel() {
		return updateLevel;
	}

	public final void setUpdateLevel(String updateLevel) {
		this.updateLevel = updateLevel;
	}

	public final String getUpdateType() {
		return updateType;
	}

	public final void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public final String getSoldSeats() {
		return soldSeats;
	}

	public final void setSoldSeats(String soldSeats) {
		this.soldSeats = soldSeats;
	}

	public final Film getFilm() {
		return film;
	}

	public final void setFilm(Film film) {
		this.film = film;
	}

	public final Price getPrice() {
		return price;
	}

	public final void setPrice(Price price) {
		this.price = price;
	}

	public final Through getThrough() {
		return through;
	}

	public final void setThrough(Through through) {
		this.through = through;
	}

	/**
	 * Static accessor for the fixed serialVersionUID, which always returns 1; changing that
	 * constant makes previously serialized Show instances fail to deserialize.
	 */
	public static final long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Equality is hallId, date, seqNo, showSeqNo and time; name, sold seats, film and price are
	 * ignored. Each of those five fields is dereferenced on this side, so a Show with any of them
	 * null throws NullPointerException here. hashCode is computed from the same five fields.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Show))
			return false;
		// The instanceof check above guarantees that this cast succeeds, and it also makes equals
		// return false for null, since null is never an instance.
		Show showObj = (Show) o;
		return (this.hallId.equals(showObj.hallId)
				&& this.date.equals(showObj.date)
				&& this.seqNo.equals(showObj.seqNo)
				&& this.showSeqNo.equals(showObj.showSeqNo) && this.time
					.equals(showObj.time));
	}

	public int hashCode() {
		// Each field contributes 0 when null, so hashCode never throws even where equals would.
		// Fields are folded in the order equals compares them, multiplying by 31 at each step. For
		// example, with all five fields null the result is 0, and with only time set to "1" it is
		// 49, the hash of that one-character string.
		int result = hallId == null ? 0 : hallId.hashCode();
		result = 31 * result + (date == null ? 0 : date.hashCode());
		result = 31 * result + (seqNo == null ? 0 : seqNo.hashCode());
		result = 31 * result + (showSeqNo == null ? 0 : showSeqNo.hashCode());
		result = 31 * result + (time == null ? 0 : time.hashCode());
		return result;
	}

}
