package com.quanonix.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比定高的图片：高 = 宽 / ratio
 */
public class SmartImageView extends ImageView {
	private float ratio = 0;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width / ratio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
