/*
 * Holds a feature string and a map of per-cinema tip strings; the map starts empty rather than
 * null.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberCardBindTip implements Serializable
{

	private static final long	serialVersionUID	= -6229550359130787197L;

	private String Feature;
	
	private Map<String, String> cinemaTips = new HashMap<String, String>();

	public String getFeature()
	{
		return Feature;
	}

	public void setFeature(String feature)
	{
		Feature = feature;
	}

	public Map<String, String> getCinemaTips()
	{
		return cinemaTips;
	}

	public void setCinemaTips(Map<String, String> cinemaTips)
	{
		// Replaces the map with the caller's own, which may be null.
		this.cinemaTips = cinemaTips;
	}

}
