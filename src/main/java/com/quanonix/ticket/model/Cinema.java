/*
 * Serializable record of one cinema with its identity, contact details, booking rules, fees,
 * booking type lists, shows and location, almost all as plain getters and setters. Numeric values
 * such as hallCount or maxTicketsPerBooking are kept as strings, while latitude, longitude and
 * distance are nullable Double objects. The one piece of logic, containSmsKeyOrNot, checks a key
 * against two SMS lists, one of bare type keys and one of SmsIdentity objects with an availability
 * flag.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class Cinema implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from computing one from the class shape,
	 * so adding fields does not by itself break reading older serialized data.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String linkId;
	private String name;
	private String namepinyin;
	private String local;
	private String city;
	private String address;
	private String tel;
	private String traffic;
	private String introduction;
	/**
	 * Kept as strings; callers must parse them before using them as numbers.
	 */
	private String hallCount;
	private String status;
	private String maxTicketsPerBooking;
	private String limitBeforeShowTime;
	private String resBeforeShowTime;
	private String feeType;
	private String feeValue;
	private TicketFee ticketFee;
	private MemberCardPermission memberCardPermission;
	private List<BookingType> bookingTypes;
	private List<BookingType> boPosTypes;
	private List<BookingType> posTypes;
	private List<BookingType> memberCardTypes;
	/**
	 * Two forms of the SMS list: smsIdentitys holds bare type keys, smsIdentities full SmsIdentity
	 * entries, and containSmsKeyOrNot consults both.
	 */
	private List<String> smsIdentitys;
	private List<SmsIdentity> smsIdentities;
	private List<Show> listShow;
	private Double latitude;
	private Double longitude;
	/**
	 * Null means no distance is known; CinemaListAdapter then hides its distance icon and text.
	 */
	private Double distance;
	/**
	 * False by default; CinemaListAdapter shows its marker icon only when this is true.
	 */
	private boolean favourite;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamepinyin() {
		return namepinyin;
	}

	public void setNamepinyin(String namepinyin) {
		this.namepinyin = namepinyin;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getHallCount() {
		return hallCount;
	}

	public void setHallCount(String hallCount) {
		this.hallCount = hallCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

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

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getFeeValue() {
		return feeValue;
	}

	public void setFeeValue(String feeValue) {
		this.feeValue = feeValue;
	}

	public TicketFee getTicketFee() {
		return ticketFee;
	}

	public void setTicketFee(TicketFee ticketFee) {
		this.ticketFee = ticketFee;
	}

	public MemberCardPermission getMemberCardPermission() {
		return memberCardPermission;
	}

	public void setMemberCardPermission(MemberCardPermission memberCardPermission) {
		this.memberCardPermission = memberCardPermission;
	}

	public List<BookingType> getBookingTypes() {
		return bookingTypes;
	}

	public void setBookingTypes(List<BookingType> bookingTypes) {
		this.bookingTypes = bookingTypes;
	}

	public List<BookingType> getBoPosTypes() {
		return boPosTypes;
	}

	public void setBoPosTypes(List<BookingType> boPosTypes) {
		this.boPosTypes = boPosTypes;
	}

	public List<BookingType> getPosTypes() {
		return posTypes;
	}

	public void setPosTypes(List<BookingType> posTypes) {
		this.posTypes = posTypes;
	}

	public List<BookingType> getMemberCardTypes() {
		return memberCardTypes;
	}

	public void setMemberCardTypes(List<BookingType> memberCardTypes) {
		this.memberCardTypes = memberCardTypes;
	}

	public List<String> getSmsIdentitys() {
		return smsIdentitys;
	}

	public void setSmsIdentitys(List<String> smsIdentitys) {
		this.smsIdentitys = smsIdentitys;
	}

	public List<SmsIdentity> getSmsIdentities() {
		return smsIdentities;
	}

	public void setSmsIdentities(List<SmsIdentity> smsIdentities) {
		this.smsIdentities = smsIdentities;
	}

	public List<Show> getListShow() {
		return listShow;
	}

	public void setListShow(List<Show> listShow) {
		this.listShow = listShow;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public boolean getFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	/**
	 * Returns true when key equals a type key with Sms appended from either list, checking
	 * smsIdentitys first; e.g. smsIdentitys [booking] matches bookingSms. key must be non-null,
	 * while either list may be null and is then skipped.
	 */
	public boolean containSmsKeyOrNot(String key) {
		if (smsIdentitys != null) {
			for (String typeKey : smsIdentitys) {
				if (key.equals(typeKey + "Sms")) {
					return true;
				}
			}
		}
		if (smsIdentities != null) {
			for (SmsIdentity sms : smsIdentities) {
				// Entries from smsIdentities count only when their availability is exactly Y; the
				// bare-key list has no such flag.
				if ("Y".equals(sms.getIsAvailable()) && key.equals(sms.getTypeKey() + "Sms")) {
					return true;
				}
			}
		}
		return false;
	}
}
