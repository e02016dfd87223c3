/*
 * Serializable set of seven string entries named after card operations. Their allowed values are
 * not checked here, so a caller testing one compares against the exact text that was set.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class MemberCardPermission implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A null entry, which is the state after construction, differs from every text value, so
	 * callers must handle it before comparing.
	 */
	private String create;
	private String info;
	private String password;
	private String state;
	private String credits;
	private String balance;
	private String grade;

	public String getCreate() {
		return create;
	}

	public void setCreate(String create) {
		this.create = create;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
