/*
 * A ListView meant to sit inside a ScrollView: it keeps vertical drags for itself until it reaches
 * an end, and it can show a clickable footer that asks a listener for more items. A click sets
 * loading, and further clicks are ignored until the host calls stopLoadMore.
 */
package com.quanonix.ticket.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 影片评论列表：放在页面的 ScrollView 里，底部“查看更多”加载更多
 */
public class CommentListViewEx extends ListView {

	public interface CommentListViewExListener {
		void onLoadMore();
	}

	/**
	 * The host must set this for the touch hand-off to work; while it is null, touches pass
	 * through unchanged.
	 */
	public ScrollView parentScrollView;

	private CommentListViewExListener listener;
	private TextView footer;
	private boolean loading = false;
	private float lastY;

	public CommentListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		// The count check keeps the footer from being added twice.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		} else if (!enable) {
			removeFooterView(footer);
		}
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setCommentListViewExListener(CommentListViewExListener listener) {
		this.listener = listener;
	}

	/**
	 * The list scrolls itself inside the page's ScrollView; once it can scroll no further in the
	 * finger's direction, the ScrollView takes the gesture over.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				// On touch down the list claims the gesture, so the ScrollView cannot intercept it
				// yet.
				parentScrollView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				// A downward drag at the top, or an upward drag at the bottom, gives the gesture
				// back to the ScrollView; the list does not reclaim it before the next touch down.
				if ((dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
					parentScrollView.requestDisallowInterceptTouchEvent(false);
				}
				// Updated on every move, so dy is the step since the previous event, not since
				// touch down.
				lastY = ev.getY();
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
