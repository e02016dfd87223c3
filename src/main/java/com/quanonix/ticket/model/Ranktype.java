/*
 * One ranking group, with an id, a name, its FilmTop list and two boolean flags.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class Ranktype {

	private String id;
	private String name;
	private List<FilmTop> listFilmTops;
	/**
	 * open and loadOrFail default to false; this class does not implement Serializable.
	 */
	private boolean open;
	private boolean loadOrFail;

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

	public List<FilmTop> getListFilmTops() {
		return listFilmTops;
	}

	public void setListFilmTops(List<FilmTop> listFilmTops) {
		this.listFilmTops = listFilmTops;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isLoadOrFail() {
		return loadOrFail;
	}

	public void setLoadOrFail(boolean loadOrFail) {
		this.loadOrFail = loadOrFail;
	}
}
