/*
 * Declares the contract for pluggable purchase helpers, which a factory creates by class name
 * through reflection. An implementation must prepare the cinema list, lock seats and report
 * through a Handler or a return code, and run a countdown shown in a TextView with a slide
 * animation.
 */
package com.quanonix.ticket.helper.pos;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;

public abstract class PosListHelperAbstract {
	
	/**
	 * Status codes 1001 to 1003 share their values with the first three UserAuthHelper codes, so a
	 * Handler that receives both kinds of message cannot tell them apart by value alone.
	 */
	public static final int LOCKSEAT_ING=1001;
	public static final int LOCKSEAT_FAIL=1002;
	public static final int LOCKSEAT_SUCESS=1003;
	
	public abstract int gotoBuy(Activity activity, int index,Cinema cinema, String MemberType,Show show,
            SeatLock lock, Section section,Goods goods,
            Handler handler);
	
	public abstract Cinema setPosList(Activity activity,Cinema posList,NormalDialogCallback callback);
	
	public abstract void lockSeatAndReturnService(SeatLock lock,String cinemaName,Cinema pos,Show show,Section section,String seatName,boolean isNew,Activity context,Handler handler);

	/**
	 * The timer methods all take the same TextView, and cancelTimer takes no arguments, so an
	 * implementation has to keep its own timer state between these calls.
	 */
	public abstract void initTimer(Activity context,TextView textView);
	
	public abstract void setTimer(Activity context,TextView textView);
	
	public abstract void cancelTimer();
	
	public abstract TranslateAnimation initTimeAnimation(Activity context);
}
