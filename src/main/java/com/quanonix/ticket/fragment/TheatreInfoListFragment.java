/*
 * Shows a paged list of theatre news items loaded in the background, with pull-to-refresh,
 * load-more, and opening a detail screen. Each request sends a begin index, a count and a type as
 * the value "bi;c;t" for the key "BI;C;T". onResume either rebuilds the adapter over the list it
 * already holds or resets the counters and fetches the first page. The result handler updates the
 * counters, replaces the list (REFRESH) or appends to it (LOAD_MORE), and removes the footer once
 * currentIndex reaches totalCount. Loading, failure and no-data views are toggled around each
 * request, and tapping the failure or no-data view retries.
 */
package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.activity.TheatreInfoActivity;
import com.quanonix.ticket.adapter.TheatreInfoAdapter;
import com.quanonix.ticket.model.TheatreInfo;
import com.quanonix.ticket.model.TheatreInfos;
import com.quanonix.ticket.service.TheatreDataParser;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.widget.ListViewEx;

import java.util.ArrayList;
import java.util.List;

public class TheatreInfoListFragment extends ListFragment implements
		View.OnClickListener {
	private static final int		REFRESH		= 0;
	private static final int		LOAD_MORE	= 1;

	private ListViewEx					listView		= null;
	private List<TheatreInfo>		theatreInfoList;
	TheatreInfoAdapter					adapter;
	private LinearLayout				loading;
	private View								loadFail;
	private View								noData;

	/**
	 * Set by the refresh listener before a request and read by onPostExecute to choose between
	 * replacing and appending; nothing resets it afterwards, so a retry from onClick uses the last
	 * mode set.
	 */
	private int									flag				= REFRESH;
	/**
	 * Number of items received so far; the next page is asked for from currentIndex + 1.
	 */
	private int									currentIndex		= 0;
	/**
	 * Page size sent as the C field of each request.
	 */
	private int									offset				= 10;
	private int									currentCount		= 0;
	private int									totalCount			= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getFragmentManager().saveFragmentInstanceState(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.theatre_info_list, null);
		listView = (ListViewEx) view.findViewById(android.R.id.list);
		loading = (LinearLayout) view.findViewById(R.id.loadingLay);
		loadFail = view.findViewById(R.id.loadingFailLayout);
		noData = view.findViewById(R.id.noDataLayout);
		loadFail.setOnClickListener(this);
		noData.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	private void loadTheatreInfoList(final String searchKey,
			final String searchValue) {
		new AsyncProgressiveTask<Void, TheatreInfos>(getActivity()) {
			@Override
			protected void onPreExecute() {
				// The full loading view appears only when refreshing or when nothing is shown yet;
				// appending to a visible list keeps it hidden.
				if (theatreInfoList != null && !theatreInfoList.isEmpty()
						&& flag != REFRESH) {
					loading.setVisibility(View.GONE);
				} else {
					loading.setVisibility(View.VISIBLE);
				}
				loadFail.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
			}

			@Override
			protected TheatreInfos doInBackground(Void... params)
					throws Exception {
				return TheatreDataParser.qryTheaterNews(searchKey, searchValue);
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				loading.setVisibility(View.GONE);
				// The failure view appears only when there is nothing to show; otherwise the
				// existing list stays on screen.
				if (theatreInfoList != null && !theatreInfoList.isEmpty()) {
					loadFail.setVisibility(View.GONE);

				} else {
					loadFail.setVisibility(View.VISIBLE);

				}
				noData.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecute(TheatreInfos result) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.GONE);
				if (result != null) {
					// A result code of "0" means success; any other code shows the server message
					// as a toast.
					if ("0".equals(result.getResult())) {
						if (!AndroidUtil.isEmpty(result.getTheatreInfos())) {
							// Counts arrive as strings; an empty string leaves the counters
							// unchanged, and a non-numeric value makes parseInt throw
							// NumberFormatException.
							if (!"".equals(result.getCurrentCount())) {

								currentCount = Integer.parseInt(result
										.getCurrentCount());// 本次获取acount个
								if (!"".equals(result.getTotalCount())) {
									totalCount = Integer.parseInt(result
											.getTotalCount());
								}
								// Example: a refresh returning 10 sets currentIndex to 10, and a
								// load-more returning 10 raises it to 20. With totalCount 25, the
								// next request starts at 21, returns 5, and brings the index to
								// 25, which removes the footer below.
								currentIndex = (flag == REFRESH) ? currentCount
										: currentIndex + currentCount;// 更新索引
							}

							// REFRESH takes the returned list as the new data and builds a fresh
							// adapter; LOAD_MORE appends and only notifies the adapter, unless
							// none exists yet.
							if (flag == REFRESH) {
								theatreInfoList = result.getTheatreInfos();
								initAdapter();
							} else if (flag == LOAD_MORE) {
								recombination(result);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								} else {
									theatreInfoList = result.getTheatreInfos();
									initAdapter();
								}
							}

							if (currentIndex >= totalCount) {
								listView.onLoadMoreComplete(true);
								afterLoadComplete();
							} else {
								listView.onLoadMoreComplete(false);
							}
						} else {
							// A success code with no items shows the message, and the no-data view
							// appears only if nothing is already listed.
							AndroidUtil.showToast(getActivity(), result.getMessage());
							if (theatreInfoList != null && !theatreInfoList.isEmpty()) {
								noData.setVisibility(View.GONE);
							} else {
								noData.setVisibility(View.VISIBLE);
							}
						}
					} else {
						AndroidUtil.showToast(getActivity(), result.getMessage());
						if (theatreInfoList != null && !theatreInfoList.isEmpty()) {
							noData.setVisibility(View.GONE);
						} else {
							noData.setVisibility(View.VISIBLE);
						}
					}
				} else {
					AndroidUtil.showToast(getActivity(), "未知错误");
					if (theatreInfoList != null && !theatreInfoList.isEmpty()) {
						noData.setVisibility(View.GONE);
					} else {
						noData.setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With data still held, only the adapter is rebuilt and the paging counters are kept;
		// otherwise the counters are reset and the first page is requested from index 1.
		if (theatreInfoList != null && !theatreInfoList.isEmpty()) {
			initAdapter();
		} else {
			currentIndex = 0;
			offset = 10;
			currentCount = 0;
			totalCount = 0;
			initData(currentIndex + 1, offset, "E");
		}
		MobclickAgent.onPageStart("TheatreInfoListFragment");

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Appends the returned items to theatreInfoList, creating the list if needed; a null result or
	 * null item list leaves it unchanged.
	 */
	private void recombination(TheatreInfos result) {
		if (theatreInfoList == null) {
			theatreInfoList = new ArrayList<TheatreInfo>();

		}
		if ((result == null) || (result.getTheatreInfos() == null)) {
			return;
		}
		int size = result.getTheatreInfos().size();
		for (int i = 0; i < size; i++) {

			theatreInfoList.add(result.getTheatreInfos().get(i));

		}
		return;
	}

	/**
	 * Packs the paging parameters into one value, for example bi 11, c 10, t "E" gives "11;10;E".
	 */
	private void initData(int bi, int c, String t) {
		String key = "BI;C;T";
		String value = bi + ";" + c + ";" + t;
		loadTheatreInfoList(key, value);

	}

	/**
	 * Each call builds a new adapter over theatreInfoList and registers the refresh, load-more and
	 * item-click listeners again.
	 */
	private void initAdapter() {
		if (theatreInfoList == null) {
			theatreInfoList = new ArrayList<TheatreInfo>();
			adapter = new TheatreInfoAdapter(getActivity(), theatreInfoList);
		} else {
			adapter = new TheatreInfoAdapter(getActivity(), theatreInfoList);
		}
		setListAdapter(adapter);
		// With the counters at 0 or every item loaded, a fresh adapter built on resume removes the
		// footer until a new load updates totalCount.
		if (currentIndex >= totalCount) {
			afterLoadComplete();
		}
		if (theatreInfoList != null && listView != null) {
			// onRefreshComplete is called right after the asynchronous request starts, not when
			// its data arrives.
			listView.setonRefreshListener(new ListViewEx.OnRefreshListener() {

				@Override
				public void onRefresh() {
					flag = REFRESH;
					initData(0, offset, "E");
					listView.onRefreshComplete();
				}

				@Override
				public void onLoadMore() {
					// Load-more sends a request only while items remain, so extra scroll events at
					// the end do nothing.
					if (currentIndex < totalCount) {
						flag = LOAD_MORE;
						initData(currentIndex + 1, offset, "E");
					}

				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 点击查看详情
					final String index = theatreInfoList.get(arg2 - 1)
							.getIndex();
					// The clicked position minus one indexes theatreInfoList, and that item's
					// index string keys the detail request.
					loadTheatreInfoDetail(index);
				}
			});

		}

	}

	/**
	 * 装载资讯详情
	 * 
	 * @param index
	 */
	private void loadTheatreInfoDetail(final String index) {
		// Fetches one news item by its index and opens the detail screen on success.
		new AsyncProgressiveTask<Void, TheatreInfo>(getActivity()) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The task's progress dialog is dismissed straight after super.onPreExecute, and
				// the in-page loading view is used instead.
				dismissProgressDialog();
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			protected TheatreInfo doInBackground(Void... params)
					throws Exception {
				return TheatreDataParser.qryTheaterNewsByID(index);

			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				loading.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecute(TheatreInfo result) {
				super.onPostExecute(result);
				loading.setVisibility(View.GONE);
				if (result != null) {
					if ("0".equals(result.getResult())) {
						turnToTheatreInfo(result);

					} else {
						AndroidUtil.showToast(getActivity(),
								"获取咨询详情失败\n" + result.getMessage());
					}
				} else {
					AndroidUtil.showToast(getActivity(), "获取咨询详情失败");
				}
			}
		}.execute();
	}

	/**
	 * 资讯详情跳转
	 */
	private void turnToTheatreInfo(TheatreInfo info) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TheatreInfoActivity.class);
		// The whole TheatreInfo travels as an extra, so it must be Parcelable or Serializable for
		// putExtra to accept it.
		intent.putExtra("theatreInfo", info);
		getActivity().startActivity(intent);
	}

	/**
	 * 加载全部完毕
	 */

	private void afterLoadComplete() {
		// Removing the footer signals that no further pages will be requested.
		listView.removeFooterView();
	}

	@Override
	public void onClick(View v) {
		// Retries from currentIndex + 1 with the current flag, so after an empty first load it
		// asks for index 1 again.
		if (v == loadFail || v == noData) {
			initData(currentIndex + 1, offset, "E");

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume.
		MobclickAgent.onPageEnd("TheatreInfoListFragment");

	}

}
