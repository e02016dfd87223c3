/*
 * Shows ranking categories in an expandable list, fetching the category list first and each
 * category's films only when its group is expanded. onResume fetches categories when none are held
 * and otherwise rebinds the adapter. The adapter drives expansion through messages to handler:
 * GETFILMTOPS marks a group as loading, expands it and fetches its films, CLOSE collapses it, and
 * NOTIFLYDATA reports a loaded cover URL. Each fetch writes its result into the shared ranktypes
 * model and then refreshes the adapter from it.
 */
package com.quanonix.ticket.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.TheatreFilmTopAdapter;
import com.quanonix.ticket.model.FilmTops;
import com.quanonix.ticket.model.RankTypes;
import com.quanonix.ticket.model.Ranktype;
import com.quanonix.ticket.service.TheatreDataParser;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.widget.AsyncLoadImageEx;
import com.quanonix.ticket.widget.ExpandableListViewEx;

public class TheatreFilmTopListFragment extends Fragment implements View.OnClickListener{ 
	
	private ExpandableListViewEx listView;
	private LinearLayout loading;
	private View loadFail;
	private View noData;
	
	private RankTypes ranktypes;
	TheatreFilmTopAdapter adapter;
	
	/**
	 * Every assignment in this class sets REFRESH, so the REFRESH branch in loadFilmTopData is the
	 * only one that runs.
	 */
	private int flag = REFRESH; // 0 refresh 1load
	private final static int REFRESH = 0;
	
	/**
	 * Page size sent as the second value of each film request.
	 */
	private int offset = 20;//per page item count | default value 20
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().saveFragmentInstanceState(this);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.theatre_film_top_layout, null);
        listView = (ExpandableListViewEx) v.findViewById(R.id.expandablelist);
        listView.setDivider(null);
        listView.setGroupIndicator(null);  //hide group indicator
        loading = (LinearLayout) v.findViewById(R.id.loadingLay);
        loadFail = v.findViewById(R.id.loadingFailLayout);
        noData = v.findViewById(R.id.noDataLayout);
        loadFail.setOnClickListener(this);
        noData.setOnClickListener(this);
        loadFail.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        flag = REFRESH;
        offset = 20; // default value 20 items per_page 
        // Categories already held are reused across resumes; a fetch happens only when none are
        // present.
        if (ranktypes == null || ranktypes.getListRanktype() == null ||
        		 ranktypes.getListRanktype().isEmpty()) {
        	loadTheaterFilmsRankType();
        } else {
        	initAdapter();
        }
        MobclickAgent.onPageStart("TheatreFilmTopListFragment"); //统计页面
    }
    
    // first step load filmtop type
    private void loadTheaterFilmsRankType() { 
    	if (getActivity() != null) {
			new AsyncProgressiveTask<Void, RankTypes>(getActivity()) {
				@Override
				protected void onPreExecute() {
					dismissProgressDialog();
					loading.setVisibility(View.VISIBLE);
					loadFail.setVisibility(View.GONE);
					noData.setVisibility(View.GONE);
				}

				@Override
				protected RankTypes doInBackground(Void... params)
						throws Exception {
					return TheatreDataParser.qryTheaterFilmsRankType();
				}

				@Override
				protected void onCancelled(Exception e) {
					loading.setVisibility(View.GONE);
					loadFail.setVisibility(View.VISIBLE);
					noData.setVisibility(View.GONE);
				}

				@Override
				protected void onPostExecute(RankTypes result) {
					loading.setVisibility(View.GONE);
					loadFail.setVisibility(View.GONE);
					noData.setVisibility(View.GONE);
					// Stored before the check, so a null result leaves ranktypes null and the next
					// onResume fetches again.
					ranktypes = result;
					if (ranktypes != null && "0".equals(ranktypes.getResult())) {
							initAdapter();	
					} else {
						loadFail.setVisibility(View.VISIBLE);
					}
					super.onPostExecute(result);
				}

			}.execute();
		}
	}
    
    /**
     * Walks every film in every category and copies the reported URL into coverEx for each film
     * whose cover equals it; categories without loaded films are skipped.
     */
    private void changeUrLpoint(String urlpoint){
    	for(int i = 0; i <ranktypes.getListRanktype().size(); i ++){
    		Ranktype rankType = ranktypes.getListRanktype().get(i);
    		if(rankType.getListFilmTops() != null){
    			for(int j = 0; j < rankType.getListFilmTops().size() ; j++){
    				if(urlpoint.equals(rankType.getListFilmTops().get(j).getCover()) ){
    					rankType.getListFilmTops().get(j).setCoverEx(urlpoint);
    				}
    			}
    		}
    	}
    	
    }
    
    private void initData(int no , int top, String type ,int position) {
    	// Fetches only while the category has no films, so reopening a loaded group sends no
    	// request; for group 2 it sends "1;20;E;" followed by that category's id.
    	if(ranktypes.getListRanktype().get(position).getListFilmTops() == null){
	    	String key = "BR;C;T;RT";
	    	String value = no + ";" + top + ";" + type + ";" + ranktypes.getListRanktype().get(position).getId();
	    	loadFilmTopData(key,value,position);
    	}
    }
    
    private void loadFilmTopData(final String searchKey, final String searchValue,final int position) {
    	new AsyncProgressiveTask<Void, FilmTops>(getActivity()) {
    		@Override
    		protected void onPreExecute() {
    			dismissProgressDialog();
			}
    		@Override
    		protected FilmTops doInBackground(Void... params) throws Exception {
				return TheatreDataParser.qryTheaterFilmsRank(searchKey, searchValue);
    		}
        	
        	@Override
			protected void onCancelled(Exception e) {
				// Clears the loadOrFail mark that handler set before the fetch.
				ranktypes.getListRanktype().get(position).setLoadOrFail(false);
				super.onCancelled(e);
			}
         	
        	@Override
        	protected void onPostExecute(FilmTops result) {
        		if (result != null) {
        			if ("0".equals(result.getResult())) {
        					if (!AndroidUtil.isEmpty(result.getFilmTops())) {
        						if (flag == REFRESH) {
        							if (result != null && result.getFilmTops()!=null && result.getFilmTops().size() > 0) {
	        							// An empty film list is not stored, so the films stay null
	        							// and the next expansion fetches again.
	        							ranktypes.getListRanktype().get(position).setListFilmTops(result.getFilmTops());
        							}
        							
        						} 
        						
        					} else {
        						AndroidUtil.showToast(getActivity(), result.getMessge());
        						ranktypes.getListRanktype().get(position).setLoadOrFail(false);
        					}
        				
        			} else {
        				AndroidUtil.showToast(getActivity(),result.getMessge());
        				ranktypes.getListRanktype().get(position).setLoadOrFail(false);
        			}
        		} else {
    				AndroidUtil.showToast(getActivity(), "未知错误");
    				ranktypes.getListRanktype().get(position).setLoadOrFail(false);
    			}
        		// The adapter is refreshed after every outcome, so a cleared loadOrFail mark is
        		// shown.
        		initAdapter();
        	};
        }.execute();
        
    }
	
	/**
	 * Creates the adapter once and afterwards pushes the current ranktypes into it, rebinding only
	 * when the list holds a different adapter. The refresh listener is set again on each call.
	 */
	private void initAdapter(){
		if (ranktypes != null) {
			if(adapter == null){
				adapter = new TheatreFilmTopAdapter(getActivity(), ranktypes,handler);
				listView.setAdapter(adapter);
			}else{
				adapter.setRankTypes(ranktypes);
				adapter.notifyDataSetChanged();
				if (listView.getExpandableListAdapter() != adapter) {
					listView.setAdapter(adapter);
				}
			}
			listView.setonRefreshListener(refreshListen);	
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == loadFail || v == noData) {
			flag = REFRESH;
			loadTheaterFilmsRankType();
			// The refresh indicator is released straight after the fetch starts, not when it
			// finishes.
			listView.onRefreshComplete();
		} 
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("TheatreFilmTopListFragment"); // 保证 onPageEnd 在onPause
	}
	
	//handler to extra message and operate respective task.
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		  switch(msg.what){
		  case AsyncLoadImageEx.NOTIFLYDATA://传回封面url，对匹配的每项进行刷新
			  String urlpoint = (String)msg.obj;
			  // A cover image has loaded; every film using that cover URL is updated and the list
			  // redrawn.
			  changeUrLpoint(urlpoint);
			  adapter.setRankTypes(ranktypes);
			  adapter.notifyDataSetChanged();
			  break;
          case TheatreFilmTopAdapter.GETFILMTOPS://展开该项并加载其 film tops
        	  int initPoint = (Integer)msg.obj;
        	  // The group is marked and expanded before the fetch; failures clear the mark in
        	  // loadFilmTopData.
        	  ranktypes.getListRanktype().get(initPoint).setLoadOrFail(true);
        	  adapter.setRankTypes(ranktypes);
		      listView.expandGroup(initPoint);
		      initData(1, offset, "E",initPoint);
			  adapter.notifyDataSetChanged();
        	  break;
          case TheatreFilmTopAdapter.CLOSE://用于 group 的收缩
        	  int initPoint2 = (Integer)msg.obj;
        	  // The message object carries the group position to collapse.
        	  listView.collapseGroup(initPoint2);
        	  break;
         }
		  super.handleMessage(msg);
		}
	};
	
	//refresh lister load type.
	private ExpandableListViewEx.OnRefreshListener refreshListen = new ExpandableListViewEx.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Refetches the categories; on success ranktypes is replaced by the new response and
			// the adapter is rebound to it.
			flag = REFRESH;
			loadTheaterFilmsRankType();
			listView.onRefreshComplete();
		}
	};
	

}
