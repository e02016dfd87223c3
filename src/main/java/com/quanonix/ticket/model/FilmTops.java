/*
 * Result holder for a ranked film list; result and message read back as "" when unset, while the
 * list getter returns the stored list as is and may return null.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class FilmTops {
	private String result;
	private String message;
	private List<FilmTop> filmTopList;

	public void setResult(String r) {
		this.result = r;
	}

	public String getResult() {
		return this.result != null ? this.result : "";
	}

	public void setMessage(String m) {
		this.message = m;
	}

	public String getMessge() {
		return this.message != null ? this.message : "";
	}

	public void setFilmTops(List<FilmTop> list) {
		this.filmTopList = list;
	}

	public List<FilmTop> getFilmTops() {
		return this.filmTopList;
	}
}
