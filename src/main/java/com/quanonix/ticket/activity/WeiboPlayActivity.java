/*
 * Lets the user edit and post a microblog message, optionally with a cached image, to one of two
 * services chosen by the flag extra. initView reads the starting text, the image path and the flag
 * from the intent. Because the activity is its own TextWatcher, every edit reruns
 * computeWordsCount, which shows how far the text is from a 140-character limit and disables
 * sending beyond it. send creates a ShareHelper for the flag and passes it the text, plus the
 * image file path if the checkbox is ticked.
 */
package com.quanonix.ticket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.helper.share.ShareHelper;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.FileUtil;

import java.io.File;

public class WeiboPlayActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	private TextView mTextNum;
	private TextView sinaPlayTitleTv;

	private CheckBox isIncludeImage;

	private EditText mEditText;

	private Button sinaWeiboPlayBackBt;
	private Button sinaWeiboPlaySendBt;
	private Button rightBt;

	/**
	 * Null whenever no dialog is showing; the show and dismiss methods keep it that way, so at
	 * most one dialog is open at a time.
	 */
	private ProgressDialog progressDialog = null;

	private ImageView shareImageView;

	private String weiboContentString = "";

	/**
	 * Serves both as the preview image path and, through its hash code, as the cache file name in
	 * send.
	 */
	private String imageUrl = null;

	private static final int SINA_WEIBO_MAX_LENGTH = 140;

	private String flag;

	/**
	 * Confirming the dialog that limit opens clears the text; that fires onTextChanged, which
	 * resets the counter to 140.
	 */
	NormalDialogCallback dialogcallback = new NormalDialogCallback() {

		@Override
		public void Positive() {
			 mEditText.setText("");
		}

		@Override
		public void Negative() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_play_ex);
		initView();
		initData();
	}

	public void initView() {
		Intent intent = getIntent();
		String message = intent.getStringExtra("shareMessage");
		imageUrl = intent.getStringExtra("imageUrl");
		flag = intent.getStringExtra("flag");

		sinaWeiboPlayBackBt = (Button) findViewById(R.id.headerBack);
		sinaWeiboPlayBackBt.setOnClickListener(this);

		rightBt = (Button) findViewById(R.id.headerRight);
		rightBt.setVisibility(View.GONE);

		sinaWeiboPlaySendBt = (Button) findViewById(R.id.shareBt);
		sinaWeiboPlaySendBt.setOnClickListener(this);

		sinaPlayTitleTv = (TextView) findViewById(R.id.headerName);

		// Any other flag value leaves the title as the layout defines it.
		if ("SinaWeibo".equals(flag)) {
			sinaPlayTitleTv.setText("新浪微博分享");
		} else if ("TencentWeibo".equals(flag)) {
			sinaPlayTitleTv.setText("腾讯微博分享");
		}

		LinearLayout total = (LinearLayout) findViewById(R.id.ll_text_limit_unit);
		total.setOnClickListener(this);

		mTextNum = (TextView) findViewById(R.id.tv_text_limit);

		mEditText = (EditText) findViewById(R.id.etEdit);
		mEditText.setText(message);
		// Puts the cursor after the preset message so typing adds to it.
		mEditText.setSelection(message.length());
		// The listener is added after setText so the preset text fires no callback; the count is
		// computed once explicitly instead.
		mEditText.addTextChangedListener(this);

		computeWordsCount();

		shareImageView = (ImageView) findViewById(R.id.sina_weibo_play_shareImage);
		// The preview is set only when the bitmap loads; otherwise the layout's default image
		// stays.
		Bitmap bm = FileUtil.getImageFromSDCard(imageUrl);
		if(bm!=null){
			shareImageView.setImageBitmap(bm);
		}

		isIncludeImage = (CheckBox) findViewById(R.id.isIncludeImage);
	}

	public void initData() {

	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "分享微博", "Sending...");
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void exit() {
		dismissProgressDialog();
		final Handler mHandler = new Handler(); // 创建Handler对象
		mHandler.postDelayed(new exitRunnable(), 1000); // 实现延时
	}

	class exitRunnable implements Runnable {
		public void run() {
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {

		// Back is matched by view id and the send button by reference; both work because each view
		// is looked up once in initView.
		if (v.getId() == R.id.headerBack) {
			close();
		} else if (v == sinaWeiboPlaySendBt) {
			send();
		} else if (v.getId() == R.id.ll_text_limit_unit) {
			limit();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		computeWordsCount();
	}

	private void computeWordsCount() {
		String mText = mEditText.getText().toString();
		int len = mText.length();

		// Example: 100 characters shows 40 in gray with sending enabled, and 150 characters shows
		// 10 in red with sending disabled.
		if (len <= SINA_WEIBO_MAX_LENGTH) {
			len = SINA_WEIBO_MAX_LENGTH - len;
			mTextNum.setTextColor(getResources().getColor(R.color.text_color_gray));

			if (!sinaWeiboPlaySendBt.isEnabled()) {
				sinaWeiboPlaySendBt.setEnabled(true);
			}
		} else {
			len = len - SINA_WEIBO_MAX_LENGTH;
			mTextNum.setTextColor(Color.RED);

			if (sinaWeiboPlaySendBt.isEnabled()) {
				sinaWeiboPlaySendBt.setEnabled(false);
			}

		}

		mTextNum.setText(String.valueOf(len));
	}

	public void close() {
		this.finish();
	}

	public void send() {

		weiboContentString = mEditText.getText().toString();

		if (weiboContentString.length() == 0) {
			Toast.makeText(this, "content can't be empty", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The image is looked up in the imageCache save directory under the decimal text of
		// imageUrl.hashCode().
		File imageFile = new File(FileUtil.getSavePath("/FINIXX/imageCache"),
				String.valueOf(imageUrl.hashCode()));

		ShareHelper sh = null;

		if ("SinaWeibo".equals(flag)) {
			sh = new ShareHelper(this, "SinaWeibo");
		} else if ("TencentWeibo".equals(flag)) {
			sh = new ShareHelper(this, "TencentWeibo");
		}

		String path = null;

		// With the box unchecked, path stays null and the text is shared without an image.
		if (isIncludeImage.isChecked()) {
			path = imageFile.getPath();
		}

		sh.shareToWeibo(weiboContentString,path);

	}

	/**
	 * Tapping the character counter offers to clear all the text; the answer is handled by
	 * dialogcallback.
	 */
	public void limit() {
		AndroidUtil.showNormalDialog(this, "确定删除该微博么？", "是", "否",
				dialogcallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.WeiboPlayActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.WeiboPlayActivity");
		MobclickAgent.onPause(this);
	}
}
