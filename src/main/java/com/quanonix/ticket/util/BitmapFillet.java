/*
 * Rounds a bitmap's corners by first painting an opaque mask shape onto a transparent canvas of
 * the same size, then drawing the source with SRC_IN so that only pixels under the mask survive.
 */
package com.quanonix.ticket.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapFillet {

	public static final int TOP = 547120;

	/**
	 * 图片圆角：TOP只圆上边两角，其他类型四角都圆
	 */
	public static Bitmap fillet(int type, Bitmap bitmap, int roundPx) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);
		// For TOP, a rectangle from y = roundPx down fills in the two lower corners, leaving only
		// the upper ones rounded.
		if (type == TOP) {
			canvas.drawRect(0, roundPx, width, height, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
