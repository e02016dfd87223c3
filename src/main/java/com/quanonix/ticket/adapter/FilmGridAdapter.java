/*
 * Fills a three-column grid of Film items, each showing a poster and the film name from the
 * film_grid_item layout. The constructor reads the display width once and derives a 3:4 cell size
 * from it. getView reuses recycled rows through a ViewHolder and starts a fresh image load on
 * every bind, so a recycled row shows the current film's poster.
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
import com.quanonix.ticket.model.Film;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AsyncImageLoader;

import java.util.List;

public class FilmGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity activity;
	private int width;
	private int height;
	private List<Film> listFilm;

	public FilmGridAdapter(Activity argActivity, List<Film> listFilm) {
		super();
		activity = argActivity;
		this.mInflater = LayoutInflater.from(argActivity);
		this.listFilm = listFilm;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width less 20 px of margin, split across three columns. Example: 1080 px gives
		// (1080 - 20) / 3 = 353.
		this.width = (dm.widthPixels - 20) / 3;
		// 3:4 portrait ratio, matching the 240x320 image type. Example: 353 * 4 / 3 = 1412 / 3 =
		// 470 in integer division.
		this.height = this.width * 4 / 3;
	}

	@Override
	public int getCount() {
		return listFilm.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Film.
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

			// Size is applied only when a row is inflated; recycled rows keep it from then on.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(this.width, this.height);
			holder.image.setLayoutParams(param);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		final Activity $activity = this.activity;
		final ImageView imageView = holder.image;
		// Runs on every bind, not just on inflation, because a recycled row may still show another
		// film's poster; image_default2 is the fallback drawable.
		AsyncImageLoader.loadImageByLinks($activity,
				listFilm.get(index).getPictureLinks(), imageView,
				ImageType.mobile_FP_240x320, R.drawable.image_default2);
		holder.name.setText(listFilm.get(index).getName());
		return view;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
