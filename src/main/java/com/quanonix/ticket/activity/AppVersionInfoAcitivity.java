/*
 * Fills the version info screen from package info and SessionManager.appConfig, choosing an app
 * icon by the app feature's name and using defaults where config values are missing. Only the back
 * button reacts, finishing the screen.
 */
package com.quanonix.ticket.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppVersionInfoAcitivity extends BaseActivity implements View.OnClickListener {

	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_info);
		init();
	}

	private void init() {
		TextView version_type = (TextView) findViewById(R.id.version_type);
		TextView update = (TextView) findViewById(R.id.update);
		TextView appName = (TextView) findViewById(R.id.appName);
		TextView title = (TextView) findViewById(R.id.headerName);
		ImageView image = (ImageView) findViewById(R.id.version_image);
		TextView copyRight = (TextView) findViewById(R.id.address);
		back = (Button) findViewById(R.id.headerBack);
		switchCinema(image);
		title.setText("版本信息");
		String version = "";
		try {
			// If the package lookup fails, version stays empty and the label reads just "V".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version_type.setText("V" + version);
		// A non-empty deployTime from config is shown as is; otherwise today's date in yyyy-MM-dd
		// format is shown, for example 2-digit month and day after a 4-digit year.
		if (SessionManager.appConfig != null && SessionManager.appConfig.getDeployTime() != null && !SessionManager.appConfig.getDeployTime().equals("")) {
			update.setText(SessionManager.appConfig.getDeployTime());
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			update.setText(str);
		}
		appName.setText(AppConfig.appFeature.getName());
		if (SessionManager.appConfig != null && "N".equals(SessionManager.appConfig.getCopyrightShow())) {
			copyRight.setVisibility(View.GONE);
		}
		back.setOnClickListener(this);
	}
	
	private void switchCinema(ImageView iv) {
		// Looks up a drawable field named "app_icon_" followed by AppConfig.appFeature turned into
		// a string.
		Object drawable = AndroidUtil.dynamicGetR(com.quanonix.ticket.ume.R.drawable.class,"app_icon_" + AppConfig.appFeature);
		// With no matching field the generic icon is used; a match's value is parsed back into the
		// int resource id.
		if (drawable == null) {
			iv.setBackgroundResource(R.drawable.app_icon_generic);
		} else {
			iv.setBackgroundResource(Integer.parseInt(drawable.toString()));
		}
		
    }

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}

	}

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("com.quanonix.ticket.activity.AppVersionInfoAcitivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.AppVersionInfoAcitivity");
        MobclickAgent.onPause(this);
    }
}
