/*
 * Callback with two hooks: toggling a group by position, and a plain refresh.
 */
package com.quanonix.ticket.common;

public interface CommonRefreshInterface {

	void expand_collect_group(Boolean isExpand, int groupPosition);

	void refresh();
}
