/*
 * Describes one ticket or seat type on sale: name, price, favourable price and flag, market price
 * flag, max ticket count, a selected count, count-card permission, consume times and a list of
 * voucher codes. All amounts and flags are strings, so any arithmetic or comparison needs parsing
 * by the caller; only selectNum is numeric.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 座位信息
 */
public class Ticket implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 优惠标志
     */
    private String favorableFlg;
    /**
     * 座位售价
     */
    private String price;
    /**
     * 座位名称
     */
    private String name;
    /**
     * 选择数量
     */
    private Integer selectNum;

    public String getFavourablePrice() {
        return favourablePrice;
    }

    public void setFavourablePrice(String favourablePrice) {
        this.favourablePrice = favourablePrice;
    }

    /**
     * Declared between its own accessors rather than with the other fields. The spelling
     * favourable here differs from favorable in favorableFlg, so searches must cover both.
     */
    private String favourablePrice;
    /**
     * 最大可选票数
     */
    private String maxTkts;

    private String marketPriceFlg;

    private String isAllowPayCountCard;

    private String consumeTimes;

    private List<String> voucherNumberList; // 兑换券码列表

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getVoucherNumber; null is kept as it is.
     */
    public void setVoucherNumber(List<String> numList) {
        this.voucherNumberList = numList;
    }

    public List<String> getVoucherNumber() {
        return voucherNumberList;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getFavorableFlg() {
        return favorableFlg;
    }

    public final void setFavorableFlg(String favorableFlg) {
        this.favorableFlg = favorableFlg;
    }

    public final String getMaxTkts() {
        return maxTkts;
    }

    public final void setMaxTkts(String maxTkts) {
        this.maxTkts = maxTkts;
    }

    /**
     * selectNum is a boxed Integer that starts null, so unboxing it to int before any setter call
     * throws NullPointerException.
     */
    public final Integer getSelectNum() {
        return selectNum;
    }

    public final void setSelectNum(Integer selectNum) {
        this.selectNum = selectNum;
    }

    public String getMarketPriceFlg() {
        return marketPriceFlg;
    }

    public void setMarketPriceFlg(String marketPriceFlg) {
        this.marketPriceFlg = marketPriceFlg;
    }

    public String getIsAllowPayCountCard() {
        return isAllowPayCountCard;
    }

    public void setIsAllowPayCountCard(String isAllowPayCountCard) {
        this.isAllowPayCountCard = isAllowPayCountCard;
    }

    public String getConsumeTimes() {
        return consumeTimes;
    }

    public void setConsumeTimes(String consumeTimes) {
        this.consumeTimes = consumeTimes;
    }

}
