/*
 * Declares two setters through which a view's empty view is set.
 */
package com.quanonix.ticket.widget;

import android.view.View;

public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);
	void setEmptyViewInternal(View emptyView);
}
