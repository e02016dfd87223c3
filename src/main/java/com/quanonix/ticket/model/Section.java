/*
 * Describes one seating section: its id and name, a standard-count marker, the per-seat ticket
 * layout and a maxDisTkts value, all strings except the ticket list. It is a serializable bean
 * with no logic, and its getters return the stored references rather than copies.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 座位内类
 *
 */
public class Section implements Serializable {
	private static final long serialVersionUID = 7152051296887592938L;
	/**
	 * 分区ID
	 */
	private String sectionId;
	/**
	 * 标准座位数量,指默认显示已选（但未描述其行列位置）的或由于某些联动座位关系而无法选择的座位数量 l 当该值为0时，指该分区无默认显示已选或不可选的座位；当该值为-1时，指该分区无须显示
	 */
	private String standard;
	private String sectionName;
	/**
	 * 座位的布局信息
	 */
	private List<Ticket> listTicket;
	/**
	 * Stored as a String like the other counts; unlike the other accessors in this class, its
	 * getter and setter are not final.
	 */
	private String maxDisTkts;

	public final String getSectionId() {
		return sectionId;
	}

	public final void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public final String getStandard() {
		return standard;
	}

	public final void setStandard(String standard) {
		this.standard = standard;
	}

	public final String getSectionName() {
		return sectionName;
	}

	public final void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public final List<Ticket> getListTicket() {
		return listTicket;
	}

	public final void setListTicket(List<Ticket> listTicket) {
		this.listTicket = listTicket;
	}

	public String getMaxDisTkts() {
		return maxDisTkts;
	}

	public void setMaxDisTkts(String maxDisTkts) {
		this.maxDisTkts = maxDisTkts;
	}

}
