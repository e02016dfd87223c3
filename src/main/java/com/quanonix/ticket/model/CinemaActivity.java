/*
 * Message subclass describing one cinema activity: an index, title, cover, content, creation time,
 * cinema link id, state, begin and end dates and picture links. Every value, dates and index
 * included, is a plain string or list with no parsing or checks, so callers interpret the formats
 * themselves.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class CinemaActivity extends Message {

	private static final long serialVersionUID = 1L;

	private String index;
	private String title;
	private String cover;
	private String content;
	private String createAt;
	private String cinemaLinkId;
	/**
	 * A free-form string; this class defines no set of allowed states and never checks the value.
	 */
	private String state;
	private String beginDate;
	private String endDate;
	private List<PictureLink> pictureLinks;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public String getCinemaLinkId() {
		return cinemaLinkId;
	}

	public void setCinemaLinkId(String cinemaLinkId) {
		this.cinemaLinkId = cinemaLinkId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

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
