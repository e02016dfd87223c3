package com.quanonix.ticket.model;

/**
 * Message subclass with registration details: phone user name, idcard, gender, email and birth,
 * all plain strings. None is checked on set, so formats such as the idcard digits or the birth
 * date need validating before they reach this object.
 */
public class UserRegistInfo extends Message {

	private String phoneUserName;
	private String idcard;
	private String gender;
	private String email;
	private String birth;

	public String getPhoneUserName() {
		return phoneUserName;
	}

	public void setPhoneUserName(String phoneUserName) {
		this.phoneUserName = phoneUserName;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}
}
