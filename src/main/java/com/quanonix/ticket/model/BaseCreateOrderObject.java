/*
 * Abstract base for order-creation objects: it holds createOrderNo, createTradeNo and user as
 * plain strings, and each concrete subclass must supply getOrderNo and getCopyCat.
 */
package com.quanonix.ticket.model;

public abstract class BaseCreateOrderObject {
    public BaseCreateOrderObject() {
        super();
    }

    /**
     * Each subclass decides what its copy carries; the base class does not copy any of its three
     * fields itself.
     */
    public abstract BaseCreateOrderObject getCopyCat() ;

    public abstract String getOrderNo();

    private String createOrderNo;
    private String createTradeNo;
    private String user;

    public String getCreateOrderNo() {
        return createOrderNo;
    }

    public void setCreateOrderNo(String createOrderNo) {
        this.createOrderNo = createOrderNo;
    }

    public String getCreateTradeNo() {
        return createTradeNo;
    }

    public void setCreateTradeNo(String createTradeNo) {
        this.createTradeNo = createTradeNo;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

}
