/*
 * Serializable pair of a payment method and a POS type, both plain strings with no validation, no
 * equality override and no default values.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class VoucherType implements Serializable {

    private static final long serialVersionUID = -6551115122233762743L;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    private String paymentMethod;

    private String posType;

}
