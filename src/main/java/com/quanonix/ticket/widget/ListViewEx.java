/*
 * ListView with a pull-to-refresh header of the same kind as in ExpandableListViewEx, plus a
 * footer that loads more when clicked or when scrolling stops with the last row visible. loading
 * blocks repeat requests, and noMore blocks them until onLoadMoreComplete(false); the host must
 * call onLoadMoreComplete after each load.
 */
package com.quanonix.ticket.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表；刷新头是列表的第一个 header
 */
public class ListViewEx extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private OnRefreshListener onRefreshListener;
	private PullToRefreshBase.RefreshHeader header;
	private TextView footer;
	private boolean loading = false;
	private boolean noMore = false;

	public ListViewEx(Context context, AttributeSet attrs) {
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
		setHeaderDividersEnabled(false);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		// A host that later calls setOnScrollListener replaces this listener and stops automatic
		// loading.
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		header.reset();
	}

	/**
	 * allLoaded: every item has been received, so the footer no longer offers more.
	 */
	public void onLoadMoreComplete(boolean allLoaded) {
		loading = false;
		noMore = allLoaded;
		if (allLoaded) {
			footer.setText("已全部加载");
		} else {
			// Puts back a footer that removeFooterView took away; the count check avoids adding it
			// twice.
			if (getFooterViewsCount() == 0) {
				addFooterView(footer, null, false);
			}
			footer.setText("加载更多");
		}
	}

	public void removeFooterView() {
		loading = false;
		// noMore stays as it was; with the footer gone, loadMore does nothing until
		// onLoadMoreComplete(false) restores the footer.
		removeFooterView(footer);
	}

	private void loadMore() {
		// Each condition blocks one case: a request already running, everything loaded, no
		// listener, or the footer removed.
		if (!loading && !noMore && onRefreshListener != null && getFooterViewsCount() > 0) {
			loading = true;
			footer.setText("正在加载...");
			onRefreshListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer: with 20 rows it is 22, so last position 21
		// means the footer is on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header.onTouch(ev, PullToRefreshBase.RefreshHeader.isAtTop(this))) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
