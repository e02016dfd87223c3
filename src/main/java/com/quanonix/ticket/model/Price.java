/*
 * Pairs a lowest-price string with a list of Section objects. The list starts empty rather than
 * null, unless a caller sets null.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Price implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lowest;

	private List<Section> listSection = new ArrayList<Section>();

	public final String getLowest() {
		return lowest;
	}

	public final void setLowest(String lowest) {
		this.lowest = lowest;
	}

	/**
	 * Returns the live list, so callers who add sections change this Price directly.
	 */
	public final List<Section> getListSection() {
		return listSection;
	}

	public final void setListSection(List<Section> listSection) {
		this.listSection = listSection;
	}

}
