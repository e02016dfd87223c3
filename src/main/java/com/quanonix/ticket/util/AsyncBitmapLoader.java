/*
 * Sets a bitmap on an ImageView by trying, in turn, a shared in-memory map of soft references, the
 * SD card through FileUtil, and a download on a new thread. Memory and SD card hits are applied at
 * once on the calling thread, while a downloaded bitmap goes through a Handler that sets it on the
 * view and saves it to the SD card. Every read and write of the shared map is synchronized on the
 * map itself.
 */
package com.quanonix.ticket.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncBitmapLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("AsyncBitmapLoader");
    /**
     * Soft references let the garbage collector drop bitmaps under memory pressure; a cleared
     * reference reads as null and is treated as a miss.
     */
    public static final HashMap<String, SoftReference<Bitmap>> ImageCacheBitmap = new HashMap<String, SoftReference<Bitmap>>();

    public void loadBitmap(final ImageView imageView, final String imageURL) {
        SoftReference<Bitmap> reference;
        synchronized (ImageCacheBitmap) {
            reference = ImageCacheBitmap.get(imageURL);
        }
        Bitmap cacheBp = reference == null ? null : reference.get();
        if (cacheBp != null) {
            LOGGER.debug("Cache found image, imageURL[{}]", imageURL);
            imageView.setImageBitmap(cacheBp);
        } else {
            Bitmap sdBp = FileUtil.getImageFromSDCard(imageURL);
            if(sdBp != null) {
                LOGGER.debug("sdcard found image, imageURL[{}]", imageURL);
                synchronized (ImageCacheBitmap) {
                    ImageCacheBitmap.put(imageURL, new SoftReference<Bitmap>(sdBp));
                }
                imageView.setImageBitmap(sdBp);
            } else {

                // The no-argument Handler binds to the calling thread's Looper, so loadBitmap must
                // be called from a Looper thread such as the UI thread, where the view is then
                // updated.
                final Handler handler = new Handler() {
                    public void handleMessage(Message message) {
                        imageView.setImageBitmap((Bitmap) message.obj);
                        FileUtil.saveImageToSDCard((Bitmap) message.obj, imageURL);
                    }
                };
                LOGGER.debug("get image from net, imageURL[{}]", imageURL);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = HttpUtil.loadBitmapFromUrlNew(imageView.getWidth(), imageView.getHeight(), imageURL);

                            synchronized (ImageCacheBitmap) {
                                // Cached before the message is posted, so a later call for the
                                // same URL hits memory; if an exception is thrown, nothing is
                                // cached and the view is left unchanged.
                                ImageCacheBitmap.put(imageURL, new SoftReference<Bitmap>(bitmap));
                            }
                            Message message = handler.obtainMessage(0, bitmap);
                            handler.sendMessage(message);
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }
}
