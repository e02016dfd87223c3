/*
 * Wraps a status flag and an inner Data object holding films and cinemas. Data.initCinemas builds
 * a map from each cinema's link id to that cinema and passes it to every film.
 */
package com.quanonix.ticket.model;

import com.quanonix.ticket.util.AndroidUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmsResponse implements Serializable
{
	private static final long	serialVersionUID	= 7097344183699930362L;

	private boolean status;
	
	public Data data;

	public boolean isStatus()
	{
		return status;
	}

	/**
	 * A non-static inner class, so each Data instance is tied to an enclosing FilmsResponse.
	 */
	public class Data implements Serializable
	{
		private static final long		serialVersionUID	= 8062168965469162982L;

		private String result;

		private List<FilmResponse> films;

		private List<CinemaEx> cinemas;
		public List<FilmResponse> getFilms()
		{
			return films;
		}

		public void setFilms(List<FilmResponse> films)
		{
			this.films = films;
		}

		public String getResult()
		{
			return result;
		}
		
		public List<CinemaEx> getCinemas()
		{
			return cinemas;
		}
		
		public void initCinemas()
		{
			if(!AndroidUtil.isEmpty(cinemas))
			{
				Map<String, CinemaEx> cinemasMap = new HashMap<String, CinemaEx>();
				for(CinemaEx cinema : cinemas)
				{
					// A later cinema with the same link id replaces the earlier one in the map.
					cinemasMap.put(cinema.getCinemaLinkId(), cinema);
				}
				
				// Films are only walked when cinemas is non-empty, and the films list must then be
				// non-null.
				for(FilmResponse film : films)
				{
					film.initCinemas(cinemasMap);
				}
			}
		}

	}
}
