/*
 * Downloads an image into memory and decodes it with a power-of-two sample size, so the result is
 * no smaller than the requested width and height but not needlessly larger.
 */
package com.quanonix.ticket.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtil {

	/**
	 * 下载图片，按宽高（为0时不缩小）采样解码
	 */
	public static Bitmap loadBitmapFromUrlNew(int width, int height, String url) throws IOException {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating any pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// Doubles while halving once more still covers both targets: a 1600x1200 image at target
		// 400x300 goes 1, 2, 4 and stops because 1600/8 = 200 < 400. A zero target keeps the size
		// at 1.
		while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static BitmapDrawable loadDrawableFromUrlNew(int width, int height, String url) throws IOException {
		Bitmap bitmap = loadBitmapFromUrlNew(width, height, url);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
