/*
 * Runs the splash screen. It sets a background chosen by the app's feature setting, sets up
 * analytics and an update check, and on each resume starts the advertisement loader and checks
 * connectivity. With a network, a delayed task opens either the guide screen or the main screen
 * after four seconds. Without one, a dialog offers wireless settings, offline orders or leaving.
 * onPause clears every pending handler callback, so leaving early cancels the navigation, and the
 * next resume schedules it again.
 */
package com.quanonix.ticket.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.ad.AdvertisementManager;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

public class WelcomeActivity extends BaseActivity{
    private LinearLayout    ad;
    /**
     * Built while the activity is constructed on the main thread, so the delayed navigation runs
     * on the UI thread; onPause empties it.
     */
    private final Handler   handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ad = (LinearLayout) findViewById(R.id.ad);
        // Runs after findViewById because the background goes on the same view that
        // AdvertisementManager later repaints with the ad image.
        switchWelcome(ad);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setAutoLocation(true);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.openActivityDurationTrack(false);
        try
        {
            // The callback ignores the result; any exception from the check is logged and
            // swallowed so the splash carries on.
            BDAutoUpdateSDK.cpUpdateCheck(this, new CPCheckUpdateCallback()
                                          {
                
                @Override
                public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall)
                {
                    
                }
            });
        } catch (Exception e)
        {
            Log.e("welcome", "baidu error");
            
        }    
        
    }
    
    /**
     * Looks up a drawable named "app_welcome_" plus AppConfig.appFeature through
     * AndroidUtil.dynamicGetR, and falls back to app_welcome_generic when the lookup returns null.
     * A non-null result is taken as the resource id via its string form, so it must print as a
     * decimal integer or parseInt throws.
     */
    private void switchWelcome(LinearLayout welcomeLay){
        Class drawClass = com.quanonix.ticket.ume.R.drawable.class;
        Object ex_icon = AndroidUtil.dynamicGetR(drawClass, "app_welcome_"+AppConfig.appFeature);
        if(ex_icon == null)
        {
            welcomeLay.setBackgroundResource(R.drawable.app_welcome_generic);
            
        }else{
            int r_iconID = Integer.parseInt(ex_icon.toString());
            welcomeLay.setBackgroundResource(r_iconID);
        }
    }
    
    @Override
    protected void onResume()
    {
        // Each resume builds a new AdvertisementManager and checks the network again, so returning
        // from the settings screen retries the navigation.
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
        //广告
        new AdvertisementManager(this,ad).start();
        //检测网络
        if(checkNetwork())
        {
            // Navigation is scheduled only when checkNetwork returns true; otherwise the dialog it
            // showed decides what happens next.
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    gotoNextActivity();
                }
            }, 4000);
        }
        
        // This page name must match the one passed to onPageEnd in onPause so the analytics start
        // and end pair up.
        MobclickAgent.onPageStart("com.quanonix.ticket.activity.WelcomeActivity");//统计页面   
        MobclickAgent.onResume(this);//统计时长
        
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        
    }

    // 程序入口分流
    // 已选择过城市则跳过引导页
    private void gotoNextActivity()
    {
        Intent intent = new Intent();
        // A null or empty stored city means none has been chosen yet, so the guide screen opens
        // with showType "first"; any other value goes straight to the main screen.
        String cityName = SharedPreferencesService.getLocal(this);
        if (cityName == null || cityName.equals(""))
        {
            intent.putExtra("showType", "first");
            intent.setClass(this, AppGuideActivity.class);
        }
        else
        {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        // Removes the splash from the back stack so Back from the next screen does not return
        // here.
        finish();
    }
    
    /*
     * 检查网络连接
     */
    private boolean checkNetwork()
    {
        boolean netWorkAvailable = false;
        ConnectivityManager cm;
        cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when nothing is connected, so null is checked before
        // isAvailable is read.
        if (cm.getActiveNetworkInfo() != null) {
            netWorkAvailable = cm.getActiveNetworkInfo().isAvailable();
        } else {
            netWorkAvailable = false;
        }
        // Builds a dialog offering wireless settings, offline orders, or cancel; none of its
        // buttons schedules the delayed navigation.
        if (!netWorkAvailable)// 网络不可用
        {
            AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("当前网络不可用")
                    .setMessage("请开启WIFI或GPRS网络连接!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        Intent intentWireless = null;
                        // API levels above 10 use the public wireless settings action; older ones
                        // name the settings app's WirelessSettings component directly with a VIEW
                        // action.
                        if(android.os.Build.VERSION.SDK_INT > 10 ){
                            intentWireless = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        				}else{
        					intentWireless  = new Intent();
        					ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
        					intentWireless.setComponent(comp);
        					intentWireless.setAction("android.intent.action.VIEW");
        				}
                        // The settings screen is started only when AndroidUtil.checkIntentActivity
                        // accepts the intent.
                        if(AndroidUtil.checkIntentActivity(WelcomeActivity.this, intentWireless)){
		                    startActivity(intentWireless);
						}
                    }
                })
                .setNeutralButton("离线订单", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Intent offLineIntent = new Intent();
                        // The "flag" extra carries this activity's name to OffLineOrdersActivity.
                        offLineIntent.putExtra("flag", "WelcomeActivity");
                        offLineIntent.setClass(WelcomeActivity.this, OffLineOrdersActivity.class);
                        startActivity(offLineIntent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel closes the dialog and finishes the splash without opening any
                        // other screen.
                        dialog.cancel();
                        finish();
                    }
                });
            AlertDialog dialog = b.create();
            dialog.show();
            // Returning false keeps onResume from scheduling navigation.
            return false;
        }
        else
        {
            return true;
        }

    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.WelcomeActivity");
        MobclickAgent.onPause(this); // 记录activity时长信息
        // A null token removes every pending runnable and message on this handler, which cancels
        // navigation if the user leaves within the four seconds.
        handler.removeCallbacksAndMessages(null);
        
    }
}
