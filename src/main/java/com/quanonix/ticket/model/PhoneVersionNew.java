/*
 * Message subclass that describes one app release. It carries alias, download link, feature and
 * update text, release date, system, version code and name, and a forced-update flag, all as
 * strings.
 */
package com.quanonix.ticket.model;

public class PhoneVersionNew extends Message {

	private String alias;
	private String downloadUrl;
	private String feature;
	private String releaseDate;
	private String system;
	private String updateInfo;
	/**
	 * versionCode is a string, so comparing codes as text misorders them: "10" sorts before "9",
	 * unlike with integer comparison.
	 */
	private String versionCode;
	private String versionName;
	/**
	 * Also a string rather than a boolean; its values are whatever is set, and none are checked
	 * here.
	 */
	private String forcedUpdate;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getForcedUpdate() {
		return forcedUpdate;
	}

	public void setForcedUpdate(String forcedUpdate) {
		this.forcedUpdate = forcedUpdate;
	}
}
