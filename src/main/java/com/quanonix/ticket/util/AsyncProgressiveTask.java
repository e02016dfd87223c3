package com.quanonix.ticket.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步进度对话框任务
 * @param <Params> 输入参数类型
 * @param <Result> 返回值类型
 */
@SuppressWarnings("unused")
public abstract class AsyncProgressiveTask<Params, Result> extends
		AsyncTaskEx<Params, String, Result> {

	private static final Logger LOGGER = LoggerFactory.getLogger("AsyncProgressiveTask");

	private static final String DEFAULT_TITLE = "请稍候";
	private static final String DEFAULT_MESSAGE = "正在加载 . . .";
	private ProgressDialog progressDialog;


	/**
	 * 构造函数
	 * @param context 应用上下文
	 */
	public AsyncProgressiveTask(Activity context) {
		super(context, false);
	}

	//创建默认的进度对话框
	private ProgressDialog createDefaultDialog() {
		//创建 progressDialog
		ProgressDialog progressDialog = new ProgressDialog(getContext()) {

			// Never assigned in this class, so the branch in dismiss() only matters if a subclass
			// or other code sets it.
			private AlertDialog cancelConfirmDialog = null;

			@Override
			public void onBackPressed() {
				// Back cancels the task instead of just closing the dialog; the dialog is then
				// closed through onCancelled.
				AsyncProgressiveTask.this.cancel(true);
			}

			@Override
			public void dismiss() {
				//当前确认取消对话框不为空，且正在显示时
				if(this.cancelConfirmDialog != null && this.cancelConfirmDialog.isShowing()) {
					//关闭该确认取消对话框
					this.cancelConfirmDialog.dismiss();
					this.cancelConfirmDialog = null;
				}
				super.dismiss();
			}
		};
		//设置初始化消息
		progressDialog.setMessage(this.obtainInitDialogMessage());
		// 0 means no icon.
		progressDialog.setIcon(0);
		return progressDialog;
	}

	/**
	 * 显示进度对话框
	 */
	protected final void showProgressDialog() {
		// The dialog is created lazily once per task; a second call while it is showing does
		// nothing.
		if(progressDialog == null) {
			progressDialog = this.obtainProgressDialog();
		} else if(progressDialog.isShowing()) {
			return;
		}
		try {
			// An exception from show() is swallowed; the task still runs without a dialog.
			progressDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * 关闭进度对话框
	 */
	protected final void dismissProgressDialog() {
		// Skipped when the activity is finishing, so progressDialog stays non-null and
		// onDismissProgressDialog is not called in that case.
		if(this.canDialogDismiss()) {
			progressDialog.dismiss();
			progressDialog = null;
			this.onDismissProgressDialog();
		}
	}

	/**
	 * 第一步：预执行操作
	 */
	@Override
	protected void onPreExecute() {
		//显示进度对话框
		this.showProgressDialog();
	}

	/**
	 * 第二步：更新进度到对话框
	 * @param values 当前进度的参数。values 中第一个参数为消息内容，第二个参数为标题内容
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		// With two values, the title applies only when the message at values[0] is non-null.
		if (progressDialog == null) {
			//进度对话框为空
			LOGGER.warn("If you see this message indicates the progress dialog did not be " +
					"shown.");
		} else {
			int argLength = values.length;
			//通过引入的参数个数来加入消息和标题
			if (argLength >= 1) {
				String message = values[0];
				if (message != null) {
					progressDialog.setMessage(message);
					if (argLength >= 2) {
						//Gets title of current dialog
						String title = values[1];
						if (title != null) {
							progressDialog.setTitle(title);
						}
					}
				}
			}
		}
	}

	/**
	 * 第三步：关闭对话框
	 * @param result 操作返回值
	 */
	@Override
	protected void onPostExecute(Result result) {
		//return when execute successfully
		this.dismissProgressDialog();
	}

	/**
	 * 第四步：关闭对话框
	 * @param cause 异常原因
	 */
	@Override
	protected void onCancelled(Exception cause) {
		// Runs the registered exception handlers first, for example showing a toast, and then
		// closes the dialog.
		super.onCancelled(cause);
		//return when execute be canceled
		this.dismissProgressDialog();
	}

	/**
	 * 关闭进度对话框的回调事件
	 */
	protected void onDismissProgressDialog() { }

	/**
	 * 获取初始化进度对话框的标题
	 * @return 初始化对话框的标题
	 */
	protected String obtainInitDialogTitle() {
		// Not read by createDefaultDialog, which sets only the message.
		return DEFAULT_TITLE;
	}

	/**
	 * 获取初始化进度对话框的信息
	 * @return 初始化对话框的信息
	 */
	protected String obtainInitDialogMessage() {
		return DEFAULT_MESSAGE;
	}

	/**
	 * 获取进度显示对话框
	 * @return 进度显示对话框的引用
	 */
	protected ProgressDialog obtainProgressDialog() {
		return createDefaultDialog();
	}

	/**
	 * Whether progress dialog can be dismissed.
	 * @return If it can be dismissed，return true，otherwise return false.
	 */
	protected boolean canDialogDismiss() {
		//返回当前进度对话框不为空，并且正在显示，且activity 没有结束
		return this.progressDialog != null && this.progressDialog.isShowing()
				&& !this.getActivity().isFinishing();
	}

	//将上下文强制转换为 activity并返回
	private Activity getActivity() {
		// Throws ClassCastException if the context is not an Activity, and NullPointerException
		// from the caller after the weak reference has been cleared.
		return (Activity)this.getContext();
	}
}
