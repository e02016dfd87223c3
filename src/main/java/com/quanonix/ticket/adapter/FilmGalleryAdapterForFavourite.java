/*
 * Supplies a Gallery of favourite-film posters from a list of Film objects, one ImageView per
 * position. Each view is sized from the constructor's dp values and shows a placeholder until the
 * AsyncBitmapLoader is handed the film's 240x320 mobile picture URL. Built views are stored by
 * position and returned on later calls, so each position is built and loaded once.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.model.Film;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncBitmapLoader;
import com.quanonix.ticket.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmGalleryAdapterForFavourite extends BaseAdapter {
	/**
	 * Cache of built views by position, never emptied; it stands in for convertView recycling.
	 */
	private Map<Integer, ImageView> imageViews = new HashMap<Integer, ImageView>();
	private List<Film> listFilm;
	private Activity mActivity;
	/**
	 * Gallery item size in dp, turned into pixels with AndroidUtil.dpToPx for each new view.
	 */
	private int _wDp=0,_hDp=0;
	private AsyncBitmapLoader asyncBitmapLoader;
	
	public FilmGalleryAdapterForFavourite(Activity activity,
			List<Film> listFilm,int _wDp,int _hDp) {
		this.mActivity = activity;
		this.listFilm = listFilm;
		this._wDp=_wDp;
		this._hDp=_hDp;
		asyncBitmapLoader = new AsyncBitmapLoader();
		
	}

	public int getCount() {
		return this.listFilm.size();
	}

	public Object getItem(int position) {
		return this.listFilm.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A hit returns the stored view unchanged; nothing is rebound, even if the list has
		// changed.
		ImageView imageView = imageViews.get(position);
		if (imageView == null) {
			imageView = new ImageView(mActivity);	
			ViewGroup.LayoutParams lp = new Gallery.LayoutParams(AndroidUtil.dpToPx(_wDp, mActivity),AndroidUtil.dpToPx(_hDp, mActivity));
			imageView.setLayoutParams(lp);
			imageView.setImageResource(R.drawable.image_default1);
			List<PictureLink> links = listFilm.get(position).getPictureLinks();
			String url = AsyncImageLoader.getImageUrl(links, ImageType.mobile_FP_240x320);
			// No load starts for a null or empty URL; the default drawable stays.
			if(url!=null&&!url.equals("")){
				asyncBitmapLoader.loadBitmap(imageView, url);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Stored only after setup, so a cached view already has its size, scale type and any
			// pending load.
			imageViews.put(position, imageView);
		}
		return imageView;
	}
	
}
