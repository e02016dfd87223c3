/*
 * Shares text and an image to Sina Weibo through the inherited ShareSDK flow, answering the base
 * class's callbacks with a toast. On success it also finishes the hosting activity; on error it
 * only reports the failure.
 */
package com.quanonix.ticket.helper.comment;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.quanonix.ticket.helper.auth.ShareSDKAuthAbstract;

public class CommentHelper extends ShareSDKAuthAbstract {

    public CommentHelper(Activity context, String platformName) {
        super(context, platformName);
    }

    @Override
    protected void success(Message msg) {
		super.success(msg);
        showToast("分享成功");
        // Finishing runs after the base handling and the toast, so the sharing screen closes only
        // on success.
        getActivity().finish();
	}
	
	@Override
	protected void error(Message msg) {
		super.error(msg);
        showToast("分享失败");
	}

    private void showToast(String msg)
    {
        Toast toast = Toast.makeText(getActivity(), msg, 2000);

        if (toast != null) {
            toast.show();
        }
    }
	
	@Override
	protected void processing(Message msg) {
	    super.processing(msg);
	}
	
	@Override
	protected void failed(Message msg) {
		super.failed(msg);
	}
	
	
	
	/**
	 * 
	 * 分享到新浪微博
	 * 
	 */
    public void shareToWeibo( String text, String shareImage){
        // The parameters carry only text and an image path. share is the inherited entry point for
        // the platform given to the constructor.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.imagePath  = shareImage;
        sp.text = text;
        share(sp);
    }
}
