/*
 * Locks and unlocks cinema seats through CinemaService on background AsyncTaskEx tasks. Each
 * outcome reaches a caller-supplied Handler as one of the integer codes below. A single shared
 * instance keeps the lock tasks it starts so that cancelAsyncTask can cancel them together.
 * lockSeat packs the chosen seats into one id string. It sends any non-success reply to
 * showlockSeatMessage, which either asks the user to go back (code "3") or posts LOCKSEATFAIL.
 */
package com.quanonix.ticket.service;

import android.app.Activity;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.umeng.analytics.AnalyticParamValue;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类负责座位的锁定，以及解锁
 */
public class LockSeatService {
	/**
	 * These are the Handler message codes. The two success codes carry the server reply as the
	 * message payload; the fail and progress codes are sent as empty messages.
	 */
	public static final int LOCKSEATSUCCESS = 1121;
	public static final int LOCKSEATFAILBACK = 1122;
	public static final int LOCKSEATFAIL = 1123;
	public static final int UNLOCKSEATSUCCESS = 1124;
	public static final int UNLOCKSEATING = 1125;
	public static final int UNLOCKSEATFAIL = 1126;
	/**
	 * Holds each task started by lockSeat so that cancelAsyncTask can reach it; unlock tasks are
	 * not added here.
	 */
	private List<AsyncTaskEx> listAsyncTask = new ArrayList<AsyncTaskEx>();

	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * and JVM class initialization creates it once.
	 */
	private static class LockSeatServiceHolder {
		private static LockSeatService Instance = new LockSeatService();
	}

	private LockSeatService() {
	}

	public static LockSeatService getInstance() {
		return LockSeatServiceHolder.Instance;
	}

	/**
	 * 锁定座位
	 * 
	 * @param listSeat
	 *            : 要锁定的座位序列对象
	 * @param phoneUserName
	 *            : 登陆用户名
	 * @param cinema
	 *            : 影院信息
	 * @param showObject
	 *            : 演出信息
	 * @param sectionId
	 *            : 分区
	 * @param orderNo
	 *            : 订单号
	 * @param showDialog
	 *            : 是否显示dialog
	 * @param activity
	 *            : activity
	 * @param handler
	 *            : 处理消息的handler
	 */
	public void lockSeat(final List<Seat> listSeat, final String phoneUserName,
						final Cinema cinema, final Show showObject,
						final String sectionId, final String orderNo,
						final boolean showDialog, final Activity activity,
						final Handler handler) {
		// Without a logged-in user the handler gets no message, only a toast.
		if (SessionManager.getLoginUser() == null) {
			AndroidUtil.showToast(activity, "请重新登录");
			return;
		}
		// Returning on an empty list also keeps createSeatId from calling substring(1) on an empty
		// string, which would throw.
		if(listSeat.isEmpty()) return;
		final String seatIdStr = createSeatId(listSeat);
		AsyncTaskEx<Void, Void, SeatLock> task = new AsyncTaskEx<Void, Void, SeatLock>(activity, true) {
			@Override
			protected void onPreExecute() {
				if (showDialog)
					AndroidUtil.ShowLoadingDialog(activity, "正在锁定座位", false);
				super.onPreExecute();
			}

			@Override
			protected SeatLock doInBackground(Void... params) throws Exception {
				SeatLock result = CinemaService.phoneLockSeat(phoneUserName,
						orderNo, listSeat.size(), cinema.getId(),
						cinema.getLinkId(), showObject.getHallId(), sectionId,
						showObject.getFilm().getId(),
						showObject.getShowSeqNo(), showObject.getDate(),
						showObject.getTime(), seatIdStr);
				return result;
			}

			// This path has no server reply: passing null makes showlockSeatMessage post
			// LOCKSEATFAIL, and the failure is also recorded as an analytics event.
			@Override
			protected void onCancelled(Exception e) {
				if (showDialog)
					AndroidUtil.cancellLoadingDialog();
				showlockSeatMessage(activity,handler,null);
				MobclickAgent.onEvent(activity, "click", AnalyticParamValue.click_seat_lockfail);
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(SeatLock result) {
				if (showDialog)
					AndroidUtil.cancellLoadingDialog();
				// Only result code "0" posts LOCKSEATSUCCESS; any other code, or a null reply,
				// goes to showlockSeatMessage.
				if (result != null && "0".equals(result.getResult())) {
					handler.sendMessage(MessageFactory.getInstance().create(LOCKSEATSUCCESS, result));
					MobclickAgent.onEvent(activity, "click", AnalyticParamValue.click_seat_locksuccess);
				} else {
					showlockSeatMessage(activity,handler,result);
				}
				super.onPostExecute(result);
			}

		}.execute();
		listAsyncTask.add(task);
	}

	/**
	 * Each seat is prefixed with "|" as row:column, and substring(1) drops the first bar. For
	 * example, seats (3,5) and (3,6) give "|3:5|3:6" and then "3:5|3:6".
	 */
	private String createSeatId(List<Seat> selectSeatList) {
		String seatIdStr = "";
		for (int i = 0; i < selectSeatList.size(); i++) {
			Seat tempSeat = selectSeatList.get(i);
			if (seatIdStr != null) {
				seatIdStr = seatIdStr + "|" + tempSeat.getRowId() + ":"
						+ tempSeat.getColumnId();
			}
		}
		return seatIdStr.substring(1);
	}

	/**
	 * For code "3" only the dialog's positive button posts LOCKSEATFAILBACK, and its negative
	 * callback sends nothing. Any other code, or null, posts LOCKSEATFAIL at once.
	 */
	private void showlockSeatMessage(Activity activity,final Handler handler,final SeatLock result)
	{
		if(result!=null&&"3".equals(result.getResult()))
		{
			if ("3".equals(result.getResult())) {
				// 有锁定，重新返回上一页
				AndroidUtil.showNormalDialog(activity, "座位锁定失败,座位已被锁定，请返回重新选座",
						"确定", "", new NormalDialogCallback() {
			
								@Override
								public void Positive() {
									handler.sendEmptyMessage(LOCKSEATFAILBACK);
								}
			
								@Override
								public void Negative() {
	
								}
							});
			}
		}
		else
		{
			handler.sendEmptyMessage(LOCKSEATFAIL);
		}
	}
	/**
	 * 座位锁定失败显示对话框直接重新锁座
	 * @param listSeat
	 * @param phoneUserName
	 * @param cinema
	 * @param showObject
	 * @param sectionId
	 * @param orderNo
	 * @param activity
	 * @param handler
	 */
	public void showDialogTolockSeatAgain(final List<Seat> listSeat, final String phoneUserName,
										final Cinema cinema, final Show showObject,
										final String sectionId, final String orderNo,
										final Activity activity,final Handler handler)
	{
		// Confirming reruns lockSeat with the same arguments and the loading dialog forced on.
		// Declining posts LOCKSEATFAIL.
		AndroidUtil.showNormalDialog(activity, "座位锁定失败,要重试吗亲？",
				"确定", "", new NormalDialogCallback() {

					@Override
					public void Positive() {
						lockSeat(listSeat, phoneUserName, cinema, showObject, sectionId, orderNo, true,activity, handler);
					}

					@Override
					public void Negative() {
						handler.sendEmptyMessage(LOCKSEATFAIL);
					}
				});	
	}
	/**
	 * 解锁，必须能够获取activity
	 * 
	 * @param showObject
	 *            : 演出信息
	 * @param cinemaObject
	 *            ：影院
	 * @param sectionId
	 *            ：分区
	 * @param wActivity
	 *            ：当前activity的弱引用
	 * @param handler
	 *            ：处理消息的handler
	 */
	public void unlockSeat(final Show showObject, final Cinema cinemaObject,
			final String sectionId, WeakReference<Activity> wActivity,
			final Handler handler) {
		// Returns with no message at all, not even UNLOCKSEATING, when no user is logged in or the
		// activity has been collected.
		if (SessionManager.getLoginUser() == null || wActivity.get() == null)
			return;
		new AsyncTaskEx<Void, Void, Message>(
				wActivity.get(),false) {

			@Override
			protected void onPreExecute() {
				if (handler != null) handler.sendEmptyMessage(UNLOCKSEATING);
				super.onPreExecute();
			}

			@Override
			protected Message doInBackground(Void... params) throws Exception {
				Message unlockResult = CinemaService.phoneUnlockSeat(
						SessionManager.getLoginUser().getUserName(),
						cinemaObject.getId(), cinemaObject.getLinkId());
				return unlockResult;
			}
			@Override
			protected void onCancelled(Exception e) {
				if (handler != null) handler.sendEmptyMessage(UNLOCKSEATFAIL);
			}
			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				// A reply whose result is not "0" sends nothing, so after UNLOCKSEATING the
				// handler may get no further message; UNLOCKSEATFAIL comes only from onCancelled.
				if (result != null && result.getResult() != null
						&& result.getResult().equals("0") && handler != null) {
					handler.sendMessage(MessageFactory.getInstance().create(UNLOCKSEATSUCCESS, result));
				}
			}
		}.execute();
	}

	/**
	 * Only lock tasks are cancelled, since unlock tasks are never stored in listAsyncTask.
	 */
	public void cancelAsyncTask() {
		AndroidUtil.cancelListAsyncTask(listAsyncTask);
	}
}
