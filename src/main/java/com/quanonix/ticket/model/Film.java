/*
 * Film record built on Message, so it also carries result and message fields. Its scalar details,
 * such as duration and the in and out dates, are plain strings that are stored and returned
 * without parsing. Four lists hold related objects: picture links, and Imax, Dimensional and
 * ShowDate entries. Each of the last three carries only a name inherited from Dimensional.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class Film extends Message {

	/**
	 * Fixed version id for Java serialization of Film. Message declares its own id, and each
	 * class's value is checked separately.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String title;
	private String type;
	private String language;
	/**
	 * Duration is a string, so any arithmetic on it needs parsing first.
	 */
	private String duration;
	private String director;
	private String player;
	/**
	 * dateIn and dateOut are strings, so comparing them compares text. That matches date order
	 * only for fixed-width, year-first formats.
	 */
	private String dateIn;
	private String dateOut;
	private String distribuor;
	private String introduction;
	private String comment;
	/**
	 * This single string is separate from the dimensionalContained list below, and setting one
	 * does not update the other.
	 */
	private String dimensional;
	/**
	 * This string is likewise independent of the imaxContained list, and nothing here keeps the
	 * two in step.
	 */
	private String imax;
	private List<PictureLink> pictureLinks;
	/**
	 * Each Imax element carries only the name it inherits from Dimensional.
	 */
	private List<Imax> imaxContained;
	private List<Dimensional> dimensionalContained;
	/**
	 * ShowDate entries hold only a name string, with no date type behind them.
	 */
	private List<ShowDate> showDateContained;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public String getDateIn() {
		return dateIn;
	}

	public void setDateIn(String dateIn) {
		this.dateIn = dateIn;
	}

	public String getDateOut() {
		return dateOut;
	}

	public void setDateOut(String dateOut) {
		this.dateOut = dateOut;
	}

	public String getDistribuor() {
		return distribuor;
	}

	public void setDistribuor(String distribuor) {
		this.distribuor = distribuor;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDimensional() {
		return dimensional;
	}

	public void setDimensional(String dimensional) {
		this.dimensional = dimensional;
	}

	public String getImax() {
		return imax;
	}

	public void setImax(String imax) {
		this.imax = imax;
	}

	public List<PictureLink> getPictureLinks() {
		return pictureLinks;
	}

	public void setPictureLinks(List<PictureLink> pictureLinks) {
		this.pictureLinks = pictureLinks;
	}

	public List<Imax> getImaxContained() {
		return imaxContained;
	}

	public void setImaxContained(List<Imax> imaxContained) {
		this.imaxContained = imaxContained;
	}

	public List<Dimensional> getDimensionalContained() {
		return dimensionalContained;
	}

	public void setDimensionalContained(List<Dimensional> dimensionalContained) {
		this.dimensionalContained = dimensionalContained;
	}

	public List<ShowDate> getShowDateContained() {
		return showDateContained;
	}

	public void setShowDateContained(List<ShowDate> showDateContained) {
		this.showDateContained = showDateContained;
	}
}
