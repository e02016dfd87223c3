/*
 * Runs seat selection for one show. The cinema and show come from the intent or from saved state.
 * GetSeatHelper fetches the seat plan for the chosen price section, and CinemaSeatViewEx draws it.
 * MyHandler receives loading, success and failure messages from GetSeatHelper and LockSeatService
 * on the UI thread and updates the screen. A right-side sliding menu holds ShowListFragment, which
 * can call switchContent to change the show. Checkout validates the selection, requires login, may
 * show a notice dialog and then opens the POS list or payment screen; after that screen returns
 * OK, or a new intent arrives, the chosen seats are marked booked, unlocked and the plan is
 * reloaded.
 */
package com.quanonix.ticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.SelectSectionAdapter;
import com.quanonix.ticket.common.SettingInfo;
import com.quanonix.ticket.fragment.ShowListFragment;
import com.quanonix.ticket.helper.GetSeatHelper;
import com.quanonix.ticket.helper.pos.PosListHelperFactory;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.SeatPlanData;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.SectionEx;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.LockSeatService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.WebServiceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectSeatActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

	private final static Logger LOGGER = LoggerFactory
			.getLogger("SelectSeatActivity");
//选择座位布局
	private CinemaSeatViewEx csv;
	/**
	 * Container handed to csv whenever the selected-seat list is cleared or the plan is drawn.
	 */
	private HorizontalScrollView selectSeatShowSeatLay;
	/**
	 * Shown only after a failed fetch (GETSEAT_FAIL); tapping it repeats the fetch for the current
	 * section.
	 */
	private LinearLayout refresh;
	private TextView selectSeatShowTime;
	private TextView selectSectionName;
	/**
	 * Tap target for the section popup; initShowSectionLay shows it only when the show has more
	 * than one section.
	 */
	private LinearLayout selectSectionLay;
	private TextView selectSeatHallName;
	private TextView selectSeatCinemaName;
	private RelativeLayout selectSeatMain;
	/**
	 * This legend and tvSeatLove start hidden and are made visible by initSeatsLay when the plan
	 * contains that kind of seat.
	 */
	private LinearLayout tvSeatDisabled;
	private LinearLayout tvSeatLove;
	private TextView headNameTv;

	private Button selectSeatNext;
	private Button backBt;
	private Button headerRight;

	/**
	 * Request code for the POS list or payment screen; onActivityResult acts only on this code.
	 */
	private static final int BACKFORTICKETPAYMETHOD = 1011;

	private Cinema cinemaObject = null;
	private Show showObject = null;

	/**
	 * Section whose id keys every fetch, unlock and seat-index lookup; init and switchContent
	 * reset it to the first section of the show's price list.
	 */
	private Section selectSection = null;
	/**
	 * Plan from the last successful fetch; stays null until GETSEAT_SUCCESS arrives, and the next
	 * button and seatLockBrforeUnlock read its first section.
	 */
	private SeatPlanData seatPanData;
	/**
	 * Seats captured at checkout; null until a logged-in user passes checkLoginAndNext.
	 */
	private SeatLock seatLockResultEx;

	private GetSeatHelper getSeatHelper;
	private MyHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because initView looks up views in it.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_seat_ex);
		init(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes init release the previous lock and reload the plan instead of fetching directly;
		// null state means the menu fragment is added afresh.
		needToUnLock = true;
		init(null);
	}

	private void init(Bundle savedInstanceState) {
		getParam(savedInstanceState);
		// Requires at least one section in the price list, otherwise get(0) throws.
		selectSection = showObject.getPrice().getListSection().get(0);
		handler = new MyHandler(this);
		getSeatHelper = new GetSeatHelper(handler,this);
		initSlidingMenu(savedInstanceState);
		initView();
		// Unlock path: clear the selection, mark captured seats booked, then unlock with reload;
		// the fetch happens when UNLOCKSEATSUCCESS reaches MyHandler.
		if (needToUnLock) {
			csv.clearSelectSeatList(selectSeatShowSeatLay);
			seatLockBrforeUnlock();
			unlockSeat(true);
		} else {
			getCinemaSeatsTask(showObject, cinemaObject,
					selectSection.getSectionId());
		}
	}

	/**
	 * Intent extras win; saved state only fills whichever of the two objects the intent lacks.
	 */
	private void getParam(Bundle savedInstanceState) {
		// 获取页面参数
		Intent intent = getIntent();
		cinemaObject = (Cinema) intent.getSerializableExtra("cinema");
		showObject = (Show) intent.getSerializableExtra("showObject");
		if (savedInstanceState != null) {
			if (cinemaObject == null) {
				cinemaObject = (Cinema) savedInstanceState.get("cinema");
			}
			if (showObject == null) {
				showObject = (Show) savedInstanceState.get("showObject");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys match the fallbacks read in getParam.
		outState.putSerializable("cinema", cinemaObject);
		outState.putSerializable("showObject", showObject);
		super.onSaveInstanceState(outState);
	}

	protected Fragment mFrag;

	// 初始化侧边菜单(SlidingMenu)
	private void initSlidingMenu(Bundle savedInstanceState) {
		// Gives ShowListFragment the cinema and current show as arguments.
		Bundle dataBundle = new Bundle();
		dataBundle.putSerializable("cinema", cinemaObject);
		dataBundle.putSerializable("currentShow", showObject);

		// 设置侧边切换栏显示格式
		setBehindContentView(R.layout.menu_frame);

		// On first creation the fragment is added; after recreation the fragment manager has
		// restored it, so it is only looked up.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new ShowListFragment();
			mFrag.setArguments(dataBundle);
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (ShowListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// Menu opens from the right with 90 px of content left visible; TOUCHMODE_NONE means only
		// the headerRight button (showMenu) opens it.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowWidth(30);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setBehindOffset(90);
		sm.setFadeDegree(0.5f);
		sm.setBehindScrollScale(0.25f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	//切换场次
	public void switchContent(Show showObject) {
		// Switching show resets the section and labels, and clears onlyNeedRefreshSeatView so the
		// new plan is built with csv.initView rather than redrawn.
		this.showObject = showObject;
		selectSection = this.showObject.getPrice().getListSection().get(0);
		initViewByData();
		initShowSectionLay();
		onlyNeedRefreshSeatView = false;
		getCinemaSeatsTask(showObject, cinemaObject,
				selectSection.getSectionId());
		// Closing the menu is posted 50 ms later on the UI thread instead of immediately.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SelectSeatActivity.this.getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Must run before initShowSectionLay and initViewByData, which use the fields found here.
	 */
	private void initView() {
		selectSeatNext = (Button) findViewById(R.id.selectSeatNext);
		selectSeatNext.setOnClickListener(this);

		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);

		headerRight = (Button) findViewById(R.id.headerRight);
		headerRight.setOnClickListener(this);

		headNameTv = (TextView) findViewById(R.id.headerName);
		selectSeatShowTime = (TextView) findViewById(R.id.selectSeatShowTime);
		selectSectionName = (TextView) findViewById(R.id.selectSectionName);
		selectSectionLay = (LinearLayout) findViewById(R.id.selectSectionLay);
		selectSectionLay.setOnClickListener(this);
		selectSeatHallName = (TextView) findViewById(R.id.selectSeatHallName);
		selectSeatCinemaName = (TextView) findViewById(R.id.selectSeatCinemaName);
		selectSeatShowSeatLay = (HorizontalScrollView) findViewById(R.id.selectSeatShowSeatLay);
		csv = (CinemaSeatViewEx) findViewById(R.id.cinema_seat_view);
		refresh = (LinearLayout) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		selectSeatMain = (RelativeLayout) findViewById(R.id.selectSeatMain);
		tvSeatDisabled = (LinearLayout) findViewById(R.id.tv_seat_disabled);
		tvSeatLove = (LinearLayout) findViewById(R.id.tv_seat_love);

		initShowSectionLay();
		initViewByData();
	}

	// 初始化界面组件的显示和隐藏
	private void initShowSectionLay() {
		// Example: two sections make the selector visible; one section, an empty list or a missing
		// price hides it.
		if (showObject != null && showObject.getPrice() != null
				&& !AndroidUtil.isEmpty(showObject.getPrice().getListSection())
				&& showObject.getPrice().getListSection().size() > 1) {
			selectSectionLay.setVisibility(View.VISIBLE);
		} else {
			selectSectionLay.setVisibility(View.GONE);
		}
	}

	// 为组件设置值
	private void initViewByData() {
		// Labels are left unchanged if the cinema, show or section is missing.
		if (cinemaObject != null && showObject != null && selectSection != null) {
			headNameTv.setText(showObject.getFilm().getName());
			// Date text, two spaces, then language and dimension joined without a separator inside
			// parentheses.
			selectSeatShowTime.setText(AndroidUtil
					.getShowDateTimeContainDayForWeek(showObject)
					+ "  ("
					+ showObject.getFilm().getLanguage()
					+ showObject.getFilm().getDimensional() + ")");
			selectSectionName.setText(selectSection.getSectionName());
			selectSeatHallName.setText(showObject.getHallName() + "  屏幕");
			selectSeatCinemaName.setText(cinemaObject.getName());
		}
	}

	/**
	 * The notice dialog is offered only on the first checkout of this activity instance;
	 * initShowDialog clears it at its end.
	 */
	private boolean isFirst = true;
	/**
	 * Whether the notice dialog is shown; set from the preference matching key.
	 */
	private Boolean go = true;
	/**
	 * Hall number 1 to 7 selects a hall-specific notice and preference; 0 means the general seat
	 * tip. Being a field, it keeps its value between calls.
	 */
	private int key = 0;

	// 初始化Dialog
	private void initShowDialog() {
		if (isFirst && SessionManager.appConfig != null) {
			String message = SessionManager.appConfig.getSelectSeatNotice();
			// A hall notice is added only when the config flag is "Y", the film is 3D and the hall
			// id is in the comma-separated hall list. Example: list "2,5" and hall "5" give key 5
			// and append five_notic as item 3.
			if ("Y".equals(SessionManager.appConfig
					.getShowCinemaScheduleNotice())
					&& "3D".equals(showObject.getFilm().getDimensional())) {
				if (getResources() != null) {
					List<String> hallNoticesList = Arrays
							.asList(SessionManager.appConfig.getHallNotice()
									.split(","));
					String hallId = showObject.getHallId();
					Log.d("mydebug", "hallId:" + hallId);
					if (hallNoticesList.contains(hallId)) {
						Log.d("mydebug", "hallIds:" + hallId);
						// A listed but non-numeric hall id makes parseInt throw; a number outside
						// 1 to 7 sets key but adds no text.
						key = Integer.parseInt(hallId);
						switch (key) {
						case 1:
							// The literal backslash-n matches the encoding of the config text and
							// becomes a real newline at the replace below.
							message += "\\n3."
									+ getResources().getString(
											R.string.one_notic);
							break;
						case 2:
							message += "\\n3."
									+ getResources().getString(
											R.string.two_notic);
							break;
						case 3:
							message += "\\n3."
									+ getResources().getString(
											R.string.three_notic);
							break;
						case 4:
							message += "\\n3."
									+ getResources().getString(
											R.string.four_notic);
							break;
						case 5:
							message += "\\n3."
									+ getResources().getString(
											R.string.five_notic);
							break;
						case 6:
							message += "\\n3."
									+ getResources().getString(
											R.string.six_notic);
							break;
						case 7:
							message += "\\n3."
									+ getResources().getString(
											R.string.seven_notic);
							break;
						}
					}
				}
			}
			// Each key reads its own stored flag; true means the user has not yet chosen to stop
			// seeing that notice.
			switch (key) {
			case 0:
				if (SettingInfo.getInstance(SelectSeatActivity.this)
						.getSeatTips()) {
					go = true;
				} else {
					go = false;
				}
				break;
			case 1:
				if (SharedPreferencesService
						.getOneShowseatNotic(SelectSeatActivity.this)) {
					go = true;
				} else {
					go = false;
				}
				break;
			case 2:
				if (SharedPreferencesService
						.getTwoShowseatNotic(SelectSeatActivity.this)) {
					go = true;
				} else {
					go = false;
				}
				break;
			case 3:
				if (SharedPreferencesService
						.getThreeShowseatNotic(SelectSeatActivity.this)) {
					go = true;
				} else {
					go = false;
				}
				break;
			case 4:
				if (SharedPreferencesService
						.getFourShowseatNotic(SelectSeatActivity.this)) {
					go = true;
				} else {
					go = false;
				}
				break;
			case 5:
				if (SharedPreferencesService
						.getFiveShowseatNotic(SelectSeatActivity.this)) {
					go = true;
				} else {
					go = false;
				}
				break;
			case 6:
				if (SharedPreferencesService
						.getSixShowseatNotic(SelectSeatActivity.this)) {
					go = true;
				} else {
					go = false;
				}
				break;
			case 7:
				if (SharedPreferencesService
						.getSevenShowseatNotic(SelectSeatActivity.this)) {
					go = true;
				} else {
					go = false;
				}
				break;

			}
			// An empty configured message is replaced by the built-in default notice.
			if (go) {
				if (!AndroidUtil.isEmpty(message))
					message = message.replace("\\n", "\n");
				else
					message = "1.购票后概不退换.\n2.手机购票只享受单一成人票优惠，其它优惠影票请至影城购买.";
				// Both buttons go on to the next screen; the negative one first stores false for
				// the current key so that notice is skipped later.
				AndroidUtil.showNormalDialog(SelectSeatActivity.this, message,
						"确定", "不再提示", new NormalDialogCallback() {

							@Override
							public void Positive() {
								gotoNextActivity();
							}

							@Override
							public void Negative() {
								switch (key) {
								case 0:
									SettingInfo.getInstance(
											SelectSeatActivity.this)
											.setSeatTips(false);
									break;
								case 1:
									SharedPreferencesService
											.saveOneShowseatNotic(
													SelectSeatActivity.this,
													false);
									break;
								case 2:
									SharedPreferencesService
											.saveTwoShowseatNotic(
													SelectSeatActivity.this,
													false);
									break;
								case 3:
									SharedPreferencesService
											.saveThreeShowseatNotic(
													SelectSeatActivity.this,
													false);
									break;
								case 4:
									SharedPreferencesService
											.saveFourShowseatNotic(
													SelectSeatActivity.this,
													false);
									break;
								case 5:
									SharedPreferencesService
											.saveFiveShowseatNotic(
													SelectSeatActivity.this,
													false);
									break;
								case 6:
									SharedPreferencesService
											.saveSixShowseatNotic(
													SelectSeatActivity.this,
													false);
									break;
								case 7:
									SharedPreferencesService
											.saveSevenShowseatNotic(
													SelectSeatActivity.this,
													false);
									break;
								}
								gotoNextActivity();
							}
						});
			} else {
				gotoNextActivity();
			}
			// Cleared after either branch, so later checkouts go straight to gotoNextActivity.
			isFirst = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == backBt) {
			this.finish();
		} else if (v == selectSectionLay) {
			showSelectSectionPopup(selectSectionLay);
		} else if (v == selectSeatNext) {
			// Empty selection gives a toast; otherwise CinemaSeatLogic checks the first section's
			// seats of the last loaded plan before login is checked.
			List<Seat> listSeat = csv.getSelectSeatList();
			if (listSeat.isEmpty()) {
				AndroidUtil.showToast(getApplicationContext(), "请选择座位！");
			} else {
				CinemaSeatLogic clogic = new CinemaSeatLogic(
						seatPanData.getData().getSections().get(0).getSeats());

				if (clogic.checkSelectSeat()) {
					checkLoginAndNext();
				} else {
					AndroidUtil.showToast(getApplicationContext(),
							"不能留有单个空位,请重新选择！");
				}
			}
		} else if (v == headerRight) {
			showMenu();
		} else if (v == refresh) {
			// Retry after failure refetches the current section; onlyNeedRefreshSeatView keeps its
			// last value.
			getCinemaSeatsTask(showObject, cinemaObject,
					selectSection.getSectionId());
		}
	}

	/**
	 * Set by unlockSeat; when true, dealWithSeatAndInit clears and redraws the existing seat view
	 * instead of calling csv.initView.
	 */
	private boolean onlyNeedRefreshSeatView = false;// 是否只刷新座位图

	private void getCinemaSeatsTask(Show showObject, Cinema cinema,
			String sectionId) {
		// The result arrives later as GETSEAT_LOADING, GETSEAT_SUCCESS or GETSEAT_FAIL messages to
		// handler.
		this.getSeatHelper.getCinemaSeatsTask(showObject, cinema, sectionId);
	}

	/**
	 * "SeatMapint" maps a "row_col" key to an index into the first section's seat list, and
	 * "SeatPlanData" is the plan. The booking, payment and fee settings copied onto cinemaObject
	 * are forwarded by gotoNextActivity, and boPosTypes picks the next screen.
	 */
	private void dealWithSeatAndInit(Map<String, Object> responseMap) {
		@SuppressWarnings("unchecked")
		Map<String, Integer> tempSeatMapInt = (Map<String, Integer>) responseMap
				.get("SeatMapint");
		seatPanData = (SeatPlanData) responseMap.get("SeatPlanData");

		this.cinemaObject.setBookingTypes(seatPanData.getData()
				.getBookingTypes());
		this.cinemaObject.setBoPosTypes(seatPanData.getData().getBoPosTypes());
		this.cinemaObject.setPosTypes(seatPanData.getData().getPosTypes());
		this.cinemaObject.setMemberCardPermission(seatPanData.getData()
				.getMemberCardPermission());
		this.cinemaObject
				.setSmsIdentities(seatPanData.getData().getSmsIdentities());
		this.cinemaObject.setTicketFee(seatPanData.getData().getTicketFee());

		// 将座位索引按"影厅_区域"存入CinemaSeatView
		csv.putSeatPanList(
				seatPanData.getData().getHallId() + "_"
						+ seatPanData.getData().getSections().get(0).getId(),
				tempSeatMapInt);
		if (!onlyNeedRefreshSeatView) {
			csv.initView(this, seatPanData, selectSeatShowSeatLay);
		} else {
			csv.clearSelectSeatList(selectSeatShowSeatLay);
			csv.RefreshSeatView(this, seatPanData, selectSeatShowSeatLay);
		}
		initSeatsLay(seatPanData);
	}

	/**
	 * A seat with love indicator "1" or "2" turns on the love legend, otherwise type "W" turns on
	 * the disabled legend. The method only shows legends and never hides them.
	 */
	private void initSeatsLay(SeatPlanData seatPlanData) {
		boolean isTvSeatDisabledShow = false;
		boolean isTvSeatLoveShow = false;
		if (seatPlanData == null || seatPlanData.getData() == null
				|| seatPlanData.getData().getSections().isEmpty()) {
			return;
		}
		List<Seat> tempListSeat = seatPlanData.getData().getSections().get(0)
				.getSeats();
		for (int i = 0; i < tempListSeat.size(); i++) {
			Seat tempSeatObject = tempListSeat.get(i);
			if (tempSeatObject.getLoveInd().equals("1")
					|| tempSeatObject.getLoveInd().equals("2")) {
				isTvSeatLoveShow = true;
			} else if (tempSeatObject.getTypeInd().equals("W")) {
				isTvSeatDisabledShow = true;
			}
		}
		if (isTvSeatDisabledShow) {
			tvSeatDisabled.setVisibility(View.VISIBLE);
		}
		if (isTvSeatLoveShow) {
			tvSeatLove.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Skips empty plans, then clears the selection and redraws the seats in place.
	 */
	private void RefreshSeatView(SeatPlanData argseatPlanObject) {
		if (argseatPlanObject == null || argseatPlanObject.getData() == null
				|| argseatPlanObject.getData().getSections().isEmpty()) {
			return;
		}
		csv.clearSelectSeatList(selectSeatShowSeatLay);
		csv.RefreshSeatView(this, argseatPlanObject, selectSeatShowSeatLay);
	}

	// 区域选择
	private void showSelectSectionPopup(final View parent) {
		View group_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.select_section, null);
		ListView group_listView = (ListView) group_view
				.findViewById(R.id.selectSectionLv);
		List<String> groups = new ArrayList<String>();
		final List<Section> listSection = showObject.getPrice()
				.getListSection();
		for (Section section : listSection) {
			groups.add(section.getSectionName());
		}

		SelectSectionAdapter groupAdapter = new SelectSectionAdapter(
				SelectSeatActivity.this, groups);
		group_listView.setAdapter(groupAdapter);

		// Popup is 1.5 times the anchor width.
		final PopupWindow popupWindow = new PopupWindow(group_view,
				(int) (1.5 * (parent.getWidth())), LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置点击菜单以外其他地方以及返回键菜单消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Offset is width minus 1.5 times width, so the popup's right edge lines up with the
		// anchor's; an anchor of 200 px gives a 300 px popup at x offset -100.
		int xPos = parent.getWidth() - popupWindow.getWidth();

		popupWindow.showAsDropDown(parent, xPos, 0);

		group_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (popupWindow != null)
					popupWindow.dismiss();
				// Picking a section updates the label and fetches that section's plan.
				selectSection = listSection.get(position);
				selectSectionName.setText(selectSection.getSectionName());
				getCinemaSeatsTask(showObject, cinemaObject,
						selectSection.getSectionId());
			}
		});
	}

	// 登陆
	private void checkLoginAndNext() {
		if (SessionManager.getLoginUser() != null) {
			// Copies the selected seats into a new list inside a fresh SeatLock; the list is
			// separate but holds the same Seat objects.
			seatLockResultEx = new SeatLock();
			List<Seat> list = new ArrayList<Seat>();
			for (int i = 0; i < this.csv.getSelectSeatList().size(); i++) {
				list.add(this.csv.getSelectSeatList().get(i));
			}
			seatLockResultEx.setSeatList(list);
			// The notice dialog is tried only on the first checkout with config loaded; it ends in
			// gotoNextActivity either way.
			if (isFirst && SessionManager.appConfig != null) {
				initShowDialog();
			} else {
				gotoNextActivity();
			}
		} else {
			// Not logged in: opens the login screen with request code 0, which onActivityResult
			// does not handle, so the user taps next again after logging in.
			Intent intent = new Intent();
			intent.setClass(SelectSeatActivity.this, UserLoginActivityEx.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.translate_in_from_bottom,
					R.anim.alpha_hide_half_second);
		}
	}

	private void gotoNextActivity() {
		// A new order number is generated for every checkout attempt.
		String orderNo = WebServiceUtil.generateOrderNo();
		Intent intent = new Intent();
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("cinemaObject", this.cinemaObject);
		intent.putExtra("showObject", this.showObject);
		intent.putExtra("selectSection", this.selectSection);
		intent.putExtra("lockSeats", seatLockResultEx);
		intent.putExtra("aboveClassName",
				PosListHelperFactory.getInstance().MIX_POSLIST_CLASS_NAME);

		// A non-empty boPosTypes, copied from the seat plan, sends the user to the POS list;
		// otherwise straight to payment method.
		if (!AndroidUtil.isEmpty(cinemaObject.getBoPosTypes())) {
			intent.setClass(SelectSeatActivity.this, PosListActivityEx.class);
		} else {
			intent.setClass(SelectSeatActivity.this,
					TicketPayMethodActivity.class);
		}

		startActivityForResult(intent, BACKFORTICKETPAYMETHOD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for the checkout code resets the screen: clear the selection, mark the
		// seats booked, unlock with reload and hide the next button.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BACKFORTICKETPAYMETHOD:
				// 清空选择
				if (selectSeatShowSeatLay == null) {
					selectSeatShowSeatLay = (HorizontalScrollView) findViewById(R.id.selectSeatShowSeatLay);
				}
				csv.clearSelectSeatList(selectSeatShowSeatLay);
				// 解锁之前，先更新本地座位状态
				seatLockBrforeUnlock();
				// 解锁并刷新界面
				unlockSeat(true);
				this.selectSeatNext.setEnabled(false);
				this.selectSeatNext.setVisibility(View.GONE);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Unlocks without a handler, so no reload messages reach the finishing activity, then
		// cancels any running seat fetch.
		unlockSeat(false);
		this.getSeatHelper.cancelAsyncTask();
		super.onDestroy();
	}

	// 新的Intent到达时，需先解锁座位并刷新座位图
	private boolean needToUnLock = false;

	/**
	 * For each captured seat, builds "row_col" (row 3, column 7 gives "3_7"), finds its index,
	 * clears its selection and sets status "B", so the seats show as taken while unlock and reload
	 * run. Without a plan or a checkout it returns early; a missing index map still triggers the
	 * redraw.
	 */
	private void seatLockBrforeUnlock() {
		if (seatPanData == null || seatLockResultEx == null) {
			return;
		}
		List<Seat> lockSeats = seatLockResultEx.getSeatList();
		Map<String, Integer> seatMapInt = csv.getSeatPanSeatList(showObject
				.getHallId() + "_" + selectSection.getSectionId());
		if (seatMapInt != null) {
			List<Seat> seats = seatPanData.getData().getSections().get(0)
					.getSeats();
			for (int i = 0; i < lockSeats.size(); i++) {
				String key = lockSeats.get(i).getRowNum() + "_"
						+ lockSeats.get(i).getColumnNum();
				if (seatMapInt.containsKey(key)) {
					seats.get(seatMapInt.get(key)).setSelectMark(false);
					seats.get(seatMapInt.get(key)).setStatusInd("B");
				}
			}
		}
		RefreshSeatView(seatPanData);
	}

	private void unlockSeat(Boolean loadSeatAgain) {
		// The flag makes the later reload redraw in place; the handler is passed only when a
		// reload is wanted.
		onlyNeedRefreshSeatView = loadSeatAgain;
		Handler tempHandler = null;
		if (loadSeatAgain) {
			tempHandler = handler;
		}
		LockSeatService.getInstance().unlockSeat(showObject, cinemaObject,
				selectSection.getSectionId(),
				new WeakReference<Activity>(this), tempHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any loading dialog so it does not stay over a paused screen.
		AndroidUtil.cancellLoadingDialog();
		MobclickAgent.onPause(this);
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep the activity alive; messages
	 * arriving after it is collected are ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<SelectSeatActivity> wActivity;

		public MyHandler(SelectSeatActivity activity) {
			wActivity = new WeakReference<SelectSeatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (wActivity != null && wActivity.get() != null) {
				SelectSeatActivity activity = wActivity.get();
				switch (msg.what) {
				// Unlocking and seat loading share one loading dialog and hide the refresh button.
				case LockSeatService.UNLOCKSEATING:
				case GetSeatHelper.GETSEAT_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在获取座位信息",
							Boolean.valueOf(false));
					activity.refresh.setVisibility(View.GONE);
					break;
				case GetSeatHelper.GETSEAT_FAIL:// 获取座位数据异常
					// On fetch failure the seat area is hidden and the refresh button shown for a
					// retry.
					activity.refresh.setVisibility(View.VISIBLE);
					activity.selectSeatMain.setVisibility(View.GONE);
					AndroidUtil.cancellLoadingDialog();
					break;
				case GetSeatHelper.GETSEAT_SUCCESS:// 获取座位图成功
					AndroidUtil.cancellLoadingDialog();
					activity.refresh.setVisibility(View.GONE);
					activity.selectSeatMain.setVisibility(View.VISIBLE);
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						Map<String, Object> responseMap = (Map<String, Object>) msg.obj;
						activity.dealWithSeatAndInit(responseMap);
					} else {
						AndroidUtil.showToast(activity, "返回数据异常");
					}
					break;
				case LockSeatService.UNLOCKSEATFAIL:
					AndroidUtil.cancellLoadingDialog();
					break;
				// After unlock the next button is hidden and the plan refetched; unlockSeat set
				// onlyNeedRefreshSeatView, so dealWithSeatAndInit redraws in place.
				case LockSeatService.UNLOCKSEATSUCCESS:
					AndroidUtil.cancellLoadingDialog();
					activity.selectSeatNext.setEnabled(false);
					activity.selectSeatNext.setVisibility(View.GONE);
					activity.getCinemaSeatsTask(activity.showObject,
							activity.cinemaObject,
							activity.selectSection.getSectionId());
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

}
