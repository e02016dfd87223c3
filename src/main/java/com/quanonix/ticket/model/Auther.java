/*
 * Serializable bean holding three strings, type, identifier and bind name, with plain getters and
 * setters and no validation; AutherObject carries a list of them.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Auther implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String identifier;
	private String bindName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getBindName() {
		return bindName;
	}

	public void setBindName(String bindName) {
		this.bindName = bindName;
	}
}
