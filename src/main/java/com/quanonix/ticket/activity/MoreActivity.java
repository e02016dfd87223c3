/*
 * Shows a "more" screen listing five function entries, each built from a string resource and an
 * icon. A tap is dispatched by comparing the entry's name with resource strings. The
 * software-update entry runs a background version check, and the clear-cache entry asks for
 * confirmation before deleting a folder on external storage in the background. Every other entry
 * starts the activity class it carries, and the header back button finishes the screen. The update
 * task is held in a field so onDestroy can cancel it, and analytics page start and end are
 * reported from onResume and onPause.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.FunctionListAdapter;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Function;
import com.quanonix.ticket.model.PhoneVersionNew;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.util.UpdateMethod;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private ListView funtionListview; // 功能列表

	private Button backBt; // 后退按钮

	private List<Function> listFunction; // 功能项列表数据
	
	/**
	 * Shared by every update run: it is set false at the end of each finished or failed run and
	 * also passed to checkVersionNew.
	 */
	private boolean firstCheckVersion=true;  //true表示第一次检测到的版本，false表示不是第一次

	/**
	 * Only the latest update task is kept, because each tap on the update entry replaces it.
	 */
	private AsyncTaskEx<Void, Void, PhoneVersionNew> updateTask;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		initView();
		initFunctionListView();
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);
		funtionListview = (ListView) findViewById(R.id.mcca_funtion_listview);
	}

	/**
	 * 初始化功能列表数据
	 */
	private List<Function> initFunctionListViewData() {
		List<Function> listFunction = new ArrayList<Function>();

		// The clear-cache and software-update entries carry a null target class; the click
		// listener catches them by name instead of starting an activity.
		listFunction.add(new Function(getResources().getString(
				R.string.clear_cache), R.drawable.ic_clear_cache, null));
		listFunction.add(new Function(getResources().getString(
				R.string.ticket_help), R.drawable.ic_ticket_help,
				BuyHelperActivity.class));
		listFunction.add(new Function(getResources().getString(
				R.string.user_guide), R.drawable.ic_user_guide,
				AppGuideActivity.class));
		listFunction.add(new Function(getResources().getString(
				R.string.software_update), R.drawable.ic_software_update, null));
		listFunction.add(new Function(getResources().getString(
				R.string.version_info), R.drawable.ic_version_info,
				AppVersionInfoAcitivity.class));
		return listFunction;
	}

	/**
	 * 初始化功能列表
	 */
	private void initFunctionListView() {
		listFunction = initFunctionListViewData();
		FunctionListAdapter functionListAdapter = new FunctionListAdapter(this,
				listFunction);
		funtionListview.setAdapter(functionListAdapter);
		funtionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes the same list handed to the adapter, so rows and entries
				// line up.
				Function function = listFunction.get(arg2);
				String gotoFunctionName = function.getName();
				// Matching is done on the displayed name. The else branch passes getTargetClass to
				// an Intent, and only the two named entries lack one.
				if (getResources().getString(R.string.software_update).equals(
						gotoFunctionName)) {
					updateAppAction();
				} else if (getResources().getString(R.string.clear_cache)
						.equals(gotoFunctionName)) {
					showCleanAppCacheAction();
				} else {
					Intent intent = new Intent(MoreActivity.this, function.getTargetClass());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 是否更新应用程序
	 */
	private void updateAppAction() {
		updateTask = new AsyncTaskEx<Void, Void, PhoneVersionNew>(this, false) {

			@Override
			protected PhoneVersionNew doInBackground(Void... params)
					throws Exception {
				return UpdateMethod.getPhoneVersionNew();
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MoreActivity.this,"正在更新...",false);
			}
 
			@Override
			protected void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				// The first run fails silently. Later failures show a toast.
				if(!firstCheckVersion){//不是第一次检测的时候提示
					AndroidUtil.showToast(MoreActivity.this, "获取更新信息失败请重新尝试");
				}
				firstCheckVersion = false;
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(PhoneVersionNew result) {
				AndroidUtil.cancellLoadingDialog();
				// Any result code other than "0" is treated as no version available. For example,
				// a first tap returning "1" shows nothing and clears the flag, while a second tap
				// returning "1" shows the toast.
				if(!"0".equals(result.getResult())){
					if(!firstCheckVersion){//不是第一次检测的时候提示
						AndroidUtil.showToast(MoreActivity.this, "暂无版本信息！");
					}
					firstCheckVersion = false;
					return;
				}
				// The flag is passed before it is cleared, so checkVersionNew receives true only
				// on the first successful check.
				UpdateMethod.checkVersionNew(MoreActivity.this, result,firstCheckVersion);
				firstCheckVersion = false;
			}
		}.execute();

	}

	/**
	 * 清除应用程序缓存
	 */
	private void showCleanAppCacheAction(){
		// Only the positive button triggers deletion; the negative callback does nothing.
		AndroidUtil.showNormalDialog(this, "是否删除本地缓存，本地缓存有助于你更节省流量，更快速的体验", "是", "否", new NormalDialogCallback() {
			
			@Override
			public void Positive() {
				cleanAppCacheAction();
			}
			
			@Override
			public void Negative() {
				
			}
		});
	}
	
	/**
	 * 真正的清除应用程序缓存
	 */
	private void cleanAppCacheAction(){
		new AsyncTaskEx<Void, Void, Void>(this, false) {
			@Override
			protected Void doInBackground(Void... params) throws Exception {
				// The path is the FINIXX folder directly under the external storage root.
				String path = Environment.getExternalStorageDirectory()
						.toString() + "/FINIXX";
				FileUtil.deleteAllFile(path);
				// The loading dialog therefore stays visible for at least this second, even when
				// deletion is quick.
				Thread.sleep(1000); // 暂停1秒
				return null;
			}

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MoreActivity.this, "清除缓存中..",false);
			}

			@Override
			protected void onCancelled(Exception e) {
				// If deletion throws, the dialog is closed and no success toast is shown.
				AndroidUtil.cancellLoadingDialog();
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(Void result) {
				AndroidUtil.cancellLoadingDialog();
				AndroidUtil.showToast(MoreActivity.this, "删除成功");
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener.
		if (v == backBt) {
			finish();
		}
	}
	
	@Override
    public void onResume() {
       super.onResume();
       // The page name is this class's full name and pairs with the onPageEnd call in onPause.
       MobclickAgent.onPageStart("com.quanonix.ticket.activity.MoreActivity");
       MobclickAgent.onResume(this);
    }
	@Override
    public void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MoreActivity");
         MobclickAgent.onPause(this);
    }

	@Override
	protected void onDestroy() {
		// The pending version check is cancelled before the activity is destroyed.
		AndroidUtil.cancelAsyncTask(updateTask);
		super.onDestroy();
	}

}
