/*
 * Shows a list of cinema activities fetched in the background and opens a detail screen for the
 * tapped entry. onCreate builds the views, routes back-button and list taps to this class, then
 * starts one AsyncTaskEx that queries AdertisementService with a key string and a value string
 * built from the stored local setting. A result code of "0" with a non-null list becomes the datas
 * field behind the adapter, and the whole result is cached through Global. Each started task goes
 * into listAsyncTask so onDestroy can hand it over for cancelling.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.ActivityListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.AdertisementService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button back;
	private TextView title;
	private ListView listView;
	/**
	 * Set only by a successful load; onItemClick reads it by list position, so its order must
	 * match the adapter's rows.
	 */
	private List<CinemaActivity> datas;
	private ActivityListAdapter adapter;
	/**
	 * Created in initData before loadActivities adds to it, so the add at the end of
	 * loadActivities always has a list to use.
	 */
	private List<AsyncTaskEx> listAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_list);
		initView();
		initListener();
		initData();
	}
	
	
	/**
     * 初始化布局组件
     */
    private void initView() {
    	back = (Button) findViewById(R.id.headerBack);
    	title = (TextView) findViewById(R.id.headerName);
    	title.setText("活动");
    	listView = (ListView) findViewById(R.id.aal_listview);
    }
    
    /**
     * 初始化监听器
     */
    private void initListener() {
    	back.setOnClickListener(this);
    	listView.setOnItemClickListener(this);
    }
    
    private void initData() {
    	listAsyncTask = new ArrayList<AsyncTaskEx>();
    	// Both strings hold three semicolon-separated parts; the middle part of the value is the
    	// local setting read from SharedPreferencesService, and the other parts are fixed.
    	loadActivities("C;L;O", "10;"+SharedPreferencesService.getLocal(this)+";A");
    }
    
    private void loadActivities(final String key,final String value){
    	AsyncTaskEx<Void, Void, CinemaActivities> activitiesAsyncTask = new AsyncTaskEx<Void,Void,CinemaActivities>(this, false){
    		@Override
    		protected void onPreExecute(){
    			super.onPreExecute();
    			AndroidUtil.ShowLoadingDialog(ActivitiesListActivity.this, "正在加载...",false);
    		}
			@Override
			protected CinemaActivities doInBackground(Void... params)
					throws Exception {
				return AdertisementService.qryCinemaAtivity(key, value);
			}
			@Override
			protected void onCancelled(Exception e){
				super.onCancelled(e);
				AndroidUtil.cancellLoadingDialog();
			}
			@Override
			protected void onPostExecute(CinemaActivities result){
				super.onPostExecute(result);
				AndroidUtil.cancellLoadingDialog();
				// An empty result closes the dialog and leaves the list as it was, with no
				// message.
				if(AndroidUtil.isEmpty(result)){
					
				}else{
					// Only result code "0" is handled; any other code leaves the list unchanged.
					if("0".equals(result.getResult())){
						if(result.getActivityList()!=null){
							datas = result.getActivityList();
							adapter = new ActivityListAdapter(ActivitiesListActivity.this, datas);
							listView.setAdapter(adapter);
							// Caches the result under the same local value the query used, so the
							// cached entry matches what the list shows.
							Global.sharedGlobal(ActivitiesListActivity.this).saveCinemaActivities(SharedPreferencesService.getLocal(ActivitiesListActivity.this), result);
						}else{
							AndroidUtil.showToast(ActivitiesListActivity.this, "暂无数据!");
						}
					}
				}
			}
    	}.execute();
    	listAsyncTask.add(activitiesAsyncTask);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes datas directly; the CinemaActivity travels under "activity", which
		// ActivityDetailActivity reads back with getSerializableExtra.
		intent.putExtra("activity", datas.get(position));
		intent.setClass(this, ActivityDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(v == back){
			finish();
		}
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        // Page start and end are paired across onResume and onPause so analytics records each
	        // visit to this screen.
	        MobclickAgent.onPageStart("com.quanonix.ticket.activity.ActivitiesListActivity");
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.ActivitiesListActivity");
	        MobclickAgent.onPause(this);
	    }

	    @Override
	    protected void onDestroy() {
	        // Hands the tasks started by loadActivities to AndroidUtil for cancelling before the
	        // activity itself is torn down.
	        AndroidUtil.cancelListAsyncTask(listAsyncTask);
	        super.onDestroy();
	    }
	
	

}
