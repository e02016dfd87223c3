/*
 * Shares content to WeChat, either as a web-page link card when an image can be loaded from the SD
 * card, or as plain text when it cannot. Each call creates and registers a fresh IWXAPI with the
 * shared app ID, turns the image path into a URI string and loads the bitmap. It then builds a
 * SendMessageToWX.Req with a timestamped transaction id and sends it to either the timeline or a
 * single chat. The result arrives later in WXEntryActivity, not here.
 */
package com.quanonix.ticket.generic.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class ShareToWeixinService {
	/**
	 * Replaced on every shareToWeixin call, so it only ever holds the handle of the latest share.
	 */
	private IWXAPI api;// 微信
	/**
	 * Bitmap loaded by the latest call; when it is null the text message is sent instead of the
	 * link card.
	 */
	private Bitmap bm;

	/**
	 * IsToOneFriend false sends to the timeline and true to a single chat; imgurl must be
	 * non-null, because replace runs outside the try that only catches URISyntaxException.
	 */
	public void shareToWeixin(Activity activity, final String desc, final String imgurl, final Boolean IsToOneFriend) {
		api = WXAPIFactory.createWXAPI(activity, WeixinConstParam.W_WEIXIN_APP_ID, true);
		api.registerApp(WeixinConstParam.W_WEIXIN_APP_ID);
		String url = imgurl;
		try {
			// If the string is not a valid URI the exception is printed and url keeps the raw
			// imgurl value.
			URI u = new URI(imgurl.replace(" ", "20%"));
			url = u.toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		bm = FileUtil.getImageFromSDCard(url);
		try {

			if (bm != null) {
				String sharePath = "http://app.share-host.example:86/download/show";

				WXWebpageObject wxwpo = new WXWebpageObject();
				wxwpo.webpageUrl = sharePath;
				WXMediaMessage msg = new WXMediaMessage(wxwpo);
				msg.title = desc;
				// The app-name string resource is looked up by name built from
				// AppConfig.appFeature, and its id comes back as an object that is parsed to
				// int.
				Object app_name_obj = AndroidUtil.dynamicGetR(com.quanonix.ticket.ume.R.string.class, "app_name_" + AppConfig.appFeature);
				// The resulting text reads "来自" + app name + "app分享  《" + desc + "》"; any
				// exception from the resource lookup or parse is swallowed by the outer catch, so
				// nothing is sent.
				msg.description = "来自" + activity.getResources().getString(Integer.parseInt(app_name_obj.toString())) + "app分享  《" + desc + "》";
				// needRecycle is false because bm stays referenced by the field after the
				// thumbnail is made.
				msg.thumbData = getBitmapBytes(bm, false);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Produces ids such as "fenghuang" followed by the current milliseconds, so
				// repeated shares get distinct transactions.
				req.transaction = buildTransaction("fenghuang");
				req.message = msg;
				// Unboxing IsToOneFriend here happens inside the try, so a failure stops the send
				// without any error reaching the caller.
				if (!IsToOneFriend) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;// 朋友圈
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;// 指定微信好友
				}
				api.sendReq(req);
			} else {
				// 初始化一个WXTextObject对象
				WXTextObject textObj = new WXTextObject();
				textObj.text = desc;
				WXMediaMessage mediamsg = new WXMediaMessage();
				mediamsg.mediaObject = textObj;
				mediamsg.description = desc;

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// A different prefix from the link branch keeps text and link transactions apart.
				req.transaction = buildTransaction("fenghuangText");
				req.message = mediamsg;
				if (!IsToOneFriend) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;// 朋友圈
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;// 指定微信好友
				}

				api.sendReq(req);
			}
		} catch (Exception e) {
		}
	}

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Scales the whole source onto a fixed 120x160 RGB_565 canvas, stretching it whatever its
	 * aspect ratio, and returns it as JPEG bytes at quality 100.
	 */
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		Bitmap thumb = Bitmap.createBitmap(120, 160, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumb);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		while (true) {
			canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, 120, 160), null);
			if (needRecycle) {
				bitmap.recycle();
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
			// The thumbnail is no longer needed once its JPEG bytes are in the stream.
			thumb.recycle();
			byte[] bytes = output.toByteArray();
			try {
				output.close();
				return bytes;
			} catch (Exception e) {
				// 关闭失败时按高度重新绘制
				width = bitmap.getHeight();
				height = bitmap.getHeight();
			}
		}
	}
}
