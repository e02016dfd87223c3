package com.quanonix.ticket.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：刷新头在上，可刷新的视图在下
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoading();
	}

	private T refreshableView;
	private RefreshHeader header;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		header = new RefreshHeader(context, new Runnable() {
			@Override
			public void run() {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
		});
		addView(header.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		header.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return header.onTouch(ev, isReadyForPull());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		header.onTouch(ev, isReadyForPull());
		return true;
	}

	/**
	 * The pull-down header shared by the refreshable lists: its height follows the finger while the
	 * list is at its top, and letting go past the refresh height starts a refresh.
	 */
	static class RefreshHeader {
		private static final int DONE = 0;
		private static final int PULL = 1;
		private static final int RELEASE = 2;
		private static final int REFRESHING = 3;

		private final TextView view;
		private final int refreshHeight;
		private final int touchSlop;
		private final Runnable onRefresh;
		private int state = DONE;
		private float startY = -1;

		RefreshHeader(Context context, Runnable onRefresh) {
			this.onRefresh = onRefresh;
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.GRAY);
			view.setHeight(0);
			refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		static boolean isAtTop(AbsListView list) {
			return list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		}

		TextView getView() {
			return view;
		}

		/**
		 * Returns true while the event belongs to the pull, so the list must not scroll with it.
		 */
		boolean onTouch(MotionEvent ev, boolean atTop) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = atTop ? ev.getY() : -1;
				return false;
			case MotionEvent.ACTION_MOVE:
				if (state == REFRESHING) {
					return false;
				}
				if (startY < 0) {
					if (atTop) {
						startY = ev.getY();
					}
					return false;
				}
				float dy = ev.getY() - startY;
				if (state == DONE && (!atTop || dy < touchSlop)) {
					if (!atTop) {
						startY = -1;
					}
					return false;
				}
				int height = (int) (dy / 2);
				if (height <= 0) {
					reset();
					return false;
				}
				view.setHeight(height);
				if (height >= refreshHeight) {
					state = RELEASE;
					view.setText("松开即可刷新");
				} else {
					state = PULL;
					view.setText("下拉可以刷新");
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					state = REFRESHING;
					view.setHeight(refreshHeight);
					view.setText("正在刷新...");
					onRefresh.run();
					return true;
				}
				if (state == PULL) {
					reset();
					return true;
				}
				return false;
			}
			return false;
		}

		void reset() {
			state = DONE;
			view.setHeight(0);
		}
	}
}
