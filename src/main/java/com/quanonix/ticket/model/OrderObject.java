/*
 * Collects everything one ticket-and-goods order needs in a single serializable bean: show
 * identifiers, ticket, price and fee data, card details, seats, goods data, two Payments objects
 * and the numbers issued when the order is created. Callers fill it through setters and read it
 * back through getters. Multi-valued data such as ticket types, prices, fees and goods are each
 * held as one String, so building and splitting those values is left to callers. Most show and
 * card accessors are final, so subclasses cannot override them, while the phone, goods, payment
 * and created-number accessors can be overridden.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

/**
 * 订单对象
 */
public class OrderObject implements Serializable
{

	/**
	 * SerializableID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as text; no phone number format is enforced.
	 */
	private String phoneNo;

	private String phoneUserName;

	// 订单号
	private String orderNo;

	// 票数
	private Number ticketCount;

	// 影院公司ID
	private String cinemaId;

	// 影院联系ID
	private String cinemaLinkId;

	// 影厅ID
	private String hallId;

	// 影片ID
	private String filmId;

	/**
	 * This identifier is kept separately from showDate and showTime; all three are set
	 * independently and never cross-checked.
	 */
	private String showSeqNo;

	// 放映日期
	private String showDate;

	// 放映时间
	private String showTime;

	// 票类型
	private String ticketTypeList;

	// 价格
	private String priceList;

	// 服务费
	private String feeList;

	/**
	 * The card fields stay null for an order that does not use a card; nothing here requires them.
	 */
	private String cardFacadeCd;

	/**
	 * This is a non-transient field, so Java serialization writes it along with every other field
	 * of the order.
	 */
	private String cardPass;
	
	/**
	 * This count is a String while ticketCount is a Number. Nothing here checks the discounted
	 * count against the total count.
	 */
	private String disTicketCount;

	/**
	 * All chosen seats are held in one String; the layout of that String is whatever the caller
	 * builds.
	 */
	private String seats;

	private String sectionId;

	/**
	 * The ticket payment and the goods payment are kept as two separate Payments references.
	 * Either one may be null when that part of the order is absent.
	 */
	private Payments ticketPayment;
	
	private Payments posPayment;
	
	/**
	 * The goods id, count and price lists are three separate Strings. Nothing keeps their entry
	 * counts in step, so callers must build them in the same order.
	 */
	private String goodsIdList;
	
	private String goodsCountList;
	
	private String goodsPriceList;

	//校验码
	private String checkValue;

	//随机码
	private String randKey;

	//生成的票订单id
	private String createOrderNo;

	//生成的交易号
	private String createTradeNo;

	//序列号
	private String seqNo;

	/**
	 * This field is not final and has no declared initial value, so it is null until
	 * setVoucherNumList is called.
	 */
	private String voucherNumList;

	/**
	 * Takes the value under the parameter name numList and assigns it without trimming or
	 * checking.
	 */
	public void setVoucherNumList (String numList){
		voucherNumList = numList;
	}

	public String getVoucherNumList (){
		return voucherNumList;
	}

	public String getPhoneUserName() {
		return phoneUserName;
	}

	public void setPhoneUserName(String phoneUserName) {
		this.phoneUserName = phoneUserName;
	}

	/**
	 * Declared final, like most show and card accessors, so subclasses cannot change how the order
	 * number is read.
	 */
	public final String getOrderNo()
	{
		return orderNo;
	}

	public final void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	/**
	 * Returns the Number exactly as it was set, so the caller chooses intValue or longValue. The
	 * result is null if the count was never set.
	 */
	public final Number getTicketCount()
	{
		return ticketCount;
	}

	public final void setTicketCount(Number ticketCount)
	{
		this.ticketCount = ticketCount;
	}

	public final String getCinemaId()
	{
		return this.cinemaId;
	}

	public final void setCinemaId(String cinemaId)
	{
		this.cinemaId = cinemaId;
	}

	public final String getCinemaLinkId()
	{
		return cinemaLinkId;
	}

	public final void setCinemaLinkId(String cinemaLinkId)
	{
		this.cinemaLinkId = cinemaLinkId;
	}

	public final String getHallId()
	{
		return hallId;
	}

	public final void setHallId(String hallId)
	{
		this.hallId = hallId;
	}

	public final String getFilmId()
	{
		return filmId;
	}

	public final void setFilmId(String filmId)
	{
		this.filmId = filmId;
	}

	public final String getShowSeqNo()
	{
		return showSeqNo;
	}

	public final void setShowSeqNo(String showSeqNo)
	{
		this.showSeqNo = showSeqNo;
	}

	public final String getShowDate()
	{
		return showDate;
	}

	public final void setShowDate(String showDate)
	{
		this.showDate = showDate;
	}

	public final String getShowTime()
	{
		return showTime;
	}

	public final void setShowTime(String showTime)
	{
		this.showTime = showTime;
	}

	public final String getTicketTypeList()
	{
		return ticketTypeList;
	}

	public final void setTicketTypeList(String ticketTypeList)
	{
		this.ticketTypeList = ticketTypeList;
	}

	public final String getPriceList()
	{
		return priceList;
	}

	public final void setPriceList(String priceList)
	{
		this.priceList = priceList;
	}

	public final String getFeeList()
	{
		return feeList;
	}

	public final void setFeeList(String feeList)
	{
		this.feeList = feeList;
	}

	public final String getCardFacadeCd()
	{
		return cardFacadeCd;
	}

	public final void setCardFacadeCd(String cardFacadeCd)
	{
		this.cardFacadeCd = cardFacadeCd;
	}

	public final String getCardPass()
	{
		return this.cardPass;
	}

	public final void setCardPass(String cardPass)
	{
		this.cardPass = cardPass;
	}

	public final String getDisTicketCount()
	{
		return this.disTicketCount;
	}

	public final void setDisTicketCount(String disTicketCount)
	{
		this.disTicketCount = disTicketCount;
	}

	/**
	 * Returns the stored Payments reference itself, so any change made through it shows up in this
	 * order.
	 */
	public Payments getTicketPayment()
	{
		return ticketPayment;
	}

	public void setTicketPayment(Payments ticketPayment)
	{
		this.ticketPayment = ticketPayment;
	}

	public Payments getPosPayment()
	{
		return posPayment;
	}

	public void setPosPayment(Payments posPayment)
	{
		this.posPayment = posPayment;
	}

	public String getGoodsIdList()
	{
		return goodsIdList;
	}

	public void setGoodsIdList(String goodsIdList)
	{
		this.goodsIdList = goodsIdList;
	}

	public String getGoodsCountList()
	{
		return goodsCountList;
	}

	public void setGoodsCountList(String goodsCountList)
	{
		this.goodsCountList = goodsCountList;
	}

	public String getGoodsPriceList()
	{
		return goodsPriceList;
	}

	public void setGoodsPriceList(String goodsPriceList)
	{
		this.goodsPriceList = goodsPriceList;
	}

	public void setRandKey(String randKey){
		this.randKey = randKey;
	}

	public void setCheckValue(String checkValue){
		this.checkValue = checkValue;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getSeats() {
		return seats;
	}

	public void setSeats(String seats) {
		this.seats = seats;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	/**
	 * Returns the sequence number as stored; it is independent of showSeqNo.
	 */
	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	/**
	 * The created order number is held apart from orderNo, and each one is set by its own setter.
	 */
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
}
