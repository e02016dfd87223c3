/*
 * Shows one film's detail screen: poster, metadata, introduction, like count with a like button, a
 * comment list that can load more, and share and buy buttons. The film, an optional cinema and a
 * buy-mode flag come from the launching intent. onCreate starts background tasks for the detail
 * and the first comments, and onResume fetches the like count and the user's like flag. Task
 * results and the comment popup reach the UI through mHandler message codes 0 to 3. Every started
 * task is kept in listTask so onDestroy can cancel them all. When a cinema is present, each query
 * key gains a "C;" prefix and each value gains the cinema link id.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.CommentListAdapter;
import com.quanonix.ticket.helper.comment.CommentPopup;
import com.quanonix.ticket.helper.share.SharePopup;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CommentContent;
import com.quanonix.ticket.model.FavNumber;
import com.quanonix.ticket.model.Film;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.service.CommentService;
import com.quanonix.ticket.service.FilmService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.umeng.analytics.AnalyticParamValue;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncImageLoader;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.widget.CommentListViewEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on its own buttons and banners, and for load-more requests from the comment
 * list.
 */
public class FilmDetailActivityEx extends BaseActivity implements View.OnClickListener,
		CommentListViewEx.CommentListViewExListener {

	private Button					backBt, shareBt, buyBt;
	private TextView				filmDetailFilmName, filmDetailDirector, filmDetailPlayer,
			filmDetailLanguage, filmDetailType, filmDetailLength, filmDateIn,
			filmDetailIntrodTvShort, filmDetailIntrodTvLong;
	private TextView dztv, dz_tv_one;
	private TextView dznumber;
	private FrameLayout fl_desc;

	private ImageView				dzimage;
	private RelativeLayout			dzly, commently;
	private String					detailContent;
	/**
	 * Replaced by each comment fetch rather than appended to, so it always holds the latest server
	 * page in full.
	 */
	private ArrayList<CommentContent> commentContents = new ArrayList<CommentContent>();
	private int						start = 0;
	private ImageView				imageView, filmDetailIntrodIv, filmDetailCommentIv;
	private RelativeLayout			filmDetailIntrodBannerRl, filmDetailCommentBannerRl;

	/**
	 * isShowShortText true means the introduction is collapsed; isShowComment true means the
	 * comment list is visible.
	 */
	private boolean					isShowShortText = true, isShowComment = true;

	private SharePopup				sharePopup;

	private CommentListViewEx		filmDetailCommentLv;
	
	private CommentListAdapter		mCommentListAdapter;

	private RelativeLayout			rootLayout;
	private LinearLayout			dzll;
	private ScrollView				scrollView;
	
	/**
	 * Each AsyncTaskEx started here is added so that onDestroy can cancel it.
	 */
	private List<AsyncTaskEx>		listTask;
	
	/**
	 * Guards the pre-draw listener so the introduction is measured only on the first frame.
	 */
	private boolean 				isInit = false;
	
	//0: buy hidden, 1: buy opens cinema selection, 2: buy returns to the previous page
	private int 			type;
	//for uniqueFilm
	private FilmResponse 	filmObject = null;
	/**
	 * Null when no "cinema" extra was passed; it picks between the "FU"-style and "C;FU"-style
	 * query keys used by every service call.
	 */
	private Cinema 			cinema = null;
	
	//for dz
	private Animation 		animation;
	
	/**
	 * Set from the server flag in getFav or locally in dz; once true, dz does nothing.
	 */
	private boolean			isZan = false;
	
	private View filmDetailBuyLay;
	
	/**
	 * Runs on the main thread. Code 0 measures the introduction after its text is set, 1 reloads
	 * comments after a post, 2 posts the comment text carried in msg.obj, and 3 pushes the fetched
	 * list to the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: 
					// Repeats the pre-draw measurement, because the first frame may be drawn
					// before the detail text arrives.
					boolean b = mesureDescription(filmDetailIntrodTvShort, filmDetailIntrodTvLong);
					if (b) {
						filmDetailIntrodIv.setVisibility(View.VISIBLE);
					}
					break;
				case 1: 
					getComment();
					break;
				case 2: 
					// Example: cinema link "L1" and film "F9" give key "C;FU" and value "L1;F9";
					// with no cinema the values are "FU" and "F9".
					if(cinema == null)
						addComment("FU",filmObject.getFilmUId(), msg.obj.toString());
					else
						addComment("C;FU", cinema.getLinkId() + ";" + filmObject.getFilmUId(), msg.obj.toString());
					break;	
				case 3:
					onLoad();
					// setDatas is needed because onPostExecute assigns a new list object to
					// commentContents, so the adapter's earlier reference would be stale.
					mCommentListAdapter.setDatas(commentContents);
					mCommentListAdapter.notifyDataSetChanged();
					break;
			}
		};
	};
	//for dz animation
	private Animation.AnimationListener listen = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The label is hidden once the float animation ends. The count is bumped locally by
			// parsing the shown text, for example "12" becomes "13", which relies on getFav having
			// written a plain integer there.
			dz_tv_one.setVisibility(View.GONE);
			dznumber.setText((Integer.parseInt(dznumber.getText().toString()) + 1) + "");
		}
	};

	/**
	 * 停止加载更多
	 */
	private void onLoad() {
		filmDetailCommentLv.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Waits 2000 ms, then asks for five more than are shown. With 10 comments the value is
		// "F9;15", and the result replaces the whole list.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(cinema == null)
					getComment("FU;PC",  filmObject.getFilmUId() +";" + (commentContents.size() + 5));
				else
					getComment("C;FU;PC",  cinema.getLinkId() + ";" + filmObject.getFilmUId() + ";" + (commentContents.size() + 5));
			}
		}, 2000);
	}
	/**
	 * Needs a logged-in user; otherwise it opens the login screen with request code 0 and nothing
	 * is sent. A "0" result reloads the first comment page through message 1.
	 */
	public void addComment(final String searchKey, final String searchValue, final String content) {
			final User user = SessionManager.getLoginUser();
			if (user != null) {
				AsyncTaskEx<Void, Void, com.quanonix.ticket.model.Message> addCommentAsyncTask =  new AsyncTaskEx<Void, Void, com.quanonix.ticket.model.Message>(this, false) {
					@Override
					protected com.quanonix.ticket.model.Message doInBackground(Void... params) throws Exception {

						return CommentService.addComment(searchKey, searchValue, user.getUserName(), content);
					}

					@Override
					protected void onPreExecute() {

						AndroidUtil.ShowLoadingDialog(FilmDetailActivityEx.this, "评论发送中...", false);
					}

					@Override
					protected void onCancelled(Exception e) {

						AndroidUtil.cancellLoadingDialog();
						AndroidUtil.showToast(FilmDetailActivityEx.this, "评论失败");

						super.onCancelled(e);
					}

					@Override
					protected void onPostExecute(com.quanonix.ticket.model.Message message) {

						AndroidUtil.cancellLoadingDialog();
						// Only a non-null result equal to "0" counts as success; anything else
						// shows the failure toast.
						if (message.getResult() != null && message.getResult().equals("0")) {
							AndroidUtil.showToast(FilmDetailActivityEx.this, "评论成功");
							mHandler.sendEmptyMessage(1);
						} else {
							AndroidUtil.showToast(FilmDetailActivityEx.this, "评论失败");
						}
					}
				}.execute();
				// Tracked so the request is cancelled if the activity is destroyed first.
				listTask.add(addCommentAsyncTask);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, UserLoginActivityEx.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_detailex);

		//影片详情页path
		type = this.getIntent().getIntExtra("type", 0);
		
		// The "film" extra must be present because initView and every query dereference it. A
		// missing "type" defaults to 0, which hides the buy bar.
		filmObject = (FilmResponse)this.getIntent().getSerializableExtra("film");
		cinema = (Cinema)this.getIntent().getSerializableExtra("cinema");
		
		// Must exist before getFilmDetail and getComment, which add their tasks to it.
		listTask = new ArrayList<AsyncTaskEx>();

		// Views must be bound first: the tasks' callbacks write into them, and initDetailView
		// reads fl_desc.
		initView();
				
		getFilmDetail();
		
		initAnimation();
		
		getComment();
		
		// Registered last; the listener fires on the first frame after onCreate returns.
		initDetailView();
	}

	private void initAnimation() {
		animation = AnimationUtils.loadAnimation(this, R.anim.anim_dianzan); 
		animation.setAnimationListener(listen); 
	}
	
	/**
	 * The first page always asks for 10 comments, for example value "F9;10".
	 */
	private void getComment() {
		if(cinema == null)
			getComment("FU;PC",  filmObject.getFilmUId() + ";" + "10");
		else
			getComment("C;FU;PC",  cinema.getLinkId() + ";" + filmObject.getFilmUId() + ";" + "10");
	}

	/**
	 * Sends a null user name when logged out, so only the total count is meaningful then.
	 */
	private void getFav() {
		String phoneUserName = null;
		if (SessionManager.getLoginUser() != null) {
			phoneUserName = SessionManager.getLoginUser().getUserName();
		}
		if(cinema == null)
			getFav("FU",  filmObject.getFilmUId(), phoneUserName);
		else
			getFav("C;FU",  cinema.getLinkId() + ";" + filmObject.getFilmUId(), phoneUserName);
	}

	private void initDetailView() {
		ViewTreeObserver vto = fl_desc.getViewTreeObserver();
		vto.addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					// Called before every frame of fl_desc's tree. After the first call it just
					// returns true so drawing continues.
					public boolean onPreDraw() {
						if(!isInit){
							boolean b = mesureDescription(filmDetailIntrodTvShort,
									filmDetailIntrodTvLong);
							if (b) {
								filmDetailIntrodIv.setVisibility(View.VISIBLE);
							}
							isInit = true;
						}
						return true;
					}
				});
	}

	/**
	 * Binds every view and wires click listeners. It must follow reading the intent, because it
	 * checks type and reads filmObject.
	 */
	private void initView() {
		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);

		shareBt = (Button) findViewById(R.id.headerRight);
		shareBt.setOnClickListener(this);
		
		dzly = (RelativeLayout) findViewById(R.id.dzly);
		commently = (RelativeLayout) findViewById(R.id.commently);
		dzly.setOnClickListener(this);
		commently.setOnClickListener(this);
		dztv = (TextView) findViewById(R.id.dz_tv);
		dzimage = (ImageView) findViewById(R.id.dz_white_iv);
		
		filmDetailBuyLay = findViewById(R.id.filmDetailBuyLay);
		// Buy mode 0 removes the buy bar entirely, so buyBt can never be clicked.
		if(type == 0)
			filmDetailBuyLay.setVisibility(View.GONE);
		buyBt = (Button) findViewById(R.id.filmDetailBuy);
		buyBt.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.filmDetailImage);
		// Loads the 240x320 poster from the film's picture links, with a default drawable shown
		// meanwhile.
		AsyncImageLoader.loadImageByLinks(this,
				filmObject.getPictureLinks(), imageView,
				ImageType.mobile_FP_240x320, 
				R.drawable.image_default2);

		filmDetailFilmName = (TextView) findViewById(R.id.headerName);
		filmDetailFilmName.setText(filmObject.getFilmUName());

		filmDetailDirector = (TextView) findViewById(R.id.filmDetailDirector);
		filmDetailPlayer = (TextView) findViewById(R.id.filmDetailPlayer);
		
		filmDetailLanguage = (TextView) findViewById(R.id.filmDetailLanguage);
		filmDetailType = (TextView) findViewById(R.id.filmDetailType);
		filmDetailLength = (TextView) findViewById(R.id.filmDetailLength);
		filmDateIn = (TextView) findViewById(R.id.filmDateIn);

		filmDetailIntrodTvShort = (TextView) findViewById(R.id.filmDetailIntrodTvShort);
		filmDetailIntrodTvLong = (TextView) findViewById(R.id.filmDetailIntrodTvLong);
		fl_desc = (FrameLayout) findViewById(R.id.fl_desc);
		
		filmDetailIntrodIv = (ImageView) findViewById(R.id.filmDetailIntrodIv);
		filmDetailCommentIv = (ImageView) findViewById(R.id.filmDetailCommentIv);
		
		filmDetailIntrodBannerRl = (RelativeLayout) findViewById(R.id.filmDetailIntrodBannerRl);
		filmDetailIntrodBannerRl.setOnClickListener(this);

		filmDetailCommentBannerRl = (RelativeLayout) findViewById(R.id.filmDetailCommentBannerRl);
		filmDetailCommentBannerRl.setOnClickListener(this);

		
		dznumber = (TextView) findViewById(R.id.dznumber);
		dz_tv_one = (TextView) findViewById(R.id.dz_tv_one);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		scrollView = (ScrollView) findViewById(R.id.detail_scrollview);
		
		dzll = (LinearLayout) findViewById(R.id.dzll);
		
		filmDetailCommentLv = (CommentListViewEx) findViewById(R.id.filmDetailCommentLv);
		// 启用上拉加载更多
		filmDetailCommentLv.setPullLoadEnable(true);
		mCommentListAdapter = new CommentListAdapter(this, commentContents);
		filmDetailCommentLv.setAdapter(mCommentListAdapter);
		filmDetailCommentLv.setCommentListViewExListener(this);
		// 设置快速滚动
		filmDetailCommentLv.setFastScrollEnabled(true);

		// Hands the list its enclosing ScrollView.
		filmDetailCommentLv.parentScrollView = scrollView;
	}
	
	/**
	 * Floats the "+1" label over the like button. Size comes from the button's laid-out width and
	 * height, and position from its screen coordinates. The label's top margin is one button
	 * height above it; for example y 800 and height 60 give 740.
	 */
	public void showZanAnimation() {
	    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
	    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
	    dzly.measure(w, h);
	    int height = dzly.getHeight();
	    int width = dzly.getWidth();
	    int[] locations = new int[2];
	    dzly.getLocationOnScreen(locations);
	    int x = locations[0];
	    int y = locations[1];
	    // place the "+1" label just above the like button on the root layout
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
	        ViewGroup.LayoutParams.WRAP_CONTENT,
	        ViewGroup.LayoutParams.WRAP_CONTENT);
	    layoutParams.width = width;
	    layoutParams.height = height;
	    layoutParams.leftMargin = x;
	    layoutParams.topMargin = y - height;
	    dz_tv_one.setGravity(Gravity.CENTER);
	    // A view can have only one parent, so the label is detached from both possible parents
	    // before being re-added; addView on a view that still has a parent throws
	    // IllegalStateException.
	    dzly.removeView(dz_tv_one);
	    rootLayout.removeView(dz_tv_one);
	    rootLayout.addView(dz_tv_one , layoutParams);
	    dz_tv_one.setVisibility(View. VISIBLE);
	    dz_tv_one.startAnimation(animation);
	}
	
	/**
	 * 测量介绍的高度
	 * 
	 * @param shortView
	 * @param longView
	 * @return
	 */
	private boolean mesureDescription(TextView shortView,
			TextView longView) {
		boolean is = false;
		// 测量textview原始高度
		int shortHeight = shortView.getHeight();
		// 测量textview实际高度
		int longHeight = longView.getHeight();
		// Compares the laid-out heights of the two text views. For example, a short view of 120 px
		// and a long view of 300 px means the text overflows: the collapsed view is kept and true
		// lets the caller show the expand arrow. If the heights are equal, the full text is shown
		// and no arrow appears.
		if (longHeight > shortHeight) {
			shortView.setVisibility(View.VISIBLE);
			longView.setVisibility(View.GONE);
			is = true;
		} else {
			shortView.setVisibility(View.GONE);
			longView.setVisibility(View.VISIBLE);
		}
		return is;
	}

	/**
	 * Looks for a non-empty cache file named by the film id's hashCode under "/FINIXX/fileCache"
	 * and parses it. Otherwise it queries the service; this method does not write the cache.
	 */
	private void getFilmDetail() {
		AsyncTaskEx<Void, Void, Film> filmDetailAsyncTask = new AsyncTaskEx<Void, Void, Film>(this, false) {
			@Override
			protected Film doInBackground(Void... params) throws Exception {
				Film film;
				String fileName = filmObject.getFilmUId();
				File cacheFile = new File(FileUtil.getSavePath("/FINIXX/fileCache"),
						String.valueOf(fileName.hashCode()));
				if (cacheFile.exists() && cacheFile.length() != 0) {
					String dataXml = FileUtil.getFileString(cacheFile);
					film = FilmService.parserUniqueFilmSimpleDetail(dataXml);
				} else {
					film = FilmService.qryUniqueFilmSimpleDetail(filmObject.getFilmUId());
				}
				return film;
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(FilmDetailActivityEx.this, "正在加载...", false);
			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(Film film) {
				AndroidUtil.cancellLoadingDialog();
				// On any result other than "0", the detail fields stay empty.
				if (film.getResult() != null && film.getResult().equals("0")) {
					filmDetailDirector.setText(film.getDirector());
					filmDetailPlayer.setText(film.getPlayer());
					filmDetailLanguage.setText(film.getLanguage());
					filmDetailType.setText(film.getType());
					filmDetailLength.setText(film.getDuration() + "分钟");
					filmDateIn.setText(film.getDateIn());
					detailContent = film.getIntroduction();
					// The two full-width spaces indent the first line of the introduction in both
					// views.
					filmDetailIntrodTvShort.setText("　　" + detailContent);
					filmDetailIntrodTvLong.setText("　　" + detailContent);

					// The new text changes the heights, so the overflow check is run again through
					// message 0.
					mHandler.sendEmptyMessage(0);
				}
			}
		}.execute();
		listTask.add(filmDetailAsyncTask);
	}

	@Override
	public void onClick(View v) {
		if (v == backBt) {
			this.finish();
		} else if (v == buyBt) {
				// Mode 1 opens cinema selection with the film and logs an analytics event. Mode 2
				// just closes this screen back to its caller.
				if(type == 1){
					Intent intent = new Intent(this, SelectCinemaShowActivtiyEx.class);
					MobclickAgent.onEvent(this, "click", AnalyticParamValue.click_orderfilm);
					intent.putExtra("film", filmObject);
					startActivity(intent);
				}else if(type == 2){
					this.finish();
				}
		} else if (v == shareBt) {
			// Shares the poster URL at the same image size as the header image, plus the film
			// name.
			String url = AsyncImageLoader.getImageUrl(filmObject
					.getPictureLinks(), ImageType.mobile_FP_240x320);
			String content = filmObject.getFilmUName();
			sharePopup = new SharePopup(this, url, content);
			sharePopup.showPopup();
		} else if (v == filmDetailIntrodBannerRl) {
			if (isShowShortText) {
				filmDetailIntrodTvShort.setVisibility(View.GONE);
				filmDetailIntrodTvLong.setVisibility(View.VISIBLE);
			} else {
				filmDetailIntrodTvShort.setVisibility(View.VISIBLE);
				filmDetailIntrodTvLong.setVisibility(View.GONE);
			}
			// Called before the flag flips, so the icon is chosen from the state being left.
			toogleMoreButton(filmDetailIntrodIv);
			isShowShortText = !isShowShortText ? true : false;
		} else if (v == filmDetailCommentBannerRl) {
			toogleComment(filmDetailCommentIv);
			// Only the list's visibility changes; comments are not refetched.
			isShowComment = !isShowComment ? true : false;
		} else if (v == dzly) {
			dz();
		} else if (v == commently) {
			// Posting requires login; the popup gets mHandler and the text comes back as message
			// 2.
			User user = SessionManager.getLoginUser();
			if (user != null) {
				CommentPopup commentPopup = new CommentPopup(this, mHandler);
				commentPopup.showPopup();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, UserLoginActivityEx.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
			}
		} else {
			// Any other clicked view is forwarded to the share popup, which is only created on the
			// first share click.
			sharePopup.onClick(v);
		}
	}

	/**
	 * When the flag reads false, the down icon is shown; otherwise the up icon is shown.
	 */
	private void toogleMoreButton(ImageView iv) {
		if (!isShowShortText) {
			iv.setImageResource(R.drawable.icon_turn_down_filmdetail);
		} else {
			iv.setImageResource(R.drawable.icon_turn_on_filmdetail);
		}
	}

	/**
	 * Hides the list when it is currently shown and restores it otherwise, with matching icons.
	 */
	private void toogleComment(ImageView iv) {
		if (isShowComment) {
			iv.setImageResource(R.drawable.icon_turn_down_filmdetail);
			filmDetailCommentLv.setVisibility(View.GONE);
		} else {
			iv.setImageResource(R.drawable.icon_turn_on_filmdetail);
			filmDetailCommentLv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetched on every resume, so returning from the login screen updates the count and the
		// user's like flag.
		getFav();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.FilmDetailActivityEx");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.FilmDetailActivityEx");
		MobclickAgent.onPause(this);
		// Clears the image loader's cache whenever the screen leaves the foreground.
		AsyncImageLoader.clearCache();
	}

	private void getComment(final String searchKey,final String searchValue) {
			final User user = SessionManager.getLoginUser();
			AsyncTaskEx<Void, Void, List<CommentContent>> getCommentAsyncTask = new AsyncTaskEx<Void, Void, List<CommentContent>>(this, false) {
				@Override
				protected List<CommentContent> doInBackground(Void... params) throws Exception {
					// Passes a null user name when logged out.
					return user != null ? CommentService.getComment(searchKey,searchValue, user.getUserName()) : CommentService.getComment(searchKey,searchValue, null);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onCancelled(Exception e) {
					onLoad();
					super.onCancelled(e);
				}

				@Override
				protected void onPostExecute(List<CommentContent> result) {
					// The cast assumes the service returns an ArrayList. The field is reassigned,
					// and handler code 3 re-binds the adapter.
					commentContents = (ArrayList<CommentContent>) result;
					mHandler.sendEmptyMessage(3);
				}
			}.execute();

			listTask.add(getCommentAsyncTask);
	}

	/**
	 * The request runs in the background and its result is not inspected; logged-out users are
	 * sent to login instead.
	 */
	private void addFav(final String searchKey, final String searchValue, final String favFlag) {
		final User user = SessionManager.getLoginUser();
		if (user != null) {
			AsyncTaskEx<Void, Void, com.quanonix.ticket.model.Message> addFavAsyncTask = new AsyncTaskEx<Void, Void, com.quanonix.ticket.model.Message>(this, false) {
				@Override
				protected com.quanonix.ticket.model.Message doInBackground(Void... params) throws Exception {
					return CommentService.addFav(searchKey,searchValue, favFlag, user.getUserName());
				}
			}.execute();

			listTask.add(addFavAsyncTask);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, UserLoginActivityEx.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
		}
	}

	/**
	 * Disables the button and shows "已赞", so a repeat tap cannot fire while this screen is shown.
	 */
	private void refreshDZButton(){
		dzly.setEnabled(false);
		dztv.setText("已赞");
		dzimage.setEnabled(false);
	}
	
	private void getFav(final String argKeyType,final String argKeyValue, final String phoneUserName) {
		AsyncTaskEx<Void, Void, FavNumber> getFavAsyncTask = new AsyncTaskEx<Void, Void, FavNumber>(this, false) {
			@Override
			protected FavNumber doInBackground(Void... params) throws Exception {
				return CommentService.getFavAndUserFavFlag(argKeyType ,argKeyValue , phoneUserName);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(FavNumber message) {
				// The count is written only on a "0" result; a true flag also locks the button.
				if (message.getResult() != null && message.getResult().equals("0")) {
					dznumber.setText(message.getFavNumber()+ "");
					isZan = message.isFavFlag();
					if(isZan){
						refreshDZButton();
					}
				}
			}
		}.execute();
		listTask.add(getFavAsyncTask);
	}
	
	/**
	 * Updates the UI before the server call. isZan, the animation and the disabled button all
	 * change first, then the fav request is sent. A logged-out user is sent to login, and nothing
	 * changes.
	 */
	private synchronized void dz() {
		if(!isZan){
			User user = SessionManager.getLoginUser();
			if (user != null) {
				isZan = true;
				showZanAnimation();
				refreshDZButton();
				if(cinema == null)
					addFav("FU", filmObject.getFilmUId(), "true");
				else
					addFav("C;FU", cinema.getLinkId() + ";" + filmObject.getFilmUId(), "true");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, UserLoginActivityEx.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels all tracked tasks before teardown, so no callback writes into a destroyed
		// activity.
		AndroidUtil.cancelListAsyncTask(listTask);
		super.onDestroy();
	}

}
