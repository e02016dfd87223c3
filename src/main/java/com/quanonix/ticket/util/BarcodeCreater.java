/*
 * Renders text as an Android bitmap with ZXing: Create2DCode requests a 300 by 300 QR code and
 * creatBarcode a 600 by 150 CODE_128 strip, both through encode. encode maps the bit matrix to
 * black and white pixels and returns null if ZXing rejects the content.
 */
package com.quanonix.ticket.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public final class BarcodeCreater {

	private BarcodeCreater() {
	}

	/**
	 * 生成二维码
	 */
	public static Bitmap Create2DCode(String str) {
		return encode(str, BarcodeFormat.QR_CODE, 300, 300);
	}

	/**
	 * 生成条形码
	 */
	public static Bitmap creatBarcode(String contents) {
		return encode(contents, BarcodeFormat.CODE_128, 600, 150);
	}

	private static Bitmap encode(String contents, BarcodeFormat format, int width, int height) {
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
			// Dimensions come from the matrix, not from the requested size, so the bitmap matches
			// what ZXing produced.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major layout matching setPixels with stride w: with w = 600, the module
					// at x = 5, y = 2 lands at index 1205.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
