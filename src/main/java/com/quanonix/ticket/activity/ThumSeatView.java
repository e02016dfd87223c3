/*
 * A view that draws one bitmap, set from outside, at its top-left corner without scaling; until a
 * bitmap is set it draws nothing.
 */
package com.quanonix.ticket.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ThumSeatView extends View {

	private Bitmap tbseatviewBmp = null;
	private Paint paintsv = null;
	String Tag="tsv";
	private Context mContext;

	public ThumSeatView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
		
	}
	
	/**
	 * Only stores the reference; the new bitmap appears the next time the view is drawn.
	 */
	public void setsvBitmap(Bitmap bitmap) {
		tbseatviewBmp = bitmap;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tbseatviewBmp != null) {
			canvas.drawBitmap(tbseatviewBmp, 0, 0, paintsv);
		}

	}
}
