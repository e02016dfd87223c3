/*
 * Holds the result of a placed order: confirmation id, show date and time, film name, bought
 * seats, total money, and the cinema's id, link id and name. It is a serializable bean without
 * logic, and the Date field is stored and returned as the same mutable object.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单的返回结果信息
 *
 */
public class TicketObject implements Serializable {

    private static final long serialVersionUID = -107233662458336458L;

    private String confirmationId;
    /**
     * Held as a Date while showTime is a String, so the show's date and time arrive in two
     * different forms.
     */
    private Date showDate;
    private String showTime;
    /*TicketModel冗余字段*/
    private String filmName;
    private String BuySeats;
    private String TotalMoney;
    private String cinemaId;
    private String cinemaLinkid; // 影院Link-id
    private String cinemaName;// 影院名称

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaLinkid() {
        return cinemaLinkid;
    }

    public void setCinemaLinkid(String cinemaLinkid) {
        this.cinemaLinkid = cinemaLinkid;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public final String getConfirmationId() {
        return confirmationId;
    }

    public final void setConfirmationId(String confirmationId) {
        this.confirmationId = confirmationId;
    }

    public final Date getShowDate() {
        return showDate;
    }

    public final void setShowDate(Date showDate) {
        this.showDate = showDate;
    }

    public final String getShowTime() {
        return showTime;
    }

    public final void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getBuySeats() {
        return BuySeats;
    }

    public void setBuySeats(String buySeats) {
        // The parameter buySeats differs from the field BuySeats only in case, so the bare name
        // already refers to the field without this.
        BuySeats = buySeats;
    }

    public String getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(String TotalMoney) {
        // Here the parameter has the same name as the field, so this. is required; without it the
        // parameter would be assigned to itself and TotalMoney would stay unchanged.
        this.TotalMoney = TotalMoney;
    }

}
