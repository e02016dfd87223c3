/*
 * Serializable cinema entry whose short fields name, id, addr, linkId and lst sit behind longer
 * accessor names. The accessors read and write those fields directly.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class CinemaEx implements Serializable {

    /**
     * 注意：下面的字段为json解析器的固定命名法则产生，不建议更改。
     */
    private static final long serialVersionUID = -2246121605402718933L;
    private String name;
    private String id;
    private String addr;
    private String linkId;
    private String lst;

    public String getCinemaName() {
        return name;
    }

    public void setCinemaName(String cinemaName) {
        this.name = cinemaName;
    }

    public String getCinemaId() {
        return id;
    }

    public void setCinemaId(String cinemaId) {
        this.id = cinemaId;
    }

    public String getCinemaLinkId() {
        return linkId;
    }

    public void setCinemaLinkId(String cinemaLinkId) {
        this.linkId = cinemaLinkId;
    }

    /**
     * Reads lst, which holds a raw string like every value here; an unset field returns null.
     */
    public String getLimitBeforeShowTime() {
        return lst;
    }

    public void setLimitBeforeShowTime(String limitBeforeShowTime) {
        this.lst = limitBeforeShowTime;
    }

    public String getAddress() {
        return addr;
    }

    /**
     * The parameter is named addr although the getter is getAddress, so the accessor names and
     * field names do not match one to one.
     */
    public void setAddress(String addr) {
        this.addr = addr;
    }

}
