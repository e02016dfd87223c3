/*
 * Serializable record of a goods item. Its prices, stock, counts and flags are all strings, except
 * selectNum, which is a nullable Integer. Getters and setters only copy references, so no value is
 * checked or parsed here.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class Good implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	private String goodClassName;
	/**
	 * price, sellPrice and discountPrice are independent strings; nothing here relates them or
	 * picks which one applies.
	 */
	private String price;
	private String sellPrice;
	private String discountPrice;
	/**
	 * This is a string rather than a boolean, so whatever sets it decides how true and false are
	 * spelled.
	 */
	private String isDiscount;
	private String compound;
	private String stock;
	/**
	 * count and total are strings too, and nothing here keeps total consistent with count and a
	 * price.
	 */
	private String count;
	private String total;
	/**
	 * An Integer rather than an int, so it can be null; unboxing a null value into an int throws
	 * NullPointerException.
	 */
	private Integer selectNum;
	/**
	 * Picture links are plain strings here, unlike Film, which uses PictureLink objects that also
	 * carry a type.
	 */
	private List<String> pictureLinks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGoodClassName() {
		return goodClassName;
	}

	public void setGoodClassName(String goodClassName) {
		this.goodClassName = goodClassName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(String isDiscount) {
		this.isDiscount = isDiscount;
	}

	public String getCompound() {
		return compound;
	}

	public void setCompound(String compound) {
		this.compound = compound;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public Integer getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(Integer selectNum) {
		this.selectNum = selectNum;
	}

	public List<String> getPictureLinks() {
		return pictureLinks;
	}

	public void setPictureLinks(List<String> pictureLinks) {
		this.pictureLinks = pictureLinks;
	}
}
