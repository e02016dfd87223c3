/*
 * Holds one hall's seat plan as a plain mutable bean: hall id, seat update time, the section list,
 * several lists of booking types, SMS identity entries, a ticket fee and a member card permission.
 * Every getter hands back the exact stored reference, so a caller that edits a returned list also
 * changes this object. Nothing is validated or copied on set, and each field stays null until its
 * setter is called.
 */
package com.quanonix.ticket.model;

import java.util.List;

/**
 * Unlike Section, Show and ShowSeats, this class does not implement Serializable, so it cannot be
 * passed where a Serializable value is required.
 */
public class SeatPlanEx {
    /**
     * Kept as a String, so any numeric limit must be parsed by the caller, and a null or
     * non-numeric value reaches that parse unchanged.
     */
    private String maxTicketPerBooking;
    private TicketFee ticketFee;
    private String hallId;
    private String seatUpdateTime;
    private List<SectionEx> sections;
    private List<BookingType> bookingTypes;
    /**
     * bookingTypes, boPosTypes, posTypes and memberCardTypes all share the BookingType element
     * type; only the field each list sits in tells them apart.
     */
    private List<BookingType> boPosTypes;
    private List<BookingType> posTypes;
    private List<BookingType> memberCardTypes;
    private List<SmsIdentity> smsIdentities;
    private MemberCardPermission memberCardPermission;

    public TicketFee getTicketFee() {
        return ticketFee;
    }

    public void setTicketFee(TicketFee ticketFee) {
        this.ticketFee = ticketFee;
    }

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getSeatUpdateTime() {
        return seatUpdateTime;
    }

    public void setSeatUpdateTime(String seatUpdateTime) {
        this.seatUpdateTime = seatUpdateTime;
    }

    public String getMaxTicketPerBooking() {
        return maxTicketPerBooking;
    }

    public void setMaxTicketPerBooking(String maxTicketPerBooking) {
        this.maxTicketPerBooking = maxTicketPerBooking;
    }

    public List<SectionEx> getSections() {
        return sections;
    }

    public void setSections(List<SectionEx> sections) {
        this.sections = sections;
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

    public MemberCardPermission getMemberCardPermission() {
        return memberCardPermission;
    }

    public void setMemberCardPermission(
            MemberCardPermission memberCardPermission) {
        this.memberCardPermission = memberCardPermission;
    }

    public List<BookingType> getMemberCardTypes() {
        return memberCardTypes;
    }

    public void setMemberCardTypes(List<BookingType> memberCardTypes) {
        this.memberCardTypes = memberCardTypes;
    }

    public List<SmsIdentity> getSmsIdentities() {
        return smsIdentities;
    }

    public void setSmsIdentities(List<SmsIdentity> smsIdentities) {
        this.smsIdentities = smsIdentities;
    }

}
