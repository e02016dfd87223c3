/*
 * Message subclass holding a list of CinemaActivity entries together with total and current
 * counts, both kept as strings; activityList stays null until set.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class CinemaActivities extends Message {

	private String totalCount;
	private String currentCount;
	private List<CinemaActivity> activityList;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(String currentCount) {
		this.currentCount = currentCount;
	}

	public List<CinemaActivity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<CinemaActivity> activityList) {
		this.activityList = activityList;
	}
}
