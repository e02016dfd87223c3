/*
 * Serializable per-cinema configuration that sits alongside result and message strings. It gathers
 * voucher, booking, POS and boPos type lists, member card types, booking limits, ticket fee and
 * type, Sms values and a set of permission values. Every scalar field is a String, including
 * counts and times, so any numeric use needs the caller to parse it. Getters and setters pass
 * references straight through, with no copying or validation.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class CinemaConfig implements Serializable{
    /**
     * The fixed value keeps the serialization version check stable when the class is recompiled;
     * changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3977870230202365764L;
    /**
     * 注意：下面的字段为json解析器的固定命名法则产生，不建议更改。
     */
	private List<VoucherType> voucherTypeList;
	/**
	 * Stored as text, so a caller that compares it with a ticket count must parse it and handle
	 * null or non-numeric values itself.
	 */
	private String maxTicketsPerBooking;
	/**
	 * Both before-show-time values are strings as well, and this class checks no unit or range for
	 * them.
	 */
	private String limitBeforeShowTime;
	private String resBeforeShowTime;
	/**
	 * Three separate lists reuse BookingType: bookingTypeList, posTypeList and boPosList. Each is
	 * null until its setter runs, and they are never merged or cross-checked here.
	 */
	private List<BookingType> bookingTypeList;
	private List<BookingType> posTypeList;
	
	/**
	 * The Sms fields and the Permission fields that follow are independent strings; no field in
	 * this class is derived from another.
	 */
	private String resTicketSms;
	private String fixTicketSms;
	private String fixPosSms;
	private String createMemberCardSms;
	private String modifyMemberCardBalanceSms;
	private String modifyMemberCardPasswordSms;
	private String modifyUserPasswordSms;
	private String createPermission;
	private String infoPermission;
	private String passwordPermission;
	private String statePermission;
	private String creditsPermission;
	private String balancePermission;
	private String gradePermission;
	/**
	 * result and message live in the same object as the configuration, so a caller can read both
	 * from one parsed instance.
	 */
	private String result;
	private String message;
    /**
     * The fee is a String, so any arithmetic must convert it first, for example parsing "3.5" to a
     * decimal before adding it to a price.
     */
    private String ticketFee;
    private String ticketType;
    private MembercardTypes membercardTypes;
    private List<BookingType> boPosList;
	
	public String getMaxTicketsPerBooking() {
		return maxTicketsPerBooking;
	}
	public void setMaxTicketsPerBooking(String maxTicketsPerBooking) {
		this.maxTicketsPerBooking = maxTicketsPerBooking;
	}
	public String getLimitBeforeShowTime() {
		return limitBeforeShowTime;
	}
	public void setLimitBeforeShowTime(String limitBeforeShowTime) {
		this.limitBeforeShowTime = limitBeforeShowTime;
	}
	public String getResBeforeShowTime() {
		return resBeforeShowTime;
	}
	public void setResBeforeShowTime(String resBeforeShowTime) {
		this.resBeforeShowTime = resBeforeShowTime;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding or removing elements through the
	 * result changes this configuration.
	 */
	public List<BookingType> getBookingTypeList() {
		return bookingTypeList;
	}
	public void setBookingTypeList(List<BookingType> bookingTypeList) {
		this.bookingTypeList = bookingTypeList;
	}
    public List<BookingType> getPosTypeList() {
		return posTypeList;
	}
	public void setPosTypeList(List<BookingType> posTypeList) {
		this.posTypeList = posTypeList;
	}
	public List<VoucherType> getVoucherTypeList() {
		return voucherTypeList;
	}
	public void setVoucherTypeList(List<VoucherType> voucherTypeList) {
		this.voucherTypeList = voucherTypeList;
	}
	public String getResTicketSms() {
		return resTicketSms;
	}
	public void setResTicketSms(String resTicketSms) {
		this.resTicketSms = resTicketSms;
	}
	public String getFixTicketSms() {
		return fixTicketSms;
	}
	public void setFixTicketSms(String fixTicketSms) {
		this.fixTicketSms = fixTicketSms;
	}
	public String getFixPosSms() {
		return fixPosSms;
	}
	public void setFixPosSms(String fixPosSms) {
		this.fixPosSms = fixPosSms;
	}
	public String getCreateMemberCardSms() {
		return createMemberCardSms;
	}
	public void setCreateMemberCardSms(String createMemberCardSms) {
		this.createMemberCardSms = createMemberCardSms;
	}
	public String getModifyMemberCardBalanceSms() {
		return modifyMemberCardBalanceSms;
	}
	public void setModifyMemberCardBalanceSms(String modifyMemberCardBalanceSms) {
		this.modifyMemberCardBalanceSms = modifyMemberCardBalanceSms;
	}
	public String getModifyMemberCardPasswordSms() {
		return modifyMemberCardPasswordSms;
	}
	public void setModifyMemberCardPasswordSms(String modifyMemberCardPasswordSms) {
		this.modifyMemberCardPasswordSms = modifyMemberCardPasswordSms;
	}
	public String getModifyUserPasswordSms() {
		return modifyUserPasswordSms;
	}
	public void setModifyUserPasswordSms(String modifyUserPasswordSms) {
		this.modifyUserPasswordSms = modifyUserPasswordSms;
	}
	public String getCreatePermission() {
		return createPermission;
	}
	public void setCreatePermission(String createPermission) {
		this.createPermission = createPermission;
	}
	public String getInfoPermission() {
		return infoPermission;
	}
	public void setInfoPermission(String infoPermission) {
		this.infoPermission = infoPermission;
	}
	public String getPasswordPermission() {
		return passwordPermission;
	}
	public void setPasswordPermission(String passwordPermission) {
		this.passwordPermission = passwordPermission;
	}
	public String getStatePermission() {
		return statePermission;
	}
	public void setStatePermission(String statePermission) {
		this.statePermission = statePermission;
	}
	public String getCreditsPermission() {
		return creditsPermission;
	}
	public void setCreditsPermission(String creditsPermission) {
		this.creditsPermission = creditsPermission;
	}
	public String getBalancePermission() {
		return balancePermission;
	}
	public void setBalancePermission(String balancePermission) {
		this.balancePermission = balancePermission;
	}
	public String getGradePermission() {
		return gradePermission;
	}
	public void setGradePermission(String gradePermission) {
		this.gradePermission = gradePermission;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
    public String getTicketFee() {
        return ticketFee;
    }
    public void setTicketFee(String ticketFee) {
        this.ticketFee = ticketFee;
    }
    public String getTicketType() {
        return ticketType;
    }
    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }
    public MembercardTypes getMembercardTypes() {
        return membercardTypes;
    }
    public void setMembercardTypes(MembercardTypes membercardTypes) {
        this.membercardTypes = membercardTypes;
    }
	/**
	 * Works the same way as the other list getters: it returns the stored reference itself, not a
	 * copy.
	 */
	public List<BookingType> getBoPosList() {
		return boPosList;
	}
	public void setBoPosList(List<BookingType> boPosList) {
		this.boPosList = boPosList;
	}
	
}
