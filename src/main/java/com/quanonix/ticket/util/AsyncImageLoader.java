/*
 * Picks an image URL for a requested ImageType from a list of PictureLinks, falling back to the
 * first link and then to types of similar width-to-height ratio. It then loads the image from a
 * shared memory cache, from the SD card through FileUtil, or from the network through an
 * AsyncTaskEx subclass. When a position is given, an image is applied only if the view's Integer
 * tag still equals it, so reused list rows do not show another row's picture. The text-view path
 * returns a drawable only when it is already local, and otherwise signals a Handler once the
 * download is cached.
 */
package com.quanonix.ticket.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.model.PictureLink;

import java.lang.ref.SoftReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步加载图片的工具类，依次从内存缓存、sdcard和网络获取图片
 */
public final class AsyncImageLoader {

    private static final Logger LOGGER = LoggerFactory
            .getLogger("AsyncImageLoader");

    /**
     * Sent as the message's what once a text-view download finishes; the message carries no image,
     * so the receiver has to read it back, for example by calling loadImageToTextViewByURL again,
     * which then finds it locally.
     */
    public static final int LOAD_TEXTURL_TO_TEXTVIEW = 1055;

    /**
     * Plain HashMap with no locking, keyed by the escaped URL; clearCache empties only this map
     * and leaves the SD card copies.
     */
    public static final Map<String, SoftReference<BitmapDrawable>> IMAGE_CACHE = new HashMap<String, SoftReference<BitmapDrawable>>();

    public static final void loadImageByLinks(Activity activity,
            List<PictureLink> imgLinks, ImageView iv, ImageType imageType,
            int resouseId) {
        loadImageByLinks(-1, activity, imgLinks, iv, imageType, resouseId);
    }

    public static final void clearCache() {
        IMAGE_CACHE.clear();
    }

    public static final void loadImageByLinks(int position, Activity activity,
            List<PictureLink> imgLinks, ImageView iv, ImageType imageType,
            int resouseId) {

        iv.setImageResource(resouseId);

        String imageUrl = getImageUrl(imgLinks, imageType);

        if (imageUrl != null && !"".equals(imageUrl)) {
            try {
                // Only spaces are escaped, so "a b.jpg" becomes "a%20b.jpg"; any other illegal
                // character makes the URI constructor throw, the error is printed and the
                // placeholder remains.
                URI uri = new URI(imageUrl.replace(" ", "%20"));// 空格转义为%20
                loadImageByURL(position, activity, uri.toString(), iv,
                        imageType, resouseId);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            iv.setImageResource(resouseId);
            LOGGER.debug("Could not find film image URL.");
        }

    }

    private static final void loadImageByURL(int position, Activity activity,
            String imageUrl, ImageView imageView, ImageType imageType,
            int resouseId) {

        // The soft reference may have been cleared, so an existing key is not enough; a cleared
        // entry falls through to the SD card lookup.
        if (IMAGE_CACHE.containsKey(imageUrl)
                && IMAGE_CACHE.get(imageUrl).get() != null) {// 先从内存缓存中获取图片
            LOGGER.debug("Cache found image, imageURL[{}]", imageUrl);
            Drawable drawable = IMAGE_CACHE.get(imageUrl).get();
            if (checkcanSetImage(position, imageView)) {
                imageView.setImageDrawable(drawable);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView.setImageResource(resouseId);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

        } else {
            Bitmap bitmap = FileUtil.getImageFromSDCard(imageUrl);// 从sdcard中查找图片
            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                LOGGER.debug("sdcard found image, imageURL[{}]", imageUrl);
                if (checkcanSetImage(position, imageView)) {
                    imageView.setImageDrawable(bd);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    imageView.setImageResource(resouseId);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // Cached even when the view failed the position check, so the next request for
                // this URL is served from memory.
                IMAGE_CACHE.put(imageUrl, new SoftReference<BitmapDrawable>(bd));
            } else {
                LOGGER.debug("get image from net, imageURL[{}]", imageUrl);
                // The view is handed to the task, which applies the result only if the position
                // check still passes when the download completes.
                AsyncImageLoaderImpl imageLoader = new AsyncImageLoaderImpl(
                        position, activity, imageUrl, imageView);
                imageLoader.execute();
            }
        }
    }

    // position为-1时总是可以设置，否则要求ImageView的tag与position一致
    private static boolean checkcanSetImage(int position, ImageView iv) {
        // A non-Integer tag throws ClassCastException, which is swallowed, so the result is false;
        // with position 3, a tag of 3 gives true and a tag of 5 or null gives false.
        boolean b = false;
        if (position == -1) {
            b = true;
        } else {
            try {
                Integer p = (Integer) iv.getTag();
                if (p != null && p.intValue() == position) {
                    b = true;
                }
            } catch (Exception e) {
            }
        }

        return b;
    }

    /**
     * Returns the drawable at once when it is in memory or on the SD card; otherwise it returns
     * null, starts a download and later sends LOAD_TEXTURL_TO_TEXTVIEW to the handler, so callers
     * must accept a null result.
     */
    public static Drawable loadImageToTextViewByURL(Activity activity,
            String imageUrl, Handler handler) {

        Drawable drawable = null;

        if (IMAGE_CACHE.containsKey(imageUrl)
                && IMAGE_CACHE.get(imageUrl).get() != null) {// 先从内存缓存中获取图片
            LOGGER.debug("Cache found image, imageURL[{}]", imageUrl);
            drawable = IMAGE_CACHE.get(imageUrl).get();
        } else {
            Bitmap bitmap = FileUtil.getImageFromSDCard(imageUrl);// 从sdcard中查找图片
            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                LOGGER.debug("sdcard found image, imageURL[{}]", imageUrl);
                IMAGE_CACHE.put(imageUrl, new SoftReference<BitmapDrawable>(bd));
                drawable = bd;
            } else {
                LOGGER.debug("get image from net, imageURL[{}]", imageUrl);
                // This constructor leaves imageView null, so doInBackground passes a size of 0,
                // the same as an ImageView that has not been laid out yet.
                AsyncImageLoaderImpl imageLoader = new AsyncImageLoaderImpl(-1,
                        activity, imageUrl, handler);
                imageLoader.execute();
            }
        }

        return drawable;
    }

    /**
     * 返回指定类型的图片url，没有找到时返回第一个图片的url
     */
    public static String getImageUrlByType(final List<PictureLink> links, final ImageType imageType) {
        // Compares each link's type with imageType.toString() and takes the first match; with no
        // match it returns the first link's URL whatever its type, and an empty list yields null.
        // Example: with links typed A and B, asking for B gives the second URL and asking for C
        // gives the first.
        String imageUrl = null;
        boolean isHit = false;
        for (int i = 0; i < links.size(); i++) {
            if (imageType.toString().equals(links.get(i).getType())) {
                imageUrl = links.get(i).getUrl();
                isHit = true;
                break;
            }
        }
        if (!isHit && links.size() > 0) {
            imageUrl = links.get(0).getUrl();
        }
        return imageUrl;
    }

    /**
     * 返回指定类型的图片url
     */
    public static String getImageUrl(final List<PictureLink> links, final ImageType imageType) {
        // 先获取指定类型的图片url，如果没有找到指定类型的图片，则根据相似度逐一在links中获取
        String imageUrl = getImageUrlByType(links, imageType);
        // Because getImageUrlByType already falls back to the first link, the similar-type search
        // runs only when the list is empty or the picked URL is null or empty; with an empty list
        // every attempt also returns null.
        if (imageUrl == null || "".equals(imageUrl)) {
            List<ImageType> imageTypes = getApproximate(imageType);
            for (ImageType type : imageTypes) {
                imageUrl = getImageUrlByType(links, type);
                if (imageUrl != null && !"".equals(imageUrl)) {
                    break;
                }
            }
        }
        return imageUrl;
    }

    /**
     * 计算图片类型宽高的倍数
     * @param type 图片类型
     * @return          图片类型宽高的倍数
     */
    public static final float getRate(ImageType type) {
        if (type == null) {
            throw new NullPointerException("ImageType can not be null!");
        }
        // The ratio comes from the last underscore-separated part of the type name, split on x: a
        // name ending in _320x480 gives 320/480, about 0.667. Without exactly two parts it returns
        // 100, and non-numeric parts throw NumberFormatException.
        String[] result1 = (type.toString().split("_"));
        String[] result2 = result1[result1.length - 1].split("x");
        if (result2.length != 2) {
            return 100;
        } else {
            return Float.parseFloat(result2[0]) / Float.parseFloat(result2[1]);
        }
    }

    /**
     * 找出与指定类型相似的图片类型
     * @param imageType 图片类型
     * @return                         与指定类型相似的图片类型列表
     */
    public static final List<ImageType> getApproximate(ImageType imageType) {
        if (imageType == null) {
            throw new NullPointerException("ImageType can not be null!");
        }
        List<ImageType> similarity = new ArrayList<ImageType>();
        for (ImageType type : ImageType.values()) {
            // 两种图片类型宽高倍数之差
            float rate = Math.abs(getRate(imageType) - getRate(type));
            // Types whose ratios differ by less than 0.5 count as similar and are listed in
            // ImageType.values() order. Example: 0.667 against 0.6 (480x800) differs by 0.067 and
            // is kept, while against 2.0 (640x320) it differs by 1.333 and is dropped.
            if (rate >= 0 && rate < 0.5) {
                similarity.add(type);
            }
        }
        return similarity;
    }

    // 异步加载图片的实现类，利用默认的线程池
    private static final class AsyncImageLoaderImpl extends
            AsyncTaskEx<Void, Void, BitmapDrawable> {
        private String imageURL; // 加载图片的url
        private ImageView imageView; // 需要设置图片的imageview

        private Handler handler;

        private final int position;

        private AsyncImageLoaderImpl(int position, final Activity context,
                final String imageUrl, ImageView imageView) {
            // Passing true skips registration of the default exception handlers, and this class
            // adds none, so a failed download ends without any message.
            super(context, true);// 后台加载，不设置异常处理器
            this.position = position;
            this.imageURL = imageUrl; // 保存加载图片的url
            this.imageView = imageView; // 保存需要设置图片的imageview
        }

        private AsyncImageLoaderImpl(int position, final Activity context,
                final String imageUrl, Handler handler) {
            super(context, true);// 后台加载，不设置异常处理器
            this.imageURL = imageUrl; // 保存加载图片的url
            this.handler = handler; // 保存加载完成后通知的handler
            this.position = position;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... params) throws Exception {
            int width = imageView != null ? imageView.getWidth() : 0;
            int height = imageView != null ? imageView.getHeight() : 0;
            return HttpUtil.loadDrawableFromUrlNew(width, height, imageURL);
        }

        @Override
        protected void onPostExecute(BitmapDrawable result) {// 结果回调
            // A null result is neither shown nor cached and no message is sent; if doInBackground
            // threw, the task is cancelled and this method is not reached.
            if (result != null) {
                if (imageView != null) {
                    // 设置图片到ImageView中
                    if (checkcanSetImage(position, imageView)) {
                        imageView.setImageDrawable(result);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                } else if (handler != null) {
                    Message msg = new Message();
                    msg.what = LOAD_TEXTURL_TO_TEXTVIEW;
                    handler.sendMessage(msg);

                }

                // 保存图片到内存缓存和sdcard中
                IMAGE_CACHE.put(imageURL, new SoftReference<BitmapDrawable>(
                        result));
                // Saved under the same escaped URL used for lookups, even when the view failed the
                // position check.
                FileUtil.saveImageToSDCard(result, imageURL);
            }
        }

    }

}
