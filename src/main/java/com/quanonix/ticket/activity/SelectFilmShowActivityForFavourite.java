/*
 * Shows one cinema's films in a gallery, then a row of show-date buttons for the selected film,
 * then the list of shows on the selected date, and leads on to seat selection. onCreate reads the
 * cinema and an optional area value from the Intent, and initData loads the films. Selecting a
 * gallery item runs getFilmConfig, which builds the date buttons. Choosing a date runs
 * getFilmShow, which fills the list. Dates per film and shows per film, cinema and date are kept
 * in two in-memory maps, so going back to a film or date reuses the earlier answer instead of
 * querying again.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.FilmGalleryAdapterForFavourite;
import com.quanonix.ticket.adapter.SelectFilmShowListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Film;
import com.quanonix.ticket.model.FilmConfig;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.service.FilmService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.widget.CustomGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 选择场次
 */
public class SelectFilmShowActivityForFavourite extends BaseActivity implements OnClickListener
{
	/**
	 * Request code passed to the login screen when a user who is not logged in taps a show.
	 */
	private static final int REQUEST_CODE_FOR_LOGIN = 1000;
	private static final Logger LOGGER = LoggerFactory.getLogger("SelectFilmShowActivityForFavourite");

	/**
	 * Cinema from the Intent extra "cinema"; its link id is part of every film and show query and
	 * of the show cache key.
	 */
	private Cinema cinema;
	/**
	 * Area value from the Intent extra "local"; when it is present it replaces the stored location
	 * in the query strings.
	 */
	private String local;
	private String currentDate = null;
	/**
	 * Location read from SharedPreferences in initData; queries use it when local is null.
	 */
	private String location = null;
	private List<Film> listFilm;
	private Film currentFilm;
	/**
	 * Position of the tapped show, saved before the user is sent to log in.
	 */
	private int currentSelectedShowPos = 0;
	private List<Show> currentListShow = null;
	private FilmConfig filmConfig = null;
	private Boolean first = true;

	/**
	 * Show dates per film id; only non-empty date lists from a successful config query are stored.
	 */
	private Map<String, List<String>> film_listdate = new HashMap<String, List<String>>();
	/**
	 * Shows keyed by "filmId;cinemaLinkId;date"; an empty list records a date that returned no
	 * shows, so that date is not queried again.
	 */
	private Map<String, List<Show>> date_listshow = new HashMap<String, List<Show>>();

	/**
	 * Config and show tasks started by this screen, cancelled together in onDestroy.
	 */
	private List<AsyncTaskEx> listTask;

	private Button back;
	private Button cinemaDetail;
	private Button filmDetail;

	private TextView title;
	private TextView filmName;

	private ListView listView;
	private LinearLayout selectDateLay;
	private CustomGallery gallery;
	private LinearLayout content;
	private View refresh;
	private ImageView nodate;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Intent extras are read before initView because initView sets the title from the cinema;
		// initListener runs before initData so the gallery listener is already set when the loaded
		// films select item 0.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_film_show_ex);
		cinema = (Cinema) getIntent().getSerializableExtra("cinema");
		local = (String) getIntent().getSerializableExtra("local");
		listTask = new ArrayList<AsyncTaskEx>();
		initView();
		initListener();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView()
	{
		back = (Button) this.findViewById(R.id.headerBack);
		cinemaDetail = (Button) this.findViewById(R.id.headerRight);
		filmDetail = (Button) this.findViewById(R.id.asfs_film_info);
		title = (TextView) this.findViewById(R.id.headerName);
		filmName = (TextView) findViewById(R.id.asfs_film_name);
		content = (LinearLayout) findViewById(R.id.asfs_content);
		selectDateLay = (LinearLayout) this.findViewById(R.id.asfs_select_date_Lay);

		refresh = this.findViewById(R.id.refresh);
		nodate =  (ImageView)this.findViewById(R.id.nodate_image);

		gallery = (CustomGallery) this.findViewById(R.id.asfs_film_gallery);
		// With callbacks off during a fling, only the item the gallery settles on reports a
		// selection, so one config request follows each scroll.
		gallery.setCallbackDuringFling(false);

		listView = (ListView) this.findViewById(R.id.asfs_film_showShow_Lv);
		listView.setDivider(null);
		if (cinema != null)
		{
			title.setText(cinema.getName());
		}
		else
		{
			LOGGER.error("the cinema object is null!");
		}
	}

	/**
	 * 获取排期配置
	 */
	private void getFilmConfig()
	{
		// Uses the cached dates for the current film when there are any; otherwise it asks the
		// film service for the film's config with type "DA" and builds the date row from the
		// returned show dates.
		List<String> film_date = film_listdate.get(currentFilm.getId());
		if (film_date == null || film_date.isEmpty())
		{
			AsyncTaskEx<Void, Void, FilmConfig> filmConfigAsyncTask = new AsyncTaskEx<Void, Void, FilmConfig>(this, false)
			{
				@Override
				protected FilmConfig doInBackground(Void... params) throws Exception
				{
					return FilmService.qryUniqueFilmConfig(currentFilm.getId(), "DA");
				}

				@Override
				protected void onPreExecute()
				{
					AndroidUtil.ShowLoadingDialog(SelectFilmShowActivityForFavourite.this, "正在加载...", false);
				}

				@Override
				protected void onCancelled(Exception ex)
				{
					AndroidUtil.cancellLoadingDialog();
					super.onCancelled(ex);
				}

				@Override
				protected void onPostExecute(FilmConfig filmConfig)
				{
					AndroidUtil.cancellLoadingDialog();
					// A result code of "0" counts as success. A success with no dates clears the
					// date row and the show list. Any other outcome only shows the toast and
					// leaves the previous views as they were.
					if (filmConfig != null && filmConfig.getResult() != null && filmConfig.getResult().equals("0"))
					{
						SelectFilmShowActivityForFavourite.this.filmConfig= filmConfig;
						if (filmConfig.getListShowDate() == null || filmConfig.getListShowDate().isEmpty())
						{
							selectDateLay.removeAllViews();
							listView.setAdapter(null);
							AndroidUtil.showToast(getApplicationContext(), "暂无场次时间");
						}
						else
						{
							// Only non-empty date lists are cached, which keeps the precondition
							// of initSelectDateLay that the list has at least one entry.
							film_listdate.put(currentFilm.getId(), filmConfig.getListShowDate());
							initSelectDateLay(filmConfig.getListShowDate());
						}
					}
					else
					{
						AndroidUtil.showToast(getApplicationContext(), "暂无场次时间");
					}
				}
			}.execute();
			// Tracked so onDestroy can cancel it if the screen closes while the request runs.
			listTask.add(filmConfigAsyncTask);
		}
		else
		{
			initSelectDateLay(film_date);
		}
	}

	/**
	 * 初始化日期选择
	 * 
	 * @param ShowDates
	 */
	private void initSelectDateLay(List<String> ShowDates)
	{
		// Rebuilds the date row with one button per date. Each button is tagged with the raw date
		// string, and its label is formatted for display. ShowDates must not be empty, because the
		// first entry is selected at the end.
		selectDateLay.removeAllViews();
		List<String> listShowDate = ShowDates;
		for (String showDate : listShowDate)
		{
			Button bt = new Button(this);
			bt.setTag(showDate);
			bt.setBackgroundResource(R.drawable.select_date_selector);
			bt.setText(AndroidUtil.formateDateToString(showDate));
			bt.setTextSize(16f);
			bt.setTextColor(getResources().getColor(R.color.black));
			bt.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// A click first clears the selected state and white text on every button, so
					// only one date stays highlighted, then loads the shows for the tagged date.
					int size = selectDateLay.getChildCount();
					for (int i = 0; i < size; i++)
					{
						selectDateLay.getChildAt(i).setSelected(false);
						((Button)selectDateLay.getChildAt(i)).setTextColor(getResources().getColor(R.color.black));
					}
					v.setSelected(true);
					((Button)v).setTextColor(getResources().getColor(R.color.white));
					currentDate = (String) v.getTag();
					getFilmShow();
				}
			});
			selectDateLay.addView(bt);
		}
		// The first date is made current and loaded by default, matching the highlight given to
		// the first button.
		currentDate = ShowDates.get(0);
		getFilmShow();
		selectDateLay.getChildAt(0).setSelected(true);
		((Button)selectDateLay.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 获取影片排期
	 */
	private void getFilmShow()
	{
		// Looks up the cache with film id, cinema link id and date joined by ";", e.g. "F1;C9;D1".
		// On a hit the list is filtered and shown without a request, and an empty cached list
		// shows the no-shows image.
		List<Show> date_show = date_listshow.get(currentFilm.getId() + ";" + cinema.getLinkId() + ";" + currentDate);
		if (date_show != null)
		{
			currentListShow = date_show;
			filter();
			listView.setAdapter(new SelectFilmShowListAdapter(SelectFilmShowActivityForFavourite.this, currentListShow, cinema));
			if (AndroidUtil.isEmpty(currentListShow))
			{
				AndroidUtil.showToast(this, "暂无场次");
				listView.setVisibility(View.GONE);
				nodate.setVisibility(View.VISIBLE);
			}
			else
			{
				listView.setVisibility(View.VISIBLE);
				nodate.setVisibility(View.GONE);
			}
		}
		else
		{
			// On a miss, the search value starts with local or, if local is null, the stored
			// location, followed by the three parts of the cache key; these four parts match the
			// four names in "L;FU;C;D".
			if (local != null)
			{
				qrySearchShow("L;FU;C;D", local + ";" + currentFilm.getId() + ";" + cinema.getLinkId() + ";" + currentDate, currentFilm.getPictureLinks());
			}
			else
			{
				qrySearchShow("L;FU;C;D", location + ";" + currentFilm.getId() + ";" + cinema.getLinkId() + ";" + currentDate, currentFilm.getPictureLinks());
			}

		}
	}

	/**
	 * 注册监听
	 */
	private void initListener()
	{
		back.setOnClickListener(this);
		cinemaDetail.setOnClickListener(this);
		filmDetail.setOnClickListener(this);

		refresh.setOnClickListener(this);

		// Tapping a gallery item does nothing; only a selection change switches the film.
		gallery.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
			}
		});

		gallery.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// arg2 is a position in listFilm, the same list given to the gallery adapter, so
				// positions line up.
				currentFilm = listFilm.get(arg2);
				filmName.setText(currentFilm.getName());
				getFilmConfig();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// arg2 indexes currentListShow, the list the adapter was built from.
				skipToSelectSeat(arg2);
			}
		});
	}

	private void initData()
	{
		// Today's date becomes the default. The film query uses key "S;C;L" and value
		// "N;linkId;area", where area is local when given and the stored location otherwise. The
		// refresh button also reruns this method.
		currentDate = AndroidUtil.getDateFormat(0);
		location = SharedPreferencesService.getLocal(this);
		if (local == null)
		{
			qrySearchUniqueFilm("S;C;L", "N;" + cinema.getLinkId() + ";" + location);
		}
		else
		{
			qrySearchUniqueFilm("S;C;L", "N;" + cinema.getLinkId() + ";" + local);
		}

	}

	/**
	 * 获取影片
	 * 
	 * @param searchKey
	 * @param searchValue
	 */
	private void qrySearchUniqueFilm(final String searchKey, final String searchValue)
	{
		// Loads the cinema's films. While the task runs, the content and the refresh view are
		// hidden. On cancel or an empty result only the refresh view is shown, so the user can
		// retry.
		new AsyncTaskEx<Void, Void, List<Film>>(SelectFilmShowActivityForFavourite.this, false)
		{
			@Override
			protected List<Film> doInBackground(Void... params) throws Exception
			{
				return FilmService.qrySearchUniqueFilm(searchKey, searchValue);
			}

			@Override
			protected void onPreExecute()
			{
				AndroidUtil.ShowLoadingDialog(SelectFilmShowActivityForFavourite.this, "正在加载...", false);
				content.setVisibility(View.GONE);
				refresh.setVisibility(View.GONE);
			}

			protected void onCancelled(Exception ex)
			{
				super.onCancelled(ex);
				AndroidUtil.cancellLoadingDialog();
				content.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(List<Film> result)
			{
				AndroidUtil.cancellLoadingDialog();
				if (result != null)
				{
					if (result.size() > 0)
					{
						// filmName is set here so a name shows before the selection callback
						// replaces it.
						filmName.setText(result.get(0).getName());
						listFilm = result;

						content.setVisibility(View.VISIBLE);
						refresh.setVisibility(View.GONE);

						gallery.setAdapter(new FilmGalleryAdapterForFavourite(SelectFilmShowActivityForFavourite.this, result, 120, 160));
						// Setting the adapter and selecting position 0 fires onItemSelected, which
						// loads the first film's dates.
						gallery.setSelection(0);
					}
					else
					{
						content.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
						AndroidUtil.showToast(SelectFilmShowActivityForFavourite.this, getResources().getString(R.string.no_films_data));
					}
				}
				else
				{
					content.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
					AndroidUtil.showToast(SelectFilmShowActivityForFavourite.this, getResources().getString(R.string.no_films_data));
					gallery.setAdapter(null);
				}
			}
		}.execute();
	}

	/**
	 * 获取场次
	 * 
	 * @param searchKey
	 * @param searchValue
	 */
	private void qrySearchShow(final String searchKey, final String searchValue,final List<PictureLink> pictures)
	{
		// Fetches the shows for one film, cinema and date, and passes the film's picture links to
		// the service.
		AsyncTaskEx<Void, Void, List<Show>> searchShowAsyncTask = new AsyncTaskEx<Void, Void, List<Show>>(this, false)
		{
			@Override
			protected List<Show> doInBackground(Void... params) throws Exception
			{
				return CinemaService.qrySearchShow(searchKey, searchValue, pictures);
			}

			@Override
			protected void onPreExecute()
			{
				AndroidUtil.ShowLoadingDialog(SelectFilmShowActivityForFavourite.this, "正在加载...", false);
			}

			protected void onCancelled(Exception ex)
			{
				super.onCancelled(ex);
				AndroidUtil.cancellLoadingDialog();
			}

			@Override
			protected void onPostExecute(List<Show> result)
			{
				AndroidUtil.cancellLoadingDialog();
				if (result != null)
				{
					// Filtering happens before caching, so the cached list holds only shows that
					// were still ahead at query time.
					currentListShow = result;
					filter();
					listView.setAdapter(new SelectFilmShowListAdapter(SelectFilmShowActivityForFavourite.this, currentListShow, cinema));

					if (AndroidUtil.isEmpty(currentListShow))
					{
						// The stored key is searchValue with its area prefix removed, which is the
						// same key getFilmShow looks up. An empty result is cached as an empty
						// list.
						date_listshow.put(getSaveString(searchValue), new ArrayList<Show>());
						AndroidUtil.showToast(SelectFilmShowActivityForFavourite.this, "暂无场次");

						listView.setVisibility(View.GONE);
						nodate.setVisibility(View.VISIBLE);
					}
					else
					{
						date_listshow.put(getSaveString(searchValue), currentListShow);
						listView.setVisibility(View.VISIBLE);
						nodate.setVisibility(View.GONE);
					}

				}
				else
				{
					// A null result is not cached, so choosing the same date again repeats the
					// request.
					AndroidUtil.showToast(SelectFilmShowActivityForFavourite.this, getResources().getString(R.string.no_film_show_data));
					listView.setAdapter(null);
				}
			}
		}.execute();
		listTask.add(searchShowAsyncTask);
	}

	/**
	 * Returns the part after the first ";", e.g. "SH;F1;C9;D1" gives "F1;C9;D1". With no ";",
	 * indexOf gives -1, start becomes 0 and the whole string is returned.
	 */
	private String getSaveString(String saveString)
	{
		int start = saveString.indexOf(";") + 1;
		int end = saveString.length();
		return saveString.substring(start, end);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v)
	{
		// Views are matched by identity. The refresh view reloads the films from scratch through
		// initData.
		if (v == back)
		{
			finish();
		}
		else if (v == cinemaDetail)
		{
			skipToCinemaDetail();
		}
		else if (v == this.filmDetail)
		{
			skipToFilmDetail();
		}
		else if (v == refresh)
		{
			initData();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are passed on to the base class.
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 跳转至选择选座
	 * 
	 * @param selectShowPoint
	 */
	private void skipToSelectSeat(final int selectShowPoint)
	{
		// The seat flow is open to a logged-in user, or to anyone when the app config's login time
		// is "2". Otherwise the position is saved and the login screen opens for a result.
		User user = SessionManager.getLoginUser();
		if (user != null || (SessionManager.appConfig != null && SessionManager.appConfig.getLoginTime() != null && SessionManager.appConfig.getLoginTime().equals("2")))
		{
			// When a cinema config is already loaded and location equals local, the time check
			// runs at once. Otherwise the config for this cinema is loaded first, with a loading
			// dialog, and the check runs when loading completes.
			if (!AndroidUtil.isEmpty(Global.sharedGlobal(this).getCinemaConfig())  && location == local)
			{
				checkAndGotoSelectSeat(selectShowPoint);
			}
			else
			{
				Global.sharedGlobal(this).loadCinemaConfig(cinema, new ServiceCallback()
				{
					@Override
					public void onPrevious()
					{
						AndroidUtil.ShowLoadingDialog(SelectFilmShowActivityForFavourite.this, "正在加载...", false);
					}

					@Override
					public void onComplete(Object o)
					{
						AndroidUtil.cancellLoadingDialog();
						checkAndGotoSelectSeat(selectShowPoint);
					}

					@Override
					public void onCancelled(Exception ex)
					{
						AndroidUtil.cancellLoadingDialog();
					}
				});
			}

		}
		else
		{
			currentSelectedShowPos = selectShowPoint;
			Intent intent = new Intent();
			intent.setClass(SelectFilmShowActivityForFavourite.this, UserLoginActivityEx.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
			overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
		}
	}

	/**
	 * 是否允许选座
	 * 
	 * @param selectShowPoint
	 */
	private void checkAndGotoSelectSeat(int selectShowPoint)
	{
		// Buying is allowed if the show time passes checkShowTime against either the cinema's own
		// limit or the loaded cinema config's limit. selectShowPoint indexes currentListShow.
		String showTime = AndroidUtil.getShowDateTime(currentListShow.get(selectShowPoint));
		if ((cinema != null && cinema.getLimitBeforeShowTime() != null && AndroidUtil.checkShowTime(showTime, cinema.getLimitBeforeShowTime()))
				|| (Global.sharedGlobal(this).getCinemaConfig() != null && AndroidUtil.checkShowTime(showTime, Global.sharedGlobal(this).getCinemaConfig().getLimitBeforeShowTime())))
		{
			// When the cached list for the current film, cinema and date exists, it replaces
			// currentListShow. That list is attached to the cinema, so the seat screen receives
			// the whole day's shows along with the chosen one.
			List<Show> date_show = date_listshow.get(currentFilm.getId() + ";" + cinema.getLinkId() + ";" + currentDate);
			if (date_show != null)
			{
				currentListShow = date_show;
			}
			cinema.setListShow(currentListShow);
			Intent intent = new Intent();
			intent.putExtra("cinema", cinema);
			intent.putExtra("showObject", currentListShow.get(selectShowPoint));
			intent.setClass(SelectFilmShowActivityForFavourite.this, SelectSeatActivity.class);
			startActivity(intent);
		}
		else
		{
			AndroidUtil.showToast(SelectFilmShowActivityForFavourite.this, "场次已过了允许购票时间！");
		}
	}

	/**
	 * 跳转至影片介绍
	 */
	private void skipToFilmDetail()
	{
		// Copies the current film's id, name and pictures into a FilmResponse passed as "film",
		// along with type 2 and the cinema.
		FilmResponse filmRespons = new FilmResponse();
		filmRespons.setPictureLinks(currentFilm.getPictureLinks());
		filmRespons.setFilmUName(currentFilm.getName());
		filmRespons.setFilmUId(currentFilm.getId());

		Intent intent = new Intent();
		intent.putExtra("film", filmRespons);
		intent.putExtra("type", 2);
		intent.putExtra("cinema", cinema);
		intent.setClass(SelectFilmShowActivityForFavourite.this, FilmDetailActivityEx.class);
		startActivity(intent);
	}

	/**
	 * 跳转至影院介绍
	 */
	private void skipToCinemaDetail()
	{
		// Opens the cinema detail screen with the same cinema object.
		Intent intent = new Intent(this, CinemaDetailActivity.class);
		intent.putExtra("cinema", cinema);
		startActivity(intent);
	}

	/**
	 * 过滤影片已过开场时间场次
	 */
	private void filter()
	{
		// Removes, in place, each show whose start time fails checkDateTime. j steps back after
		// each removal so the element that shifts into slot j is still checked: for [a, b] with a
		// removed at j = 0, j drops to -1, the loop raises it to 0, and b is tested next. The list
		// can be the same object stored in date_listshow, so the cached list is trimmed too.
		List<Show> listShow = currentListShow;
		for (int j = 0; j < listShow.size(); j++)
		{
			Show showObject = listShow.get(j);
			String showTimeStr = AndroidUtil.getShowDateTime(showObject);
			boolean status = AndroidUtil.checkDateTime(showTimeStr);
			if (!status)
			{
				listShow.remove(j);
				j--;
			}
		}
	}

	public void onResume()
	{
		super.onResume();
		// Reports page start and resume to Umeng analytics under the class's full name.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.SelectFilmShowActivityForFavourite");
		MobclickAgent.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	public void onPause()
	{
		super.onPause();
		// Dismisses any loading dialog left open when the screen goes to the background.
		AndroidUtil.cancellLoadingDialog();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.SelectFilmShowActivityForFavourite");
		MobclickAgent.onPause(this);
	}

	/**
	 * 取消线程
	 */
	@Override
	protected void onDestroy()
	{
		// Cancels the tracked config and show tasks, and any task held by Global, before the
		// activity is torn down.
		AndroidUtil.cancelListAsyncTask(listTask);
		Global.sharedGlobal(this).cancelAsyncTask();
		super.onDestroy();
	}
	
}
