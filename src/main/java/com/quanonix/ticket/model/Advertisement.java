/*
 * Advertisement data extending Message: a validity window held as begin and end date strings, left
 * unparsed, and a list of PictureLink entries, all plain fields with getters and setters.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class Advertisement extends Message {

	private String beginDate;
	private String endDate;
	private List<PictureLink> pictureLinks;

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<PictureLink> getPictureLinks() {
		return pictureLinks;
	}

	public void setPictureLinks(List<PictureLink> pictureLinks) {
		this.pictureLinks = pictureLinks;
	}
}
