/*
 * Card detail model built on Message. Every card field is a string annotated with a Text display
 * name, while serialVersionUID carries Ignore instead. Only some fields have getters, and only
 * four have setters, so code outside the class reaches the rest only by reflection or
 * serialization.
 */
package com.quanonix.ticket.model;

import com.quanonix.ticket.util.Ignore;
import com.quanonix.ticket.util.Text;

/**
 * 会员卡信息：字段名即返回XML中card的子元素名，由MemberService按名字反射填值，Text为详情页显示名。
 */
public class MemberCardInfo extends Message {

	/**
	 * This constant carries Ignore, while every other field carries Text, so annotation-driven
	 * code can tell it apart from the card fields.
	 */
	@Ignore
	private static final long serialVersionUID = 1L;

	/**
	 * Renaming any field below changes the element name it is matched by, so keep the names as
	 * they stand, including spellings such as availyableTime.
	 */
	@Text(name = "卡面流水号")
	private String cardFacadeCd;
	@Text(name = "会员卡等级描述")
	private String gradeDesc;
	@Text(name = "卡类型")
	private String type;
	@Text(name = "卡状态")
	private String state;
	/**
	 * balance and the two marking fields below are strings, so sums or comparisons on them need
	 * parsing first.
	 */
	@Text(name = "可用余额")
	private String balance;
	@Text(name = "累积积分")
	private String cumulationMarking;
	@Text(name = "换领积分")
	private String tradeMarking;
	@Text(name = "充值次数")
	private String addmoneyTm;
	@Text(name = "开卡日期")
	private String registerDt;
	@Text(name = "失效日期")
	private String invalidationDate;
	@Text(name = "首次消费日期")
	private String firstDate;
	@Text(name = "最后消费日期")
	private String lastDate;
	@Text(name = "会员编号")
	private String userId;
	@Text(name = "持卡人姓名")
	private String cardName;
	@Text(name = "身份证号")
	private String idCard;
	@Text(name = "联系地址")
	private String address;
	@Text(name = "手机号码")
	private String mobilePhone;
	@Text(name = "出生日期")
	private String birthdate;
	@Text(name = "电子邮箱")
	private String mailAddress;
	@Text(name = "联系电话")
	private String phone;
	@Text(name = "性别")
	private String sex;
	@Text(name = "可用标志")
	private String avaiFlg;
	@Text(name = "升级策略")
	private String upgradePolicyCd;
	@Text(name = "等级折扣")
	private String gradeDiscount;
	@Text(name = "剩余次数")
	private String balanceTime;
	@Text(name = "是否次数卡")
	private String isCountPayCard;
	@Text(name = "可用次数")
	private String availyableTime;
	@Text(name = "有效期")
	private String valid;
	@Text(name = "使用策略")
	private String usePolicyId;
	@Text(name = "消费次数")
	private String consumeTm;

	public String getCardFacadeCd() {
		return cardFacadeCd;
	}

	public void setCardFacadeCd(String cardFacadeCd) {
		this.cardFacadeCd = cardFacadeCd;
	}

	/**
	 * type has a setter but no getter, so its value is read back only through reflection.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getBalance() {
		return balance;
	}

	public String getUserId() {
		return userId;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getAddress() {
		return address;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public String getUpgradePolicyCd() {
		return upgradePolicyCd;
	}

	public String getGradeDiscount() {
		return gradeDiscount;
	}

	public String getBalanceTime() {
		return balanceTime;
	}

	public String getIsCountPayCard() {
		return isCountPayCard;
	}

	public String getAvailyableTime() {
		return availyableTime;
	}

	public String getValid() {
		return valid;
	}

	/**
	 * valid and usePolicyId are the only fields besides cardFacadeCd and type that have setters.
	 */
	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getUsePolicyId() {
		return usePolicyId;
	}

	public void setUsePolicyId(String usePolicyId) {
		this.usePolicyId = usePolicyId;
	}

	public String getConsumeTm() {
		return consumeTm;
	}
}
