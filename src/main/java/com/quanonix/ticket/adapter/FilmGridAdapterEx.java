/*
 * Fills a three-column grid of FilmResponse items with a poster and the film's display name. The
 * constructor derives a 3:4 cell size from the screen width. getView recycles rows through a
 * ViewHolder and, on every bind, starts the poster load and reapplies the image size and FIT_XY
 * scaling.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AsyncImageLoader;

import java.util.List;

public class FilmGridAdapterEx extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity activity;
	private int width;
	private int height;
	private List<FilmResponse> listFilm;

	public FilmGridAdapterEx(Activity argActivity, List<FilmResponse> listFilm) {
		super();
		activity = argActivity;
		this.mInflater = LayoutInflater.from(argActivity);
		this.listFilm = listFilm;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width minus 20 px, divided into three columns. Example: 720 px gives (720 - 20) /
		// 3 = 233.
		this.width = (dm.widthPixels - 20) / 3;
		// Height is four thirds of the width. Example: 233 * 4 / 3 = 932 / 3 = 310.
		this.height = this.width * 4 / 3;
	}

	@Override
	public int getCount() {
		return listFilm.size();
	}

	@Override
	public Object getItem(int position) {
		// Yields the position number rather than the FilmResponse.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		final int index = position;
		if (view == null) {
			view = mInflater.inflate(R.layout.film_grid_item, null);

			holder = new ViewHolder();
			view.setTag(holder);

			holder.name = (TextView) view.findViewById(R.id.film_grid_item_name);
			holder.image = (ImageView) view.findViewById(R.id.film_grid_item_image);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final Activity $activity = this.activity;
		final ImageView imageView = holder.image;
		// Started on every bind, so a recycled row gets the current film's poster, with
		// image_default2 as the fallback.
		AsyncImageLoader.loadImageByLinks($activity,
				listFilm.get(index).getPictureLinks(), imageView,
				ImageType.mobile_FP_240x320, R.drawable.image_default2);

		// Unlike FilmGridAdapter, size and scale type are reset on each bind rather than once at
		// inflation.
		holder.image.setLayoutParams(new LinearLayout.LayoutParams(this.width, this.height));
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

		// Shows getFilmUName, not getName as the Film grid does.
		holder.name.setText(listFilm.get(position).getFilmUName());
		return view;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
