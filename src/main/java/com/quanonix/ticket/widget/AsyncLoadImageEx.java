/*
 * Shows a remote image on a view, looking first in a shared in-memory bitmap cache, then on the SD
 * card through FileUtil, and only then downloading it on a background task. A caller builds one
 * instance per view and URL and calls start. The inner loader task reads that instance's URL,
 * view, default drawable and handler. The static LOADER_CACHE map keeps one loader per URL so that
 * only one download runs for each URL. A finished download fills the memory cache, is written to
 * the SD card and is announced to the handler with NOTIFLYDATA and the URL, while two static
 * helpers turn a URL into a Drawable.
 */
package com.quanonix.ticket.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.ExceptionHandler;
import com.quanonix.ticket.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 异步加载图片的类 class AsyncLoadImageEx
 *
 */
public class AsyncLoadImageEx {

    private static final Logger LOGGER = LoggerFactory.getLogger("AysncLoadImage");

    /**
     * A URL equal to this value makes start show the default drawable and skip all caches and
     * downloads.
     */
    public static final String DEFAULT_IMAGE = "default";

    private Activity _activity = null;

    private String _url = null;

    private Drawable _default = null;

    private View _view = null;

    private Handler _handler = null;

    /**
     * Value of Message.what sent to the handler after a download returns a drawable; msg.obj
     * carries the URL.
     */
    public final static int NOTIFLYDATA = 4001;

    /**
     * Shared by all instances and keyed by URL. The budget is a quarter of the VM's maximum heap
     * in bytes, and sizeOf also counts bytes. With a 64 MB heap the cache holds 16 MB, and a
     * 100x100 ARGB_8888 bitmap (400 row bytes times 100 rows) counts as 40,000 bytes.
     */
    public final static LruCache<String, Bitmap> IMAGE_CACHE_EX=new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 4)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // 重写此方法来衡量每张图片的大小，默认返回图片数量。
            return value.getRowBytes() * value.getHeight();
        };
    };

    /*
     * 通过Map和SoftReference实现此功能 把每一个加载的任务对象按URL加入缓存中
     */
    public static final Map<String, SoftReference<AsyncImageLoaderImpl>> LOADER_CACHE = new HashMap<String, SoftReference<AsyncImageLoaderImpl>>();

    /**
     * Static, so it counts start calls over all instances; it is only logged.
     */
    private static int count=0;// 调用start的次数


    /*
     * 构造函数
     *
     * @param Activity activity: 当前的activity
     *
     * @param String url: 需要加载的图片路径
     *
     * @param Drawable defaultDrawable :需要设置的图片资源
     *
     * @param View view : 设置图片的对象
     */
    public AsyncLoadImageEx(Activity activity, String url, Drawable defaultDrawable,
                          View view, Handler handler) {
        _activity = activity;

        _url = url;

        _default = defaultDrawable;

        _view = view;

        _handler = handler;
    }


    /*
     * 启动对图片的加载设置的方法
     */
    public void start() {
        // The count is raised before the checks, so calls that return early are counted too.
        count++;

        LOGGER.debug("response AsyncLoadImage: count {}", count);

        if (_activity == null) {
            LOGGER.warn("this context can't be a null");
            return;
        }

        if (_url == null || "".equals(_url)) {
            LOGGER.warn("this image url can't be a null or empty string");

            return;
        }

        if (_default == null) {
            LOGGER.warn("please setting a default image resouce");

            return;
        }

        if (_view == null) {
            LOGGER.warn("imageView is null");

            return;
        }

        // Checked after the null checks, so even this path needs a non-null default drawable.
        if (_url.equals(DEFAULT_IMAGE)) {
            setImage(_view, _default);

            return;
        }

        // A hit here needs no disk or network access and sets the bitmap before start returns.
        Bitmap bm = IMAGE_CACHE_EX.get(_url);;

        if ( bm != null) // 如果在cache中能找到，就从cache中获取;

        {
            setImage(_view, bm);

            LOGGER.debug("the image[{}] is found from CACHE! ", _url);
        } else // 从SDcard中去寻找，如果没有找到图片，就执行下载,

        {
            bm = FileUtil.getImageFromSDCard(_url);

            if (bm != null) {
                LOGGER.debug("the image[{}] is found from sdcard!", _url);

                setImage(_view, bm);
                // Copies the SD card image into the memory cache so the next start for this URL
                // skips the disk read.
                IMAGE_CACHE_EX.put(_url, bm);
            } else {
                // Only one download per URL starts. A second view asking for the same URL while it
                // loads gets no image from this call and depends on the handler message instead.
                // An entry is removed when its load fails, so that URL is tried again by a later
                // call.
                if (!LOADER_CACHE.containsKey(_url))
                // 从下载的缓冲中去找，如果能找到就不重新下载了，
                // 避免多个界面对同一个url重复下载
                {
                    AsyncImageLoaderImpl loader = new AsyncImageLoaderImpl();

                    // The loader's onPreExecute puts the default drawable on the view while the
                    // download runs.
                    loader.execute();

                    // containsKey checks only the key, so this entry holds back further downloads
                    // of the URL until onCancelled or a null result removes it.
                    LOADER_CACHE.put(_url, new SoftReference<AsyncImageLoaderImpl>(loader));
                }
            }
        }
    }

    /*
     * 设置图片的方法 无论ImageView还是一般的view装饰的控件都使用这个方法，
     */
    private void setImage(View view, Drawable value) {
        // An ImageView gets the drawable as its content; any other view gets it as its background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(value);
        } else {
            view.setBackgroundDrawable(value);
        }
    }

    /*
     * 通过bitmap来设置图片，只是将Drawable换成bitmap 其余的都一样
     */
    private void setImage(View view, Bitmap bm) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bm);
        } else {
            // Other views take a drawable background, so the bitmap is wrapped first.
            BitmapDrawable bd = new BitmapDrawable(bm);

            view.setBackgroundDrawable(bd);
        }
    }

    /*
     * 异步加载图片的过程类
     */
    private final class AsyncImageLoaderImpl extends AsyncTaskEx<Void, Void, Drawable> {

		/*
		 * 构造函数
		 */
        private AsyncImageLoaderImpl() {
            super(_activity, true);
        }

        /*
         * doInBackground方法中，就执行加载图片的任务
         * 参数Void没实际意义
         */
        @Override
        protected Drawable doInBackground(Void... params)
                throws Exception {
            // Runs in the background and uses the outer instance's _url, so each task loads the
            // URL of the start call that created it.
            Drawable loadedImage = loadImageFromUrl(_url);

            return loadedImage;
        }

        /*
         * 执行加载图片的过程，
         * 返回一个Drawable
         */
        protected Drawable loadImageFromUrl(String imageUrlString)
                throws IOException {
            // Uses the HttpClient helper, not the URL-stream helper further down.
            return loadDrawableFromUrlNew(imageUrlString);
        }
        /*
         * 设置发生错误异常的处理 没有数据连接或者服务器端没有数据返回时会出现异常
         * 异常被忽略，界面上保留预加载时设置的默认图片
         *
         */
        @Override
        protected void onSetExceptionHandlers() {
            super.addExceptionHandler(new ExceptionHandler<Exception>() {
                @Override
                protected void handleInternal(final Context ctx , Exception ex) {
                }

            });
        }

        @Override
        protected void onCancelled(Exception exception) {
            // Removing the URL lets a later start call try the download again.
            LOADER_CACHE.remove(_url);
            super.onCancelled(exception);
        }

         /*
           * 预加载执行动作，默认情况下，如果没有新的图片数据被下载完成，就设置图片为默认的图片
           * 当网络状况的原因或者是服务器端发生错误没有返回图片信息时，就加载默认的图片
           * 默认状态下，使用默认的图片
           * */
        @Override
        protected void onPreExecute() {
            setImage(_view, _default);
        }
        /*
         * doInbackground返回时，就会执行
         * 当加载到新的图片时
         *
         * 1、 发送一个消息给handler，通知其改变绑定的值
         * 2、 将下载完成的图片加入到SDcard中去缓存
         */

        @Override
        protected void onPostExecute(Drawable result) {
            // 在handler中,处理如果是监听数据变化的对象，就通知其监听对象数据发送异步变化
            if (result != null && _handler != null) {
                // Only the URL travels in the message; the image itself goes to IMAGE_CACHE_EX and
                // the SD card below.
                Message msg = new Message();

                msg.what = NOTIFLYDATA;
                // map收到消息后，就设置相应图片的url对应的消息对象；
                msg.obj = _url;

                _handler.sendMessage(msg);
            }

            if (result == null) {
                // A null result means nothing was decoded, so dropping the entry allows a retry.
                LOADER_CACHE.remove(_url);
            }

            if (result != null) {
                // The memory entry lets later start calls for this URL skip disk and network, and
                // the SD card copy is still found by start after the memory cache evicts the
                // bitmap.
                IMAGE_CACHE_EX.put(_url,((BitmapDrawable)result).getBitmap());
                FileUtil.saveImageToSDCard(result, _url);
            }
        }
    }

    /**
     * Fetches the URL with a new DefaultHttpClient on each call and decodes the whole response
     * body. The status code is logged but not checked, so the body of any response is decoded.
     */
    public final static Drawable loadDrawableFromUrlNew(String imageUrlString)
            throws ClientProtocolException, IOException {
        HttpGet httpRequest = new HttpGet(imageUrlString);

        HttpClient httpclient = new DefaultHttpClient();

        HttpResponse response = httpclient.execute(httpRequest);

        LOGGER.debug("fromDigtal AsyncImageLoaderImpl'code :{}" ,response.getStatusLine().getStatusCode());

        HttpEntity entity = response.getEntity();

        // Buffering reads the entity fully into memory before decoding begins.
        BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);

        return Drawable.createFromStream(bufferedHttpEntity.getContent(), "");
    }

    /*
     * 通过传入一个url返回一个Drawable类型的图像信息
     */
    public final static Drawable loadDrawableFromUrl(String url) {
        // Reads the URL's content into memory in 1 KB reads through an 8 KB buffer, then decodes
        // the bytes as a bitmap; errors are printed instead of thrown.
        ByteArrayOutputStream out = null;
        try {
            URL myFileUrl = new URL(url);
            InputStream inputStream = (InputStream) myFileUrl.getContent();
            BufferedInputStream bis = new BufferedInputStream(inputStream,1024 * 8);
            out = new ByteArrayOutputStream();
            byte[] tmp = new byte[1024];
            int r = 0;
            while ((r = bis.read(tmp)) != -1) {
                out.write(tmp, 0, r);
            }
            out.close();
            bis.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the URL is malformed or opening it fails, out stays null and null is returned.
        // A read error part way through decodes whatever bytes were received.
        if (out == null) {
            return null;
        }
        byte[] data = out.toByteArray();
        // decodeByteArray returns null for bytes it cannot decode, and that null bitmap is still
        // wrapped in a BitmapDrawable.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);

        return drawable;
    }
}
