/*
 * Shows one cinema activity passed in the launching Intent: the title, date range and cover are
 * set at once. The body is either plain text from the Intent, when opened from a notification, or
 * fetched by index in the background and rendered as HTML. Images inside that HTML are requested
 * through the getter field, which passes ContentHandler to AsyncImageLoader. When a
 * LOAD_TEXTURL_TO_TEXTVIEW message arrives, the handler re-parses detailContent so newly loaded
 * images can appear. detailContent is the state shared between the task result and the handler,
 * and background tasks are tracked in listTask for onDestroy.
 */
package com.quanonix.ticket.activity;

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
import com.quanonix.ticket.ImageType;
import com.quanonix.ticket.helper.share.SharePopup;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.service.AdertisementService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncImageLoader;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.widget.SmartImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener{
	

    /**
     * Read from the "isNotification" extra, default false; when true the body comes from the
     * passed object and no request is made.
     */
    private boolean isNotification;// 是不是通知过来的
	private Button back;
	private TextView title;
	private Button share;
	private TextView activityTitle;
	private TextView duration;
	private TextView content;
	private SmartImageView cover;
	private CinemaActivity activityObject;
	/**
	 * Raw HTML of the fetched body, kept so ContentHandler can render it again; it stays null on
	 * the notification path, where the handler then changes nothing.
	 */
	private String detailContent;
	private ContentHandler handler;
	private SharePopup sharePopup;

    private List<AsyncTaskEx> listTask;

	/**
	 * Static, holding the activity only weakly, so a queued message does not keep a closed screen
	 * in memory; once the activity is collected, messages are ignored.
	 */
	private static class ContentHandler extends Handler {
        private WeakReference<ActivityDetailActivity> wActivity;

        public ContentHandler(ActivityDetailActivity activityDetailActivity) {
            wActivity = new WeakReference<ActivityDetailActivity>(activityDetailActivity);
        }

        @Override
        public void handleMessage(Message msg){
            if (wActivity.get() != null) {
                switch (msg.what) {
		        case AsyncImageLoader.LOAD_TEXTURL_TO_TEXTVIEW:
		            // Re-parsing calls the getter again, which asks the loader for each image once
		            // more and picks up any that have finished loading.
		            if (wActivity.get().content != null && wActivity.get().detailContent != null)
		                wActivity.get().content.setText(Html.fromHtml(wActivity.get().detailContent,wActivity.get().getter,null));
		            break;
		        }
                super.handleMessage(msg);
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail_ex);
		// initView reads this object directly, so the launching Intent must carry a CinemaActivity
		// under "activity".
		activityObject = (CinemaActivity) getIntent().getSerializableExtra("activity");
		isNotification=getIntent().getBooleanExtra("isNotification", false);
        listTask = new ArrayList<AsyncTaskEx>();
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
    	share = (Button) findViewById(R.id.headerRight);
    	share.setVisibility(View.GONE);
    	activityTitle = (TextView) findViewById(R.id.aad_title);
    	duration = (TextView) findViewById(R.id.aad_duration);
    	content = (TextView) findViewById(R.id.aad_content);
    	cover = (SmartImageView) findViewById(R.id.aad_cover);
    	title.setText("活动详情");
    	share.setBackgroundResource(R.drawable.btn_share_selector);
    	activityTitle.setText(activityObject.getTitle());
    	duration.setText("时间："+AndroidUtil.FormatDate(activityObject.getBeginDate())+" - "+AndroidUtil.FormatDate(activityObject.getEndDate()));
    	cover.setRatio(2.23f);
    	// Picks the ATVT_240x320 variant from the picture links, passing activity_default1 as the
    	// default image.
    	AsyncImageLoader.loadImageByLinks(this, activityObject.getPictureLinks(), cover, ImageType.ATVT_240x320, R.drawable.activity_default1);
    }
    
    /**
     * 初始化监听器
     */
    private void initListener() {
    	back.setOnClickListener(this);
    	share.setOnClickListener(this);
    }
    
    private void initData() {
    	listTask = new ArrayList<AsyncTaskEx>();
    	handler = new ContentHandler(this);
    	if (activityObject != null) {
    	    // Appending "" turns a null content into the text "null" instead of passing null to
    	    // setText.
    	    if (isNotification)
    	        content.setText(activityObject.getContent()+"");
    	    else
    	        loadActivityDetail();
    	}
    }
    
    /**
	 * 获取Html文本图片link
	 */
    Html.ImageGetter getter =new Html.ImageGetter() {  
        @Override
        public Drawable getDrawable(String imagePath) {  
            // Html.fromHtml calls this for each img tag; the handler lets the loader post
            // LOAD_TEXTURL_TO_TEXTVIEW later, and a null drawable means the image is not ready
            // yet.
            Drawable imageD = AsyncImageLoader.loadImageToTextViewByURL(ActivityDetailActivity.this, imagePath, handler);  
            if(imageD != null){  
                // Scales the intrinsic size by screen density, keeping the aspect ratio: a 120x80
                // drawable on a density 2.0 screen gets bounds 240x160.
                DisplayMetrics Metrics =getResources().getDisplayMetrics();
                //宽
                int width=(int)(imageD.getIntrinsicWidth()*Metrics.density);
                //高
                int heigh=(int)(imageD.getIntrinsicHeight()*Metrics.density);
                //保持宽高比例
                imageD.setBounds(0, 0, width, heigh);
            }  
            return imageD;  
        }  
    };  

    private void loadActivityDetail(){
        AsyncTaskEx<Void, Void, CinemaActivity> asyncTask = new AsyncTaskEx<Void,Void,CinemaActivity>(this, false){
            @Override
            protected void onPreExecute(){
                super.onPreExecute();
                AndroidUtil.ShowLoadingDialog(ActivityDetailActivity.this, "正在加载...",false);
            }

            @Override
            protected void onCancelled(Exception e){
                super.onCancelled(e);
                AndroidUtil.cancellLoadingDialog();
            }

            @Override
            protected CinemaActivity doInBackground(Void... params) throws Exception {
                // The detail is fetched by the index of the object passed in the Intent.
                return AdertisementService.qryCinemaActivityDetail(activityObject.getIndex());
            }

            @Override
            protected void onPostExecute(CinemaActivity result){
                super.onPostExecute(result);
                AndroidUtil.cancellLoadingDialog();
                if(!AndroidUtil.isEmpty(result)){
                    // Stored before setText runs fromHtml and the getter, so any image message
                    // handled afterwards re-renders this same HTML.
                    detailContent = result.getContent();
                    content.setText(Html.fromHtml(result.getContent(), getter,null));
                }else{
                    // An empty result shows a toast and the placeholder text instead of HTML.
                    AndroidUtil.showToast(ActivityDetailActivity.this, "暂无详情内容!");
                    content.setText("暂无");
                }
            }
        }.execute();
        listTask.add(asyncTask);
    }

	

	@Override
	public void onClick(View v) {
		if(v == back){
			finish();
		}else if(v==share){
			//分享
			String url = AsyncImageLoader.getImageUrl(activityObject.getPictureLinks(), ImageType.ATVT_240x320);
			String content = activityObject.getTitle();
			sharePopup = new SharePopup(this, url, content);
			sharePopup.showPopup();
		}else{
			// Any other click is passed to the popup, which has to exist already from an earlier
			// share click.
			sharePopup.onClick(v);
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("com.quanonix.ticket.activity.ActivityDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.ActivityDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AndroidUtil.cancelListAsyncTask(listTask);
        super.onDestroy();
    }

}
