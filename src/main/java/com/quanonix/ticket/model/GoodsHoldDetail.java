/*
 * Message subclass for one held goods order. It keeps id, pass, status, time, user and workstation
 * strings, three total strings, and the Good items in the order. Goodsholder extends it with
 * cinema fields. OrderResult and GoodsUserOrders hold references to it.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class GoodsHoldDetail extends Message {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * A plain String stored and returned as given; as a non-transient field it is part of this
	 * object's serialized form.
	 */
	private String pass;
	private String status;
	private String datetime;
	private String user;
	private String workstation;
	/**
	 * total, totalDiscount and totalMarking are strings, and nothing here derives them from
	 * listGood.
	 */
	private String total;
	private String totalDiscount;
	private String totalMarking;
	private List<Good> listGood;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getWorkstation() {
		return workstation;
	}

	public void setWorkstation(String workstation) {
		this.workstation = workstation;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTotalDiscount() {
		return totalDiscount;
	}

	public void setTotalDiscount(String totalDiscount) {
		this.totalDiscount = totalDiscount;
	}

	public String getTotalMarking() {
		return totalMarking;
	}

	public void setTotalMarking(String totalMarking) {
		this.totalMarking = totalMarking;
	}

	public List<Good> getListGood() {
		return listGood;
	}

	public void setListGood(List<Good> listGood) {
		this.listGood = listGood;
	}
}
