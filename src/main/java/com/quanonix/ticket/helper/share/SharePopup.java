/*
 * Shows a bottom popup of share targets and sends the stored image and text to the chosen one.
 * Weibo targets open WeiboPlayActivity through an Intent, and WeChat targets go to
 * ShareToWeixinService. showPopup must run before any click can be handled, because it inflates
 * the layout and assigns the button fields that onClick compares against.
 */
package com.quanonix.ticket.helper.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.WeiboPlayActivity;
import com.quanonix.ticket.generic.wxapi.ShareToWeixinService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.widget.CustomPopupWindow;

import java.net.URI;
import java.net.URISyntaxException;

public class SharePopup implements View.OnClickListener {
	Activity context;
	CustomPopupWindow popup;
	View view;
	ShareHelper shareHelper;
	private ShareToWeixinService shareToWeixinService;
	
	Button shareCancelBt;
	Button shareSinaBt;
	Button shareTencentBt;
	Button shareWeixnBt;
	Button shareWeixinFriendsBt;
	
	private String imageUrl=null;
	private String content=null;
	
	public SharePopup(Activity context,String imageUrl,String content)
	{
		this.context=context;
		this.imageUrl = imageUrl;
		this.content=content;
		
	}

	// provide methods to show the popup of share
	public void showPopup() {
		// Every call inflates a fresh layout and rebinds all five button fields, so onClick only
		// recognizes buttons from the most recent popup.
		view = LayoutInflater.from(context).inflate(R.layout.share_menu, null);
		shareCancelBt = (Button) view.findViewById(R.id.share_menu_cancel);
		shareCancelBt.setOnClickListener(this);
		shareSinaBt = (Button) view.findViewById(R.id.share_menu_sina);
		shareSinaBt.setOnClickListener(this);
		shareTencentBt = (Button) view.findViewById(R.id.share_menu_tencent);
		shareTencentBt.setOnClickListener(this);
		shareWeixinFriendsBt=(Button) view.findViewById(R.id.share_menu_weixin_friends);
		shareWeixinFriendsBt.setOnClickListener(this);
		shareWeixnBt=(Button) view.findViewById(R.id.share_menu_weixin);
		shareWeixnBt.setOnClickListener(this);
		// The two WeChat buttons are hidden only when a config exists and its flag is exactly "N";
		// a missing config or any other value leaves them visible.
		if(SessionManager.appConfig!=null){
			if ("N".equals(SessionManager.appConfig.getShowWeiXinShare())) {
				shareWeixnBt.setVisibility(View.GONE);
				shareWeixinFriendsBt.setVisibility(View.GONE);
			}
		}
		popup = new CustomPopupWindow(context, view);
		popup.setAnimationStyle(R.style.popup_in_out);
		popup.show(view,Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {

		Log.d("mydebug", "sharepoput onclick1");
		// Clicks are matched by object identity against the stored buttons, not by view id.
		if (v == shareCancelBt) {
			popup.dismiss();
		} else if (v == shareSinaBt) {
			// The Weibo branches dismiss the popup before starting the share Activity, while the
			// WeChat branches dismiss it after calling the share service.
			popup.dismiss();

			skipToShare("SinaWeibo", imageUrl, content);

		} else if (v == shareTencentBt) {
			popup.dismiss();
			skipToShare("TencentWeibo", imageUrl, content);

		}else if(v==shareWeixinFriendsBt){
			// A new service is created on each click; the boolean is false for the friends button
			// and true for the other WeChat button.
			shareToWeixinService=new ShareToWeixinService();
			shareToWeixinService.shareToWeixin(context, content, imageUrl,false);
			popup.dismiss();
		}else if(v==shareWeixnBt){
			shareToWeixinService=new ShareToWeixinService();
			shareToWeixinService.shareToWeixin(context, content, imageUrl,true);
			popup.dismiss();
		}
	}

	/**
	 * Does nothing when the image URL is empty, so a Weibo share without an image opens no screen.
	 */
	private void skipToShare(String platformName, String imageurl,
			String content) {
		if (!AndroidUtil.isEmpty(imageurl)) {
			try {
				// Spaces are percent-encoded before parsing, so "a b.jpg" becomes "a%20b.jpg". If
				// parsing still fails, the original unencoded string is sent, because the
				// reassignment below is skipped.
				String imageurlTemp = imageurl.replace(" ", "%20");
				URI temp = new URI(imageurlTemp);
				imageurl = temp.toString();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// The text is wrapped in hash marks, so "Movie" is sent as "#Movie#".
			content = "#" + content + "#";
			Intent intent = new Intent();
			intent.putExtra("flag", platformName);
			intent.putExtra("imageUrl", imageurl);
			intent.putExtra("shareMessage", content);
			intent.setClass(context, WeiboPlayActivity.class);
			context.startActivity(intent);
		}
	}

}
