/*
 * Holds a downloadable item's id, name, size and URL as strings in a Serializable object; only the
 * file size can change after construction.
 */
package com.quanonix.ticket.downloader;

import java.io.Serializable;

public class Book implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String fileSize;
	private String downloadurl;

	public Book(String id, String name, String fileSize, String downloadurl) {
		this.id = id;
		this.name = name;
		this.fileSize = fileSize;
		this.downloadurl = downloadurl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getDownloadurl() {
		return downloadurl;
	}
}
