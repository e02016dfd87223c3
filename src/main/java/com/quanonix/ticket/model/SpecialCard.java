/*
 * Plain mutable holder that ties a card type and prefix code to a cinema, identified by its code,
 * name and link id. It has no logic and no equality override, so instances compare by identity,
 * and it does not implement Serializable.
 */
package com.quanonix.ticket.model;

public class SpecialCard {
    private String cinemaCode;
    private String cardType;
    /**
     * Stored exactly as set, with no trimming or format check.
     */
    private String prefixCode;
    private String cinemaName;
    private String cinemaLinkId;

    public String getCinemaCode() {
        return cinemaCode;
    }

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPrefixCode() {
        return prefixCode;
    }

    public void setPrefixCode(String prefixCode) {
        this.prefixCode = prefixCode;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getCinemaLinkId() {
        return cinemaLinkId;
    }

    public void setCinemaLinkId(String cinemaLinkId) {
        this.cinemaLinkId = cinemaLinkId;
    }

}
