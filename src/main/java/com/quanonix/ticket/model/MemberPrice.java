/*
 * Message that carries one Section and a public cardCd field with no accessors.
 */
package com.quanonix.ticket.model;

public class MemberPrice extends Message {

	private Section section;

	public String cardCd;

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}
}
