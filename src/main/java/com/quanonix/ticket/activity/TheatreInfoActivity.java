/*
 * Shows one theatre news item passed in the launching intent: a header title, the publish time and
 * an HTML body whose images load asynchronously. The body is rendered through the image getter,
 * which hands each image source to the loader together with the handler. When the loader reports a
 * finished image, the handler parses the same HTML again, so the getter can return the loaded
 * picture. The handler is created in initData just before the first parse, so the getter must not
 * run any earlier.
 */
package com.quanonix.ticket.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.model.TheatreInfo;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AsyncImageLoader;

import java.lang.ref.WeakReference;

public class TheatreInfoActivity extends Activity implements View.OnClickListener{
	private TextView title;
	private Button back;
	private TextView theatreInfoTitle;
	private TextView publishTime;
	private TextView content;
	
	private TheatreInfo theatreInfo;
	
	private MyHandler handler;
	/**
	 * 有图
	 */
	Html.ImageGetter getter = new Html.ImageGetter(){

		@Override
		public Drawable getDrawable(String source) {
			Drawable d = AsyncImageLoader.loadImageToTextViewByURL(TheatreInfoActivity.this,source,handler);
				if (d != null) {
					DisplayMetrics Metrics = getResources().getDisplayMetrics();
					int width = (int) (d.getIntrinsicWidth() * Metrics.density);
					int heigh = (int) (d.getIntrinsicHeight() * Metrics.density);
					d.setBounds(0, 0, width, heigh);
				}
			
			return d;
		}
		
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theatre_info_layout);
		getParentData();
		initView();
		initListener();
		initData();
	}

	private void getParentData() {
		// Null when the extra is absent; initData then leaves the page empty.
		theatreInfo = (TheatreInfo) getIntent().getSerializableExtra("theatreInfo");
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.headerName);
		back = (Button) this.findViewById(R.id.headerBack);
		theatreInfoTitle = (TextView) this.findViewById(R.id.theatreInfoTitle);
		publishTime = (TextView) this.findViewById(R.id.publishTime);
		content = (TextView) this.findViewById(R.id.content);
		title.setVisibility(TextView.VISIBLE);
	}

	private void initListener() {
		back.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// With no item, the handler stays null and the header keeps its layout text.
		if (theatreInfo != null) {
			handler=new MyHandler(this);
			title.setText("院线资讯");
			theatreInfoTitle.setText(theatreInfo.getTitle());
			publishTime.setText(theatreInfo.getCreateAt());
			content.setText(Html.fromHtml(theatreInfo.getContent(),getter,null));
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
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.TheatreInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.TheatreInfoActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Holds the activity weakly so pending image messages do not keep a finished screen alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		
		private WeakReference<TheatreInfoActivity> wActivity;

		public MyHandler(TheatreInfoActivity activity) {
			wActivity = new WeakReference<TheatreInfoActivity>(activity);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			TheatreInfoActivity activity = wActivity.get();
			if(activity != null) {
				switch (msg.what) {
				case AsyncImageLoader.LOAD_TEXTURL_TO_TEXTVIEW: // an image has loaded: re-render the content
					// Reparsing the whole body calls the getter again for every image, not only
					// the one that has just finished.
					activity.content.setText(Html.fromHtml(activity.theatreInfo.getContent(), activity.getter, null));
					break;
				}
				super.handleMessage(msg);
			}
		}
	}
}
