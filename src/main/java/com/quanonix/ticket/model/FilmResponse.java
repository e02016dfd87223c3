/*
 * Describes one film with its text details, pictures and a list of per-cinema show times.
 * initCinemas passes a map of cinemas keyed by link id down to each TimesCinemaShow so the show
 * times can reach full cinema records, and does nothing when AndroidUtil.isEmpty reports the list
 * empty.
 */
package com.quanonix.ticket.model;

import com.quanonix.ticket.util.AndroidUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FilmResponse implements Serializable
{

	private static final long	serialVersionUID	= 2799711853625164242L;

	private String name;

	private String uid;
	
	/**
	 * Read through isComing and set through setComing, the usual bean naming for a boolean.
	 */
	private boolean isComing;

	private String language;
	
	private String dimensional;
	
	private String director;
	
	private String type;
	
	private String player;
	
	private List<PictureLink> pictureLinks;
	
	private List<TimesCinemaShow> Times;
	
	private String dateIn;
	
	public String getLanguage()
	{
		return language;
	}

	public String getDimensional() {
		return dimensional;
	}

	public void setDimensional(String dimensional) {
		this.dimensional = dimensional;
	}

	public void setLanguage(String string)
	{
		this.language = string;
	}

	/**
	 * The uid field is read and written under the name FilmUId.
	 */
	public String getFilmUId()
	{
		return uid;
	}

	public void setFilmUId(String filmUId)
	{
		this.uid = filmUId;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public boolean isComing() {
		return isComing;
	}

	public void setComing(boolean isComing) {
		this.isComing = isComing;
	}

	/**
	 * The name field is read and written under the name FilmUName.
	 */
	public String getFilmUName()
	{
		return name;
	}

	public void setFilmUName(String filmUName)
	{
		this.name = filmUName;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public List<PictureLink> getPictureLinks() {
		return pictureLinks;
	}

	public void setPictureLinks(List<PictureLink> pictureLinks) {
		this.pictureLinks = pictureLinks;
	}

	public List<TimesCinemaShow> getTimes() {
		return Times;
	}

	public void setTimes(List<TimesCinemaShow> times) {
		Times = times;
	}

	public String getDateIn() {
		return dateIn;
	}

	public void setDateIn(String dateIn) {
		this.dateIn = dateIn;
	}
	
	/**
	 * The same map is handed to every show-time entry; each entry must be non-null, since it is
	 * called directly.
	 */
	public void initCinemas(Map<String, CinemaEx> cinemasMap)
	{
		if(!AndroidUtil.isEmpty(Times))
		{
			for(TimesCinemaShow tempTime : Times)
			{
				tempTime.initCinemas(cinemasMap);
			}
		}
	}
}
