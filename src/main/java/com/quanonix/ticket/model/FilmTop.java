/*
 * Holds one ranked film entry; most getters return an empty string in place of null, but getCover
 * and getCoverEx return the stored value as it is.
 */
package com.quanonix.ticket.model;

public class FilmTop {
	private String filmCode;
	private String title;
	private String rank;
	private String boxOffice;
	private String cover;
	private String coverEx;

	public void setFilmCode(String fc) {
		this.filmCode = fc;
	}

	public String getFilmCode() {
		// Never null: returns "" when no code has been set.
		return this.filmCode != null ? this.filmCode : "";
	}

	public void setTitle(String t) {
		this.title = t;
	}

	public String getTitle() {
		return this.title != null ? this.title : "";
	}

	public void setRank(String r) {
		this.rank = r;
	}

	public String getRank() {
		return this.rank != null ? this.rank : "";
	}

	public void setBoxOffice(String bo) {
		this.boxOffice = bo;
	}

	public String getBoxOffice() {
		return this.boxOffice != null ? this.boxOffice : "";
	}

	public void setCover(String c) {
		this.cover = c;
	}

	/**
	 * 获取封面接口
	 * @return
	 */
	public String getCover() {
		// Unlike the code, title, rank and box office getters, this can return null.
		return this.cover;
	}

	public String getCoverEx() {
		return coverEx;
	}

	public void setCoverEx(String coverEx) {
		this.coverEx = coverEx;
	}
}
