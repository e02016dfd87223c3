/*
 * Handles file chores: reading and writing whole files as UTF-8 text, caching bitmaps as PNG files
 * named from a key under external storage, deleting a tree, and copying a stream into a file.
 * getFileString, writeStringFile and saveImageToSDCard print an IOException and carry on, with
 * getFileString returning null, while readInputSteamToFile passes the exception to its caller.
 */
package com.quanonix.ticket.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	private static final String IMAGE_CACHE = "/FINIXX/imageCache";

	/**
	 * 外部存储上的目录（不存在时创建）
	 */
	public static String getSavePath(String dir) {
		File file = new File(Environment.getExternalStorageDirectory(), dir);
		// The mkdirs result is not checked; the path is returned whether or not the directory
		// already existed.
		file.mkdirs();
		return file.getAbsolutePath();
	}

	public static String getFileString(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeStringFile(File file, String content) {
		try {
			// Opening without append truncates any existing content first.
			OutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片以key（图片url或名字）的hashCode为文件名存在imageCache目录
	 */
	public static void saveImageToSDCard(Bitmap bitmap, String key) {
		if (bitmap == null) {
			return;
		}
		try {
			// The file name is the decimal hashCode of key: key "a" gives file "97", and a
			// negative hash gives a name starting with '-'.
			OutputStream out = new FileOutputStream(new File(getSavePath(IMAGE_CACHE), String.valueOf(key.hashCode())));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveImageToSDCard(BitmapDrawable drawable, String key) {
		saveImageToSDCard(drawable.getBitmap(), key);
	}

	public static void saveImageToSDCard(Drawable drawable, String key) {
		if (drawable instanceof BitmapDrawable) {
			// The cast selects the BitmapDrawable overload; without it, this call would resolve to
			// this same method and recurse. Other Drawable kinds are ignored.
			saveImageToSDCard((BitmapDrawable) drawable, key);
		}
	}

	public static Bitmap getImageFromSDCard(String key) {
		File file = new File(getSavePath(IMAGE_CACHE), String.valueOf(key.hashCode()));
		// Null both when no cache file exists and when decodeFile cannot decode the file.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static void deleteAllFile(String path) {
		File file = new File(path);
		// listFiles is null for a plain file or a missing path, which ends the recursion; children
		// are deleted first because a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAllFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	public static void readInputSteamToFile(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			out.close();
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
