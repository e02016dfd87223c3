/*
 * Extends Message with a list of Ranktype entries, which is null until setListRanktype is called.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class RankTypes extends Message {

	private List<Ranktype> listRanktype;

	public List<Ranktype> getListRanktype() {
		return listRanktype;
	}

	public void setListRanktype(List<Ranktype> listRanktype) {
		this.listRanktype = listRanktype;
	}
}
