/*
 * Serializable wrapper around a list of image strings; the list stays null until set.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class CinemaDetialImages implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> imageList;

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
}
