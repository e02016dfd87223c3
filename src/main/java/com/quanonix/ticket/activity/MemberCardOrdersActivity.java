/*
 * Shows a member card's orders for a date range in an expandable list with two groups: orders not
 * yet shown and orders already shown. onCreate reads the card and card info from the Intent,
 * builds the two groups once and fetches orders for the default range. Each later valid date pick
 * runs the fetch again. A successful fetch splits the orders by show date and time into the groups
 * and hands them to the adapter. Tapping an order opens the detail screen with that order and the
 * card info.
 */
package com.quanonix.ticket.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.MemberCardOrdersAdapter;
import com.quanonix.ticket.common.CommonRefreshInterface;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserOrder;
import com.quanonix.ticket.model.UserOrders;
import com.quanonix.ticket.model.UserTicketStatusOrders;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.TimeUtil;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MemberCardOrdersActivity extends BaseActivity implements View.OnClickListener
{
	

	private TextView title;	
	private Button back;
	private ExpandableListView listMemberOrders;
	private CardRelation memberCard;
	private UserOrders userOrders;
	private  MemberCardInfo memberCardInfo;
	private RelativeLayout start_lay,end_lay;
	private TextView start_time,end_time;
	/**
	 * Initial range shown in both text views and used by the first fetch; the date pickers change
	 * only the text views, never these fields.
	 */
	private String startTime=TimeUtil.getMonthFormate(-1),endTime=TimeUtil.getDateFormat(0);
	/**
	 * Captured once, so every date picker opens on the creation date, not on the date currently
	 * shown in the text view.
	 */
	private Calendar calendar =Calendar.getInstance();
	/**
	 * Index 0 holds the "not yet shown" group and index 1 the "already shown" group; the split and
	 * the child-click lookup both depend on this order.
	 */
	private ArrayList<UserTicketStatusOrders> ticketstatusOrders=new ArrayList<UserTicketStatusOrders>();
	private MemberCardOrdersAdapter filmAdapter;	
	
	/**
	 * Kept so onDestroy can cancel it; each new query overwrites the reference, so only the most
	 * recent task is cancelled.
	 */
	private AsyncTaskEx<Void, Void, UserOrders> getMemberOrderTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_orders);
		init();
		getMemberOrder(startTime, endTime);
	}
	
	private void init()
	{
		memberCard= (CardRelation) this.getIntent().getSerializableExtra("CardRelation");
		memberCardInfo=	(MemberCardInfo) this.getIntent().getSerializableExtra("MemberCardInfo");
		title=(TextView ) findViewById(R.id.headerName);
		back=(Button) findViewById(R.id.headerBack);
		listMemberOrders=(ExpandableListView) findViewById(R.id.memberCardOrderList);
		end_time=(TextView) findViewById(R.id.end_time_text);
		start_time=(TextView) findViewById(R.id.start_time_text);
		start_lay=(RelativeLayout) findViewById(R.id.start_time_lay);
		end_lay=(RelativeLayout) findViewById(R.id.end_time_lay);
		start_time.setText(startTime);
		end_time.setText(endTime);
		
		initTimeDialog(start_lay,start_time);
		initTimeDialog(end_lay,end_time);		
		title.setText("会员卡订单");
		back.setOnClickListener(this);
		
		
		// The group objects are created once; later fetches replace only their order lists.
		UserTicketStatusOrders afterToday=new UserTicketStatusOrders();
		afterToday.setOutDate("未放映");

		UserTicketStatusOrders beforeToday=new  UserTicketStatusOrders();
		beforeToday.setOutDate("已放映");
		
		ticketstatusOrders.add(afterToday);
		ticketstatusOrders.add(beforeToday);
		filmAdapter=new MemberCardOrdersAdapter(MemberCardOrdersActivity.this,ticketstatusOrders);
		// Lets the adapter expand or collapse a group on the list view through the callback's
		// flag.
		initTicketOrderAdapterRefresh();
		
		listMemberOrders.setAdapter(filmAdapter);		
		listMemberOrders.setGroupIndicator(null);	
		listMemberOrders.setOnChildClickListener(onChildClickListener);	
		
	}
	
	/**
	 * Only called after a successful fetch has set userOrders; passes the same group list back to
	 * the adapter after refilling it.
	 */
	private void initAdapter()
	{
		ChangeToTicketOrders(userOrders.getUserOrderList());
		filmAdapter.setDatas(ticketstatusOrders);
	}
	
	
	
	private void initTicketOrderAdapterRefresh()
	{
		filmAdapter.setRefresh(new CommonRefreshInterface()
		{

			@Override
			public void refresh()
			{
			}
			@Override
			public void expand_collect_group(Boolean e_c,int groupPosition)
			{
				if(e_c)
				{
					listMemberOrders.expandGroup(groupPosition);
				}
				else
				{
					listMemberOrders.collapseGroup(groupPosition);
				}
			}
		});
		
	}
	

	// Splits the orders into the "not yet shown" and "already shown" groups
	private void ChangeToTicketOrders(List<UserOrder> listData)
	{
		List<UserOrder> afterToday=new ArrayList<UserOrder>();
		List<UserOrder> beforeToday=new ArrayList<UserOrder>();	
		for (UserOrder userOrder : listData)
		{
			// Show date and formatted show time are joined with a space into one date-time string;
			// a true check puts the order in group 0, otherwise it goes to group 1.
			if(AndroidUtil.checkDateTime(userOrder.getShowDate() + " " + AndroidUtil.getTimeFormate(userOrder.getShowTime())))
			{
				afterToday.add(userOrder);
			}
			else
			{
				beforeToday.add(userOrder);
			}
		}
		// Fresh lists replace the previous ones, so a new query never mixes with earlier results.
		ticketstatusOrders.get(0).setUserOrderList(afterToday);
		ticketstatusOrders.get(1).setUserOrderList(beforeToday);	
	}

	
	
	private void getMemberOrder(final String startTime,final String endTime)
	{	
		User user = SessionManager.getLoginUser();
		if(user!= null)
		{			
  			getMemberOrderTask=new AsyncTaskEx<Void, Void, UserOrders>(this,false)
			{
				@Override
				protected UserOrders doInBackground(Void... params) throws ParseException,
						XmlPullParserException, IOException
				{
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Date dt=df.parse(endTime);
					// The end date is parsed and shifted through getDateFormatDay with offset 1
					// before the query, while the start string is sent unchanged.
					String et=TimeUtil.getDateFormatDay(dt, 1);
					UserOrders userOrder=MemberService.qryMemberCardOrders(memberCard.getCinemaLinkId(), memberCard.getCardFacadeCd(),
							memberCard.getCardPass(), startTime, et);
	
					return userOrder;
				}

				@Override
				protected void onPreExecute()
				{
					AndroidUtil.ShowLoadingDialog(MemberCardOrdersActivity.this, "正在加载...", false);
					super.onPreExecute();
				}
				
				@Override
				protected void onPostExecute(UserOrders result)
				{
					AndroidUtil.cancellLoadingDialog();
					// Only a result code of "0" counts as success; on any other outcome the groups
					// keep the lists from the last successful load.
					if (result != null && result.getResult()!=null && result.getResult().equals("0")) {				
						userOrders=result;
						// An empty result still goes through initAdapter, so both groups are
						// emptied as well as the toast being shown.
						if(userOrders.getUserOrderList().size()==0)
						{
						 AndroidUtil.showToast(MemberCardOrdersActivity.this, "没有会员卡订单");
						}
						initAdapter();
						listMemberOrders.expandGroup(0);
						listMemberOrders.expandGroup(1);
					}
					else
					{
						userOrders=new UserOrders();		
						AndroidUtil.showToast(getApplicationContext(),
								"订单查询出错！" + (result != null ? result.getMessage() : ""));
					}
				}
				
				@Override
				protected void onCancelled(Exception e)
				{
					AndroidUtil.cancellLoadingDialog();
					super.onCancelled(e);
				}
				
				
			}.execute();
		}
	}

	
	/**
	 * Clicking the layout opens a date picker and writes the chosen date into the target text as
	 * year-month-day. Month is +1 because the picker's months start at 0, so index 0 is written
	 * through formateDate as month 1.
	 */
	private void initTimeDialog(RelativeLayout lay,final  TextView targeText)
	{
		lay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				new DatePickerDialog(MemberCardOrdersActivity.this,
						new DatePickerDialog.OnDateSetListener()
						{
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth)
							{	
								targeText.setText(new StringBuilder()
										.append(year)
										.append("-")
										.append(TimeUtil.formateDate(monthOfYear+1)) 
										.append("-")
										.append(TimeUtil.formateDate(dayOfMonth))
										.toString());
								DateFormat format= new SimpleDateFormat("yyyy-MM-dd");
								Date datestart = null;
								Date dateend = null;
								try 
								{
									// Both bounds are read back from the text views, so the query
									// pairs the new date with whatever the other picker last set.
									datestart = format.parse(start_time.getText().toString());
									dateend = format.parse(end_time.getText().toString());
								} catch (ParseException e)
								{
									e.printStackTrace();
								}
								
								// after() is strict, so equal start and end dates pass and run the
								// query; a start later than the end only shows a toast.
								if(datestart.after(dateend))
								{
									AndroidUtil.showToast(MemberCardOrdersActivity.this, "查询的开始时间不能迟于结束时间..");
								}
								else
								{
									getMemberOrder(start_time.getText().toString(), end_time.getText().toString());
								}
							}

						},  calendar.get(Calendar.YEAR) ,
						 calendar.get(Calendar.MONTH) ,
						 calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}
		
	
	@Override
	public void onClick(View v)
	{
		if(v== back)
		{
			finish();
		}
		
	}
	
	@Override
	public void onBackPressed()
	{
		// While loading, back only closes the dialog and keeps the screen open; a second press
		// finishes it.
		if(AndroidUtil.isLoadingDialog())
		{
			AndroidUtil.cancellLoadingDialog();
		}
		else
		{
			finish();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart( "com.quanonix.ticket.activity.MemberCardOrdersActivity" ); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd( "com.quanonix.ticket.activity.MemberCardOrdersActivity" );
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy()
	{
		AndroidUtil.cancelAsyncTask(getMemberOrderTask);
		super.onDestroy();
	}
	
	private ExpandableListView.OnChildClickListener onChildClickListener=new ExpandableListView.OnChildClickListener(){

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Intent intent=new Intent();
			intent.setClass(MemberCardOrdersActivity.this, MemberCardOrderDetailActivity.class);
			// Group and child positions index the same list the adapter was given, so they pick
			// the order that was tapped; returning true marks the click handled.
			intent.putExtra("memberCardOrder", (Serializable)ticketstatusOrders.get(groupPosition).getUserOrderList().get(childPosition));
			intent.putExtra("memberCardInfo", (Serializable)memberCardInfo);
			startActivity(intent);
			return true;
		}
		
	};
	
	
}
