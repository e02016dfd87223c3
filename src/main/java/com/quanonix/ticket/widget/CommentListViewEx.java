package com.quanonix.ticket.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 影片评论列表：放在页面的 ScrollView 里，全部展开，底部“查看更多”加载更多
 */
public class CommentListViewEx extends ListView {

	public interface CommentListViewExListener {
		void onLoadMore();
	}

	public ScrollView parentScrollView;

	private CommentListViewExListener listener;
	private TextView footer;
	private boolean loading = false;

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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
