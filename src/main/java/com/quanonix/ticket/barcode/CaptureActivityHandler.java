/*
 * Drives a scan loop between the camera, a background decode thread and SelectVoucherActivity. A
 * frame request makes CameraManager post the frame to decodeHandler, whose thread runs decode and
 * posts DECODE_SUCCEEDED or DECODE_FAILED back to this handler. A failure while in PREVIEW asks
 * for the next frame, while a success hands the result and a thumbnail to handleDecode and halts
 * the loop until restartPreviewAndDecode is called; quitSynchronously ends both the loop and the
 * thread.
 */
package com.quanonix.ticket.barcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quanonix.ticket.activity.SelectVoucherActivity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码循环：取一帧预览交给解码线程，解出结果交给 SelectVoucherActivity.handleDecode，否则再取一帧
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * PREVIEW means a frame is being fetched or decoded, SUCCESS that a result was delivered (also
	 * the starting state), DONE that the handler has quit.
	 */
	public enum State {
		PREVIEW, SUCCESS, DONE
	}

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final SelectVoucherActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(SelectVoucherActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback());
		reader.setHints(hints);
		// The decode thread keeps zxing work off this handler's thread; decodeHandler runs decode
		// on that thread's looper.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		// Starting in SUCCESS lets restartPreviewAndDecode pass its check and request the first
		// frame; CameraManager.init must already have run, or get returns null here.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	public void setState(State state) {
		this.state = state;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
		} else if (message.what == DECODE_FAILED && state == State.PREVIEW) {
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	/**
	 * Waits for the decode thread to end, then removes results it may already have posted so
	 * handleDecode is not called after quitting.
	 */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	/**
	 * Runs on the decode thread.
	 */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
		} finally {
			// Reset in finally so reader state from this frame does not carry into the next,
			// whether decoding succeeded or not.
			reader.reset();
		}
		// A ReaderException, meaning no code was found, leaves result null and sends a failure
		// back to this handler's thread.
		if (result == null) {
			sendEmptyMessage(DECODE_FAILED);
			return;
		}
		Message message = obtainMessage(DECODE_SUCCEEDED, result);
		Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		// Stored under barcode_bitmap, the key handleMessage reads the thumbnail from.
		message.getData().putParcelable("barcode_bitmap", barcode);
		message.sendToTarget();
	}
}
