package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.ExceptionHandler;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.util.HttpUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an image into a view, trying the memory cache, then the sdcard, then the network, and
 * showing the default image until one succeeds.
 */
public class AsyncLoadImage {
	/**
	 * memory cache
	 */
	public final static Map<String, SoftReference<Drawable>> IMAGE_CACHE = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Both caches are static and shared by all instances, keyed by image url.
	 */
	public final static Map<String, SoftReference<AsyncImageLoaderImpl>> LOADER_CACHE = new HashMap<String, SoftReference<AsyncImageLoaderImpl>>();

	public static final String DEFAULT_IMAGE = "default";
	
	public static final int GET_IMAGE=991;

	private static final Logger LOGGER = LoggerFactory
			.getLogger("AysncLoadImage");

	private Activity _activity = null;

	private String _url = null;

	private Drawable _default = null;

	private View _view = null;
	
	private Handler handler=null;
	
	private int defaultImageInt=-1;
	
	/**
	 * Counts start() calls across all instances; it is only used for logging.
	 */
	private static int count=0;

	/**
	 * With this constructor a finished download is signalled through the handler with GET_IMAGE
	 * instead of being set on the view.
	 */
	public AsyncLoadImage(Activity activity, String url, int defaultImageInt,View view, Handler handler) {
		this._activity = activity;
		this._url = url;
		this.defaultImageInt=defaultImageInt;
		this._view = view;
		this.handler=handler;
	}
	
	public AsyncLoadImage(Activity activity, String url, Drawable defaultImage,View view) {
		this._activity = activity;
		this._url = url;
		this._default = defaultImage;
		this._view = view;
	}

	/**
	 * the asynchronous operation to load image interface
	 * 
	 */
	public void start() {
		count++;
		LOGGER.debug("response AsyncLoadImage: count {}",count);
		// check the context must be a value
		if (_activity == null) {
			LOGGER.warn("this context can't be a null");
		} else

		// check the url must be a value
		if (_url == null || "".equals(_url)) {
			LOGGER.warn("this image url can't be a null or empty string");
		} else

		// check the default image resource must be a value
		if (_default == null&&defaultImageInt==-1) {
			LOGGER.warn("please setting a default image resouce");
		} else

		// check the image view
		if (_view == null) {
			LOGGER.warn("imageView is null");
		} else {
			/**
			 * first,setting the default image,but it is useless when the image
			 * url have already existing image
			 */
			setImage(_view, _default,defaultImageInt);
			/**
			 * seccond, check the memory cache has this image exist, make sure
			 * to set image have the priority,but first must to match the soft
			 * references with image url
			 */
			if (IMAGE_CACHE.containsKey(_url)) {
				Drawable cached = IMAGE_CACHE.get(_url).get();
				// A soft reference may have been cleared by the garbage collector, so a null value
				// falls through to the sdcard.
				if (cached != null) {
					/**
					 * load the image from soft reference
					 */
					setImage(_view, cached,-1);

					LOGGER.debug("the image[{}] is found from CACHE! ", _url);
					return;
				}
			}
			/**
			 * triadic, check the image have already exit in the sdcard and try
			 * to caching it, make sure to set image have the priority
			 */
			Bitmap bitmap = FileUtil.getImageFromSDCard(this._url);
			if(bitmap!=null) {
				LOGGER.debug("the image[{}] is found from sdcard!", _url);
				// Images read from the sdcard are put back into the memory cache for later calls.
				Drawable image = new BitmapDrawable(bitmap);
				setImage(_view, image,-1);
				/**
				 * caching image
				 */

				IMAGE_CACHE.put(_url, new SoftReference<Drawable>(image));
			}
			/**
			 * stop the other thread to load, and create a new thread to load
			 * the image
			 */
			else if (!LOADER_CACHE.containsKey(_url)) {
				AsyncImageLoaderImpl loader=new AsyncImageLoaderImpl();
				loader.execute();
				LOADER_CACHE.put(_url, new SoftReference<AsyncImageLoaderImpl>(loader));
			}
		}
	}

	/**
	 * setting image to imageView or button
	 * 
	 * @param view
	 * @param image
	 */
	private void setImage(View view, Drawable image,int defaultImageInt) {
		if (image == null && defaultImageInt != -1) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(defaultImageInt);
			} else {
				view.setBackgroundResource(defaultImageInt);
			}
		} else if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(image);
		} else {
			view.setBackgroundDrawable(image);
		}
	}

	/**
	 * background task that downloads the image and caches it
	 * 
	 */
	private final class AsyncImageLoaderImpl extends AsyncTaskEx<Void, Void, Drawable> {
		private AsyncImageLoaderImpl() {
			super(_activity,true);
		}

		@Override
		protected Drawable doInBackground(Void... params) throws Exception {
			Drawable loadedImage = loadImageFromUrl(_url);
			return loadedImage;
		}

		/**
		 * loads the image scaled to the size of the target view
		 * 
		 * @param imageUrlString
		 */
		protected Drawable loadImageFromUrl(String imageUrlString)throws IOException {
			// The download is scaled to the target view's current width and height.
			return HttpUtil.loadDrawableFromUrlNew(_view.getWidth(),_view.getHeight(),imageUrlString);
		}
		
		@Override
		protected void onSetExceptionHandlers() {
			// Download exceptions are handled with no action, so the view keeps its default image.
			super.addExceptionHandler(new ExceptionHandler<Exception>() {
				@Override
				protected void handleInternal(Context ctx, Exception e) {
					
				}
			});
		}

		@Override
		protected void onCancelled(Exception exception) {
			LOADER_CACHE.remove(_url);
			super.onCancelled(exception);
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			LOADER_CACHE.remove(_url);
			if(result!=null){
				if(handler!=null){
					handler.sendEmptyMessage(GET_IMAGE);
				}else{
					setImage(_view, result,-1);
				}
				// Cached in memory and saved to the sdcard even when the handler is used, so the
				// receiver of GET_IMAGE can read it from IMAGE_CACHE.
				IMAGE_CACHE.put(_url, new SoftReference<Drawable>(result));
				FileUtil.saveImageToSDCard(result, _url);
			}
		}

	}

	/**
	 * loading drawable from the url such as
	 * "http://www.baidu.com/pic/default.png"
	 * 
	 * @param url
	 * @return
	 */
	public static final Drawable loadDrawableFromUrl(String url) {
		URL m;
		ByteArrayOutputStream out=null;
		try {
			m = new URL(url);
			InputStream i = (InputStream) m.getContent();
			// Reads through an 8 KB buffer in 1 KB chunks, holding the whole image in memory
			// before decoding.
			BufferedInputStream bis=new BufferedInputStream(i, 8 * 1024);
			int len=-1;
			out=new ByteArrayOutputStream();
			byte[] temp=new byte[1024];
			while((len=bis.read(temp))!=-1){
				out.write(temp, 0, len);
			}
			out.close();
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(out==null){
			return null;
		}
		byte[] data=out.toByteArray();
		Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
		BitmapDrawable d=new BitmapDrawable(bitmap);
		return d;

	}

}
