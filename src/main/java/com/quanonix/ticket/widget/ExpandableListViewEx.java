/*
 * ExpandableListView that hands touches to a PullToRefreshBase.RefreshHeader placed as its first
 * header; the header runs the refresh listener through a Runnable, and the host calls
 * onRefreshComplete to reset it.
 */
package com.quanonix.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的 ExpandableListView；刷新头是列表的第一个 header
 */
public class ExpandableListViewEx extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private PullToRefreshBase.RefreshHeader header;

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullToRefreshBase.RefreshHeader(context, new Runnable() {
			@Override
			public void run() {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
		});
		addHeaderView(header.getView(), null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		header.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header.onTouch(ev, PullToRefreshBase.RefreshHeader.isAtTop(this))) {
			// When the header takes the event, the list receives a cancelled copy so it drops any
			// press or scroll it had begun; the copy is recycled because obtain took it from the
			// pool.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
