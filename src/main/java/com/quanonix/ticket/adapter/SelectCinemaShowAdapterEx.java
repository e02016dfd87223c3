/*
 * Lists the cinemas that show one film on one date; each row can be expanded or collapsed to show
 * that cinema's showtimes. Each row is built once per position and cached. Showtimes come first
 * from a map shared with the owning activity, keyed by film, cinema and date; on a miss they are
 * fetched in the background, and the result is sent back to the activity through its handler.
 * Shows whose time has passed are removed, then each show becomes a tappable item grouped under
 * morning, afternoon and evening headers. Tapping an item opens seat selection, or the login
 * screen when a login is required.
 */
package com.quanonix.ticket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.SelectCinemaShowActivtiyEx;
import com.quanonix.ticket.activity.SelectSeatActivity;
import com.quanonix.ticket.activity.UserLoginActivityEx;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.Price;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.Shows;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint hint about HashMap with Integer keys used by rowViews.
 */
@SuppressLint("UseSparseArrays")
public class SelectCinemaShowAdapterEx extends BaseAdapter {

	private int colNum = 2;
	private LayoutInflater mInflater;
	private List<Cinema> listCinema;
	private Activity activity;
	private FilmResponse  film;
	private String date;
	/**
	 * Built on the activity's main looper, so delayed posts from the background task's callbacks
	 * update views on the UI thread.
	 */
	private Handler handler;
	/**
	 * Receives every fetched show list, tagged LOAD_CINEMA_SHOW_SUCCESS, so the owning activity
	 * can see the results.
	 */
	private Handler activityHandler;
	/**
	 * Keyed "filmUId_linkId_date". A missing key means the shows were never loaded; an empty list
	 * means they were loaded and there are none.
	 */
	private Map<String,List<Show>> cinema_listshow;
	public SelectCinemaShowAdapterEx(Activity argActivity,List<Cinema> argListCinema,FilmResponse film,String date,Handler activityHandler,Map<String,List<Show>> cinema_listshow) {
		mInflater = LayoutInflater.from(argActivity);
		activity = argActivity;
		listCinema = argListCinema;
		this.film = film;
		this.date = date;
		handler = new Handler(activity.getMainLooper());
		this.cinema_listshow = cinema_listshow;
		this.activityHandler = activityHandler;
	}
	/**
	 * One full turn every 500 ms around the view's own centre, repeating forever; a fresh instance
	 * is started on every load.
	 */
	private Animation createAnimation() {

		Animation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		anim.setRepeatCount(Animation.INFINITE);

		return anim;
	}
	/**
	 * A null cinema list gives zero rows, so the list shows nothing instead of failing.
	 */
	public int getCount() {
		return listCinema != null ? listCinema.size() : 0;
	}

	public Object getItem(int position) {
		return listCinema != null ? listCinema.get(position) : null;
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Maps each position to the row built for it. convertView is ignored, so a row keeps its
	 * expanded state and loaded showtimes while scrolling. A row stays tied to its position, so
	 * replacing listCinema without clearing this map would keep showing the old rows.
	 */
	private Map<Integer,View> rowViews = new HashMap<Integer,View>();

	
	/**
	 * Builds and fills a row only the first time a position is requested; later calls return the
	 * cached view unchanged.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = rowViews.get(position);
	
		if (rowView== null) {
			final ViewHolder holder = new ViewHolder();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

			// Inflated without a parent, so the row gets its width and height from the params set
			// on the next line.
			rowView = mInflater.inflate(R.layout.select_cinema_show_item_ex, null);
			rowView.setLayoutParams(lp);
			holder.cinemaName = (TextView) rowView.findViewById(R.id.filmCinemaName);
			holder.cinemaAddress = (TextView) rowView.findViewById(R.id.filmCinemaAddress);
			holder.showImage = (ImageView) rowView.findViewById(R.id.filmCinemaImage);
			holder.filmDimensionalImax = (TextView) rowView.findViewById(R.id.filmDimensionalImax);
			holder.filmCinemaShowLay = (LinearLayout) rowView.findViewById(R.id.filmCinemaShowLay);
			holder.filmCinemaShowLay.setPadding(2, 5, 2, 0);
			holder.filmCinemaLay =(RelativeLayout) rowView.findViewById(R.id.filmCinemaLay);
			holder.loadingLayout = (RelativeLayout) rowView.findViewById(R.id.loadingLayout);
			holder.loadingIV = (ImageView) rowView.findViewById(R.id.loadingIV);
			holder.show_refresh = (LinearLayout) rowView.findViewById(R.id.show_refresh);
			holder.refresh_image  =(ImageView) rowView.findViewById(R.id.refresh_image);
			holder.nodata = (TextView)rowView.findViewById(R.id.nodata);
			// With flag "N", every row opens only when the number of cinemas equals unfoldShowNum;
			// otherwise, or when the number is missing, every row starts closed. A non-numeric
			// value makes parseInt throw.
			if(SessionManager.appConfig != null && SessionManager.appConfig.getUnfoldShowFlag() != null && SessionManager.appConfig.getUnfoldShowFlag().equals("N")){
				if(SessionManager.appConfig.getUnfoldShowNum() != null){
					int unfoldShowNum = Integer.parseInt(SessionManager.appConfig.getUnfoldShowNum());
					if(getCount() == unfoldShowNum){
						//全部展开
						setCinemaLayVisibility(holder.filmCinemaLay,holder.filmCinemaShowLay,holder.showImage,"open");
					} else{
						//全部收缩
						setCinemaLayVisibility(holder.filmCinemaLay,holder.filmCinemaShowLay,holder.showImage,"close");
					}
				} else{
					//默认全部收缩
					setCinemaLayVisibility(holder.filmCinemaLay,holder.filmCinemaShowLay,holder.showImage,"close");
				}
			} 
			else if(SessionManager.appConfig != null && SessionManager.appConfig.getUnfoldShowFlag() != null && SessionManager.appConfig.getUnfoldShowFlag().equals("Y") && SessionManager.appConfig.getUnfoldShowNum() != null){
				// With flag "Y", 0 closes every row, 9999 opens every row, and any other N opens
				// positions below N. For example, N=3 opens rows 0, 1 and 2. When the config or
				// flag is absent, the final branch opens every row.
				int unfoldShowNum = Integer.parseInt(SessionManager.appConfig.getUnfoldShowNum());
				if(unfoldShowNum == 0){
				//全部不展开
					setCinemaLayVisibility(holder.filmCinemaLay,holder.filmCinemaShowLay,holder.showImage,"close");
				} 
				else if(unfoldShowNum == 9999){
					//全部展开
					setCinemaLayVisibility(holder.filmCinemaLay,holder.filmCinemaShowLay,holder.showImage,"open");
				}else{
					//展开前N条
					if(position < unfoldShowNum){
						setCinemaLayVisibility(holder.filmCinemaLay,holder.filmCinemaShowLay,holder.showImage,"open");
					} else{
						setCinemaLayVisibility(holder.filmCinemaLay,holder.filmCinemaShowLay,holder.showImage,"close");
					}
				}
			}
			else{
				//默认展开
				setCinemaLayVisibility(holder.filmCinemaLay,holder.filmCinemaShowLay,holder.showImage,"open");
			}
			holder.cinemaName.setText(listCinema.get(position).getName());
			String addr = listCinema.get(position).getAddress();
			// Shows a placeholder text when the address is null or empty.
			if(addr == null || addr.equals("")){
				addr = "暂无地址";
			}
			holder.cinemaAddress.setText(addr);
			//加载影院的场次
			loadCinemaShow(holder, listCinema.get(position), date);
			// Reads the tag that setCinemaLayVisibility stored. Every branch above calls it, so
			// the tag is always "open" or "close" here.
			holder.filmCinemaLay.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if(holder.filmCinemaLay.getTag().equals("open")){
						setCinemaLayVisibility(holder.filmCinemaLay, holder.filmCinemaShowLay,holder.showImage,"close");
					} else {
						setCinemaLayVisibility(holder.filmCinemaLay, holder.filmCinemaShowLay,holder.showImage,"open");
					}
				}
			});
			// Retries the same cinema and date, going through the cache lookup again before any
			// fetch.
			holder.refresh_image.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					loadCinemaShow(holder, listCinema.get(position), date);
					
				}
			});
			// Caching happens only after the listeners are attached, so a reused row keeps its
			// listeners and holder.
			rowViews.put(position, rowView);
		}
		
		return rowView;
	}
	/**
	 * Has three outcomes: a cached empty list shows the no-data text; a cached non-empty list is
	 * filtered and drawn; a missing entry starts a background fetch. The spinner animation starts
	 * in every case.
	 */
	private void loadCinemaShow(final ViewHolder holder,final Cinema cinema,final String date){
		holder.loadingIV.startAnimation(createAnimation());
		if(cinema_listshow.get(film.getFilmUId()+"_"+cinema.getLinkId()+"_"+date) != null){
			if(cinema_listshow.get(film.getFilmUId()+"_"+cinema.getLinkId()+"_"+date).isEmpty()){
				holder.loadingLayout.setVisibility(View.GONE);
				holder.show_refresh.setVisibility(View.VISIBLE);
				holder.refresh_image.setVisibility(View.GONE);
				holder.nodata.setVisibility(View.VISIBLE);
			}else{
				// filter removes from the list it is given, so expired shows are also removed from
				// the list stored in the shared map.
				cinema.setListShow(filter(cinema_listshow.get(film.getFilmUId()+"_"+cinema.getLinkId()+"_"+date)));
				// The show items are added 100 ms later on the main thread; the spinner layout
				// stays up until then.
				handler.postDelayed(new Runnable() {
					public void run() {
						holder.loadingLayout.setVisibility(View.GONE);
						holder.show_refresh.setVisibility(View.GONE);
						initItemViewEx(holder,holder.filmCinemaShowLay, cinema);
					}
				},100);
				
			}
		}
		else{
			// The loading layout appears before the request starts. If the task reports an
			// exception, the refresh button is shown instead of the no-data text, so the user can
			// retry.
			new AsyncTaskEx<Void, Void, List<Show>>(activity,false) {
				protected void onPreExecute() {
					super.onPreExecute();
					holder.loadingLayout.setVisibility(View.VISIBLE);
					holder.show_refresh.setVisibility(View.GONE);
				};
				@Override
				protected void onCancelled(Exception e) {
					super.onCancelled(e);
					holder.loadingLayout.setVisibility(View.GONE);
					holder.show_refresh.setVisibility(View.VISIBLE);
					holder.refresh_image.setVisibility(View.VISIBLE);
					holder.nodata.setVisibility(View.GONE);
				}
				protected List<com.quanonix.ticket.model.Show> doInBackground(Void... params) throws Exception {
						// The semicolon-separated key string and value string line up position by
						// position: local setting from preferences, cinema link id, date, film
						// UId.
						return CinemaService.qrySearchShow("L;C;D;FU", SharedPreferencesService.getLocal(activity)+";"+cinema.getLinkId()+";"+date+";"+film.getFilmUId(), film.getPictureLinks());
				};
				protected void onPostExecute(List<Show> result) {
					super.onPostExecute(result);
					// Sent before the emptiness check, so the activity also receives empty or null
					// results under the same key that loadCinemaShow looks up.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("name", film.getFilmUId()+"_"+cinema.getLinkId()+"_"+date);
					Shows shows = new Shows();
					shows.setShows(result);
					data.putSerializable("shows", shows);
					msg.setData(data);
					msg.what=SelectCinemaShowActivtiyEx.LOAD_CINEMA_SHOW_SUCCESS;
					activityHandler.sendMessage(msg);
					// Only a non-empty result is filtered and drawn; otherwise the row shows the
					// no-data text without a refresh button.
					if(!AndroidUtil.isEmpty(result)){
						cinema.setListShow(filter(result));
						handler.postDelayed(new Runnable() {
							public void run() {
								holder.loadingLayout.setVisibility(View.GONE);
								holder.show_refresh.setVisibility(View.GONE);
								initItemViewEx(holder,holder.filmCinemaShowLay, cinema);
							}
						},100);
						
					}
					else{
						
						holder.loadingLayout.setVisibility(View.GONE);
						holder.show_refresh.setVisibility(View.VISIBLE);
						holder.refresh_image.setVisibility(View.GONE);
						holder.nodata.setVisibility(View.VISIBLE);
					}
					
				};
			}.execute();
		}
		
		
	}
	//过滤器
		private List<Show> filter(List<Show> listShow) {
			// Removes, in place, every show whose date and time fail AndroidUtil.checkDateTime.
			// After a removal j steps back so the element that moved into slot j is still checked.
			// For example, with [a,b,c] and a expired: remove index 0, j goes to -1 and then 0,
			// and b is tested.
			for(int j=0;j<listShow.size();j++){
				Show showObject = listShow.get(j);
				String showTimeStr = AndroidUtil.getShowDateTime(showObject); 
				boolean status = AndroidUtil.checkDateTime(showTimeStr);
				if(!status){
					listShow.remove(j);
					j-=1;
				}

			}
			return listShow;
		}
	
	/**
	 * Any flag other than "open" collapses the row. The tag written here is what the row's click
	 * listener reads to toggle.
	 */
	private void setCinemaLayVisibility(RelativeLayout layout,LinearLayout linear,ImageView image,String flag) {
		if("open".equals(flag)){
			linear.setVisibility(View.VISIBLE);
			layout.setTag("open");
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_turn_down));
		}else {
			linear.setVisibility(View.GONE);
			layout.setTag("close");
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_turn_up));
		}
		
	}
	/**
	 * Appends one centred vertical wrapper per show to showLay. It does not clear showLay first,
	 * so each call adds items after any already present.
	 */
	private void initItemViewEx(ViewHolder holder,LinearLayout showLay,final Cinema cinema){
		List<Show> listShow = cinema.getListShow();
		// The empty state uses the same no-data layout as the empty-cache case in loadCinemaShow.
		if(listShow == null || cinema.getListShow().isEmpty()){
			holder.loadingLayout.setVisibility(View.GONE);
			holder.show_refresh.setVisibility(View.VISIBLE);
			holder.refresh_image.setVisibility(View.GONE);
			holder.nodata.setVisibility(View.VISIBLE);
			return;
		}
		for (int i = 0; i < listShow.size(); i++) {
			LinearLayout hLay = new LinearLayout(activity);
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			hLay.setLayoutParams(lp);
			hLay.setOrientation(LinearLayout.VERTICAL);
			hLay.setGravity(Gravity.CENTER);
			lp.setMargins(0, 0, 0, 0);
			Show showObject = listShow.get(i);
			// The item carries its Show as a tag, set at the end of generateLayoutEx, which the
			// click handler reads back.
			final LinearLayout showTimeItem = generateLayoutEx(listShow,showObject, i,cinema);
			showTimeItem.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Show showObject = (Show) showTimeItem.getTag();
					gotoSelectSeatActivity(showObject,cinema);
				}
			});
			hLay.addView(showTimeItem);
			showLay.addView(hLay);
		}
	}
	//新版展开场次选项
	private LinearLayout generateLayoutEx(List<Show> listShow, final Show show,int position,final Cinema cinema) {
		// Builds one show item: start and end time, period header, pass-through icon, language,
		// format, highest price and hall.
		LinearLayout lay = (LinearLayout) mInflater.inflate(R.layout.select_film_show_item_ex, null);
		TextView showTime = (TextView)lay.findViewById(R.id.sfsi_show_time);
		TextView endTime = (TextView)lay.findViewById(R.id.sfsi_end_time);
		TextView language = (TextView)lay.findViewById(R.id.sfsi_film_language);
		TextView vision = (TextView)lay.findViewById(R.id.sfsi_film_vision);
		TextView price = (TextView)lay.findViewById(R.id.sfsi_film_price);
		TextView hold = (TextView)lay.findViewById(R.id.sfsi_show_hold);
		LinearLayout film_show_head = (LinearLayout)lay.findViewById(R.id.film_show_head);
		TextView showTimeAndNums = (TextView)lay.findViewById(R.id.film_show_time_show_nums);
		ImageView timeIcon = (ImageView)lay.findViewById(R.id.film_show_time_icon);
		ImageView view = (ImageView)lay.findViewById(R.id.film_show_time_line);
		ImageView throughIcon =(ImageView)lay.findViewById(R.id.sfsi_hold_icon);
		LinearLayout sfsi_buy_ll =(LinearLayout)lay.findViewById(R.id.sfsi_buy_ll);
		// The start time is displayed before padding. The stored time is then left-padded to four
		// digits, for example "930" becomes "0930", and the end time is computed from that padded
		// value and the film duration. A null end time hides its view.
		showTime.setText(AndroidUtil.getTimeFormate(show.getTime()));
		if(show.getTime().length() == 3){
			show.setTime("0"+show.getTime());
		}else if(show.getTime().length() == 2){
			show.setTime("00"+show.getTime());
		}else if(show.getTime().length() == 1){
			show.setTime("000"+show.getTime());
		}
		if(AndroidUtil.getShowEndTime(show.getTime(), show.getFilm().getDuration())!=null){ 
			endTime.setText(AndroidUtil.getShowEndTime(show.getTime(), show.getFilm().getDuration()));	
		}
			else{
				endTime.setVisibility(View.GONE);
		}
		// The header is shown by default; the period label below hides it for shows that continue
		// a period.
		film_show_head.setVisibility(View.VISIBLE);
		// Labels for the whole list are recomputed for every item, so a list of n shows runs
		// getTime n×n times in total.
		ShowTimeNum showTimeNum = getShowTimeNum(listShow);
		String timeStr =getTime(listShow, show, position);
		 // A "first" label shows the period's icon, name and count, with a colour per period; for
		 // example, four afternoon shows give "下午/4" on the first of them.
		 if("morning_first".equals(timeStr)){
			 timeIcon.setBackgroundResource(R.drawable.ic_morning);
			 film_show_head.setVisibility(View.VISIBLE);
			 showTimeAndNums.setText("上午/"+showTimeNum.morningNum);
			 showTimeAndNums.setTextColor(activity.getResources().getColor(R.color.text_color_blue4));
		 } else if("noon_first".equals(timeStr)){
			 timeIcon.setBackgroundResource(R.drawable.ic_noon);
			 film_show_head.setVisibility(View.VISIBLE);
			 showTimeAndNums.setText("下午/"+showTimeNum.noonNum);
			 showTimeAndNums.setTextColor(activity.getResources().getColor(R.color.text_color_red7));
		 } else if("night_first".equals(timeStr)){
			 timeIcon.setBackgroundResource(R.drawable.ic_night);
			 film_show_head.setVisibility(View.VISIBLE);
			 showTimeAndNums.setText("晚间/"+showTimeNum.nightNum);
			 showTimeAndNums.setTextColor(activity.getResources().getColor(R.color.text_color_purple1));
		 } else if("morning".equals(timeStr) || "noon".equals(timeStr)){
			 film_show_head.setVisibility(View.GONE);
		 } else if("night".equals(timeStr)){
			  film_show_head.setVisibility(View.GONE);
		  }
		 // The pass-through icon appears only when the show's through flag is "Y".
		 if(show.getThrough()==null||!"Y".equals(show.getThrough().getFlag())){
			 throughIcon.setVisibility(View.GONE);
		 }else{
			 throughIcon.setVisibility(View.VISIBLE);
		 }
		language.setText(show.getFilm().getLanguage());
		// Imax "0" shows only the dimensional text; any other value prefixes it with the is_imax
		// string.
		if("0".equals(show.getFilm().getImax())){
			vision.setText(show.getFilm().getDimensional());
		}else{
			if(activity != null && activity.getResources() != null){
				vision.setText(activity.getResources().getString(R.string.is_imax)+ show.getFilm().getDimensional());
			} else{
				vision.setText(activity.getResources().getString(R.string.is_imax)+ show.getFilm().getDimensional());
			}
		}
		price.setText(getHighestPrice(show.getPrice()));
		hold.setText(show.getHallName());
		String showTimeStr = AndroidUtil.getShowDateTime(show);
		// Grey time text means checkShowTime rejected the show against the cinema's limit before
		// show time; black means it passed.
		if(!AndroidUtil.checkShowTime(showTimeStr, cinema.getLimitBeforeShowTime())){
			showTime.setTextColor(activity.getResources().getColor(R.color.text_color_gray11));
		}else{
			showTime.setTextColor(activity.getResources().getColor(R.color.text_color_black11));
		}
		// Both the buy area and the whole item, through its tag, lead to gotoSelectSeatActivity
		// with the same show.
		sfsi_buy_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSelectSeatActivity(show,cinema);
			}
		});
		lay.setTag(show);
		return lay;
	}
	
	/**
	 * Counts shows per period from their getTime labels. A "first" label and a continuing label
	 * count toward the same period, so every show in the list is counted once.
	 */
	private SelectCinemaShowAdapterEx.ShowTimeNum getShowTimeNum(
			List<Show> listShow) {
		SelectCinemaShowAdapterEx.ShowTimeNum showTimeNum = new SelectCinemaShowAdapterEx.ShowTimeNum();
		int listShowSize = listShow.size();
		for(int i = 0;i<listShowSize;i++){
			String timeStr =getTime(listShow, listShow.get(i), i);
			if("morning_first".equals(timeStr)){
				showTimeNum.morningNum += 1;
			} else if("noon_first".equals(timeStr)){
				showTimeNum.noonNum += 1;
			} else if("night_first".equals(timeStr)){
				showTimeNum.nightNum += 1;
			} else if("morning".equals(timeStr)){
				showTimeNum.morningNum += 1;
			} else if("noon".equals(timeStr)){
				showTimeNum.noonNum += 1;
			} else if("night".equals(timeStr)){
				showTimeNum.nightNum += 1;
			}
		}
		
		return showTimeNum;
	}
	//获得场次所属时段标识
	private String getTime(List<Show> listShow,Show show,int position) {
		String timeStr = null;
		int time = 0;
		if(show.getTime().length()>0&&show.getTime().length()<5){
			time = Integer.parseInt(show.getTime());
		}
		
		if(position == 0){
			if(time<1300&&time>=600){
				timeStr = "morning_first";
			} else if(time<1800){
				timeStr = "noon_first";
			} else {
				timeStr = "night_first";
			}
		} else {
			Show beforeShow = listShow.get(position-1);
			int time2 = 0;
			if(beforeShow.getTime().length()>0&&beforeShow.getTime().length()<5){
				time2 = Integer.parseInt(beforeShow.getTime());
			}
			if(time2<600&&time<600){
				timeStr = "night";
			} else if(time2<1300&&time<1300){
				timeStr = "morning";
			} else if(time2<1300&&time<1800){
				timeStr = "noon_first";
			} else if(time2<1300&&time>1800){
				timeStr = "night_first";
			}else if(time2<1800&&time<1800){
				timeStr = "noon";
			} else if(time2<1800&&time>=1800){
				timeStr = "night_first";
			} else {
				timeStr = "night";
			}
		}
		
		return timeStr;
	}

	/**
	 * Period counters filled by getShowTimeNum and shown in the period headers.
	 */
	static class ShowTimeNum{
		public int morningNum;
		public int noonNum;
		public int nightNum;
		public ShowTimeNum() {
			super();
			morningNum = 0;
			noonNum = 0;
			nightNum = 0;
		}
	}
	/**
	 * Holds a row's views. The click listeners and async callbacks capture the holder, so they
	 * update the row they were created for.
	 */
	static class ViewHolder {
		RelativeLayout loadingLayout; //加载图片的layout
		ImageView loadingIV;
		TextView cinemaName;
		TextView cinemaAddress;
		ImageView showImage;
		TextView filmDimensionalImax;
		LinearLayout filmCinemaShowLay;
		RelativeLayout filmCinemaLay;
		LinearLayout show_refresh;
		ImageView refresh_image;
		TextView nodata;
	}
	
	/**
	 * Builds a compact show view. The time is padded only when it is not null, and the end time is
	 * written with a " -" prefix. The format icon is chosen from dimensional ("2D"/"3D") and imax
	 * ("0"/"1"). The Show is set as the tag only when the hall id is present.
	 */
	private LinearLayout generateLayout(Show showObject) {
		LinearLayout lay = (LinearLayout) mInflater.inflate(R.layout.select_cinema_show_view, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		lp.setMargins(2, 0, 2, 0);
		lay.setLayoutParams(lp);
		TextView titleView = (TextView) lay.findViewById(R.id.showTime);
		titleView.setText(AndroidUtil.getTimeFormate(showObject.getTime()));
		if(showObject.getTime() != null){
			if(showObject.getTime().length() == 3){
				showObject.setTime("0"+showObject.getTime());
			} else if(showObject.getTime().length() == 2){
				showObject.setTime("00"+showObject.getTime());
			} else if(showObject.getTime().length() == 1){
				showObject.setTime("000"+showObject.getTime());
			}
			if(AndroidUtil.getShowEndTime(showObject.getTime(), showObject.getFilm().getDuration())!=null){
				titleView = (TextView) lay.findViewById(R.id.endTime);
				titleView.setText(" -" + AndroidUtil.getShowEndTime(showObject.getTime(), showObject.getFilm().getDuration()));
			}
		}
		titleView = (TextView) lay.findViewById(R.id.showHall);
		titleView.setText(showObject.getHallName());
		titleView = (TextView) lay.findViewById(R.id.showLanguage);
		titleView.setText(showObject.getFilm().getLanguage());
		titleView = (TextView) lay.findViewById(R.id.showPrice);
		titleView.setText(getHighestPrice(showObject.getPrice()));
		if(showObject.getHallId() != null){
			String d = showObject.getFilm().getDimensional();
			String i = showObject.getFilm().getImax();
			ImageView siv = (ImageView) lay.findViewById(R.id.showS);
			if(d.equals("2D") && i.equals("0")){
				siv.setImageResource(R.drawable.icon_2d);
			}else if(d.equals("2D") && i.equals("1")){
				siv.setImageResource(R.drawable.icon_2dimax);
			}else if(d.equals("3D") && i.equals("0")){
				siv.setImageResource(R.drawable.icon_3d);
			}else if(d.equals("3D") && i.equals("1")){
				siv.setImageResource(R.drawable.icon_3dimax);
			}else if(!d.equals("3D") && !d.equals("2D") && i.equals("1")){
				siv.setImageResource(R.drawable.icon_imax);
			}
			lay.setTag(showObject);
		}
		return lay;
	}
	/**
	 * Returns the largest standard price among the sections, starting from 0, so a price with no
	 * sections gives "0". Whole values drop the decimal: 45.0 gives "45", while 45.5 stays "45.5".
	 */
	private String getHighestPrice(Price price){
		List<Section> sections = price.getListSection();
		float highest = 0f;
		for(Section s:sections){
			if(highest<Float.parseFloat(s.getStandard())){
				highest = Float.parseFloat(s.getStandard());
			}
		}
		//小数点后为0时不显示
		String s = (highest*100)%100==0?(int)highest+"":highest+"";
		return s;
	}
	/**
	 * Without a logged-in user, the login screen opens for result with request code 0, unless the
	 * app config's login time is "2".
	 */
	private void gotoSelectSeatActivity(Show showObject,Cinema cinema){
		User user = SessionManager.getLoginUser();
		if(user == null && (SessionManager.appConfig == null || SessionManager.appConfig.getLoginTime() == null || !SessionManager.appConfig.getLoginTime().equals("2"))){
			Intent intent = new Intent();
			intent.setClass(activity, UserLoginActivityEx.class);
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
		}else{
			// Before leaving, shows with no hall id are removed from the cinema's own list, and
			// the cinema is sent with the chosen show.
			if(AndroidUtil.checkShowTime(AndroidUtil.getShowDateTime(showObject), cinema.getLimitBeforeShowTime())){
				List<Show> listShow = cinema.getListShow();
				for(int i = 0;i<listShow.size();i++){
					if(listShow.get(i).getHallId() == null){
						listShow.remove(i);
						i--;
					}
				}
				String showTime = AndroidUtil.getShowDateTime(showObject);
				if(AndroidUtil.checkShowTime(showTime, cinema.getLimitBeforeShowTime())){
					Intent intent = new Intent();
					// The cinema, with its filtered show list, and the chosen show both travel as
					// Intent extras to the seat selection screen.
					intent.putExtra("cinema", cinema);
					intent.putExtra("showObject", showObject);
					intent.setClass(activity, SelectSeatActivity.class);
					activity.startActivity(intent);
				} else{
					AndroidUtil.showToast(activity, "场次已过了允许购票时间！");
				}
			} else{
				AndroidUtil.showToast(activity, "已经过了可以售票时间");
				return;
			}
		}
	}

	static class ViewHolderItem {
		public TextView showTime;
		public ImageView timeLine;
		public TextView endTime;
		public TextView language;
		public TextView vision;
		public TextView price;
		public TextView hold;
		public ImageView timeIcon;
	}
}
