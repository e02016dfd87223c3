/*
 * Loads and shows the splash advertisement in a given view. start() launches a background request
 * for the ad data and at once calls show(). show() parses the cached XML from the file cache and
 * paints the saved image with a fade when the ad's result is "0" and its dates are valid. When the
 * request returns result "0", loadImage picks a URL for the 480x800 type or one of similar aspect
 * ratio and downloads it. The download is saved under the key qryStartPic and show() runs again to
 * display it.
 */
package com.quanonix.ticket.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.model.Advertisement;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.service.AdertisementService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AdvertisementManager  {

	/**
	 * Set only by readData from the cached XML, not from the network result; checkValid and
	 * getImage both read it.
	 */
	private Advertisement _advertisement;
	private Activity _context;
	private View _view;
	private Animation animation;
	
	public AdvertisementManager(Activity context,View v){
	    _context=context;
	    _view=v;
	    // Loaded once and reused on every call to show().
	    animation = AnimationUtils.loadAnimation(_context, R.anim.alpha_hide_half_second);
	}
	
	/**
	 * 启动广告的读取加载和显示
	 */
	public void start(){
		// show() runs before the download can finish, so the first display uses whatever was saved
		// earlier; a finished image download calls show() again.
		loadData();
		show();
	}
    /**
     * 广告的显示动画效果
     */
	public void show(){
		// Parse errors are printed and ignored; _advertisement then keeps its previous value (null
		// on the first call) and checkValid decides.
		try {
		// 如果缓存有值则使用缓存中的
			readData();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getImage may still return null when no image file is saved, and the view's background is
		// then set to null.
		if (checkValid()) {
			Drawable background=getImage();
			_view.setBackgroundDrawable(background);
			_view.startAnimation(animation);
		}
	}
	/**
	 * 保存广告数据，当前不做任何处理
	 */
	public void writeData(Advertisement result){
	}
	
	/**
	 * 读取本地缓存文件并解析数据
	 */
    public void readData() throws ParserConfigurationException, SAXException, IOException {
        String methodName = "qryStartPic";
        // The cache file is named by the decimal hashCode of "qryStartPic" inside
        // "/FINIXX/fileCache" under FileUtil.getSavePath; a missing or empty file leaves
        // _advertisement as it was.
        File cachePath = new File(FileUtil.getSavePath("/FINIXX/fileCache"), String.valueOf(methodName.hashCode()));
        if (!cachePath.exists() || cachePath.length() == 0)
            return;
        String dataXml = FileUtil.getFileString(cachePath);
        _advertisement = AdertisementService.parserQryStartPic(dataXml);
    }
	
	/**
	 * 加载广告数据
	 */
	public void loadData(){
		// Runs qryStartPic off the UI thread; a null result or any result other than "0" downloads
		// no image.
		new AsyncTaskEx<Void, Void, Advertisement>(_context,false) {
			
			protected Advertisement doInBackground(Void... params) throws Exception {
				return AdertisementService.qryStartPic();
			}
			
			protected void onPostExecute(Advertisement result){
				super.onPostExecute(result);
				if (result==null)
				    return;
				String resultValue = result.getResult();
				
				if ("0".equals(resultValue)) {
				    loadImage(result);
        		}
			}
		}.execute();
	}
	/**
	 * 根据广告信息加载广告图片
	 */
	public void loadImage(Advertisement advertisement){
		if(advertisement!=null && advertisement.getPictureLinks()!=null){
			// Asks for mobile_ST_480x800 first; getImageUrl falls back to types with a similar
			// width-to-height ratio.
			String imageUrl = getImageUrl(advertisement.getPictureLinks(), ImageType.mobile_ST_480x800);
				if(!AndroidUtil.isEmpty(imageUrl)){
					ImageLoader il = new ImageLoader(_context,imageUrl);
					il.execute();
			}
		}
	}
	/**
	 * 创建一个AsyncTaskEx来加载图片
	 *
	 */
	private final class ImageLoader extends AsyncTaskEx<Void, Void, Drawable> {
        private String imageURL;
        private Activity context; 
        private ImageLoader(Activity context,String imageUrl) {
            super(context,true);
            imageURL = imageUrl;
            this.context = context;
        }

		protected Drawable doInBackground(Void... params) throws Exception {
			// The target view's current width and height are passed as the requested image size.
			return HttpUtil.loadDrawableFromUrlNew(_view.getWidth(),_view.getHeight(), imageURL);
		}
	
		protected void onPostExecute(Drawable result) {
	            if (result != null) {
	                // Saved under the same key that getImage reads, so the following show() picks
	                // up this image.
	                FileUtil.saveImageToSDCard(result,"qryStartPic");
	                if(context != null)
	                	show();
        		}
		}
	}
	//取得图片，本地获取
	public Drawable getImage(){
		Drawable backgroundImage = null;
	    if (_advertisement != null) {
			String result = _advertisement.getResult();
			if ("0".equals(result)) {
				String imagePath = "qryStartPic";
				Bitmap bm = FileUtil.getImageFromSDCard(imagePath);
                if (bm!= null){
                    backgroundImage = new BitmapDrawable(bm);
                }
			}
		}
		return backgroundImage;
	}

	/**
	 * 判断当前的广告是否可以显示
	 */
	public boolean checkValid(){
		boolean bRet =false;
		if (_advertisement != null) {
			String result = _advertisement.getResult();
			if ("0".equals(result)) {
				bRet = AndroidUtil.checkDateValid(_advertisement.getBeginDate(), _advertisement.getEndDate());
			}
		}
		return bRet;
	}
	/**
	 * 通过母版类型返回图片地址
	 */
	public  String getImageUrlByType (List<PictureLink> pictureLinks, ImageType ImageType){
		String imageUrl = null;
		for(int index = 0;index<pictureLinks.size();index++ ){
			if(ImageType.toString().equals(pictureLinks.get(index).getType())){
				imageUrl =  pictureLinks.get(index).getUrl();
				break;
			}
		}
		return imageUrl;
	}
	
	/**
	 * 通过最终的母版类型，返回图片地址
	 */
	public  String getImageUrl( List<PictureLink> pictureUrlTypes, ImageType ImageType){
		String imageUrl = getImageUrlByType(pictureUrlTypes, ImageType);
		if(imageUrl == null||"".equals(imageUrl)){
			List<ImageType> approximages = getApproximate(ImageType);
			for(ImageType type:approximages){
				imageUrl = getImageUrlByType(pictureUrlTypes,type);
				if(imageUrl != null&&!"".equals(imageUrl)){
					break;
				}
			}
		}
		return imageUrl;
	}
	
	/*
	 * 取得母板比例
	 */
	public static final float getRate(ImageType imageType){
		if(imageType == null ){
			throw new NullPointerException("ImageType can not be null!");
		}
		float rate = 100;
		String types[] = imageType.toString().split("_");
		
		String widthAndHeight[] = types[types.length-1].split("x");
		
		if(widthAndHeight.length==2){
			 rate =  Float.parseFloat(widthAndHeight[0]) / Float.parseFloat(widthAndHeight[1]);
		}
		return rate;
	}
	/*
	 * 通过固定的母板类型，取得近似的母板类型
	 */
	public List<ImageType> getApproximate(ImageType imageType){
		if(imageType == null ){
			throw new NullPointerException("ImageType can not be null!");
		}
		float floatDiff;
		List<ImageType> lstType = new ArrayList<ImageType>();
		for(ImageType type: ImageType.values()){
			floatDiff = Math.abs(getRate(imageType)-getRate(type));
			if(floatDiff>=0 && floatDiff<0.5){
				lstType.add(type);
			}
		}
		return lstType;
	}
}
