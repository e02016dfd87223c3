package com.quanonix.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 影片名，名字后面画一个 3D / IMAX 等标记
 */
public class MarkLineView extends TextView {
	private String mark;
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF markRect = new RectF();
	private final int basePaddingRight;

	public MarkLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		basePaddingRight = getPaddingRight();
	}

	public void setMark(String mark) {
		this.mark = mark;
		markPaint.setTextSize(getTextSize() * 0.7f);
		float gap = getTextSize() / 4;
		int markWidth = (mark == null || mark.length() == 0) ? 0 : (int) (markPaint.measureText(mark) + gap * 3);
		setPadding(getPaddingLeft(), getPaddingTop(), basePaddingRight + markWidth, getPaddingBottom());
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mark == null || mark.length() == 0 || getLayout() == null) {
			return;
		}
		float gap = getTextSize() / 4;
		Paint.FontMetrics textMetrics = getPaint().getFontMetrics();
		Paint.FontMetrics markMetrics = markPaint.getFontMetrics();
		float centerY = getBaseline() + (textMetrics.ascent + textMetrics.descent) / 2;
		float halfHeight = (markMetrics.descent - markMetrics.ascent) / 2;
		float left = getCompoundPaddingLeft() + getLayout().getLineRight(0) + gap;
		markRect.set(left, centerY - halfHeight, left + markPaint.measureText(mark) + gap * 2, centerY + halfHeight);
		markPaint.setColor(getCurrentTextColor());
		markPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(markRect, gap, gap, markPaint);
		markPaint.setStyle(Paint.Style.FILL);
		canvas.drawText(mark, left + gap, centerY - (markMetrics.ascent + markMetrics.descent) / 2, markPaint);
	}
}
