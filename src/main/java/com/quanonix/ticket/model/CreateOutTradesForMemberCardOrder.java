/*
 * Carries the fields of a member card order and, on request, copies them into one reused sibling
 * object. getCopyCat fills that sibling from the current fields, and getOrderNo gets an order
 * number from AndroidUtil instead of a stored field.
 */
package com.quanonix.ticket.model;

import com.quanonix.ticket.util.AndroidUtil;

public class CreateOutTradesForMemberCardOrder extends BaseCreateOrderObject 
{
	/**
	 * Fixed at construction and never changed here; a copy made by getCopyCat gets the same value
	 * from its own initializer, not from this field.
	 */
	private String biztype = "MemberCardActivateNew";
	
	private String mobilePhone;
	
	private String cinemaLinkId;
	
	private String cardPass;
	
	private String gradeId;
	
	private String usePolicyId;
	
	private String cardUserId;
	
	private String idCard;
	
	private Number balance;
	
	private String birthdate;
	
	private String cardFacadeCd;
	
	private String valid;
	
	/**
	 * Created on the first getCopyCat call and kept; later calls refill and return the same
	 * instance, so a caller holding an earlier copy sees it change.
	 */
	private CreateOutTradesForMemberCardOrder spcialCopyCat;
	
	@Override
	public String getOrderNo()
	{
		// No number is kept on the object; each call goes back to AndroidUtil.getRandomTimeKey.
		return AndroidUtil.getRandomTimeKey();
	}

	@Override
	public BaseCreateOrderObject getCopyCat()
	{
		if(null == spcialCopyCat)
		{
			spcialCopyCat = new CreateOutTradesForMemberCardOrder();
		}
		// Every call writes all eleven data fields again, overwriting whatever the copy held; the
		// copy's own spcialCopyCat stays null.
		spcialCopyCat.setMobilePhone(mobilePhone);
		spcialCopyCat.setCinemaLinkId(cinemaLinkId);
		spcialCopyCat.setCardPass(cardPass);
		spcialCopyCat.setGradeId(gradeId);
		spcialCopyCat.setUsePolicyId(usePolicyId);
		spcialCopyCat.setCardUserId(cardUserId);
		spcialCopyCat.setIdCard(idCard);
		// Copies the reference, so both objects share the same Number instance.
		spcialCopyCat.setBalance(balance);
		spcialCopyCat.setBirthdate(birthdate);
		spcialCopyCat.setCardFacadeCd(cardFacadeCd);
		spcialCopyCat.setValid(valid);
		
		return spcialCopyCat;
	}
	
	public String getMobilePhone()
	{
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.mobilePhone = mobilePhone;
	}

	public String getCinemaLinkId()
	{
		return cinemaLinkId;
	}

	public void setCinemaLinkId(String cinemaLinkId)
	{
		this.cinemaLinkId = cinemaLinkId;
	}

	public String getCardPass()
	{
		return cardPass;
	}

	public void setCardPass(String cardPass)
	{
		this.cardPass = cardPass;
	}

	public String getGradeId()
	{
		return gradeId;
	}

	public void setGradeId(String gradeId)
	{
		this.gradeId = gradeId;
	}

	public String getUsePolicyId()
	{
		return usePolicyId;
	}

	public void setUsePolicyId(String usePolicyId)
	{
		this.usePolicyId = usePolicyId;
	}

	public String getCardUserId()
	{
		return cardUserId;
	}

	public void setCardUserId(String cardUserId)
	{
		this.cardUserId = cardUserId;
	}

	public String getIdCard()
	{
		return idCard;
	}

	public void setIdCard(String idCard)
	{
		this.idCard = idCard;
	}

	public Number getBalance()
	{
		return balance;
	}

	public void setBalance(Number balance)
	{
		this.balance = balance;
	}

	public String getBirthdate()
	{
		return birthdate;
	}

	public void setBirthdate(String birthdate)
	{
		this.birthdate = birthdate;
	}

	public String getCardFacadeCd()
	{
		return cardFacadeCd;
	}

	public void setCardFacadeCd(String cardFacadeCd)
	{
		this.cardFacadeCd = cardFacadeCd;
	}

	public String getValid()
	{
		return valid;
	}

	public void setValid(String valid)
	{
		this.valid = valid;
	}

	
}
