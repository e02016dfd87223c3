/*
 * Builds the "More" screen, whose rows open help, guide, version info, offline orders, activities
 * and film mode screens, clear a cache folder on external storage after a confirm dialog, or check
 * for an app update. The update check runs automatically when the view is created and again each
 * time the update row is tapped. Two flags shape it: firstCheckVersion keeps the first check
 * quiet, with no loading dialog or failure toasts, and is cleared once that check ends in any way.
 * bFirstCheckVersion starts the automatic check and lets UpdateUi set the version badge, and is
 * cleared only after a check returns "0". onResume shows the saved film mode as an icon.
 */
package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.activity.ActivitiesListActivity;
import com.quanonix.ticket.activity.AppGuideActivity;
import com.quanonix.ticket.activity.AppVersionInfoAcitivity;
import com.quanonix.ticket.activity.BuyHelperActivity;
import com.quanonix.ticket.activity.FilmModeActivity;
import com.quanonix.ticket.activity.OffLineOrdersActivity;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.PhoneVersionNew;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.util.UpdateMethod;

/**
 * 更多
 *
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private TextView headerNameTv;
    private Button back;
    private Button right;
    private View root;
    private LinearLayout buyHelper;
    private LinearLayout userGuide;
    private LinearLayout clearCache;
    private LinearLayout versionInfo;
    private LinearLayout softwareUpdate;
    private LinearLayout offlineOrders;
    private LinearLayout cinemaActivity;
    private LinearLayout filmmode;
    private ImageView filmmode_image;
    private TextView versionCode;
    private ImageView updateImageView;
    private Activity activity;
    private View view;

     /**
      * Cleared only inside UpdateUi, which runs only after a check returns "0"; until then, every
      * recreated view starts another automatic check.
      */
     private boolean bFirstCheckVersion = true;
     /**
      * True while no check has yet finished; it hides the loading dialog and the failure and
      * no-info toasts, and it is set to false on cancel, on a non-"0" result and on success.
      */
     private boolean firstCheckVersion = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Log.d("mydebug", "MoreFragment onCreateView");
        view = inflater.inflate(R.layout.fragment_more, container, false);
        initView(view);
        // Assigned before updateAppAction, which returns without checking when activity is null or
        // finishing.
        activity = getActivity();
        if (bFirstCheckVersion) {
            updateAppAction();
        }
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	// Listeners are attached here because the row fields are only filled by initView during
    	// onCreateView, which runs first.
    	initListener();
    	super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        root = view.findViewById(R.id.root);
        headerNameTv = (TextView) view.findViewById(R.id.headerName);
        back = (Button) view.findViewById(R.id.headerBack);
        right = (Button) view.findViewById(R.id.headerRight);
        // This screen is top level, so the back and right header buttons are hidden and only the
        // title shows.
        headerNameTv.setText("更多");
        back.setVisibility(View.GONE);
        right.setVisibility(View.GONE);

        buyHelper = (LinearLayout) view.findViewById(R.id.fm_buy_helper_layout);
        userGuide = (LinearLayout) view.findViewById(R.id.fm_user_guide_layout);
        clearCache = (LinearLayout) view.findViewById(R.id.fm_clear_cache_layout);
        versionInfo = (LinearLayout) view.findViewById(R.id.fm_version_info_layout);
        softwareUpdate = (LinearLayout) view.findViewById(R.id.fm_software_update_layout);
        offlineOrders = (LinearLayout) view.findViewById(R.id.fm_offline_orders_layout);
        cinemaActivity = (LinearLayout) view.findViewById(R.id.fm_cinema_activity_layout);
        versionCode = (TextView) view.findViewById(R.id.versionCode);
        updateImageView=(ImageView)view.findViewById(R.id.update_image);
        filmmode = (LinearLayout) view.findViewById(R.id.fm_filmmode_layout);
        filmmode_image = (ImageView)view.findViewById(R.id.fm_filmmode_image);
    }

    private void initListener() {
        root.setOnClickListener(this);
        buyHelper.setOnClickListener(this);
        userGuide.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        versionInfo.setOnClickListener(this);
        softwareUpdate.setOnClickListener(this);
        offlineOrders.setOnClickListener(this);
        cinemaActivity.setOnClickListener(this);
        filmmode.setOnClickListener(this);
    }
    
    @Override
	public void onResume() {
		super.onResume();
		 // The icon update is skipped when the fragment is detached or the activity is finishing;
		 // the analytics call below still runs.
		 if(getActivity()!=null&&!getActivity().isFinishing()){
	        	// Mode 0 picks film_auto_show, 1 picks film_viewpage_show and 2 picks
	        	// film_block_show; any other value leaves the current image unchanged.
	        	int mode = SharedPreferencesService.getFilmMode(getActivity());
	        	if(mode == 0){
	        		filmmode_image.setImageResource(R.drawable.film_auto_show);
	        	}
	        	if(mode == 1){
	        		filmmode_image.setImageResource(R.drawable.film_viewpage_show);
	        	}
	        	if(mode == 2){
	        		filmmode_image.setImageResource(R.drawable.film_block_show);
	        	}
	    }
		MobclickAgent.onPageStart("MoreFragment"); //统计页面
	}

	@Override
    public void onClick(View v) {
        // Identity comparisons against the rows wired in initListener; the user guide and version
        // info rows also check the activity is alive before starting.
        if(v == buyHelper) {
            Intent intent = new Intent();
            intent.setClass(activity,BuyHelperActivity.class);
            startActivity(intent);
        }else if(v == userGuide){
            if(activity != null && !activity.isFinishing()){
                Intent intent = new Intent();
                intent.setClass(activity,AppGuideActivity.class);
                startActivity(intent);
            }
        }else if(v == clearCache){
            showCleanAppCacheAction();
        }

        else if(v == versionInfo){
            if(activity != null && !activity.isFinishing()){
                Intent intent = new Intent();
                intent.setClass(activity,AppVersionInfoAcitivity.class);
                startActivity(intent);
            }

        }else if(v == softwareUpdate){
            updateAppAction();
        }

        else if(v == offlineOrders){
            Intent intent = new Intent();
            intent.setClass(activity,OffLineOrdersActivity.class);
            startActivity(intent);
        }

        else if(v == cinemaActivity){
            Intent intent = new Intent();
            intent.setClass(activity,ActivitiesListActivity.class);
            startActivity(intent);
        }else if(v == filmmode){
        	Intent intent = new Intent();
        	intent.setClass(activity,FilmModeActivity.class);
        	startActivity(intent);
        }
    }

    private void showCleanAppCacheAction(){
        if(getActivity() != null && !getActivity().isFinishing()){
        	// "是" confirms and starts the deletion; "否" runs the empty Negative callback, so
        	// nothing is removed.
        	AndroidUtil.showNormalDialog(getActivity(),"是否删除本地缓存，本地缓存有助于你更节省流量，更快速的体验","是","否", new NormalDialogCallback () {
				@Override
				public void Positive() {
					cleanAppCacheAction();
				}
				@Override
				public void Negative() {

				}
			});
        }
    }

    private void cleanAppCacheAction(){
        if(getActivity() != null && !getActivity().isFinishing()){
        	new AsyncTaskEx<Void, Void, Void>(getActivity(),false){
        		@Override
        		protected Void doInBackground(Void... params) throws Exception {
        			// Everything under the FINIXX folder at the root of external storage is
        			// deleted.
        			String pathStr = Environment.getExternalStorageDirectory().toString() + "/FINIXX";
        			FileUtil.deleteAllFile(pathStr);
        			// A one second pause after deletion keeps the loading dialog on screen for at
        			// least that long.
        			Thread.sleep(1000);
        			return null;
        		}
        		@Override
                protected void onPreExecute() {
        			// The loading dialog is shown only if the activity is still alive.
        			if(getActivity() != null && !getActivity().isFinishing()){
        				String content = "清除缓存中..";
        				AndroidUtil.ShowLoadingDialog(getActivity(), content, false);
        			}
        		}
        		@Override
        		protected void onCancelled(Exception error) {
        			AndroidUtil.cancellLoadingDialog();
        			super.onCancelled(error);
        		}
        		@Override
        		protected void onPostExecute(Void result) {
        			AndroidUtil.cancellLoadingDialog();
        			AndroidUtil.showToast(activity, "删除成功");
        		}
        	}.execute();
        }
    }
    

  
	 private void updateAppAction(){
		 // With a null or finishing activity no check runs, and firstCheckVersion keeps its value.
		 if (activity != null && !activity.isFinishing()) {
			 AsyncTaskEx<Void, Void, PhoneVersionNew> task = new AsyncTaskEx<Void, Void, PhoneVersionNew>(activity,false) {
	
				@Override
				protected PhoneVersionNew doInBackground(Void... params)
						throws Exception {
					return UpdateMethod.getPhoneVersionNew();
				}
	
				@Override
				protected void onPreExecute() {
					if (activity != null && !activity.isFinishing()) {
						// Only checks after the first show a loading dialog, and only while this
						// fragment is not hidden.
						if (!MoreFragment.this.firstCheckVersion) {
							if (!isHidden()) {
								AndroidUtil.ShowLoadingDialog(getActivity(),
										"正在更新...", false);
							}
						}
					}
				}
	
				@Override
				protected void onCancelled(Exception error) {
					AndroidUtil.cancellLoadingDialog();
					// The failure toast is shown only for checks after the first; the flag is
					// cleared either way, so the next tap does report failures.
					if (!MoreFragment.this.firstCheckVersion) {
						AndroidUtil.showToast(getActivity(), "获取更新信息失败请重新尝试");
					}
					MoreFragment.this. firstCheckVersion = false;
					super.onCancelled(error);
	
				}
	
				@Override
				protected void onPostExecute(PhoneVersionNew result) {
					// The dialog is dismissed under the same not-hidden condition under which
					// onPreExecute showed it.
					if (isHidden() == false) {
						AndroidUtil.cancellLoadingDialog();
					}
					// Any result other than "0" means no version info; the toast appears only for
					// checks after the first.
					if (!"0".equals(result.getResult())) {
						if (MoreFragment.this.firstCheckVersion == false) {
							AndroidUtil.showToast(activity, "暂无版本信息！");
						}
						MoreFragment.this.firstCheckVersion = false;
					} else {
						// Receives the flag's value from before it is cleared, so the first check
						// and later ones reach checkVersionNew with true and false.
						UpdateMethod.checkVersionNew(activity, result,
								MoreFragment.this.firstCheckVersion);
						MoreFragment.this.firstCheckVersion = false;
						// The badge is refreshed only after a successful check, and UpdateUi acts
						// on the first such call only.
						UpdateUi();
						
					}
	
				}
	
			}.execute();
		 }
		
		}

		private void UpdateUi() {
			// The body runs at most once per fragment instance, so later successful checks leave
			// the badge as it is.
			if (bFirstCheckVersion) {
				bFirstCheckVersion = false;
				if (activity != null && !activity.isFinishing()) {
					// When the global update flag is set, the text shows "V" plus the version
					// name, e.g. "V2.1" for "2.1", with the software_update icon; otherwise it
					// gets the software_update_check icon and the text is hidden.
					if (Global.sharedGlobal(activity).getUpdateFlag()) {
						versionCode.setVisibility(View.VISIBLE);
						versionCode.setText("V"
								+ Global.sharedGlobal(activity).getVersionName());
						updateImageView.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.software_update));
					} else {
						updateImageView.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.software_update_check));
						versionCode.setVisibility(View.GONE);
					}
				}
			}
		}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("mydebug", "MoreFragment onPause");
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("MoreFragment"); 
	}

	@Override
	public void onDestroy() {
		// Only logs; no tasks or dialogs are stopped here.
		Log.d("mydebug", "MoreFragment onDestroy");
		super.onDestroy();
	}

}
