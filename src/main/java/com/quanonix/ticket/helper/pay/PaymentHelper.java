/*
 * Runs a payment as a chain of background steps: create the order, then, if the total is above
 * zero, create a trade, fetch its details and pass them to iPay.pay; a zero total goes straight to
 * checking the order result. After payment, the public qryTradesResult checks the trade and then
 * the order. Each step has a wrapper that builds a NormalDialogCallback, stores it in callbackMap
 * under a step key and calls a worker overload. The worker runs an AsyncTaskEx, sends loading and
 * end messages to the handler, records the task in listTask, and on failure shows a dialog whose
 * positive button reruns that step.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.BaseCreateOrderObject;
import com.quanonix.ticket.model.PayMessage;
import com.quanonix.ticket.model.TradesResultResponse;
import com.quanonix.ticket.service.PayService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on fields and step constants inherited from APaymentHelper (payService, listTask,
 * callbackMap, iPay, the message codes and callback keys); iPay is never assigned here, so it must
 * be set before the trade steps run.
 */
@SuppressWarnings("unchecked")
public class PaymentHelper extends APaymentHelper {
	/**
	 * Fills the shared inherited fields that every worker reads, so it must run before any step
	 * starts.
	 */
	public PaymentHelper() {
		payService = PayService.getInstance();
		listTask = new ArrayList<AsyncTaskEx>();
		callbackMap = new HashMap<String, NormalDialogCallback>();
	}

	/**
	 * Entry point of the whole chain: a positive click reruns order creation with the callback
	 * stored under CREATE_ORDER_CALLBACK, and a negative click calls cancelOpeartion to abandon
	 * the flow.
	 */
	@Override
	public void createOrders(final Activity activity, final BaseCreateOrderObject orderObject, final PayMessage payMessage, final String total, final Handler handler, final ShowErrorMessage showErrorMessage) {
		NormalDialogCallback callback = new NormalDialogCallback() {
			@Override
			public void Positive() {
				createOrders(activity, orderObject, payMessage, total, handler, showErrorMessage, callbackMap.get(CREATE_ORDER_CALLBACK + ""));
			}

			@Override
			public void Negative() {
				showErrorMessage.cancelOpeartion();
			}
		};
		// Stored before the call because the next line reads the callback back out of the map; the
		// map keeps one callback per step key, and a later store replaces it.
		setcallbackMap(CREATE_ORDER_CALLBACK, callback);
		createOrders(activity, orderObject, payMessage, total, handler, showErrorMessage, callbackMap.get(CREATE_ORDER_CALLBACK + ""));
	}

	/**
	 * 创建订单，如果轮训结果失败需要判断是否需要继续请求，在调用这个方法
	 * 
	 * @param activity
	 *            上下文
	 * @param order
	 *            订单对象
	 * @param handler
	 *            自定义handler
	 * @param callback
	 */
	private void createOrders(final Activity activity, final BaseCreateOrderObject order, final PayMessage payMessage, final String total, final Handler handler, final ShowErrorMessage showErrorMessage, final NormalDialogCallback callback) {
		// A null callback never reaches a task; the else branch goes through the wrapper, which
		// builds and stores a fresh callback and then re-enters here.
		if (callback != null) {
			AsyncTaskEx<Void, Void, Map<String, Object>> createOrderTask = new AsyncTaskEx<Void, Void, Map<String, Object>>(activity, false) {
				@Override
				protected void onPreExecute() {
					if (handler != null) {
						// Tells the UI that loading has started before the network call runs off
						// the main thread.
						handler.sendEmptyMessage(CREATEPAYMENT_LOADING);
					}
					super.onPreExecute();
				};
				
				@Override
				protected Map<String, Object> doInBackground(Void... params) throws Exception {
					return payService.createOrder(order, order.getOrderNo());
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					// Results that arrive after the activity has finished are dropped: no dialog,
					// no next step, no end message.
					if (AndroidUtil.activityIsNotFinish(activity)) {
						Message msg = new Message();
						msg.what = END_CREATEPAYMENT_LOADING;
						if (result != null) {
							// Success is signalled by the string "Success" under result_String;
							// any other value, or a missing key, takes the failure dialog with the
							// retry callback.
							if ("Success".equals(result.get("result_String"))) {
								msg.obj = result.get("Create_Order_No");
								// The total string decides the next step, for example "12.50"
								// parses to 12.5 and goes on to create a trade, while "0" or
								// "0.00" parses to 0 and goes straight to the order result check
								// with the new order number; a total that is not a number makes
								// parseFloat throw NumberFormatException here.
								if (Float.parseFloat(total) > 0) {
									createTrades(activity, order, payMessage, total, handler, showErrorMessage);
								} else {
									// The cast assumes the service puts a String under
									// Create_Order_No.
									qryOrdersResult(activity, (String) msg.obj, handler, showErrorMessage);
								}
							} else {
								if (showErrorMessage != null) {
									showErrorMessage.showMessageDialog("创建订单失败", callback);
								}
							}
						} else {
							if (showErrorMessage != null) {
								showErrorMessage.showMessageDialog("创建订单失败", callback);
							}
						}
						// The end message goes out in every outcome, after the next step has
						// already been started; its obj holds the order number only on success and
						// is null otherwise.
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				}

				@Override
				protected void onCancelled(Exception e) {
					// Failure path, entered with an Exception; it clears loading and offers the
					// same retry dialog as a failed result.
					if (AndroidUtil.activityIsNotFinish(activity)) {
						if (handler != null) {
							handler.sendEmptyMessage(END_CREATEPAYMENT_LOADING);
						}
						if (showErrorMessage != null) {
							showErrorMessage.showMessageDialog("创建订单失败", callback);
						}
					}
					super.onCancelled(e);
				}
				
			}.execute();
			// Every started task is added to the shared listTask, whatever its outcome.
			listTask.add(createOrderTask);
		} else {
			createOrders(activity, order, payMessage, total, handler, showErrorMessage);
		}
	}

	/**
	 * 创建交易，如果轮训结果失败需要判断是否需要继续请求，在调用这个方法
	 * 
	 * @param orderObject
	 *            订单对象
	 * @param handler
	 *            自定义handler
	 */
	private void createTrades(final Activity activity, final BaseCreateOrderObject orderObject, final PayMessage payMessage, final String total, final Handler handler, final ShowErrorMessage showErrorMessage) {
		// Same wrapper pattern as createOrders, keyed by CREATE_TRADE_CALLBACK, so a positive
		// click retries only trade creation and the order is not created again.
		NormalDialogCallback callback = new NormalDialogCallback() {
			@Override
			public void Positive() {
				createTrades(activity, orderObject, payMessage, total, handler, showErrorMessage, callbackMap.get(CREATE_TRADE_CALLBACK + ""));
			}

			@Override
			public void Negative() {
				showErrorMessage.cancelOpeartion();
			}
		};
		setcallbackMap(CREATE_TRADE_CALLBACK, callback);
		createTrades(activity, orderObject, payMessage, total, handler, showErrorMessage, callbackMap.get(CREATE_TRADE_CALLBACK + ""));
	}

	/**
	 * 创建交易，如果轮训结果失败需要判断是否需要继续请求，在调用这个方法
	 * 
	 * @param orderObject
	 *            订单对象
	 * @param handler
	 *            自定义handler
	 * @param callback
	 */
	private void createTrades(final Activity activity, final BaseCreateOrderObject orderObject, final PayMessage payMessage, final String total, final Handler handler, final ShowErrorMessage showErrorMessage, final NormalDialogCallback callback) {
		if (callback != null) {
			// Reached only after order creation succeeded with a positive total.
			AsyncTaskEx<Void, Void, Map<String, Object>> createTradesTask = new AsyncTaskEx<Void, Void, Map<String, Object>>(activity, false) {
				@Override
				protected void onPreExecute() {
					if (handler != null) {
						handler.sendEmptyMessage(CREATETRADES_LOADING);
					}
					super.onPreExecute();
				};
				
				@Override
				protected Map<String, Object> doInBackground(Void... params) throws Exception {
					// Platform and channel come from iPay, so the chosen payment provider decides
					// how the trade is created.
					return payService.createTrades(
							orderObject, 
							payMessage, 
							total, 
							iPay.getPlaform(),
						    iPay.getChannel());
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					if (AndroidUtil.activityIsNotFinish(activity)) {
						Message msg = new Message();
						msg.what = END_CREATETRADES_LOADING;
						if (result != null) {
							if ("Success".equals(result.get("result_String"))) {
								msg.obj = result.get("Create_Trade_No");
								// The trade number is read from orderObject, not from the
								// Create_Trade_No entry of the result map, which only goes into
								// the end message.
								qryCreateTrades(activity, orderObject.getCreateTradeNo(), handler, showErrorMessage);
							} else {
								if (showErrorMessage != null) {
									showErrorMessage.showMessageDialog("创建交易失败", callback);
								}
							}
						} else {
							if (showErrorMessage != null) {
								showErrorMessage.showMessageDialog("创建交易失败", callback);
							}
						}
						if (handler != null) {
							handler.sendMessage(msg);
						}
						// Unlike the order step, super.onPostExecute here runs only while the
						// activity is still alive.
						super.onPostExecute(result);
					}
				}

				@Override
				protected void onCancelled(Exception e) {
					if (AndroidUtil.activityIsNotFinish(activity)) {
						if (handler != null) {
							handler.sendEmptyMessage(END_CREATETRADES_LOADING);
						}
						if (showErrorMessage != null) {
							showErrorMessage.showMessageDialog("创建交易失败", callback);
						}
						super.onCancelled(e);
					}
				}
			}.execute();
			listTask.add(createTradesTask);
		} else {
			createTrades(activity, orderObject, payMessage, total, handler, showErrorMessage);
		}
	}

	/**
	 * 获取创建交易的信息
	 */
	private void qryCreateTrades(final Activity activity, final String orderId, final Handler handler, final ShowErrorMessage showErrorMessage) {
		// Same wrapper pattern keyed by QRY_CREATE_TRADE_CALLBACK; it passes the local callback
		// straight on, which is the same object it has just stored.
		NormalDialogCallback callback = new NormalDialogCallback() {
			@Override
			public void Positive() {
				qryCreateTrades(activity,orderId, handler, showErrorMessage, callbackMap.get(QRY_CREATE_TRADE_CALLBACK + ""));
			}

			@Override
			public void Negative() {
				showErrorMessage.cancelOpeartion();
			}
		};
		setcallbackMap(QRY_CREATE_TRADE_CALLBACK, callback);
		qryCreateTrades(activity, orderId, handler, showErrorMessage, callback);
	}

	/**
	 * 获取创建交易的信息
	 * 
	 * @param orderId
	 *            创建交易的ID
	 * @param handler
	 *            自定义handler
	 * @param callback
	 */
	private void qryCreateTrades(final Activity activity, final String orderId, final Handler handler, final ShowErrorMessage showErrorMessage, final NormalDialogCallback callback) {
		if (callback != null) {
			AsyncTaskEx<Void, Void, Map<String, Object>> qryCreateTrades = new AsyncTaskEx<Void, Void, Map<String, Object>>(activity, false) {
				@Override
				protected void onPreExecute() {
					// This step also checks isFinishing itself before sending the loading message.
					if (activity != null && !activity.isFinishing()) {
						if (handler != null) {
							handler.sendEmptyMessage(QRY_CREATETRADES_LOADING);
						}
					}
					super.onPreExecute();
				};
				
				@Override
				protected Map<String, Object> doInBackground(Void... params) throws Exception {
					// Skips the request and returns null when the activity is finishing or the
					// trade number is empty; for example, an empty trade number with a live
					// activity ends in the fetch-failure dialog with a retry button.
					if (activity != null && !activity.isFinishing() && !AndroidUtil.isEmpty(orderId)) {
						return payService.qryCreateTrades(orderId, iPay.getPayMessageClass());
					}
					return null;
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					if (AndroidUtil.activityIsNotFinish(activity)) {
						if (handler != null) {
							// Here the end message is sent before the result is examined, so
							// loading clears before any dialog or payment screen appears.
							handler.sendEmptyMessage(END_QRY_CREATETRADES_LOADING);
						}
						if (result != null) {
							if ("Success".equals(result.get("result_String"))) {
								// Hands the trade details to the provider; their type is set by
								// iPay.getPayMessageClass(), which was passed to the service
								// query.
								iPay.pay(activity, handler, result.get("resultObject"));
							} else {
								if (showErrorMessage != null) {
									showErrorMessage.showMessageDialog("获取创建交易信息失败", callback);
								}
							}
						} else {
							if (showErrorMessage != null) {
								showErrorMessage.showMessageDialog("获取创建交易信息失败", callback);
							}
						}
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled(Exception e) {
					if (AndroidUtil.activityIsNotFinish(activity)) {
						if (handler != null) {
							handler.sendEmptyMessage(END_QRY_CREATETRADES_LOADING);
						}
						if (showErrorMessage != null) {
							showErrorMessage.showMessageDialog("获取创建交易信息失败", callback);
						}
					}
					super.onCancelled(e);
				}
			}.execute();
			listTask.add(qryCreateTrades);
		} else {
			qryCreateTrades(activity, orderId, handler, showErrorMessage);
		}
	}

	/**
	 * 请求交易结果
	 */
	@Override
	public void qryTradesResult(final Activity activity, final String createTradeNo, final String createOrderNo, final Handler handler, final ShowErrorMessage showErrorMessage) {
		// Public entry after payment, keyed by QRY_TRADE_RESULT; the order number is only carried
		// along for the follow-up order check.
		NormalDialogCallback callback = new NormalDialogCallback() {
			@Override
			public void Positive() {
				qryTradesResult(activity, createTradeNo, createOrderNo, handler, showErrorMessage, callbackMap.get(QRY_TRADE_RESULT + ""));
			}

			@Override
			public void Negative() {
				showErrorMessage.cancelOpeartion();
			}
		};
		setcallbackMap(QRY_TRADE_RESULT, callback);
		qryTradesResult(activity, createTradeNo, createOrderNo, handler, showErrorMessage, callback);
	}

	/**
	 * 请求交易结果，如果轮训结果失败需要判断是否需要继续请求，在调用这个方法
	 * 
	 * @param createTradeNo
	 *            创建交易的ID
	 * @param createOrderNo
	 *            创建订单的ID
	 */
	private void qryTradesResult(final Activity activity, final String createTradeNo, final String createOrderNo, final Handler handler, final ShowErrorMessage showErrorMessage, final NormalDialogCallback callback) {
		if (callback != null) {
			AsyncTaskEx<Void, Void, Map<String, Object>> qryTradesAsyncTask = new AsyncTaskEx<Void, Void, Map<String, Object>>(activity, false) {
				@Override
				protected void onPreExecute() {
					if (handler != null) {
						handler.sendEmptyMessage(QRY_QRYTRADESRESULT_LOADING);
					}
					super.onPreExecute();
				};
				
				@Override
				protected Map<String, Object> doInBackground(Void... params) throws Exception {
					// Only the trade number is queried at this step.
					return payService.qryTradesResult(createTradeNo);
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					if (AndroidUtil.activityIsNotFinish(activity)) {
						if (handler != null) {
							handler.sendEmptyMessage(END_QRYTRADESRESULT_LOADING);
						}
						if (result != null) {
							if ("Success".equals(result.get("result_String"))) {
								TradesResultResponse tradeResultResponse = (TradesResultResponse) result.get("resultObject");
								// developResponseMessage returns true only for status "Success";
								// for any other status it has already shown its own dialog, so
								// nothing more is done here.
								if (developResponseMessage(tradeResultResponse, showErrorMessage, callback)) {
									qryOrdersResult(activity, createOrderNo, handler, showErrorMessage);
								}
							} else {
								if (showErrorMessage != null) {
									showErrorMessage.showMessageDialog("获取交易结果失败", callback);
								}
							}
						} else {
							if (showErrorMessage != null) {
								showErrorMessage.showMessageDialog("获取交易结果失败", callback);
							}
						}
					}
				}

				@Override
				protected void onCancelled(Exception e) {
					if (AndroidUtil.activityIsNotFinish(activity)) {
						if (handler != null) {
							handler.sendEmptyMessage(END_QRYTRADESRESULT_LOADING);
						}
						if (showErrorMessage != null) {
							showErrorMessage.showMessageDialog("获取交易结果失败", callback);
						}
					}
					super.onCancelled(e);
				}
			}.execute();
			listTask.add(qryTradesAsyncTask);
		} else {
			qryTradesResult(activity, createTradeNo, createOrderNo, handler, showErrorMessage);
		}

	}

	/**
	 * 检测订单支付结果
	 */
	private void qryOrdersResult(final Activity activity, final String orderId, final Handler handler, final ShowErrorMessage showErrorMessage) {
		// Uses the same QRY_TRADE_RESULT key as qryTradesResult, so storing here replaces the
		// trade-result callback in the map, and a positive click reads whichever of the two was
		// stored last.
		NormalDialogCallback callback = new NormalDialogCallback() {
			@Override
			public void Positive() {
				qryOrdersResult(activity, orderId, handler, showErrorMessage, callbackMap.get(QRY_TRADE_RESULT + ""));
			}

			@Override
			public void Negative() {
				showErrorMessage.cancelOpeartion();
			}
		};
		setcallbackMap(QRY_TRADE_RESULT, callback);
		qryOrdersResult(activity, orderId, handler, showErrorMessage, callback);
	}
	
	/**
	 * 检测订单支付结果
	 * 
	 * @param orderId
	 *            订单id
	 * @param handler
	 *            自定义handler
	 */
	private void qryOrdersResult(final Activity activity, final String orderId, final Handler handler, final ShowErrorMessage showErrorMessage, final NormalDialogCallback callback) {
		if (callback != null) {
			AsyncTaskEx<Void, Void, Map<String, Object>> qryOrdersAsyncTask = new AsyncTaskEx<Void, Void, Map<String, Object>>(activity, false) {

				@Override
				protected void onPreExecute() {
					if (handler != null) {
						// Reuses the trade-result loading and end codes, so the handler cannot
						// tell this phase from the trade query by message code.
						handler.sendEmptyMessage(QRY_QRYTRADESRESULT_LOADING);
					}
					super.onPreExecute();
				};
				
				@Override
				protected Map<String, Object> doInBackground(Void... params) throws Exception {
					return payService.qryOrdersResult(orderId);
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					if (AndroidUtil.activityIsNotFinish(activity)) {
						if (handler != null) {
							handler.sendEmptyMessage(END_QRYTRADESRESULT_LOADING);
						}
						if (result != null) {
							if ("Success".equals(result.get("result_String"))) {
								TradesResultResponse tradeResultResponse = (TradesResultResponse) result.get("resultObject");
								if (developResponseMessage(tradeResultResponse, showErrorMessage, callback)) {
									// Last link of the chain: the handler gets
									// QRY_QRYTRADESRESULT_SUCCESS with the full response object as
									// obj.
									Message msg = new Message();
									msg.what = QRY_QRYTRADESRESULT_SUCCESS;
									msg.obj = tradeResultResponse;
									if (handler != null) {
										handler.sendMessage(msg);
									}
								}
							} else {
								if (showErrorMessage != null) {
									showErrorMessage.showMessageDialog("获取交易结果失败", callback);
								}
							}
						} else {
							if (showErrorMessage != null) {
								showErrorMessage.showMessageDialog("获取交易结果失败", callback);
							}
						}
					}
				}

				@Override
				protected void onCancelled(Exception e) {
					if (AndroidUtil.activityIsNotFinish(activity)) {
						if (handler != null) {
							handler.sendEmptyMessage(END_QRYTRADESRESULT_LOADING);
						}
						if (showErrorMessage != null) {
							showErrorMessage.showMessageDialog("获取交易结果失败", callback);
						}
					}
					super.onCancelled(e);
				}
			}.execute();
			listTask.add(qryOrdersAsyncTask);
		} else {
			qryOrdersResult(activity, orderId, handler, showErrorMessage);
		}
	}
	
	/**
	 * 处理交易返回的结果
	 * 
	 * @param tradeResultResponse
	 * @param callback
	 */
	private boolean developResponseMessage(TradesResultResponse tradeResultResponse, ShowErrorMessage showErrorMessage, NormalDialogCallback callback) {
		// Maps the trade status to an outcome: "Created" or "Ready" shows a dialog with the retry
		// callback, so the user can query again; "Failed" shows a refund or contact-support dialog
		// with a null callback, which offers no retry; any other value, including a null status,
		// shows the unknown-error dialog. Unlike the callers, it uses showErrorMessage and the
		// response without null checks.
		boolean isSuccess = false;

		if ("Success".equals(tradeResultResponse.Status)) {
			isSuccess = true;
		} else if ("Created".equals(tradeResultResponse.Status) || "Ready".equals(tradeResultResponse.Status)) {
			showErrorMessage.showMessageDialog("获取交易信息中，请重新查询", callback);
			isSuccess = false;
		} else if ("Failed".equals(tradeResultResponse.Status) && tradeResultResponse.HasReturns) {
			showErrorMessage.showMessageDialog("下单失败，正在退款请查收", null);
			isSuccess = false;
		} else if ("Failed".equals(tradeResultResponse.Status) && !tradeResultResponse.HasReturns) {
			showErrorMessage.showMessageDialog("下单失败，退款异常，请联系客服处理", null);
			isSuccess = false;
		} else {
			showErrorMessage.showMessageDialog("未知错误，请联系客服处理", null);
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Keys are stored as strings built from the int with + "", so every lookup must use the same
	 * form, as the wrappers do with callbackMap.get(KEY + "").
	 */
	private void setcallbackMap(int key, NormalDialogCallback callback) {
		callbackMap.put(key + "", callback);
	}
	
}
