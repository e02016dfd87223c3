/*
 * Shows the logged-in user's orders in two tabs: film tickets in an expandable list with a
 * not-yet-shown group and a shown group, and supermarket orders in a flat list. Film orders load
 * at start for the date range in the two date fields. Supermarket orders load the first time their
 * tab is opened. Each load runs in an AsyncTaskEx that calls UserService, reshapes the result into
 * the holder lists the adapters already share, and hands them back to the adapters. Tapping a
 * ticket opens its detail screen at once, while tapping a supermarket order first fetches that
 * order's detail.
 */
package com.quanonix.ticket.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.UserFilmOrdersAdapter;
import com.quanonix.ticket.adapter.UserPosOrdersAdapter;
import com.quanonix.ticket.common.CommonRefreshInterface;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.GoodsUserOrders;
import com.quanonix.ticket.model.Goodsholder;
import com.quanonix.ticket.model.UserOrder;
import com.quanonix.ticket.model.UserOrders;
import com.quanonix.ticket.model.UserPosOrders;
import com.quanonix.ticket.model.UserStatusOrders;
import com.quanonix.ticket.model.UserTicketStatusOrders;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的订单 包含 影院订单/超市订单
 */
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener {

	private ExpandableListView listView;// 电影票订单界面 列表
	private ListView exListView;// 超市订单 订单列表
	private Button back;// 返回按钮
	private TextView title;// 标题
	private Button filmBt;// 影票切换按钮
	private Button posBt;
	private LinearLayout filmLayout;
	private LinearLayout posLayout;
	private ViewSwitcher viewSwitcher;
	/**
	 * Picks which tab's task may show or dismiss the shared loading dialog, and stops switchView
	 * from re-running a switch to the tab already shown.
	 */
	private boolean isFilmOrders = true;// true 点击影票切换 false 点击超市切换按钮
	private ImageView ivBg = null;// 背景图

	/**
	 * animation1 slides the tab background from the film button to the supermarket button, and
	 * animation2 slides it back.
	 */
	private TranslateAnimation animation1;
	private TranslateAnimation animation2;
	private int marginLeft = 0;
	private Point screenSize;
	private UserOrders userFilmOrders;// 电影订单实体信息 集
	private UserPosOrders userPosOrders;// 超市订单实体信息
	private UserFilmOrdersAdapter filmAdapter;// 电影订单适配器
	private UserPosOrdersAdapter posAdapter;// 超市订单适配器
	/**
	 * Holds exactly one UserStatusOrders, created in initData; ChangeToStatusOrders fills its
	 * list, and item clicks read it through get(0).
	 */
	private ArrayList<UserStatusOrders> statusOrders = new ArrayList<UserStatusOrders>();
	/**
	 * Holds exactly two groups: index 0 is not yet shown and index 1 is shown.
	 * ChangeToTicketOrders and the child-click listener depend on this order.
	 */
	private ArrayList<UserTicketStatusOrders> ticketstatusOrders = new ArrayList<UserTicketStatusOrders>();

	private Calendar calendar = Calendar.getInstance();

	private TextView start_time;// 查询开始时间
	private TextView end_time;// 查询结束时间
	private RelativeLayout start_lay;// 开始查询时间按钮按钮
	private RelativeLayout end_lay;// 结束查询时间按钮

	/**
	 * These defaults fill the date fields in initView and drive the first query in initData; later
	 * queries read the text fields instead.
	 */
	private String startTime = TimeUtil.getMonthFormate(-1);// 开始时间
	private String endTime = TimeUtil.getDateFormat(0);// 结束时间
	private Goodsholder selectGoodsHold;
	/**
	 * Keeps only the most recent detail query, so that is the only task onDestroy can cancel.
	 */
	AsyncTaskEx<Void, Void, Goodsholder> task;
	public static final int REFRESH_FILM_ORDERS = 1000;// 刷新电影订单界面
	public static final int REFRESH_POS_ORDERS = 1001;// 刷新超市订单界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		initView();
		initListener();
		// Runs after initView because it builds the adapters and starts the first film query
		// against the views found there.
		initData();
	}

	private void initView() {
		listView = (ExpandableListView) findViewById(R.id.amo_film_exlistview);
		exListView = (ListView) findViewById(R.id.amo_pos_exlistview);
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		filmBt = (Button) findViewById(R.id.amo_film_bt);
		posBt = (Button) findViewById(R.id.amo_pos_bt);
		filmBt.setTextColor(getResources().getColor(R.color.white));
		posBt.setTextColor(getResources().getColor(R.color.text_color_black1));
		filmLayout = (LinearLayout) findViewById(R.id.amo_film_layout);
		posLayout = (LinearLayout) findViewById(R.id.amo_pos_layout);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.amo_view_switcher);
		ivBg = (ImageView) findViewById(R.id.amo_ivBg);
		start_time = (TextView) findViewById(R.id.orders_start_time_text);
		end_time = (TextView) findViewById(R.id.orders_end_time_text);
		start_lay = (RelativeLayout) findViewById(R.id.orders_start_time_lay);
		end_lay = (RelativeLayout) findViewById(R.id.orders_end_time_lay);

		start_time.setText(startTime);
		end_time.setText(endTime);
		initTimeDialog(start_lay, start_time);
		initTimeDialog(end_lay, end_time);
		title.setText("我的订单");
		computeSlideBar();
		initAnimation();
	}

	/**
	 * 计算导航背景宽度
	 */
	private void computeSlideBar() {
		// The background image is half of the screen width left after four 5dp margins. For
		// example, with a 1080px screen and a 15px margin: (1080 - 60) / 2 = 510.
		marginLeft = AndroidUtil.dpToPx(5, this);
		screenSize = AndroidUtil.getScreenSize(this);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
		lp.width = (screenSize.x - marginLeft * 4) / 2;
		ivBg.setLayoutParams(lp);
	}

	/**
	 * 初始化导航动画
	 */
	private void initAnimation() {
		// Distance between the two tab positions: one background width plus two margins. With the
		// numbers above, 510 + 30 = 540, which is about half the screen.
		int delta = (screenSize.x - marginLeft * 4) / 2 + marginLeft * 2;
		animation1 = new TranslateAnimation(0, delta, 0, 0);
		animation1.setDuration(500);
		// setFillAfter keeps the background at its end position after the animation; without it
		// the image would jump back to where its layout puts it.
		animation1.setFillAfter(true);
		animation2 = new TranslateAnimation(delta, 0, 0, 0);
		animation2.setDuration(500);
		animation2.setFillAfter(true);
	}

	private void initListener() {
		filmBt.setOnClickListener(this);
		posBt.setOnClickListener(this);
		back.setOnClickListener(this);
		listView.setOnChildClickListener(onChildClickListener);
		exListView.setOnItemClickListener(onItemClickListener);

	}

	private void initData() {
		// Added in this order so group 0 holds unshown tickets and group 1 holds shown ones.
		UserTicketStatusOrders notShown = new UserTicketStatusOrders();
		notShown.setOutDate("未放映");
		UserTicketStatusOrders shown = new UserTicketStatusOrders();
		shown.setOutDate("已放映");
		ticketstatusOrders.add(notShown);
		ticketstatusOrders.add(shown);
		filmAdapter = new UserFilmOrdersAdapter(this, ticketstatusOrders);
		// Connects the adapter's expand and collapse requests to listView before any data arrives.
		initTicketOrderAdapterRefresh();

		UserStatusOrders ssOrder = new UserStatusOrders();
		// A single empty group for the supermarket adapter; ChangeToStatusOrders later fills its
		// holder list.
		statusOrders.add(ssOrder);
		posAdapter = new UserPosOrdersAdapter(this, statusOrders);

		listView.setAdapter(filmAdapter);
		listView.setGroupIndicator(null);
		exListView.setAdapter(posAdapter);

		// Only film orders are fetched here. Supermarket orders wait until the user switches to
		// that tab.
		obtainFilmOrders(startTime, endTime);
		viewSwitcher.setDisplayedChild(0);
	}

	@Override
	public void onClick(View v) {
		if (v == filmBt) {
			switchView(v, true);

		} else if (v == posBt) {
			switchView(v, true);

		} else if (v == back) {
			// Back first dismisses a visible loading dialog; only when none is showing does it
			// close the screen.
			if (AndroidUtil.isLoadingDialog()) {
				AndroidUtil.cancellLoadingDialog();
			} else {
				finish();
			}

		}
	}

	private void switchView(View v, boolean isTab) {
		if (v == filmBt) {
			// Acts only when the tab actually changes, so repeated taps on the current tab do not
			// replay the animations.
			if (!isFilmOrders) {
				viewSwitcher.setInAnimation(this, R.anim.translate_in_from_left);
				viewSwitcher.setOutAnimation(this, R.anim.translate_out_from_right);
				viewSwitcher.setDisplayedChild(0);
				isFilmOrders = true;
				filmBt.setTextColor(getResources().getColor(R.color.white));
				posBt.setTextColor(getResources().getColor(R.color.text_color_black1));
				ivBg.startAnimation(animation2);
			}

		} else if (v == posBt) {
			if (isFilmOrders) {
				viewSwitcher.setInAnimation(this, R.anim.translate_in_from_right);
				viewSwitcher.setOutAnimation(this, R.anim.translate_out_from_left);
				viewSwitcher.setDisplayedChild(1);
				isFilmOrders = false;

				filmBt.setTextColor(getResources().getColor(R.color.text_color_black1));
				posBt.setTextColor(getResources().getColor(R.color.white));
				ivBg.startAnimation(animation1);

				// userPosOrders is set only after a successful response, so a failed load is tried
				// again the next time the user switches to this tab.
				if (userPosOrders == null) {
					obtainPosOrders();
				}
			}
		}
	}

	/**
	 * 获取电影订单信息
	 * 
	 * @param startTime 查询开始时间
	 * @param endTime 查询结束时间
	 */
	private void obtainFilmOrders(final String startTime, final String endTime) {
		new AsyncTaskEx<Void, Void, UserOrders>(this, false) {
			protected void onPreExecute() {
				super.onPreExecute();
				// Shows the dialog only while the film tab is visible; the same check guards its
				// dismissal in onCancelled and onPostExecute.
				if (isFilmOrders) {
					AndroidUtil.ShowLoadingDialog(MyOrdersActivity.this, "正在获取订单信息...", false);
				}

			};

			@Override
			protected void onCancelled(Exception ex) {
				super.onCancelled(ex);
				if (isFilmOrders) {
					AndroidUtil.cancellLoadingDialog();
				}
			}

			@Override
			protected UserOrders doInBackground(Void... params) throws Exception {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(endTime);
				// Moves the end date one day later before querying, so orders placed on the chosen
				// end day are included.
				String endTime_new = TimeUtil.getDateFormatDay(date, 1);// 结束时间加一天
				return UserService.getUserFilmOrders(SessionManager.getLoginUser().getUserName(), startTime, endTime_new);
			}

			protected void onPostExecute(UserOrders result) {
				super.onPostExecute(result);
				if (isFilmOrders) {
					AndroidUtil.cancellLoadingDialog();
				}
				// A result code of "0" means success; any other code shows the server's message,
				// and the lists keep their earlier contents.
				if ("0".equals(result.getResult())) {
					if (AndroidUtil.isEmpty(result.getUserOrderList())) {
						AndroidUtil.showToast(MyOrdersActivity.this, "暂无数据");
					}
					userFilmOrders = result;
					// Rewrites the two groups' lists in place, then gives the adapter the same
					// list and expands both groups so every ticket is visible.
					ChangeToTicketOrders(userFilmOrders.getUserOrderList());
					filmAdapter.setDatas(ticketstatusOrders);
					listView.expandGroup(0);// 扩展第一组列表
					listView.expandGroup(1);// 扩展第二组列表
				} else {
					AndroidUtil.showToast(MyOrdersActivity.this, result.getMessage());
				}
			};
		}.execute();
	}

	/**
	 * 获取超市订单
	 */
	private void obtainPosOrders() {
		new AsyncTaskEx<Void, Void, UserPosOrders>(this, false) {
			protected void onPreExecute() {
				super.onPreExecute();
				if (!isFilmOrders) {
					AndroidUtil.ShowLoadingDialog(MyOrdersActivity.this, "正在获取数据...", false);
				}
			};

			@Override
			protected void onCancelled(Exception ex) {
				super.onCancelled(ex);
				if (!isFilmOrders) {
					AndroidUtil.cancellLoadingDialog();
				}
			}

			@Override
			protected UserPosOrders doInBackground(Void... params) throws Exception {
				return UserService.getUserPosOrders(SessionManager.getLoginUser().getUserName());
			}

			protected void onPostExecute(UserPosOrders result) {
				super.onPostExecute(result);
				if (!isFilmOrders) {
					AndroidUtil.cancellLoadingDialog();
				}
				if ("0".equals(result.getResult())) {
					if (AndroidUtil.isEmpty(result.getListGoodsUserOrders())) {
						AndroidUtil.showToast(MyOrdersActivity.this, "暂无数据");
					}
					userPosOrders = result;
					// ChangeToStatusOrders returns the same list object, so statusOrders stays the
					// list the adapter already holds.
					statusOrders = ChangeToStatusOrders(userPosOrders.getListGoodsUserOrders());
					posAdapter.setDatas(statusOrders);

				} else {
					AndroidUtil.showToast(MyOrdersActivity.this, result.getMessage());
				}
			};
		}.execute();
	}

	/**
	 * 设置刷新回调函数
	 */
	private void initTicketOrderAdapterRefresh() {
		filmAdapter.setRefresh(new CommonRefreshInterface() {

			@Override
			public void refresh() {
			}

			@Override
			public void expand_collect_group(Boolean e_c, int groupPosition) {
				// The adapter calls this to expand a group when e_c is true and collapse it
				// otherwise.
				if (e_c)
					listView.expandGroup(groupPosition);
				else
					listView.collapseGroup(groupPosition);

			}
		});
	}

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Intent intent = new Intent();
			intent.setClass(MyOrdersActivity.this, FilmOrderActivity.class);
			// groupPosition and childPosition index ticketstatusOrders directly, so this only
			// works while the adapter shows the groups in that same order.
			intent.putExtra("userFilmOrder", ticketstatusOrders.get(groupPosition).getUserOrderList().get(childPosition));
			startActivity(intent);
			return true;
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Always reads group 0, since the flat list shows only that one group. position
			// indexes the filtered holder list, which leaves out orders with status "C".
			selectGoodsHold = statusOrders.get(0).getListGoodsholder().get(position);
			getPosDetail(selectGoodsHold.getCinemaId(), selectGoodsHold.getCinemaLinkId(), selectGoodsHold.getId());
		}
	};

	/**
	 * 获取单个订单详情
	 * 
	 * @param argCinemaId 影院ID
	 * @param argCinemaLinkId 影院关联ID
	 * @param argHoldId 订单号ID
	 */
	public void getPosDetail(final String argCinemaId, final String argCinemaLinkId, final String argHoldId) {
		// Each tap replaces this field, so an earlier detail task still running is no longer
		// tracked.
		task = new AsyncTaskEx<Void, Void, Goodsholder>(this, false) {

			@Override
			protected Goodsholder doInBackground(Void... params) throws Exception {
				return UserService.qryPosHoldOrder(argCinemaId, argCinemaLinkId, argHoldId);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				AndroidUtil.ShowLoadingDialog(MyOrdersActivity.this, "正在获取详细信息...", false);
			};

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				AndroidUtil.cancellLoadingDialog();
			};

			@Override
			protected void onPostExecute(final Goodsholder argGoodsHold) {
				AndroidUtil.cancellLoadingDialog();
				// Opens the detail screen only for a non-null result with code "0". A null result
				// shows the error toast with an empty message.
				if (argGoodsHold != null && argGoodsHold.getResult().equals("0")) {
					Intent intent = new Intent();
					intent.setClass(MyOrdersActivity.this, PosOrderActivity.class);
					// Copies the cinema id, link id and name from the tapped row (selectGoodsHold)
					// onto the detail before passing it on.
					argGoodsHold.setCinemaId(selectGoodsHold.getCinemaId());
					argGoodsHold.setCinemaLinkId(selectGoodsHold.getCinemaLinkId());
					argGoodsHold.setCinemaName(selectGoodsHold.getCinemaName());
					intent.putExtra("posOrder", argGoodsHold);
					startActivity(intent);
				} else {
					AndroidUtil.showToast(getApplicationContext(), "数据出错!\n" + (argGoodsHold != null ? argGoodsHold.getMessage() : ""));
				}
			};
		};
		task.execute();
	}

	/**
	 * UserOrder 转化为UserTicketStatusOrders
	 */
	private void ChangeToTicketOrders(List<UserOrder> listData) {
		List<UserOrder> unShowList = new ArrayList<UserOrder>();
		List<UserOrder> showList = new ArrayList<UserOrder>();
		for (UserOrder userOrder : listData) {
			// Builds "showDate time" from the order. Orders for which checkDateTime returns true
			// go to the not-yet-shown list; all others go to the shown list.
			if (AndroidUtil.checkDateTime(userOrder.getShowDate() + " " + AndroidUtil.getTimeFormate(userOrder.getShowTime()))) {
				unShowList.add(userOrder);
			} else {
				showList.add(userOrder);
			}
		}
		ticketstatusOrders.get(0).setUserOrderList(unShowList);
		ticketstatusOrders.get(1).setUserOrderList(showList);
	}

	/**
	 * 转化GoodsUserOrders 为 UserStatusOrders，跳过状态为 "C" 的订单
	 */
	private ArrayList<UserStatusOrders> ChangeToStatusOrders(List<GoodsUserOrders> listData) {
		List<Goodsholder> listgoodsHolder = new ArrayList<Goodsholder>();

		// Flattens each cinema's hold details into one list, copying the parent's cinema fields
		// onto each Goodsholder so every row can later request its own detail.
		for (GoodsUserOrders GoodsorderList : listData) {
			List<GoodsHoldDetail> listGoodsHold = GoodsorderList.getListHoldDetail();
			for (GoodsHoldDetail gHolddetail : listGoodsHold) {
				if (!"C".equals(gHolddetail.getStatus())) {
					Goodsholder ghol = new Goodsholder();

					ghol.setCinemaId(GoodsorderList.getCinemaId());
					ghol.setCinemaLinkId(GoodsorderList.getCinemaLinkId());
					ghol.setCinemaName(GoodsorderList.getCinemaName());

					ghol.setDatetime(gHolddetail.getDatetime());
					ghol.setId(gHolddetail.getId());
					ghol.setListGood(gHolddetail.getListGood());
					ghol.setPass(gHolddetail.getPass());
					ghol.setStatus(gHolddetail.getStatus());
					ghol.setTotal(gHolddetail.getTotal());

					ghol.setTotalDiscount(gHolddetail.getTotalDiscount());
					ghol.setTotalMarking(gHolddetail.getTotalMarking());

					ghol.setUser(gHolddetail.getUser());
					ghol.setWorkstation(gHolddetail.getWorkstation());

					listgoodsHolder.add(ghol);
				}
			}
		}
		// Replaces the holder list of the single group created in initData.
		statusOrders.get(0).setListGoodsholder(listgoodsHolder);
		return statusOrders;
	}

	/**
	 * 初始化时间日期对话框
	 * 
	 * @param lay 按钮
	 * @param targeText 显示文本
	 */
	private void initTimeDialog(RelativeLayout lay, final TextView targeText) {

		lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(MyOrdersActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so month 0 becomes 1 before
						// formatting.
						targeText.setText(year + "-" + TimeUtil.formateDate(monthOfYear + 1) + "-" + TimeUtil.formateDate(dayOfMonth));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date datestart = null;
						Date dateend = null;
						try {
							// Both fields are parsed again, so a change to either date queries
							// with the current pair.
							datestart = sdf.parse(start_time.getText().toString());
							dateend = sdf.parse(end_time.getText().toString());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The query runs when start is on or before end, so equal dates are
						// allowed; a later start only shows a toast.
						if (!datestart.after(dateend))
							obtainFilmOrders(start_time.getText().toString(), end_time.getText().toString());
						else

							AndroidUtil.showToast(MyOrdersActivity.this, "查询的开始时间不能迟于结束时间..");

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
				datePickerDialog.show();
			}
		});

	}

	@Override
	public void onBackPressed() {
		if (AndroidUtil.isLoadingDialog()) {
			AndroidUtil.cancellLoadingDialog();
		} else {
			finish();
		}
	};

	@Override
	protected void onDestroy() {

		// Cancels only the detail task, and only while it is still running; the order-list tasks
		// are not held in any field.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		super.onDestroy();
	}
	
	public void onResume() {
		super.onResume();
		// Starts analytics page tracking, paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MyOrdersActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		String className = "com.quanonix.ticket.activity.MyOrdersActivity";
		MobclickAgent.onPageEnd(className);
		MobclickAgent.onPause(this);
	}
}
