/*
 * Holds one member card grade's settings together with the outcome of the query that produced
 * them, in a single serializable bean. Every field is a String, including amounts, ticket counts
 * and yes/no flags. No value is parsed, converted or checked here, and each field stays null until
 * its setter runs. Callers fill the bean through setters and read it back through getters that
 * return exactly the stored reference.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

/**
 * 会员卡等级实体
 * 
 */
public class MemberCardGrade implements Serializable
{
	
	/**
	 * A fixed serialVersionUID lets serialized instances be read back across builds as long as the
	 * fields stay compatible. Changing it makes previously serialized objects fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -1637389535708581950L;
	// 处理结果 是否查询到数据
	private String result;

	// 失败信息
	private String message;

	// 会员卡等级ID
	private String gradeId;

	// 会员卡等级描述
	private String gradeDesc;

	// 使用政策ID
	private String usePolicyId;

	// 使用政策内容
	private String usePolicyDesc;

	// 是否可用作VIP卡
	private String useVipFlag;
	
	// 是否可用作普通卡
	private String useNormalFlag;
	
	// 每天最大使用优惠票数
	private String maxDiscountTicketsPerDay;
	
	// 每场最大使用优惠票数
	private String maxDiscountTicketsPerShow;
	
	// 最小充值金额
	private String minInAmt;
	
	// 交易金额
	private String transactAmtMoney;
	
	// 交易有限期
	private String transactValidityPeriod;
	
	// 交易费用
	private String transactFee;
	
	// 是否允许延期
	private String extensionFlg;
	
	// 是否允许延期金额
	private String extensionAmt;
	
	// 会员卡种类
	private String gradeType;
	
	// 消费有效期
	private String consumeTm;
	
	// 首次充值最小金额
	private String firstMinInAmt;

	/**
	 * 取得处理结果 是否查询到数据
	 * @return
	 */
	public String getResult()
	{
		return result;
	}

	/**
	 * 设定处理结果 是否查询到数据
	 * @param result
	 */
	public void setResult(String result)
	{
		this.result = result;
	}

	/**
	 * 取得失败信息
	 * @return
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * 设定失败信息
	 * @param message
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * 取得会员卡等级ID
	 * @return
	 */
	public String getGradeId()
	{
		return gradeId;
	}

	/**
	 * 设定会员卡等级ID
	 * @param gradeId
	 */
	public void setGradeId(String gradeId)
	{
		this.gradeId = gradeId;
	}

	/**
	 * 取得会员卡等级描述
	 * @return
	 */
	public String getGradeDesc()
	{
		return gradeDesc;
	}

	/**
	 * 设定会员卡等级描述
	 * @param gradeDesc
	 */
	public void setGradeDesc(String gradeDesc)
	{
		this.gradeDesc = gradeDesc;
	}

	/**
	 * 取得会员卡等级政策ID
	 * @return
	 */
	public String getUsePolicyId()
	{
		return usePolicyId;
	}

	/**
	 * 设定会员卡等级政策ID
	 * @param usePolicyId
	 */
	public void setUsePolicyId(String usePolicyId)
	{
		this.usePolicyId = usePolicyId;
	}

	/**
	 * 取得会员卡等级政策内容
	 * @return
	 */
	public String getUsePolicyDesc()
	{
		return usePolicyDesc;
	}

	/**
	 * 设定会员卡等级政策内容
	 * @param usePolicyDesc
	 */
	public void setUsePolicyDesc(String usePolicyDesc)
	{
		this.usePolicyDesc = usePolicyDesc;
	}

	/**
	 * 取得是否可用作VIP卡
	 * @return
	 */
	public String getUseVipFlag()
	{
		return useVipFlag;
	}

	/**
	 * 设定是否可用作VIP卡
	 * @param useVipFlag
	 */
	public void setUseVipFlag(String useVipFlag)
	{
		this.useVipFlag = useVipFlag;
	}

	/**
	 * 取得是否可用作普通卡
	 * @return
	 */
	public String getUseNormalFlag()
	{
		return useNormalFlag;
	}

	/***
	 * 设定是否可用作普通卡
	 * @param useNormalFlag
	 */
	public void setUseNormalFlag(String useNormalFlag)
	{
		this.useNormalFlag = useNormalFlag;
	}

	/**
	 * 取得(每天最大优惠票数) 
	 * @return
	 */
	public String getMaxDiscountTicketsPerDay()
	{
		return maxDiscountTicketsPerDay;
	}

	/**
	 * 设定(每天最大优惠票数)
	 * @param maxDiscountTicketsPerDay
	 */
	public void setMaxDiscountTicketsPerDay(String maxDiscountTicketsPerDay)
	{
		this.maxDiscountTicketsPerDay = maxDiscountTicketsPerDay;
	}

	/**
	 * Returns the minimum top-up amount as stored text. A caller that compares it with an entered
	 * amount must parse it and handle null or non-numeric values itself.
	 */
	public String getMinInAmt() {
		return minInAmt;
	}

	public void setMinInAmt(String minInAmt) {
		this.minInAmt = minInAmt;
	}

	/**
	 * Returns the raw string. No currency unit, scale or number format is imposed or checked here.
	 */
	public String getTransactAmtMoney() {
		return transactAmtMoney;
	}

	public void setTransactAmtMoney(String transactAmtMoney) {
		this.transactAmtMoney = transactAmtMoney;
	}

	/**
	 * Returns the period exactly as supplied. Its unit and format are not interpreted anywhere in
	 * this class.
	 */
	public String getTransactValidityPeriod() {
		return transactValidityPeriod;
	}

	public void setTransactValidityPeriod(String transactValidityPeriod) {
		this.transactValidityPeriod = transactValidityPeriod;
	}

	/**
	 * Returns the fee as stored text, with no parsing. Any addition to an amount is left to the
	 * caller.
	 */
	public String getTransactFee() {
		return transactFee;
	}

	public void setTransactFee(String transactFee) {
		this.transactFee = transactFee;
	}

	/**
	 * The flag is a String, not a boolean. Callers must compare it against the exact value the
	 * source sends, and it is null when never set.
	 */
	public String getExtensionFlg() {
		return extensionFlg;
	}

	public void setExtensionFlg(String extensionFlg) {
		this.extensionFlg = extensionFlg;
	}

	/**
	 * Returns the raw amount string. Nothing here links it to extensionFlg or requires it to be
	 * present when that flag is set.
	 */
	public String getExtensionAmt() {
		return extensionAmt;
	}

	public void setExtensionAmt(String extensionAmt) {
		this.extensionAmt = extensionAmt;
	}

	/**
	 * These per-show accessors sit apart from the per-day pair but follow the same rule: the raw
	 * string is returned and nothing compares the per-show limit with the per-day one.
	 */
	public String getMaxDiscountTicketsPerShow()
	{
		return maxDiscountTicketsPerShow;
	}

	public void setMaxDiscountTicketsPerShow(String maxDiscountTicketsPerShow)
	{
		this.maxDiscountTicketsPerShow = maxDiscountTicketsPerShow;
	}

	/**
	 * Returns the grade type text unchanged. The set of possible values is not defined or checked
	 * in this class.
	 */
	public String getGradeType() {
		return gradeType;
	}

	public void setGradeType(String gradeType) {
		this.gradeType = gradeType;
	}

	/**
	 * Returns the consumption period text as stored. No date or duration parsing happens here.
	 */
	public String getConsumeTm() {
		return consumeTm;
	}

	public void setConsumeTm(String consumeTm) {
		this.consumeTm = consumeTm;
	}

	/**
	 * The first top-up minimum is kept separately from minInAmt. Nothing here relates the two
	 * amounts or checks which one is larger.
	 */
	public String getFirstMinInAmt() {
		return firstMinInAmt;
	}

	public void setFirstMinInAmt(String firstMinInAmt) {
		this.firstMinInAmt = firstMinInAmt;
	}
}
