/*
 * Binds a list of FilmResponse rows showing poster, name, type, players, a 2D/3D/IMAX label and a
 * buy area. Rows are recycled through a ViewHolder, and each bind rewrites the parts that differ
 * between films already showing and coming films. Tapping the buy area of a film already showing
 * opens SelectCinemaShowActivtiyEx with the film attached and logs an analytics click.
 * refreshAdapter only swaps the list, so the caller must call notifyDataSetChanged for the list to
 * redraw.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.activity.SelectCinemaShowActivtiyEx;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.umeng.analytics.AnalyticParamValue;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncImageLoader;
import com.quanonix.ticket.widget.MarkLineView;

import java.io.Serializable;
import java.util.List;

public class FilmListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity activity;
	private List<FilmResponse> listFilm;

	public FilmListAdapter(Activity argActivity, List<FilmResponse> argListFilm) {
		super();
		this.mInflater = LayoutInflater.from(argActivity);
		this.activity = argActivity;
		Resources resources = argActivity.getResources();
		listFilm = argListFilm;
	}

	
	public void refreshAdapter(List<FilmResponse> arglistData){
		// Replaces the data without notifying; a redraw waits until notifyDataSetChanged is
		// called.
		listFilm = arglistData;
	}
	

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return listFilm!= null ? listFilm.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listFilm!= null ? listFilm.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			// Row fills the list width and wraps its height; set here because the layout is
			// inflated without a parent.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view = mInflater.inflate(R.layout.listitem_film_ex, null);
			view.setLayoutParams(lp);

			holder.filmImage = (ImageView) view.findViewById(R.id.filmImage);
			holder.filmName = (TextView) view.findViewById(R.id.filmName);
			holder.filmNameAndDimensional = (MarkLineView) view.findViewById(R.id.filmNameAndDimensional);
			holder.filmType = (TextView) view.findViewById(R.id.filmType);
			holder.filmPlayer = (TextView) view.findViewById(R.id.filmPlayer);
			holder.filmDimensionalImax = (TextView)view.findViewById(R.id.filmDimensionalImax);
			holder.ll_buyTicket = (LinearLayout) view.findViewById(R.id.ll_buyTicket);
			holder.ll_filmType = (LinearLayout)view.findViewById(R.id.ll_filmType);
			holder.ll_dateIn = (LinearLayout) view.findViewById(R.id.ll_dateIn);
			holder.filmDateIn = (TextView) view.findViewById(R.id.filmDateIn);
			holder.filmBuyBtn = (TextView) view.findViewById(R.id.filmBuyBtn);
			// Keeps the layout's own button text in the tag so a recycled row can get it back
			// after showing the presale text.
			holder.filmBuyBtn.setTag(holder.filmBuyBtn.getText());
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		
		// The row position goes into the image's tag and is also passed to the loader with the
		// view.
		holder.filmImage.setTag(Integer.valueOf(position));		
		final ImageView filmImageView = holder.filmImage;
		AsyncImageLoader.loadImageByLinks(position, activity, listFilm.get(position).getPictureLinks(), filmImageView, ImageType.mobile_FP_240x320, R.drawable.image_default2);
		
		// Name and marked name line are set only when the name is non-null.
		if (listFilm.get(position).getFilmUName() != null) {
			holder.filmName.setText(listFilm.get(position).getFilmUName());
			holder.filmNameAndDimensional.setText(listFilm.get(position).getFilmUName());
		}
		String director = listFilm.get(position).getDirector();
		// An empty type hides the whole type row rather than showing a blank label.
		if (AndroidUtil.isEmpty(listFilm.get(position).getType())) {
			holder.ll_filmType.setVisibility(View.GONE);
		} else {
			holder.ll_filmType.setVisibility(View.VISIBLE);
			holder.filmType.setText(listFilm.get(position).getType());
		}

		if (listFilm.get(position).getPlayer() != null) {
			holder.filmPlayer.setText(listFilm.get(position).getPlayer());
		}
		// Coming films get the date row and presale text. Films already showing get the layout's
		// own buy text and no date row, so recycled rows do not keep them.
		holder.ll_buyTicket.setVisibility(View.VISIBLE);
		if (listFilm.get(position).isComing()) {
			holder.ll_dateIn.setVisibility(View.VISIBLE);
			/** 预售影片*/
			holder.filmBuyBtn.setText("预售");
			holder.filmDateIn.setText(listFilm.get(position).getDateIn());
			// A coming film with an empty times list hides the buy area; the line above has made
			// it visible again for recycled rows.
			if (listFilm.get(position).getTimes().size() <= 0) {
				holder.ll_buyTicket.setVisibility(View.GONE);
			}
		} else {
			holder.ll_dateIn.setVisibility(View.GONE);
			// Restores the text saved in the tag at inflation.
			holder.filmBuyBtn.setText((CharSequence) holder.filmBuyBtn.getTag());
		}
		
		// A new listener is set on each bind, so it captures this bind's position. Coming films
		// get a listener that does nothing on click.
		holder.ll_buyTicket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!listFilm.get(position).isComing()) {
					Intent intent = new Intent(activity,SelectCinemaShowActivtiyEx.class);
					// The film goes in as a Serializable extra under the key "film".
					intent.putExtra("film", (Serializable)listFilm.get(position));
					
					MobclickAgent.onEvent(activity, "click", AnalyticParamValue.click_orderfilm);
					
					activity.startActivity(intent);					
				}
				
			}
		});

		
		// 电影标示
		String m_dimensional_imax = "";
		if (!AndroidUtil.isEmpty(listFilm.get(position).getDimensional())) {
			String dimensional_imax = listFilm.get(position).getDimensional();

			// Dimensional is expected as "format|imaxFlag". Example: "3D|1" splits into "3D" and
			// "1" and gives "3D IMAX".
			String[] dimensionnalImax = dimensional_imax.split("\\|");
			// Any other number of parts, such as a bare "2D", leaves the label empty and hides it.
			if (dimensionnalImax.length == 2) {
				String d = dimensionnalImax[0];
				String i = dimensionnalImax[1];
				if (d.equals("2D") && i.equals("0")) {
					m_dimensional_imax = "2D";
				} else if (d.equals("2D") && i.equals("1")) {
					m_dimensional_imax = "2D IMAX";
				} else if (d.equals("3D") && i.equals("0")) {
					m_dimensional_imax = "3D";
				} else if (d.equals("3D") && i.equals("1")) {
					m_dimensional_imax = "3D IMAX";
				} else if (!d.equals("3D") && !d.equals("2D")
						&& i.equals("1")) {
					m_dimensional_imax = "IMAX";
				}
			}
		}
		if (!AndroidUtil.isEmpty(m_dimensional_imax)) {

			holder.filmDimensionalImax.setVisibility(View.VISIBLE);
			holder.filmDimensionalImax
					.setText(m_dimensional_imax);
			
			// The mark on the name line is set only when a label exists.
			holder.filmNameAndDimensional.setMark(m_dimensional_imax);
			
		} else {
			holder.filmDimensionalImax.setVisibility(View.GONE);
		}
		return view;
	}
	static class ViewHolder {
		ImageView filmImage;
		TextView filmName;
		TextView filmDimensionalImax;
		MarkLineView filmNameAndDimensional;
		TextView filmType;
		LinearLayout ll_filmType;
		TextView filmPlayer;
		TextView filmDirector;
		LinearLayout ll_buyTicket;
		LinearLayout ll_dateIn;
		TextView filmDateIn;
		TextView filmBuyBtn;
	}
}
