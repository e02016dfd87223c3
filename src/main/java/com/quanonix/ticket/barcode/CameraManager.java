/*
 * Owns the one shared camera used for barcode scanning: a static instance made by init and read by
 * get opens the camera on a surface, picks a preview size, starts and stops preview and hands
 * single preview frames to a caller's Handler. The previewing flag and the pending frame handler
 * are kept even while the camera is closed, so startPreview and requestPreviewFrame may be called
 * before openDriver and take effect when it runs. buildLuminanceSource turns a delivered frame
 * into a luminance source for decoding, rotating it when the screen is portrait.
 */
package com.quanonix.ticket.barcode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开/关闭、预览，并按请求把一帧预览数据交给解码线程
 */
public final class CameraManager {

	/**
	 * Null until init is called; get returns null before then.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean portrait;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	/**
	 * Registered only as a one-shot callback, so each request yields at most one frame; clearing
	 * previewHandler makes any further frame wait for the next requestPreviewFrame.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera on the holder's surface, with the preview size nearest to frameSize (the
	 * scan frame on screen). A preview or frame asked for while the camera was closed starts now.
	 */
	public void openDriver(SurfaceHolder holder, Point frameSize) throws IOException {
		// Opening an already open camera returns at once, so the earlier surface and parameters
		// stay in force.
		if (camera != null) {
			return;
		}
		if (!holder.getSurface().isValid()) {
			throw new IOException("no surface");
		}
		camera = Camera.open();
		if (camera == null) {
			throw new IOException("no camera");
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Releases the camera before rethrowing so a failed open leaves camera null and a
			// later call can try again.
			camera.release();
			camera = null;
			throw e;
		}
		portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		camera.setDisplayOrientation(portrait ? 90 : 0);
		Camera.Parameters parameters = camera.getParameters();
		// Preview sizes are listed in the sensor's landscape orientation, so in portrait the
		// screen frame's sides are swapped before matching.
		int wantWidth = portrait ? frameSize.y : frameSize.x;
		int wantHeight = portrait ? frameSize.x : frameSize.y;
		if (wantWidth > 0 && wantHeight > 0) {
			Camera.Size best = null;
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				// Keeps the supported size whose pixel area is closest to the wanted area: for a
				// want of 800x600 (480000), 800x480 (off by 96000) beats 1280x720 (off by 441600).
				// A zero or negative frame side skips this and leaves the driver's default size.
				if (best == null || Math.abs(size.width * size.height - wantWidth * wantHeight) < Math.abs(best.width * best.height - wantWidth * wantHeight)) {
					best = size;
				}
			}
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
			}
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		// Read back from the camera rather than taken from best, so the width and height sent with
		// each frame are the size actually in use.
		previewSize = camera.getParameters().getPreviewSize();
		if (previewing) {
			camera.startPreview();
			if (previewHandler != null) {
				camera.setOneShotPreviewCallback(previewCallback);
			}
		}
	}

	/**
	 * previewing and any pending frame request survive closing, so a later openDriver restarts
	 * preview and resumes that request.
	 */
	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		previewing = true;
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void stopPreview() {
		previewing = false;
		// Dropping the handler and the one-shot callback keeps a frame already in flight from
		// reaching a decoder after preview stops.
		previewHandler = null;
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame width and height in
	 * arg1/arg2 and the data in obj.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		previewHandler = handler;
		previewMessage = what;
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * The frame's luminance, turned upright when the preview is shown rotated in portrait.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		if (!portrait) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Rotates the luminance plane a quarter turn clockwise: source pixel (x, y) goes
				// to row x, column height-1-y of a height-wide image, so for width 4 and height 2
				// pixel (0,0) lands at index 1 and (0,1) at index 0. Only the first width*height
				// bytes of data are read.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height are swapped for the rotated image, and the whole frame is used with no
		// crop.
		return new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
	}
}
