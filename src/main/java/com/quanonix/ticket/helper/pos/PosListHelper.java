/*
 * A goods-list helper for buying goods without seats. gotoBuy opens the POS payment screen once at
 * least one goods item is chosen, and otherwise shows a toast. setPosList replaces the cinema's
 * POS type list with the one from the global cinema configuration. The timer, animation and
 * seat-lock methods do nothing here.
 */
package com.quanonix.ticket.helper.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quanonix.ticket.activity.PosPayMethodActivityEx;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.util.AndroidUtil;

public class PosListHelper extends PosListHelperAbstract {
	
	public PosListHelper() {
		super();
	}

	@Override
	public TranslateAnimation initTimeAnimation(Activity activity){
		// No animation is used in this flow, so callers receive null and must check for it.
		return null;
	}
	
	@Override
	public int gotoBuy(Activity activity, int lockSeatState, Cinema cinemaObject, String orderNo, Show showObject, SeatLock seatLockResult, Section selectSection, Goods buyGoods, Handler handler){
		// The payment screen opens only when goods are chosen; the seat-lock arguments are
		// ignored.
		if(buyGoods != null && !AndroidUtil.isEmpty(buyGoods.getListGoods())){
			Intent intent = new Intent(activity, PosPayMethodActivityEx.class);
			intent.putExtra("cinemaObject", cinemaObject);
			intent.putExtra("buyGoods", buyGoods);
			activity.startActivity(intent);
		}else{
			AndroidUtil.showToast(activity, "请选择卖品!");
		}
		// Always returns 0, whatever lockSeatState was passed in.
		return 0;
	}

	@Override
	public void initTimer(Activity activity, TextView textView){}
	
	@Override
	public void setTimer(Activity activity, TextView textView) {}
	
	@Override
	public void cancelTimer(){}
	
	@Override
	public Cinema setPosList(Activity activity, Cinema cinemaObject, final NormalDialogCallback callback){
		CinemaConfig cinemaConfig = Global.sharedGlobal(activity).getCinemaConfig();
		// Without a configuration, the user gets a dialog whose only button is "确定" and which
		// reports through callback. The POS types are left unchanged.
		if (cinemaConfig == null) {
			AndroidUtil.showNormalDialog(activity, "没获取到影院配置，请返回重新尝试", 
					"确定", "", callback); 
		}
		else {
			//通过配置类重新赋值POSList
			cinemaObject.setPosTypes(cinemaConfig.getPosTypeList());
		}
		// The same Cinema object is returned in both branches, modified in place when a
		// configuration was found.
		return cinemaObject;
	}

	@Override
	public void lockSeatAndReturnService(SeatLock seatlock, String phoneUserName, Cinema cinema, Show showObject,
										 Section section, String orderNo, boolean showDialog, Activity activity, Handler handler){

	}

}
