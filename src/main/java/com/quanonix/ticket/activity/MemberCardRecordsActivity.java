/*
 * Shows a member card's recharge history and points history in two tabs of a ViewSwitcher, each
 * fetched from MemberService over a date range chosen in two date dialogs. onCreate wires the
 * views, sizes the sliding tab indicator from the screen width, builds its two slide animations
 * and then loads the recharge tab first. Switching tabs fetches a tab's data only while it has no
 * successful result yet. Picking a new date reruns the query of whichever tab the index field
 * marks as current. Each background request is kept in listTask so onDestroy can cancel them
 * together.
 */
package com.quanonix.ticket.activity;

import android.app.DatePickerDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.RechargeRecordAdapter;
import com.quanonix.ticket.adapter.RecordsAdapter;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Records;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.TimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MemberCardRecordsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Every started request is appended here; the list has to exist before the first getRecharge
	 * call in onCreate.
	 */
	private List<AsyncTaskEx> listTask;

	/**
	 * animation1 slides the tab indicator right onto the points tab and animation2 slides it back;
	 * both keep their end position through setFillAfter.
	 */
	private TranslateAnimation animation1, animation2;
	/**
	 * Pixel gap (from 5dp) counted on each side of every tab when sizing and moving the indicator.
	 */
	private int marginLeft = 0;
	private Button back;
	private ImageView member_select_Image;
	private TextView recordTitle;
	private Button memberRecords_bt, memberRecharge_bt;
	private ListView recordslistview, rechargelistview;
	private ViewSwitcher viewSwitcher;
	/**
	 * Last successful points result; null means the points tab has not loaded yet, which is how
	 * switchView decides to fetch it.
	 */
	private Records records;
	private Point screenSize;
	private int index = 0;// 当前选中的标签页：0 充值记录，1 积分记录
	/**
	 * Card handed over by the caller under the "CardRelation" extra; its cinema link id, card code
	 * and password go into both queries.
	 */
	private CardRelation memberCard;
	private RelativeLayout start_lay, end_lay;

	/**
	 * Only supplies the date each picker dialog opens on.
	 */
	private Calendar calendar = Calendar.getInstance();

	private TextView end_time, start_time;
	/**
	 * Default range shown in the two date text views; both queries read the range back from those
	 * views, not from these strings.
	 */
	private String startTime = TimeUtil.getMonthFormate(-1);
	private String endTime = TimeUtil.getDateFormat(1);
	/**
	 * Last successful recharge result; null means the recharge tab still needs loading.
	 */
	private Records recharges;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_records);
		// Order matters: init finds member_select_Image, computeSlideBar then sets screenSize, and
		// initAnimation needs screenSize for its slide distance.
		init();
		computeSlideBar();
		initAnimation();
		listTask = new ArrayList<AsyncTaskEx>();
		getRecharge();

	}

	private void init() {
		memberCard = (CardRelation) getIntent().getSerializableExtra(
				"CardRelation");
		recordTitle = (TextView) this.findViewById(R.id.headerName);
		back = (Button) this.findViewById(R.id.headerBack);
		viewSwitcher = (ViewSwitcher) this
				.findViewById(R.id.memberRecords_switcher);
		member_select_Image = (ImageView) this
				.findViewById(R.id.member_select_Image);
		memberRecords_bt = (Button) this.findViewById(R.id.memberRecords_bt);
		memberRecharge_bt = (Button) this.findViewById(R.id.memberRecharge_bt);
		recordslistview = (ListView) this
				.findViewById(R.id.memberRecords_listview);
		rechargelistview = (ListView) this
				.findViewById(R.id.memberRecharge_listview);
		end_time = (TextView) findViewById(R.id.end_time_text);
		start_time = (TextView) findViewById(R.id.start_time_text);
		start_lay = (RelativeLayout) findViewById(R.id.start_time_layout);
		end_lay = (RelativeLayout) findViewById(R.id.end_time_layout);
		recordTitle.setText("积分与充值记录");

		start_time.setText(startTime);
		end_time.setText(endTime);
		initTimeDialog(start_lay, start_time);
		initTimeDialog(end_lay, end_time);
		back.setOnClickListener(this);
		memberRecords_bt.setOnClickListener(this);
		memberRecharge_bt.setOnClickListener(this);
	}

	private void computeSlideBar() {
		marginLeft = AndroidUtil.dpToPx(5, this);
		screenSize = AndroidUtil.getScreenSize(this);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) member_select_Image
				.getLayoutParams();
		// Indicator takes half the screen minus four margins; with a 1080px screen and a 15px
		// margin that is (1080 - 60) / 2 = 510px.
		lp.width = (screenSize.x - marginLeft * 4) / 2;
		member_select_Image.setLayoutParams(lp);

	}

	private void initAnimation() {
		// Slide distance is one indicator width plus two margins, so with the same numbers 510 +
		// 30 = 540px, exactly half of the 1080px screen.
		int delta = (screenSize.x - marginLeft * 4) / 2 + marginLeft * 2;
		animation1 = new TranslateAnimation(0, delta, 0, 0);
		animation1.setDuration(500);
		animation1.setFillAfter(true);
		animation2 = new TranslateAnimation(delta, 0, 0, 0);
		animation2.setDuration(500);
		animation2.setFillAfter(true);
	}

	/**
	 * Child 0 is the recharge list and child 1 the points list; each branch sets slide animations
	 * in the matching direction, updates index and moves the indicator. A view other than the two
	 * tab buttons changes nothing.
	 */
	public void switchView(View v, boolean isTab) {
		if (v == memberRecharge_bt) {

			viewSwitcher.setInAnimation(this, R.anim.translate_in_from_left);
			viewSwitcher.setOutAnimation(this, R.anim.translate_out_from_right);
			viewSwitcher.setDisplayedChild(0);
			index = 0;
			member_select_Image.startAnimation(animation2);
			if (recharges == null) {
				getRecharge();
			}
		} else if (v == memberRecords_bt) {
			viewSwitcher.setInAnimation(this, R.anim.translate_in_from_right);
			viewSwitcher.setOutAnimation(this, R.anim.translate_out_from_left);
			viewSwitcher.setDisplayedChild(1);
			index = 1;
			member_select_Image.startAnimation(animation1);
			if (records == null) {
				getRecords();
			}
		}
	}

	private void getRecords() {

		// Points query built from the card's credentials plus the current text of the two date
		// views, so it always uses the last dates picked.
		AsyncTaskEx<Void, Void, Records> getRecordTask = new AsyncTaskEx<Void, Void, Records>(
				this, false) {

			@Override
			protected Records doInBackground(Void... params) throws Exception {
				return MemberService.qryMemberCardMarkingRecords(
						memberCard.getCinemaLinkId(),
						memberCard.getCardFacadeCd(),
						memberCard.getCardPass(), start_time.getText()
								.toString(), end_time.getText().toString());
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardRecordsActivity.this,
						null, false);

				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(Records result) {
				AndroidUtil.cancellLoadingDialog();
				// Success needs a non-null result whose code is "0"; otherwise the server's
				// message is shown, or a generic retry prompt when there is no result.
				if (result != null && result.getResult() != null
						&& result.getResult().equals("0")) {
					records = result;
					initRecordsList();
				} else {
					AndroidUtil.showToast(MemberCardRecordsActivity.this,
							result != null ? result.getMessage() : "请求异常，请刷新");
				}
			}

			@Override
			protected void onCancelled(Exception e) {
				// Closes the loading dialog and shows the same retry prompt as a missing result;
				// records stays unchanged.
				AndroidUtil.cancellLoadingDialog();
				AndroidUtil.showToast(MemberCardRecordsActivity.this,
						"请求异常，请刷新");
				super.onCancelled(e);
			}

		}.execute();
		listTask.add(getRecordTask);
	}

	private void initRecordsList() {
		// A missing or empty list only shows a "no points records" toast, and whatever adapter the
		// list already had stays on screen.
		if (records.getListRecord() == null || records.getListRecord().isEmpty()) {
			AndroidUtil.showToast(this, "暂无积分记录");
		} else {
			RecordsAdapter adapter = new RecordsAdapter(this, records);
			recordslistview.setAdapter(adapter);
		}
	}

	/** 获取充值记录 */
	private void getRecharge() {

		// Same flow as getRecords but for recharge records; success is stored in recharges.
		AsyncTaskEx<Void, Void, Records> getRecharge = new AsyncTaskEx<Void, Void, Records>(
				this, false) {

			@Override
			protected Records doInBackground(Void... params) throws Exception {
				return MemberService.qryMemberCardRechargeRecords(
						memberCard.getCinemaLinkId(),
						memberCard.getCardFacadeCd(),
						memberCard.getCardPass(), start_time.getText()
								.toString(), end_time.getText().toString());
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardRecordsActivity.this,
						null, false);

				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(Records result) {
				AndroidUtil.cancellLoadingDialog();
				if (result != null && result.getResult() != null
						&& result.getResult().equals("0")) {
					recharges = result;
					initRechargeList();
				} else {
					AndroidUtil.showToast(MemberCardRecordsActivity.this,
							result != null ? result.getMessage() : "请求异常，请刷新");
				}

			}

			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				AndroidUtil.showToast(MemberCardRecordsActivity.this,
						"请求异常，请刷新");
				super.onCancelled(e);
			}

		}.execute();
		listTask.add(getRecharge);
	}

	private void initRechargeList() {
		// A missing or empty list only shows a "no recharge records" toast and leaves the old
		// adapter in place.
		if (recharges.getListRecord() == null || recharges.getListRecord().isEmpty()) {
			AndroidUtil.showToast(this, "暂无充值记录");
		} else {
			RechargeRecordAdapter adapter = new RechargeRecordAdapter(this,
					recharges);

			rechargelistview.setAdapter(adapter);

		}
	}

	/**
	 * Gives lay a click handler that opens a date picker on today's date. The chosen date is
	 * written into targeText as year-month-day, with the month index raised by one because
	 * DatePicker months start at zero.
	 */
	private void initTimeDialog(RelativeLayout lay, final TextView targeText) {
		lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(MemberCardRecordsActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								targeText.setText(new StringBuilder()
										.append(year)
										.append("-")
										.append(TimeUtil
												.formateDate(monthOfYear + 1))
										.append("-")
										.append(TimeUtil.formateDate(dayOfMonth))
										.toString());
								// Both bounds are parsed back from the text views, so the
								// comparison includes the date just written.
								DateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd");
								Date datestart = null;
								Date dateend = null;
								try {
									datestart = format
											.parse(start_time.getText()
													.toString());
									dateend = format.parse(end_time.getText()
											.toString());
								} catch (ParseException e) {
									e.printStackTrace();
								}

								// A start equal to the end is allowed; only a start later than the
								// end is refused, with a toast and no query.
								if (!datestart.after(dateend)) {
									// Only the visible tab is reloaded; the other tab keeps its
									// cached result from the earlier range until it is reloaded
									// after a later date change.
									if (index == 0) {
										getRecharge();
									} else if (index == 1) {
										getRecords();
									}

								} else {
									AndroidUtil
											.showToast(
													MemberCardRecordsActivity.this,
													"查询的开始时间不能迟于结束时间..");
								}
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		} else if (v == memberRecharge_bt) {
			switchView(memberRecharge_bt, true);
		} else if (v == memberRecords_bt) {
			switchView(memberRecords_bt, true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes a showing loading dialog, and only closes the screen when no dialog is
		// up.
		if (AndroidUtil.isLoadingDialog()) {
			AndroidUtil.cancellLoadingDialog();
		} else {
			this.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing started here is ended by onPageEnd in onPause.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardRecordsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardRecordsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels every request recorded in listTask before teardown.
		AndroidUtil.cancelListAsyncTask(listTask);
		super.onDestroy();
	}

}
