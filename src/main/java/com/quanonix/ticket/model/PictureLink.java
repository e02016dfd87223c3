/*
 * Serializable pair of a type string and a url string; Film keeps a list of these.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class PictureLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
