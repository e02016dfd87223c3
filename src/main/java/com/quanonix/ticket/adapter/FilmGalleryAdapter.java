/*
 * Supplies a Gallery with one poster ImageView per FilmResponse, sized from the dp width and
 * height given to the constructor and filled from the film's 240x320 mobile picture link through
 * an AsyncBitmapLoader owned by the adapter. getView builds a view the first time a position is
 * asked for and stores it in a map. Later calls for that position return the stored view, so a
 * poster load starts at most once per position.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncBitmapLoader;
import com.quanonix.ticket.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmGalleryAdapter extends BaseAdapter {
	/**
	 * Views keyed by list position; the map is never cleared, so a view built for a position is
	 * returned for the adapter's whole lifetime.
	 */
	private Map<Integer, ImageView> imageViews = new HashMap<Integer, ImageView>();
	private List<FilmResponse> listFilm;
	private Activity mActivity;
	/**
	 * Sizes in dp; they are converted to pixels in getView, once per new view.
	 */
	private int _wDp=0,_hDp=0;
	private AsyncBitmapLoader asyncBitmapLoader;
	public FilmGalleryAdapter(Activity activity,
			List<FilmResponse> listFilm,int _wDp,int _hDp) {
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
		// convertView is ignored; the position map decides reuse, so each position keeps its own
		// ImageView and bitmap.
		ImageView imageView = imageViews.get(position);
		if (imageView == null) {
			imageView = new ImageView(mActivity);	
			ViewGroup.LayoutParams lp = new Gallery.LayoutParams(AndroidUtil.dpToPx(_wDp, mActivity), AndroidUtil.dpToPx(_hDp,mActivity));
			imageView.setLayoutParams(lp);
			// The placeholder is set before any load starts, so a film whose links give no URL
			// still shows an image.
			imageView.setImageResource(R.drawable.image_default1);
			List<PictureLink> links = listFilm.get(position).getPictureLinks();
			String url = AsyncImageLoader.getImageUrl(links, ImageType.mobile_FP_240x320);
			// A null or empty URL skips the load and leaves the placeholder in place.
			if(url!=null&&!url.equals("")){
				asyncBitmapLoader.loadBitmap(imageView, url);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.put(position, imageView);
		}
		return imageView;
	}
	
}
