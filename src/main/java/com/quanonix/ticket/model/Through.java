/*
 * Describes a joint screening: a flag string, which starts null, and two Film slots that start as
 * new empty Film objects, so getFilmOne and getFilmTwo return non-null values until a setter
 * stores null.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

/**
 * 关联电影
 *
 */
public class Through implements Serializable {
	private static final long serialVersionUID = 1066412058166962215L;
	/**
	 * 联合上映场次标示，如果联合上映场次为0，代表单场次；如果为3代表3场联合、如果为DD代表DD场联合
	 */
	private String flag;
	/**
	 * 联合上映场次第一部影片
	 */

	Film filmOne = new Film();
	/**
	 * 联合上映场次第二部影片
	 */
	Film filmTwo = new Film();

	public final String getFlag() {
		return flag;
	}

	public final void setFlag(String flag) {
		this.flag = flag;
	}

	public final Film getFilmOne() {
		return filmOne;
	}

	public final void setFilmOne(Film filmOne) {
		this.filmOne = filmOne;
	}

	public final Film getFilmTwo() {
		return filmTwo;
	}

	public final void setFilmTwo(Film filmTwo) {
		this.filmTwo = filmTwo;
	}

}
