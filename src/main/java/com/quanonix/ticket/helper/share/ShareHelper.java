/*
 * Wraps the inherited ShareSDK flow for a single target platform and turns its success and error
 * callbacks into toasts. After a successful share it also closes the hosting Activity.
 */
package com.quanonix.ticket.helper.share;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.quanonix.ticket.helper.auth.ShareSDKAuthAbstract;

public class ShareHelper extends ShareSDKAuthAbstract{

	/**
	 * 类的构造器
	 * @param platformName
	 * 分享目标名称（新浪，腾讯）
	 */
	public ShareHelper(Activity context,String platformName) {	
		super(context,platformName);
	}
	
	
	/**
	 * The Activity is closed only on success, so after an error the user stays on the screen and
	 * can try again.
	 */
	@Override
	protected void success(Message msg) {
		super.success(msg);
		showToast("分享成功");
		getActivity().finish();
	}
	

	//分享失败时显示的提示消息
	@Override
	protected void error(Message msg) {
		super.error(msg);
		showToast("分享失败");
	}
	
	//provide methods to show the prompt message when share successfully or fail
	private void showToast(String msg) {
		Toast toast = Toast.makeText(getActivity(), msg,2000);
		if (toast != null) {
			toast.show();
		}
	}
	
	//把图片、文字传到分享界面供用户进行编辑
	public void shareToWeibo(String message , String imageurl) {
		// The image value is assigned to imagePath, and the same Sina parameter type is used
		// whichever platform name was given to the constructor.
		SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
		params.imagePath = imageurl;
		params.text = message;
		share(params);
	}
}
