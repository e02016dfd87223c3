/*
 * Serializable holder for one booking option: a payment method, a booking method, a selected flag
 * and an optional favourable term.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class BookingType implements Serializable {
    private static final long serialVersionUID = -6305014921792709598L;
    /**
     * 注意：下面的字段为json解析器的固定命名法则产生，不建议更改。
     */
    private String paymentMethod;
    private String bookingMethod;
    private boolean selected;
    private FavourableTerm favourableTerm;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getBookingMethod() {
        return bookingMethod;
    }

    public void setBookingMethod(String bookingMethod) {
        this.bookingMethod = bookingMethod;
    }

    /**
     * Uses the get prefix rather than is for the boolean; selected is false on a new instance
     * until setSelected changes it.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected =selected;
    }

    /**
     * Null until setFavourableTerm is called, so callers must check it before reading its fields.
     */
    public FavourableTerm getFavourableTerm() {
        return favourableTerm;
    }

    public void setFavourableTerm(FavourableTerm favourableTerm) {
        this.favourableTerm = favourableTerm;
    }

}
