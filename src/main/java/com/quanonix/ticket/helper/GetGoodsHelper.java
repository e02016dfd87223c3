/*
 * Runs background queries for a cinema's goods and goods categories, and reports each stage to a
 * caller's Handler as a message whose what field is one of the codes below. A single shared
 * instance keeps every task it starts in listTask, so cancelTask can stop them together. It also
 * keeps a set of category names in flight, so a category is not fetched twice at once.
 * refreshSelectGoods is separate bookkeeping that keeps a list of selected items in step with a
 * changed item.
 */
package com.quanonix.ticket.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.GoodsClasses;
import com.quanonix.ticket.service.PosService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/*
 * 
 * 获取影院所有的商品 
 * 
 * */
public class GetGoodsHelper {
	/**
	 * The goods codes and the category codes are all distinct, so one Handler can serve both flows
	 * and tell them apart by what.
	 */
	public static final int START_LOAD_GOOD = 1101;// 开始加载商品
	public static final int CANCEL_LOAD_GOOD = 1102;// 取消加载商品
	public static final int LOAD_GOOD_FAIL = 1104;// 加载商品失败
	public static final int BACK_FOR_GOOD = 1103;// 成功返回
	public static final int START_LOAD_GOOD_CLASS = 1105;// 开始加载商品分类
	public static final int CANCEL_LOAD_GOOD_CLASS = 1106;// 取消加载商品分类
	public static final int BACK_FOR_GOOD_CLASS = 1107;// 加载商品分类成功返回
	public static final int LOAD_GOOD_CLASS_FAIL = 1108;// 加载商品分类失败

	/**
	 * Every task started by either fetch is recorded here for cancelTask.
	 */
	private List<AsyncTaskEx> listTask;

	/**
	 * Category names whose goods fetch has started and not yet finished or been cancelled. Entries
	 * are removed in onCancelled and onPostExecute, and all are cleared by cancelTask.
	 */
	private HashSet<String> getGoodsTaskSet;

	private GetGoodsHelper() {
		this.listTask = new ArrayList<AsyncTaskEx>();
		getGoodsTaskSet = new HashSet<String>();
	}

	public static GetGoodsHelper getInstance() {
		return GetGoodsHelperHolder.Instance;
	}

	private static class GetGoodsHelperHolder {
		private static GetGoodsHelper Instance = new GetGoodsHelper();
	}

	/**
	 * 获取所有商品
	 * 
	 * @param argContext
	 * @param refresh
	 * @param position
	 * @param cinemaId
	 * @param cinemaLinkId
	 * @param goodsClassName
	 * @param handler
	 */
	public void getGoodsAction(Activity argContext, final LinearLayout refresh,
			final int position, final String cinemaId,
			final String cinemaLinkId, final String goodsClassName,
			final Handler handler) {
		// add returns false when the name is already present, so a repeat call for a category that
		// is still loading does nothing and sends no message.
		if (getGoodsTaskSet.add(goodsClassName)) {
			final AsyncTaskEx<Void, Void, Goods> goodTask = new AsyncTaskEx<Void, Void, Goods>(
					argContext, false) {
				@Override
				protected Goods doInBackground(Void... params) throws Exception {
					Goods goods = PosService.qryPosGoods(cinemaId,
							cinemaLinkId, null, goodsClassName);
					return goods;
				}

				@Override
				protected void onPreExecute() {
					if (handler != null) {
						handler.sendEmptyMessage(START_LOAD_GOOD);
					}
				}

				@Override
				protected void onCancelled(Exception e) {
					// Removing the name before notifying lets a later call fetch this category
					// again.
					getGoodsTaskSet.remove(goodsClassName);
					if (handler != null) {
						handler.sendEmptyMessage(CANCEL_LOAD_GOOD);
					}

					super.onCancelled(e);
				}

				@Override
				protected void onPostExecute(Goods goods) {
					getGoodsTaskSet.remove(goodsClassName);
					// Success needs both a response and a non-null goods list, so an empty list
					// still counts as success. arg1 echoes the caller's position unchanged.
					if (goods != null && goods.getListGoods() != null) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = BACK_FOR_GOOD;
							msg.arg1 = position;
							msg.obj = goods;
							handler.sendMessage(msg);
						}
					} else {
						if (handler != null) {
							handler.sendEmptyMessage(LOAD_GOOD_FAIL);
						}
					}
				}

			}.execute();
			listTask.add(goodTask);
		}

	}

	/**
	 * 获取 所有的商品分类
	 * 
	 * @param argContext
	 * @param cinemaId
	 * @param cinemaLinkId
	 * @param handler
	 */
	public void getPosGoodsClass(Activity argContext, final String cinemaId,
			final String cinemaLinkId, final Handler handler) {

		final AsyncTaskEx<Void, Void, GoodsClasses> goodClassTask = new AsyncTaskEx<Void, Void, GoodsClasses>(
				argContext, false) {
			@Override
			protected GoodsClasses doInBackground(Void... params)
					throws Exception {
				GoodsClasses gc = PosService.qryPosGoodsClass(cinemaId,
						cinemaLinkId);
				return gc;
			}

			@Override
			protected void onPreExecute() {
				if (handler != null) {
					handler.sendEmptyMessage(START_LOAD_GOOD_CLASS);
				}
			}

			@Override
			protected void onCancelled(Exception e) {
				if (handler != null) {
					handler.sendEmptyMessage(CANCEL_LOAD_GOOD_CLASS);
				}
			}

			@Override
			protected void onPostExecute(GoodsClasses argGoodsClasses) {
				// Only a response whose result string equals "0" is passed on; a null response or
				// any other result sends LOAD_GOOD_CLASS_FAIL. Unlike the goods fetch, repeat
				// calls here are not filtered.
				if (argGoodsClasses == null
						|| !"0".equals(argGoodsClasses.getResult())) {
					if (handler != null) {
						handler.sendEmptyMessage(LOAD_GOOD_CLASS_FAIL);
					}
					return;
				}
				if (handler != null) {
					Message msg = new Message();
					msg.what = BACK_FOR_GOOD_CLASS;
					msg.obj = argGoodsClasses;
					handler.sendMessage(msg);
				}
			}

		}.execute();
		listTask.add(goodClassTask);
	}

	/**
	 * Cancels the recorded tasks and forgets the in-flight names, so any category can be requested
	 * again afterwards.
	 */
	public void cancelTask() {
		AndroidUtil.cancelListAsyncTask(listTask);
		getGoodsTaskSet.clear();
	}

	/**
	 * Mutates and returns the same list. An entry matches when both its id and its class name
	 * equal the given item's. A match is removed if the new count is 0 and replaced otherwise;
	 * with no match the item is appended. For example, a list holding item A with count 2, given
	 * an updated A with count 0, is returned without A.
	 */
	public List<Good> refreshSelectGoods(List<Good> listGood,
			Good argGood) {
		if (listGood.isEmpty() && argGood.getSelectNum() != 0) {
			listGood.add(argGood);
			return listGood;
		}
		for (int i = 0; i < listGood.size(); i++) {
			if (listGood.get(i).getId().equals(argGood.getId())
					&& argGood.getGoodClassName().equals(
							listGood.get(i).getGoodClassName())) {
				if (argGood.getSelectNum() == 0) {
					listGood.remove(i);
					return listGood;
				}
				listGood.set(i, argGood);
				return listGood;
			}
		}
		listGood.add(argGood);
		return listGood;
	}

}
