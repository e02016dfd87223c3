/*
 * Plain holder for one comment: its id, author name, text and creation time, all kept as strings
 * that are never parsed or checked.
 */
package com.quanonix.ticket.model;

public class CommentContent {

	private String commentId;
	private String userName;
	private String content;
	/**
	 * Kept as a string, so whatever date format is set passes through unchanged, and sorting by it
	 * sorts the text.
	 */
	private String createTime;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
