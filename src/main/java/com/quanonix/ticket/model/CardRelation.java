/*
 * Serializable record linking a card to a cinema, keeping cinemaId, cinemaLinkId, cinemaName,
 * cardPass, cardFacadeCd, createTime, memberCardGradeId, memcardCenterType and memcardCenterName.
 * Every field is a String with a plain getter and setter, and none of them is checked.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class CardRelation implements Serializable {
    /**
     * 注意：下面的字段为json解析器的固定命名法则产生，不建议更改。
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every value is stored exactly as given, so null stays null and no format is enforced;
     * createTime, for one, is kept as text and never parsed here.
     */
    private String cinemaId;
    private String cardPass;
    private String cardFacadeCd;
    private String createTime;
    private String cinemaLinkId;
    private String cinemaName;
    private String memberCardGradeId;
    private String memcardCenterType;
    private String memcardCenterName;

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    /**
     * Returns the cardPass string exactly as it was set, with no masking or hashing applied in
     * this class.
     */
    public String getCardPass() {
        return cardPass;
    }

    public void setCardPass(String cardPass) {
        this.cardPass = cardPass;
    }

    public String getCardFacadeCd() {
        return cardFacadeCd;
    }

    public void setCardFacadeCd(String cardFacadeCd) {
        this.cardFacadeCd = cardFacadeCd;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCinemaLinkId() {
        return cinemaLinkId;
    }

    public void setCinemaLinkId(String cinemaLinkId) {
        this.cinemaLinkId = cinemaLinkId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getMemberCardGradeId() {
        return memberCardGradeId;
    }

    public void setMemberCardGradeId(String memberCardGradeId) {
        this.memberCardGradeId = memberCardGradeId;
    }

    public String getMemcardCenterType() {
        return memcardCenterType;
    }

    public void setMemcardCenterType(String memcardCenterType) {
        this.memcardCenterType = memcardCenterType;
    }

    public String getMemcardCenterName() {
        return memcardCenterName;
    }

    public void setMemcardCenterName(String memcardCenterName) {
        this.memcardCenterName = memcardCenterName;
    }
}
