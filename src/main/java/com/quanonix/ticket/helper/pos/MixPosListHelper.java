/*
 * A goods-list helper for the flow where goods are bought together with locked cinema seats.
 * gotoBuy checks the seat-lock state: on success it opens the ticket payment screen with the
 * seats, show, section and any chosen goods; while locking it shows a toast; in any other state it
 * starts a lock retry and reports the in-progress state back. The countdown methods all work on
 * the shared static MyCountDownTimer.globalTimer. setPosList returns the cinema unchanged.
 */
package com.quanonix.ticket.helper.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.TicketPayMethodActivity;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.service.LockSeatService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.MyCountDownTimer;

public class MixPosListHelper extends PosListHelperAbstract{


	public MixPosListHelper() {
		super();
	}

	@Override
	public TranslateAnimation initTimeAnimation(Activity activity){
		// Slides the view down from 40dp above its place to its rest position over 300 ms.
		TranslateAnimation timeanimationSelect = new TranslateAnimation(0,0,-AndroidUtil.dpToPx(40, activity),0);
        timeanimationSelect.setDuration(300);
        return timeanimationSelect;
	}
	
	@Override
	public int gotoBuy(Activity activity, int lockSeatState, Cinema cinemaObject, String orderNo, Show showObject, SeatLock seatLockResult, Section selectSection, Goods buyGoods, Handler handler){
		// lockSeatState is one of the inherited LOCKSEAT_* constants; the caller should store the
		// value that is returned.
		if(lockSeatState == LOCKSEAT_SUCESS){		
			Intent intent = new Intent(activity, TicketPayMethodActivity.class);	
			intent.putExtra("cinemaObject", cinemaObject);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("showObject", showObject);			
			intent.putExtra("lockSeats", seatLockResult);		
			intent.putExtra("selectSection", selectSection);
			intent.putExtra("loadseatSuccess", true);
			
			// Goods are attached only when the goods list is not empty, so the payment screen gets
			// no "buyGoods" extra for a ticket-only order.
			if(buyGoods != null && !AndroidUtil.isEmpty(buyGoods.getListGoods())){
				intent.putExtra("buyGoods", buyGoods);							
			}
			
			
			activity.startActivity(intent);
		}else if(lockSeatState == LOCKSEAT_ING){
			AndroidUtil.showToast(activity, "服务器正在努力锁位中...");
		}else{
			// Any state other than success or in-progress starts a new lock attempt through
			// LockSeatService and marks the lock as in progress. A second tap then shows the toast
			// instead of starting another retry.
			lockSeatState = LOCKSEAT_ING;
			LockSeatService.getInstance().showDialogTolockSeatAgain(seatLockResult.getSeatList(), SessionManager.getLoginUser().getUserName(), 
					cinemaObject, showObject, selectSection.getSectionId(), orderNo, 
					activity, handler);
		}
		return lockSeatState;
	}

	@Override
	public void initTimer(Activity activity, TextView textView){
		// The global timer is set up first; setTimer then binds it to this activity and its
		// TextView.
		MyCountDownTimer.initMyCountDownTimer();
		setTimer(activity, textView);
	}
	
	
	/**
	 * set global timer
	 * @param activity
	 * @param textView
	 */
	@Override
	public void setTimer(Activity activity, TextView textView) {
		// When the global timer has not been created, nothing is bound and the TextView is not
		// updated.
		if (MyCountDownTimer.globalTimer != null){
			MyCountDownTimer.globalTimer.setMyCountDownTimer(activity, textView);
		}
	}
	
	@Override
	public void cancelTimer(){
		if(MyCountDownTimer.globalTimer != null){
			MyCountDownTimer.globalTimer.cancel();
		}
	}
	
	@Override
	public Cinema setPosList(Activity activity, Cinema cinemaObject, final NormalDialogCallback callback){
		// This flow keeps the cinema's POS types as they are and shows no dialog.
		return cinemaObject;
	}

	@Override
	public void lockSeatAndReturnService(SeatLock seatlock, String phoneUserName, Cinema cinema, Show showObject,
										 Section section, String orderNo, boolean showDialog, Activity activity, Handler handler){
		// Returns without locking when there are no seats or no section id.
		if (seatlock == null || AndroidUtil.isEmpty(seatlock.getSeatList()) || section == null || AndroidUtil.isEmpty(section.getSectionId())) {
			return;
		}
		LockSeatService.getInstance().lockSeat(seatlock.getSeatList(),
				phoneUserName, cinema, showObject, section.getSectionId(), orderNo, false, activity, handler);
	}
	
	
}
