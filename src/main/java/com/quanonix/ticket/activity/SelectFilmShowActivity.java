/*
 * Shows the films of one cinema in a gallery, a row of date buttons for the chosen film, and the
 * list of shows for that film and date. The intent supplies the cinema and a film list. filterFilm
 * cuts that list down to films with dates at this cinema. Picking a film rebuilds the date
 * buttons, and each date loads its shows through getFilmShow. getFilmShow reads the date_listshow
 * cache or starts a background query that fills it. Tapping a show may first send the user to
 * login, and it opens seat selection only if the show can still be booked.
 */
package com.quanonix.ticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.FilmGalleryAdapter;
import com.quanonix.ticket.adapter.SelectFilmShowListAdapter;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.FilmsResponse;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.TimesCinemaShow;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.widget.CustomGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectFilmShowActivity extends BaseActivity implements View.OnClickListener{
	
	private final static Logger LOGGER = LoggerFactory.getLogger("SelectFilmShowActivity");
	
	/**
	 * Request code passed to startActivityForResult when the login screen is opened from
	 * skipToSelectSeat.
	 */
	private final static int REQUEST_CODE_FOR_LOGIN = 1000;
	private final static int GOTO_SELECT_SEAT= 2000;
	
	private Cinema cinema;
	private Button back;
	/**
	 * Raw date string of the selected date button, used in both the cache key and the query value;
	 * initData sets it to today, then initSelectDateLay replaces it with the film's first date.
	 */
	private String currentDate = null;
	private TextView title;
	private TextView filmName;
	private Button cinemaDetail;
	private FilmResponse currentFilm;
	private Button filmDetail;
	private View refresh;
	private LinearLayout content;
	private CustomGallery gallery;
	private LinearLayout selectDateLay;
	/**
	 * Location read from shared preferences; it is used in the query only when the intent gave no
	 * "local" extra.
	 */
	private String location = null;
	private FilmsResponse filmsResponse;
	/**
	 * Films filtered for this cinema; gallery positions index straight into this list, and it is
	 * null when no film data is available.
	 */
	private List<FilmResponse> listFilm;
	private String local;
	private ImageView nodate;
	
	private List<Show> currentListShow = null;
	private ListView listView;
	
	//current map for list show.
	
	private Map<String,List<Show>> date_listshow = new HashMap<String, List<Show>>();
	
	/**
	 * Handle to the most recent show query; each qrySearchShow call overwrites it, and onDestroy
	 * cancels it.
	 */
	private AsyncTaskEx<Void, Void, List<Show>> showTask;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_film_show_ex);
        // The extras must be read before initView and initData, which use cinema and
        // filmsResponse.
        cinema = (Cinema) getIntent().getSerializableExtra("cinema");
        local = (String) getIntent().getSerializableExtra("local");
    	filmsResponse =
				(FilmsResponse) getIntent().getSerializableExtra("filmsResponse");
        initView();
        initListener();
        initData();
    	
    }
    
    private void initView(){
    	back = (Button) findViewById(R.id.headerBack);
    	cinemaDetail = (Button) findViewById(R.id.headerRight);
    	filmDetail = (Button) findViewById(R.id.asfs_film_info);
    	title = (TextView) findViewById(R.id.headerName);
    	filmName = (TextView) findViewById(R.id.asfs_film_name);
    	content = (LinearLayout) findViewById(R.id.asfs_content);
    	selectDateLay = (LinearLayout) findViewById(R.id.asfs_select_date_Lay);
    	refresh = findViewById(R.id.refresh);
    	nodate = (ImageView) findViewById(R.id.nodate_image);
    	gallery = (CustomGallery) findViewById(R.id.asfs_film_gallery);
    	// Selection callbacks fire only once a fling settles, so items passing by do not each
    	// rebuild the dates and start a query.
    	gallery.setCallbackDuringFling(false);
		listView = (ListView)findViewById(R.id.asfs_film_showShow_Lv);
		listView.setDivider(null);
    	if(cinema != null){
    		title.setText(cinema.getName());
    	}else{
    		LOGGER.error("the cinema object is null!");
    	}
		
    }
    
    /**
     * Builds one button per date; the tag keeps the raw date for lookups while the text shows the
     * formatted date. Precondition: ShowDates must not be empty, because get(0) and getChildAt(0)
     * are used below. filterFilm keeps only films with at least one time.
     */
    private void initSelectDateLay(List<TimesCinemaShow> ShowDates) {
    	selectDateLay.removeAllViews();
		List<TimesCinemaShow> listShowDate = ShowDates;
		for (TimesCinemaShow showDate : listShowDate) {
			Button bt = new Button(this);
			//show date as tags
			bt.setTag(showDate.getDate());
			bt.setBackgroundResource(R.drawable.select_date_selector);
			//show date as format;
			bt.setText(AndroidUtil.formateDateToString(showDate.getDate()));
			bt.setTextSize(15);
			bt.setTextColor(getResources().getColor(R.color.black));
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//设置其他按钮为非选定状态
					int size = selectDateLay.getChildCount();
					// Resets every child and casts it to Button; this works because the layout was
					// cleared above and holds only these date buttons.
					for (int i = 0; i < size; i++) {
						selectDateLay.getChildAt(i).setSelected(false);
						((Button) selectDateLay.getChildAt(i))
								.setTextColor(getResources()
										.getColor(R.color.black));
					}
					//选定点击按钮
					v.setSelected(true);
					((Button) v).setTextColor(getResources().getColor(
							R.color.white));
					currentDate = (String) v.getTag();
					getFilmShow();
				}
			});
			selectDateLay.addView(bt);
			

		}
		// After the buttons are built, the first date is loaded and marked selected, so a new film
		// never keeps the previous film's date.
		currentDate = ShowDates.get(0).getDate();
		getFilmShow();
		selectDateLay.getChildAt(0).setSelected(true);
		((Button) selectDateLay.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
	}
    
    /**
     * The cache key is "filmUId;linkId;date", for example "F1;C9;D". On a hit the list is shown at
     * once. On a miss a query runs with key "L;FU;C;D" and value "X;F1;C9;D", and getSaveString
     * later strips "X;" to get the same cache key.
     */
    private void getFilmShow(){
		List<Show> date_show = date_listshow.get(currentFilm.getFilmUId()+";"+cinema.getLinkId()+";"+currentDate);
		if(date_show!=null){
			currentListShow = date_show;
			// Cached lists are filtered again because shows may have passed since caching; filter
			// removes in place, so the cached list itself shrinks too.
			filter();
			listView.setAdapter(new SelectFilmShowListAdapter(this,currentListShow,cinema));
			if (AndroidUtil.isEmpty(currentListShow)) {
				AndroidUtil.showToast(this, "暂无场次");
				listView.setVisibility(View.GONE);
				nodate.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				nodate.setVisibility(View.GONE);
			}
		}else{
			if(local!=null){
				qrySearchShow("L;FU;C;D",local+";"+currentFilm.getFilmUId()+";"+cinema.getLinkId()+";"+currentDate,currentFilm.getPictureLinks());
			}else{
				qrySearchShow("L;FU;C;D",location+";"+currentFilm.getFilmUId()+";"+cinema.getLinkId()+";"+currentDate,currentFilm.getPictureLinks());
			}
		}
		
	}
    
    private void initListener(){
    	back.setOnClickListener(this);
    	cinemaDetail.setOnClickListener(this);
    	filmDetail.setOnClickListener(this);
    	refresh.setOnClickListener(this);
    	
    	//点击gallery中的片子
    	gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
    	
    	//当gallery选择改变时
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes listFilm, the same list handed to the gallery adapter in
				// initFilms.
				currentFilm = listFilm.get(position);
				filmName.setText(currentFilm.getFilmUName());
				initSelectDateLay(currentFilm.getTimes());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});
    	//选择片子场次
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position matches currentListShow because the list adapter is built from that
				// list.
				skipToSelectSeat(position);
			}
			
		});
    }
    
    /**
     * Also run by the refresh button, which reloads the location, filters the films again and
     * rebinds the gallery.
     */
    private void initData(){
        //init currentDate
    	currentDate = AndroidUtil.getDateFormat(0);
    	//get the saved location
        location = SharedPreferencesService.getLocal(this);
        //filter the list by the cinema
        listFilm = filterFilm(filmsResponse, cinema);
        initFilms(listFilm);
    }
    
    /**
     * Returns null when the response, its data or its film list is empty. Otherwise it returns new
     * FilmResponse copies that carry only the id, name, picture links and the times whose cinema
     * keys contain the cinema's link id. Films with no matching time are dropped. Example: times A
     * with keys {C1,C2} and B with {C3}, for link id C2, give a copy holding only A.
     */
    private List<FilmResponse> filterFilm(FilmsResponse filmsResponse, Cinema cinema) {
		if (AndroidUtil.isEmpty(filmsResponse) || AndroidUtil.isEmpty(filmsResponse.data)) {
			return null;
		}
		List<FilmResponse> templistFilm = filmsResponse.data.getFilms();
		if (AndroidUtil.isEmpty(templistFilm)) {
			return null;
		}
		List<FilmResponse> tempFilterListFilm = new ArrayList<FilmResponse>();
		for (FilmResponse filmResponse : templistFilm) {
			List<TimesCinemaShow> tempTimes = filmResponse.getTimes();
			//根据影院过滤出来的times
			List<TimesCinemaShow> filterTimes = new ArrayList<TimesCinemaShow>();
			if(AndroidUtil.isEmpty(tempTimes)){
				continue;
			}else{
				for(TimesCinemaShow tempTime : tempTimes){
					// The cinema keys are put into a HashSet for the membership test; the set is
					// built again for each time entry.
					Set<String> tempcinemaKeyset = new HashSet<String>(tempTime.getCinemaKeys());
					if(tempcinemaKeyset.contains(cinema.getLinkId())){
						filterTimes.add(tempTime);
					}
				}
			}
			if(AndroidUtil.isEmpty(filterTimes)){
				continue;
			}
			FilmResponse tempFilmResponse = new FilmResponse();
			tempFilmResponse.setFilmUId(filmResponse.getFilmUId());
			tempFilmResponse.setFilmUName(filmResponse.getFilmUName());
			tempFilmResponse.setPictureLinks(filmResponse.getPictureLinks());
			tempFilmResponse.setTimes(filterTimes);
			tempFilterListFilm.add(tempFilmResponse);
		}
		return tempFilterListFilm;
	}

	/**
	 * With no films it hides the content, shows the refresh view and a toast. Otherwise it binds
	 * the gallery and selects the first film, whose selection callback fills the name, dates and
	 * shows.
	 */
	private void initFilms(List<FilmResponse> listFilmResponse){
    	if(!AndroidUtil.isEmpty(listFilmResponse)){
    		filmName.setText(listFilmResponse.get(0).getFilmUName());
    		content.setVisibility(View.VISIBLE);
    		refresh.setVisibility(View.GONE);
    		gallery.setAdapter(new FilmGalleryAdapter(this, listFilmResponse, 120, 160));
    		gallery.setSelection(0);
    	}else{
    		content.setVisibility(View.GONE);
    		refresh.setVisibility(View.VISIBLE);
    		AndroidUtil.showToast(this, getResources().getString(R.string.no_films_data));
    	}
    }
    
    /**
     * Runs CinemaService.qrySearchShow in the background behind a loading dialog. A non-null
     * result is filtered, bound and cached under the key taken from searchValue. A null result
     * clears the list and caches nothing, so the same date is queried again next time.
     */
    private void qrySearchShow(final String searchKey,final String searchValue,final List<PictureLink> pictures) {
		showTask = new AsyncTaskEx<Void, Void, List<Show>>(this, false) {

			@Override
			protected List<Show> doInBackground(Void... params) throws Exception {
				return CinemaService.qrySearchShow(searchKey,searchValue,pictures);
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(SelectFilmShowActivity.this,
						"正在加载...", false);
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				AndroidUtil.cancellLoadingDialog();
				
			}

			@Override
			protected void onPostExecute(List<Show> result) {
				AndroidUtil.cancellLoadingDialog();
				if (result != null) {
					currentListShow = result;
					filter();
					listView.setAdapter(new SelectFilmShowListAdapter(SelectFilmShowActivity.this
										, currentListShow,cinema));
					if (AndroidUtil.isEmpty(currentListShow)) {
						// An empty list is cached even when the service returned shows that filter
						// removed, so that date is not queried again.
						date_listshow.put(getSaveString(searchValue), new ArrayList<Show>());
						AndroidUtil.showToast(SelectFilmShowActivity.this, "暂无场次");
						listView.setVisibility(View.GONE);
						nodate.setVisibility(View.VISIBLE);
					} else {
						date_listshow.put(getSaveString(searchValue), currentListShow);
						listView.setVisibility(View.VISIBLE);
						nodate.setVisibility(View.GONE);
					}
				} else {
					AndroidUtil.showToast(SelectFilmShowActivity.this,getResources().getString(R.string.no_film_show_data));
					listView.setAdapter(null);
				}
			}
		};
		showTask.execute();
	}
    /**
     * Drops everything up to and including the first ';'; "X;F1;C9;D" becomes "F1;C9;D". With no
     * ';', indexOf gives -1, start becomes 0 and the whole string is returned.
     */
    private String getSaveString(String saveString){
		int start = saveString.indexOf(";");
		start = start+1;
		int end = saveString.length();
		return saveString.substring(start,end);
		
	}
    @Override
	public void onClick(View v) {
		if(v == back)
			this.finish();
		else if(v == cinemaDetail)
			skipToCinemaDetail();
		else if(v == filmDetail)
			skipToFilmDetail();
		else if(v == refresh)
			initData();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The superclass handler is reached only for RESULT_OK; no code here acts on
    	// REQUEST_CODE_FOR_LOGIN, so after logging in the user taps the show again.
    	if(resultCode == Activity.RESULT_OK){
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    private void skipToSelectSeat(int selectShowPoint){
    	User user = SessionManager.getLoginUser();
    	// Login opens only when there is no user and the app config, its login time, or a login
    	// time equal to "2" is missing; otherwise the seat check runs directly.
    	if (user ==null&&
    			(SessionManager.appConfig ==null ||SessionManager.appConfig.getLoginTime()==null||
    			!SessionManager.appConfig.getLoginTime().equals("2"))) {
    		Intent intent = new Intent();
    		intent.setClass(this, UserLoginActivityEx.class);
			startActivityForResult(intent,REQUEST_CODE_FOR_LOGIN);
			overridePendingTransition(R.anim.translate_in_from_bottom,
					R.anim.alpha_hide_half_second);
    	}else{
    		checkAndGotoSelectSeat(selectShowPoint);
    	}
    }
    
    //检查场次是否仍在允许购票时间内，是则进入选座
    private void checkAndGotoSelectSeat(int selectShowPoint){
    	String showTime = AndroidUtil.getShowDateTime(currentListShow.get(selectShowPoint));
    	// Rejects shows that fall inside the cinema's limit before show time.
    	if(!AndroidUtil.checkShowTime(showTime, cinema.getLimitBeforeShowTime())){
    		AndroidUtil.showToast(this, "场次已过了允许购票时间！");
    	}else{
    		// Prefers the cached list for the current film, cinema and date when present. The
    		// whole list is attached to the cinema and the chosen show is passed separately.
    		List<Show> date_show = date_listshow.get(currentFilm.getFilmUId()+";"+cinema.getLinkId()+";"+currentDate);
    		if(date_show!=null){
    			currentListShow = date_show;
			}
    		cinema.setListShow(currentListShow);
			Intent intent = new Intent();
			intent.putExtra("cinema", cinema);
    		intent.putExtra("showObject", currentListShow.get(selectShowPoint));
    		intent.setClass(this, SelectSeatActivity.class);
    		startActivity(intent);
    	}
    	
    }
    
    
    private void skipToFilmDetail(){
    	Intent intent = new Intent();
		intent.putExtra("film", currentFilm);
		intent.putExtra("type", 2);
		intent.putExtra("cinema", cinema);
		intent.setClass(this, FilmDetailActivityEx.class);
		startActivity(intent);
    }
    
    private void skipToCinemaDetail(){
    	Intent intent = new Intent(this, CinemaDetailActivity.class);
    	intent.putExtra("cinema", cinema);
		startActivity(intent);
    }
    
    /**
     * Removes, in place, shows whose time fails checkDateTime. After a removal j is stepped back
     * so the element shifted into slot j is checked. For [a,b,c] with b failing: j=1 removes b, j
     * goes to 0, then to 1, and c is checked.
     */
    private void filter() {
		List<Show> listShow = currentListShow;
		for (int j = 0; j < listShow.size(); j++) {
			Show showObject = listShow.get(j);
			String showTimeStr = AndroidUtil.getShowDateTime(showObject);
			boolean status = AndroidUtil.checkDateTime(showTimeStr);
			if (!status) {
				listShow.remove(j);
				j--;
			}
		}
	}
    
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.SelectFilmShowActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any loading dialog left by a running query when the screen leaves the foreground.
		AndroidUtil.cancellLoadingDialog();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.SelectFilmShowActivity");
		MobclickAgent.onPause(this);

	}
	@Override
    protected void onDestroy() {
        // Cancels the last started query before the activity is torn down.
        AndroidUtil.cancelAsyncTask(showTask);
        super.onDestroy();
    }
}
